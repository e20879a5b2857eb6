/*
 * Rows are recycled through a holder kept in the view's tag, so each bind only fetches the worker
 * at that position and sets its two texts.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.bean.Worker;

import java.util.ArrayList;

/**
 * List adapter for operators, one row each with name and mobile; CallListDialog shows it.
 */
public class OperatorAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Worker> operators = new ArrayList<>();

	public OperatorAdapter(Context context, ArrayList<Worker> operators){
		
		this.context = context;
		// Stores a reference to the caller's list, so changes to it show once the adapter is
		// notified.
		this.operators = operators;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return operators.size();
	}

	@Override
	public Worker getItem(int pos) {
		return operators.get(pos);
	}

	@Override
	public long getItemId(int pos) {		
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		ViewHolder holder;
		Worker operator = getItem(pos);
		// On a fresh row the name and phone views are looked up once and cached; recycled rows
		// reuse them, so only the text changes per position.
		if (v == null){			
			holder = new ViewHolder();		
			v = inflater.inflate(R.layout.row_operator, null);
			holder.tvName = v.findViewById(R.id.tv_name);
			holder.tvPhone = v.findViewById(R.id.tv_phone);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.tvName.setText(operator.getName());
		// The mobile number is shown as text only; no call action is attached here.
		holder.tvPhone.setText(operator.getMobile());
		
		return v;
		
	}
	
	private class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		ImageView ivCall;
	}

}
