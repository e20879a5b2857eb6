/*
 * Shows the message board list. refresh loads the messages for the saved worker on a background
 * thread behind a spinner the user cannot cancel. On success it installs a new MessagesAdapter; a
 * null result leaves the previous list on screen. When offline, App.showNetDialog is shown
 * instead.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.MessagesAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.ChatMessage;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

public class MessageBoardPage extends Page {

	private ListView lvMessages;
	
	private MessagesAdapter adapter;
	
	public MessageBoardPage(MainActivity activity) {
		super(activity);
		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_messageboard, layout);
		initUI();
	}

	private void initUI() {
		// The list starts without an adapter and stays empty until the first successful refresh.
		lvMessages = (ListView) layout.findViewById(R.id.lv_messages);
		App.setFont(layout);
	}
	
	@Override
	public void refresh() {
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {
				
				ArrayList<ChatMessage> messages;
				ProgressDialog pd;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd = new ProgressDialog(activity);
					// The spinner cannot be cancelled, so the user cannot dismiss it while the
					// fetch runs.
					pd.setCancelable(false);
					pd.show();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					messages = Conn.getMessages(Prefs.getWorker(activity));
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (messages != null) {
						adapter = new MessagesAdapter(activity, messages);
						lvMessages.setAdapter(adapter);
					}
					// The spinner is dismissed in both the success case and the null case.
					pd.dismiss();		
				}
			}.execute();	
		} else {
			App.showNetDialog(activity);
		}
	}

}
