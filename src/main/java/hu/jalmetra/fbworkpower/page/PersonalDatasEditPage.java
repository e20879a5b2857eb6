/*
 * Lets the user edit the stored worker's phone number and email, send the change to the server and
 * keep the server's reply locally. The constructor inflates the layout and wires the buttons.
 * refresh fills the fields from the worker kept in Prefs. The save button reads the fields back,
 * merges them into a fresh copy from Prefs and writes it through Conn on a background task. The
 * worker field is shared by refresh and save, and save replaces it with the server's reply.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

public class PersonalDatasEditPage extends Page {

	private TextView tvName;
	private EditText etPhoneNumber, etEmail;
	private Worker worker;
	private RelativeLayout rlSave, rlCancel;

	public PersonalDatasEditPage(MainActivity activity) {
		super(activity);

		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_personal_datas_edit, layout);

		initUI();
	}
	
	private void initUI() {
		
		tvName = (TextView) layout.findViewById(R.id.tv_name);
		etPhoneNumber = (EditText) layout.findViewById(R.id.et_phone);
		etEmail = (EditText) layout.findViewById(R.id.et_email);
		rlSave = (RelativeLayout) layout.findViewById(R.id.rl_save);
		rlCancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
		
		rlSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, nothing is sent and only the notice dialog appears.
				if(App.isOnline()) {
					String phone = etPhoneNumber.getText().toString(),
						   email = etEmail.getText().toString();
					
					if(!(phone.length() == 0 && email.length() == 0)) {
						worker = Prefs.getWorker(activity);
						worker.setMobile(phone.length() == 0 ? worker.getMobile() : phone);
						worker.setEmail(email.length() == 0 ? worker.getEmail() : email);

						new AsyncTask<Void, Void, Void>() {

							ProgressDialog pd;

							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								pd = new ProgressDialog(activity);
								pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pd.show();
							}

							@Override
							protected Void doInBackground(Void... params) {
								// Runs off the main thread, and the result replaces worker, so a
								// null reply from Conn also leaves worker null until the next
								// refresh.
								worker = Conn.writeWorker(worker);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								pd.dismiss();

								// A null reply skips saving and shows no message, so the user
								// stays on the page with the progress dialog closed.
								if (worker != null) {
									Prefs.saveWorker(activity, worker);
									AlertDialog saveDialog = new AlertDialog.Builder(activity)
																.setMessage(activity.getString(R.string.save_success))
																.create();
									saveDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The page is left only after the user confirms, so
											// the success message stays visible until then.
											activity.onBackPressed();
										}
									});
									saveDialog.show();
								}
							}
						}.execute();
					}
				} else {
					AlertDialog dialog = new AlertDialog.Builder(activity)
							.setMessage(activity.getString(R.string.internet_required))
							.create();
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					dialog.show();
				}
			}
		});
		
			rlCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		
		App.setFont(layout);
	}
	
	@Override
	public void refresh() {
		
		// Re-reading Prefs makes the fields show the values last saved there, including a reply
		// stored by a previous save.
		worker = Prefs.getWorker(activity);
		
		if(worker != null) {
			etPhoneNumber.setText(worker.getMobile());
			etEmail.setText(worker.getEmail());
		}
	}
}
