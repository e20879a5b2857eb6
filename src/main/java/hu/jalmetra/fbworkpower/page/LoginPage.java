/*
 * Login form. A tap on the login area first checks that both fields are non-empty and that the
 * device is online; only then does an AsyncTask call Conn.login off the main thread. A non-null
 * worker is saved to Prefs and a success dialog appears, whose OK button either opens the
 * documents page stack or sets InfoPage as the start page. Empty fields, an offline device and a
 * failed login each end in an alert without changing pages.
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

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

public class LoginPage extends Page {

	private EditText etUsername;
	private EditText etPassword;
	private RelativeLayout rlLogin;
	private RelativeLayout rlCancel;
	
	public LoginPage(MainActivity activity) {
		super(activity);
		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_login, layout);
		initUI();
	}
	
	private void initUI() {
		etUsername = (EditText) layout.findViewById(R.id.et_username);
		etPassword = (EditText) layout.findViewById(R.id.et_password);
		rlLogin = (RelativeLayout) layout.findViewById(R.id.rl_login);
		rlCancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
		rlLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// These values are used only for the empty check below.
				String username = etUsername.getText().toString();
				String password = etPassword.getText().toString();
				
				// If either field is empty, for example "user" with an empty password, only the
				// empty_fields alert appears and no request is made.
				if (username.length() > 0 && password.length() > 0) {
					if (App.isOnline()) {
						new AsyncTask<Void, Void, Void>() {
							
							ProgressDialog pd;
							// Stays null when login fails; onPostExecute uses null to pick the
							// failure branch.
							Worker worker = null;

							@Override
							protected void onPreExecute() {
								pd = new ProgressDialog(activity);
								pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pd.show();
							}
							
							@Override
							protected Void doInBackground(Void... params) {
								worker = Conn.login(etUsername.getText().toString(), etPassword.getText().toString());
								return null;
							}
							
							@Override
							protected void onPostExecute(Void result) {
								pd.dismiss();
								
								if (worker != null) {
									// Saved before any navigation, so pages that later read
									// Prefs.getWorker see the logged-in worker.
									Prefs.saveWorker(activity, worker);
									AlertDialog ad = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.login_success)).create();
									ad.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Workers with documents go to the PAGE_DOCS page stack, and the
											// callback refreshes the top page of that stack when
											// called.
											if (worker.getNumOfDocs() > 0) {
												// The action bar is set up before switching to
												// PAGE_DOCS, and the callback is registered after
												// the switch.
												activity.initActionBar();
												activity.pageTo(App.PAGE_DOCS);
												App.setCallback(new App.Callback() {
													@Override
													public void call(Object data) {
														App.pageStacks[App.PAGE_DOCS].peek().refresh();
													}
												});
											} else {
												// Without documents, InfoPage replaces the current
												// page, the menu is chosen by the operator flag, and
												// the activity is enabled.
												activity.setPage(new InfoPage(activity), false);
												activity.setMenu(worker.isOperator());
												activity.initActionBar();
												activity.setEnabled(true);
											}	
										}
									});
									ad.show();
								} else {
									AlertDialog ad = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.login_failed)).create();
									ad.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									});
									ad.show();
								}
							}
						}.execute();
					} else {
						AlertDialog ad = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.internet_required)).create();
						ad.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						ad.show();
					}
				} else {
					AlertDialog ad = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.empty_fields)).create();
					ad.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					ad.show();
				}
			}
		});
		
		App.setFont(layout);
	}
	
	/**
	 * The form has no remote content to reload.
	 */
	@Override
	public void refresh() {
		
	}

}
