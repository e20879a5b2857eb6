/*
 * Shows the shared dialog_message layout as a reply form for one received ChatMessage. The
 * constructor stores the sender, the message being answered and the context, then initUI wires the
 * buttons and hides the duty list. On send, if online, an AsyncTask shows a progress dialog, calls
 * Conn.responseToMessage off the UI thread with the typed text and toasts the outcome; offline it
 * shows the network dialog instead.
 */
package hu.jalmetra.fbworkpower.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.ChatMessage;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;

public class ResponseDialog extends Dialog {
	private EditText etMessage;
	private Button btSend, btCancel;
	private Context context;
	private Worker from;
	private ChatMessage chatMessage;
	
	public ResponseDialog(Context context, Worker from, ChatMessage chatMessage) {
		super(context);
		this.from = from;
		this.context = context;
		this.chatMessage = chatMessage;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCancelable(false);
		setContentView(R.layout.dialog_message);
		initUI();
	}

	private void initUI() {
		etMessage = (EditText) findViewById(R.id.et_message);
		btSend = (Button) findViewById(R.id.bt_positive);
		btCancel = (Button) findViewById(R.id.bt_negative);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The send task uses the stored context for its progress dialog and toast, so they
				// still appear after dismiss closes this dialog.
				sendMessage();
				dismiss();
			}
		});
		// The layout is shared with the duty dialogs; GONE removes the unused duty list from
		// layout entirely so it takes no space, which INVISIBLE would not.
		View lvDuties = findViewById(R.id.lv_duties);
		lvDuties.setVisibility(View.GONE);
	}
	
	private void sendMessage() {
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {
				ProgressDialog pd;
				boolean success;
				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(context);
					pd.setCancelable(false);
					pd.show();
				}
				@Override
				protected Void doInBackground(Void... params) {
					success = Conn.responseToMessage(from, chatMessage, etMessage.getText().toString());
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();
					String message = success ? 
							context.getString(R.string.sending_success) : 
								context.getString(R.string.sending_failed);
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}.execute();
		} else {
			App.showNetDialog(context);
		}
	}
}
