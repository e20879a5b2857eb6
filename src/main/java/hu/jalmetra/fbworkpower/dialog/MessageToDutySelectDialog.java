/*
 * Lets a worker pick one of their duties from a list and send it a typed message. While the dialog
 * is built, a plain thread fetches the worker's duties, wraps them in a SelectDutyAdapter kept in
 * a field, and posts setAdapter back to the UI thread. Sending follows the same progress-dialog
 * AsyncTask pattern as the single-duty dialog, but resolves the target duty from the adapter's
 * selection inside doInBackground and toasts success or failure on the stored context.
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
import android.widget.ListView;
import android.widget.Toast;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.SelectDutyAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Duty;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;

import java.util.ArrayList;

public class MessageToDutySelectDialog extends Dialog {
	private EditText etMessage;
	private Button btSend, btCancel;
	private ListView lvDuties;
	private SelectDutyAdapter adapter;
	private Context context;
	private Worker from;
	
	public MessageToDutySelectDialog(Context context, Worker from) {
		super(context);
		this.from = from;
		this.context = context;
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
		lvDuties = (ListView) findViewById(R.id.lv_duties);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// sendMessage only starts the task, so dismiss runs immediately; the task's
				// progress dialog and toast use the stored context and outlive this dialog.
				sendMessage();
				dismiss();
			}
		});
		// If offline here the duties are never fetched, so adapter stays null and a later send,
		// even once the network is back, ends in the failure toast.
		if (App.isOnline()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final ArrayList<Duty> duties = from.getDuties();
					adapter = new SelectDutyAdapter(context, duties);
					((MainActivity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lvDuties.setAdapter(adapter);
						}
					});
				}
			}).start();
		} else {
			App.showNetDialog(context);
		}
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
					// the duty list may not be loaded yet
					Duty duty = adapter != null ? adapter.getSelectedDuty() : null;
					// When the list is loaded but nothing is selected, success stays false and the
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
