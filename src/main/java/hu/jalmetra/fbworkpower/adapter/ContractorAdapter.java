/*
 * Lists contractors with name and phone, reusing row views through a holder kept in the view's
 * tag. Tapping a contractor's phone text opens the phone dialer with that number.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.bean.Contractor;

import java.util.ArrayList;

public class ContractorAdapter extends BaseAdapter{

	private ArrayList<Contractor> contractors = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	
	public ContractorAdapter(Context context, ArrayList<Contractor> contractors){
		
		this.context = context;
		this.contractors = contractors;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		return contractors.size();
	}

	@Override
	public Contractor getItem(int pos) {
		return contractors.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {

		ViewHolder holder;
		Contractor c = getItem(pos);
		
		// A null v means there is no recycled row, so one is inflated and its views are cached in
		// the tag; otherwise the cached holder is reused.
		if (v == null){
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.row_contractor, null);
			holder.tvName = (TextView) v.findViewById(R.id.tv_name);
			holder.tvPhone = (TextView) v.findViewById(R.id.tv_phone);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		} 
		
		holder.tvName.setText(c.getName());
		holder.tvPhone.setText(c.getPhone());
		holder.tvPhone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Dials whatever text the phone view shows when tapped, which is the number bound
				// above for this position.
				dial(holder.tvPhone.getText().toString());
			}
		});
		
		return v;
		
	}
	
	private void dial(String number){
		
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// Builds a tel: URI, e.g. "tel:" + "123" gives tel:123; ACTION_DIAL only fills in the
		// dialer and does not place the call.
		intent.setData(Uri.parse("tel:" +number));
		context.startActivity(intent);
		
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvPhone;
	}
}
