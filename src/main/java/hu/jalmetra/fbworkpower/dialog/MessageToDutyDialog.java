/*
 * Shows an untitled, non-cancelable dialog where a worker types a message to one fixed duty and
 * sends it. The constructor stores the sender, the duty and the context before inflating
 * dialog_message, and initUI wires the two buttons. Sending checks connectivity, then an AsyncTask
 * shows a progress dialog, calls Conn.sendMessage off the UI thread and reports the result with a
 * toast.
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
import hu.jalmetra.fbworkpower.bean.Duty;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;

public class MessageToDutyDialog extends Dialog {
	private EditText etMessage;
	private Button btSend, btCancel;
	private Context context;
	private Worker from;
	private Duty duty;
	
	public MessageToDutyDialog(Context context, Worker from, Duty duty) {
		super(context);
		this.duty = duty;
		this.from = from;
		this.context = context;
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content has been set.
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
				// sendMessage only starts the task, and the task keeps just the context, so its
				// progress dialog and toast still appear after dismiss closes this dialog; when
				// offline the network dialog is shown and this dialog closes anyway.
				sendMessage();
				dismiss();
			}
		});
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
					// With a null duty nothing is sent, success keeps its default false, and the
					// failure toast is shown.
					if (duty != null) {
						success = Conn.sendMessage(from, duty.getId(), etMessage.getText().toString());
					}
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
