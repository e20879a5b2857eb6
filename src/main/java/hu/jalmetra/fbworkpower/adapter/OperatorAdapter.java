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
 * Has no constructor that sets the inflater, so getView throws when it inflates a row; getCount
 * stays 0 because the list is never filled.
 */
public class OperatorAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Worker> operators = new ArrayList<>();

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
		
		getItem(pos);
		if (v == null){			
			new ViewHolder();		
			v = inflater.inflate(R.layout.row_operator, null);
		
		}
		return v;
		
	}
	
	private class ViewHolder {
		TextView tvName;
		ImageView ivCall;
	}

}
