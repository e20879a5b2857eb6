/*
 * Lists open jobs sorted by day and start time, one row each with duty, time span, contractor,
 * spot, address, GPS and comment, hiding the last three when they are empty. setEvents stores and
 * sorts the caller's list in place, while addEvent only appends. A row's More button opens a
 * detail page for its event through the hosting MainActivity.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.bean.Duty;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.page.FreeJobDetailPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FreeJobsAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Event> events = new ArrayList<>();
	private LayoutInflater inflater;
		
	public FreeJobsAdapter(Context context){
		
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/**
	 * Sorts the very list passed in, so the caller's list is reordered too.
	 */
	public void setEvents(ArrayList<Event> events){
		
		this.events = events;

		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event event1, Event event2) {
				// The key is the day text, a space and the start time, compared with
				// String.compareTo; this matches time order only when both parts are written in a
				// fixed-width form that sorts as text, e.g. "08:00" sorts before "10:00" but
				// "8:00" sorts after it.
				String event1Date = event1.getDay() + " " + event1.getDuty().getFrom();
				String event2Date = event2.getDay() + " " + event2.getDuty().getFrom();
				if (event1Date != null && event2Date != null){
					if (event1Date.compareTo(event2Date) > 0){
						return 1;
					} else if (event2Date.compareTo(event1Date) > 0){
						return -1;
					} else {
						// Equal keys return 0, and Collections.sort is stable, so such events keep
						// their incoming order.
						return 0;
					}
				} else {
					return 0;
				}
			}
		});
		
	}

	/**
	 * Appends after the sorted entries without re-sorting or notifying the list view.
	 */
	public void addEvent(Event event){

		this.events.add(event);

	}
	
	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int pos) {
		return events.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		ViewHolder holder;
		final Event event = events.get(pos);
		
		if (v == null){
			
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.row_free_job, null);
			initHolder(holder, v);			
			v.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) v.getTag();
			
		}
		
		Duty duty = event.getDuty();
		holder.tvDuty.setText((duty != null) ? duty.getName() : "");
		holder.tvDate.setText(event.getDay() + " " + event.getDuty().getFrom() + " - " + event.getDuty().getTo());
		holder.tvContractorName.setText(event.getContractorName());
		holder.tvSpotName.setText(event.getSpot().getName());		
		holder.tvAddress.setText(event.getSpot().getAddress());		
		holder.tvGps.setText(event.getSpot().getGps());
		holder.tvComment.setText(event.getComment());
		
		// An empty address, GPS or comment hides its view so no blank line is left; these values
		// must not be null, since length() is called on them.
		holder.tvAddress.setVisibility(event.getSpot().getAddress().length() == 0 ? View.GONE : View.VISIBLE);
		holder.tvGps.setVisibility(event.getSpot().getGps().length() == 0 ? View.GONE : View.VISIBLE);
		holder.tvComment.setVisibility(event.getComment().length() == 0 ? View.GONE : View.VISIBLE);
		
		// The context must be a MainActivity, because the click casts it to one to switch to the
		// event's detail page.
		holder.btMore.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((MainActivity)context).setPage(new FreeJobDetailPage((MainActivity)context, event), false);
			}
		});
		
		return v;
		
	}
	
	private void initHolder(ViewHolder holder, View v){
		
		holder.tvDuty = v.findViewById(R.id.tv_duty);
		holder.tvDate = v.findViewById(R.id.tv_time);
		holder.tvContractorName = v.findViewById(R.id.tv_contractor_name);
		holder.tvSpotName = v.findViewById(R.id.tv_spot);		
		holder.tvAddress = v.findViewById(R.id.tv_address);		
		holder.tvGps = v.findViewById(R.id.tv_gps);
		holder.tvComment = v.findViewById(R.id.tv_comment);
				
		holder.btMore = v.findViewById(R.id.bt_more);
		
	}
	
	private class ViewHolder {

		public TextView tvGps;
		public TextView tvDuty;
		public TextView tvDate;
		public TextView tvAddress;
		public TextView tvSpotName;
		public TextView tvContractorName;
		public TextView tvComment;
		public Button btMore;
	}

}
