/*
 * Shows a sorted list of schedule events as rows, each with its duty, time span, contractor, spot
 * details and comment, plus a button that opens the event's detail page. Callers hand in the list
 * through setEvents, which sorts it in place by day and start, or append to it with addEvent.
 * getView then reads from that list by position. Row views are reused through a ViewHolder kept in
 * each row's tag, so the child views of a row are looked up only once, when it is inflated.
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
import hu.jalmetra.fbworkpower.page.ScheduleDetailPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SchedulesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setEvents is called. setEvents swaps in the
     * caller's list object itself, so addEvent then appends to that same list.
     */
    private ArrayList<Event> events = new ArrayList<>();

    public SchedulesAdapter( Context context ) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public void setEvents( ArrayList<Event> events ) {
        this.events = events;
        // Sorts the caller's list in place when it is set. Events appended later through addEvent
        // are not sorted.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare( Event lhs, Event rhs ) {
                // The key is the day and the schedule's start joined by a space, compared as text.
                // It orders by time only while both parts share a fixed-width format.
                String t1 = lhs.getDay() + " " + lhs.getFrom();
                String t2 = rhs.getDay() + " " + rhs.getFrom();
                if ( t1 != null && t2 != null ) {
                    // For example "Mon 09:00" sorts before "Mon 10:00", but "Mon 9:00" would sort
                    // after "Mon 10:00" because the character '9' is greater than '1'.
                    if (t1.compareTo(t2) > 0)
                        return 1;
                    else if (t2.compareTo(t1) > 0)
                        return -1;
                }
                // Equal keys give 0, and Collections.sort is stable, so events with the same day
                // and start keep their incoming order.
                return 0;
            }
        } );
    }

    public void addEvent( Event event ) {
        events.add( event );
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem( int position ) {
        return events.get( position );
    }

    @Override
    public long getItemId( int i ) {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {

        View row;

        final Event event = events.get( position );

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder stored on the tag. Otherwise the tag holds the holder made
        // when that row was first inflated.
        if ( convertView == null ) {
            holder = new ViewHolder();
            row = inflater.inflate( R.layout.row_free_job, null );
            initHolder( holder, row );
            row.setTag( holder );
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        Duty duty = event.getDuty();

        // Duty may be null here.
        holder.tvDuty.setText( duty != null ? duty.getName() : "" );
        holder.tvDate.setText( event.getFrom() + " - " + event.getTill() );
        holder.tvContractorName.setText( event.getContractorName() );
        // The event must have a spot, and the spot's address and GPS and the event's comment must
        // be non-null, because their length is read below.
        holder.tvSpotName.setText( event.getSpot().getName() );
        holder.tvAddress.setText( event.getSpot().getAddress() );
        holder.tvGps.setText( event.getSpot().getGps() );
        holder.tvComment.setText( event.getComment() );
        // An empty address, GPS or comment hides its view with GONE so no blank line is left.
        // VISIBLE is set explicitly because a recycled row may have been hidden for an earlier
        // event.
        holder.tvAddress.setVisibility( event.getSpot().getAddress().length() == 0 ? View.GONE : View.VISIBLE );
        holder.tvGps.setVisibility( event.getSpot().getGps().length() == 0 ? View.GONE : View.VISIBLE );
        holder.tvComment.setVisibility( event.getComment().length() == 0 ? View.GONE : View.VISIBLE );

        // A new listener is set on every bind so a recycled button opens the event now shown in
        // that row, not the one it showed before. The context must be a MainActivity for the casts
        // to succeed.
        holder.btMore.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ( (MainActivity) context ).setPage( new ScheduleDetailPage( ( (MainActivity) context ), event ), false );
            }
        } );



        return row;
    }

    /**
     * Runs once per inflated row. The ids must exist in row_free_job, otherwise findViewById
     * returns null and the matching field stays null.
     */
    private void initHolder( ViewHolder holder, View row ) {
        holder.tvDuty = (TextView) row.findViewById( R.id.tv_duty );
        holder.tvDate = (TextView) row.findViewById( R.id.tv_time );
        holder.tvContractorName = (TextView) row.findViewById( R.id.tv_contractor_name );
        holder.tvSpotName = (TextView) row.findViewById( R.id.tv_spot );
        holder.tvAddress = (TextView) row.findViewById( R.id.tv_address );
        holder.tvGps = (TextView) row.findViewById( R.id.tv_gps );
        holder.tvComment = (TextView) row.findViewById( R.id.tv_comment );
        holder.btMore = (Button) row.findViewById( R.id.bt_more );
    }

    private class ViewHolder {
        public TextView tvDate, tvContractorName, tvSpotName, tvAddress, tvGps, tvDuty, tvComment;
        public Button btMore;

    }
}
