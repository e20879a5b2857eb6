/*
 * Shows the stored worker's messages in a list backed by a ChatAdapter that starts empty; nothing
 * loads until refresh is called. refresh fetches the messages off the UI thread behind a progress
 * dialog and swaps them into the adapter. The new-message control opens a dialog for the worker
 * stored in Prefs at the time of the tap.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.ChatAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.ChatMessage;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.dialog.MessageToDutySelectDialog;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

/**
 * The message board tab: the stored worker's messages with delete and reply on each row, and a
 * control for a new message to one of the worker's duties.
 */
public class ChatPage extends Page {

	private ListView lvMessages;
	private Button btNewMessage;
	private ChatAdapter adapter;

	public ChatPage(MainActivity activity) {
		super(activity);
		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_chat, layout);
		initUI();
	}

	private void initUI() {
		lvMessages = (ListView) layout.findViewById(R.id.lv_chat_messages);
		btNewMessage = (Button) layout.findViewById(R.id.bt_chat_new_message);

		adapter = new ChatAdapter(activity);
		lvMessages.setAdapter(adapter);

		btNewMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MessageToDutySelectDialog(activity, Prefs.getWorker(activity)).show();
			}
		});

		App.setFont(layout);
	}

	@Override
	public void refresh() {
		// Offline, only the network dialog shows, and the list keeps what it had.
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {

				ArrayList<ChatMessage> messages;
				ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd = new ProgressDialog(activity);
					// Not cancelable, so the list cannot be used until onPostExecute dismisses the
					// dialog.
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					// The worker is read from Prefs on the background thread, so the fetch uses
					// the worker stored when the task runs.
					messages = Conn.getMessages(Prefs.getWorker(activity));
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// On a failed fetch (null) the previous messages stay on screen.
					if (messages != null) {
						adapter.setMessages(messages);
						adapter.notifyDataSetChanged();
					}
					// Dismissed on success and on failure alike, after any adapter update.
					pd.dismiss();
				}
			}.execute();
		} else {
			App.showNetDialog(activity);
		}
	}

}
