/*
 * Shows a list of messages with only date and text, reusing row views through a holder kept in the
 * view's tag; the title view is always hidden.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.bean.ChatMessage;

import java.util.ArrayList;

public class MessagesAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ChatMessage> messages = new ArrayList<>();
	
	public MessagesAdapter(Context context, ArrayList<ChatMessage> chatMessages){
		
		this.context = context;
		// Keeps a reference to the caller's list, so later changes to it show after
		// notifyDataSetChanged.
		this.messages = chatMessages;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ChatMessage getItem(int pos) {
		return messages.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		ViewHolder holder;
		ChatMessage msg = getItem(pos);
		// A null v means there is no recycled row, so one is inflated and its three views are
		// cached in the tag; otherwise the cached holder is reused.
		if (v == null){			
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.row_message, null);
			holder.tvTitle = v.findViewById(R.id.tv_title);
			holder.tvDate = v.findViewById(R.id.tv_date);
			holder.tvMessage = v.findViewById(R.id.tv_message);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.tvDate.setText(msg.getDate());
		holder.tvMessage.setText(msg.getMessage());
		// Hidden on every bind, so a recycled row never shows a title.
		holder.tvTitle.setVisibility(View.GONE);
		
		return v;
		
	}
		
	
	private class ViewHolder {
		TextView tvTitle;
		TextView tvDate;
		TextView tvMessage;
	}

}
