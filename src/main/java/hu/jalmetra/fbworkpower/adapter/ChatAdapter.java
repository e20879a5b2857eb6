/*
 * Shows a chat thread as a list, choosing an incoming or outgoing row layout for each message and
 * wiring each row's delete and reply controls. The list comes in through setMessages, and getView
 * binds the texts and attaches click handlers that capture that row's message. Reply opens a
 * response dialog for the stored worker. Delete asks for confirmation, calls the server on a
 * background task and, on success, removes the message from the shared list and refreshes the
 * view.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.ChatMessage;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.dialog.ResponseDialog;
import hu.jalmetra.fbworkpower.dialog.TwoButtonsDialog;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Starts empty, so getCount returns 0 until setMessages supplies a list.
	 */
	private ArrayList<ChatMessage> messages = new ArrayList<>();
	private LayoutInflater inflater;
		
	
	public ChatAdapter(Context context){
		
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must trigger a
	 * refresh after setting it.
	 */
	public void setMessages(ArrayList<ChatMessage> messages){
		
		this.messages = messages;
		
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
		
		final ChatMessage message = messages.get(pos);		
		int layoutId = message.isIn() ? R.layout.row_chat_in : R.layout.row_chat_out;		
		// A new row is inflated on every call instead of reusing v, so a recycled row built from
		// the other layout is never bound to a message going the opposite way.
		View row = inflater.inflate(layoutId, null);		
		final TextView tvChat = row.findViewById(R.id.tv_chat);
		final TextView tvDate = row.findViewById(R.id.tv_date);
		final TextView tvName = row.findViewById(R.id.tv_name);
		final TextView tvDelete = row.findViewById(R.id.tv_delete);
		final TextView tvReply = row.findViewById(R.id.tv_reply);
		
		tvChat.setText(message.getMessage());
		tvDate.setText(message.getDate());
		// Incoming messages show the sender's name and outgoing ones show the recipient's.
		tvName.setText(message.isIn() ? message.getFromName() : message.getToName());
		
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
				deleteMessage(message.getId());
			}
		});
		
		tvReply.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendResponseToMessage(message);
			}
		});
		
		return row;
		
	}
	
	private void sendResponseToMessage(ChatMessage message){
		
		// Does nothing when no worker is stored in preferences or the message is missing, so the
		// dialog always gets a worker.
		if (Prefs.getWorker(context) == null || message == null) return;
		new ResponseDialog(context, Prefs.getWorker(context), message).show();
		
	}
	
	/**
	 * Asks for confirmation, then deletes on a background thread; a toast reports the result, and a
	 * deleted message leaves the list.
	 */
	private void deleteMessage(final int messageId){
		
		TwoButtonsDialog d = new TwoButtonsDialog(context) {
			
			@Override
			public void onPositive() {
				// When offline, the network dialog is shown and no task starts.
				if (!App.isOnline()){
					App.showNetDialog(context);
					return;
				}
				new AsyncTask<Void, Void, Void>(){
					
					ProgressDialog pd;
					boolean success = false;
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pd = new ProgressDialog(context);
						pd.setCancelable(false);
						pd.show();
					}

					@Override
					protected Void doInBackground(Void... params) {
						Worker worker = Prefs.getWorker(context);
						// With no stored worker the call is skipped and success stays false, which
						// produces the failure toast.
						if (worker != null){
							success = Conn.deleteMessage(Integer.parseInt(worker.getId()), messageId);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						pd.dismiss();
						if (success){
							// Walks backward so that removing an entry does not shift the indexes
							// still to be checked; every message with the matching id is removed,
							// e.g. ids [3, 7, 7] lose both 7s.
							for (int i = messages.size() - 1; i >= 0; i--)
								if (messages.get(i).getId() == messageId)
									messages.remove(i);
							notifyDataSetChanged();
							Toast.makeText(context, R.string.delete_success, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_LONG).show();
						}
					}
					
				}.execute();
			}
			
			@Override
			public void onNegative() {
				this.dismiss();
			}
		};

		d.setNegativeText(context.getString(R.string.cancel2));
		d.setPositiveText(context.getString(R.string.ok));
		d.setMessage(context.getString(R.string.delete_message));
		d.setTitle(context.getString(R.string.delete_message));
		d.show();
		
	}
		
	private class ViewHolder {
		TextView tvMessage;
		TextView tvName;		
		TextView tvDate;
		TextView tvDelete;
		TextView tvReply;
	}

}
