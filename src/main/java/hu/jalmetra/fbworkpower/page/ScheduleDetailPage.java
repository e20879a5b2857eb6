/*
 * Shows the details of one scheduled job and lets the worker reach the people behind its duty. The
 * constructor stores the job and fills the views once from the job, its duty and its spot. The
 * call button fetches the duty's operators from the server on a background task and opens a list
 * dialog; choosing an operator opens the phone dialer with that operator's mobile number. The
 * message button opens a dialog for a message to the duty. Both actions need a stored worker and a
 * duty on the job, and otherwise do nothing without telling the user.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Duty;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.dialog.CallListDialog;
import hu.jalmetra.fbworkpower.dialog.MessageToDutyDialog;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

public class ScheduleDetailPage extends Page {

	/**
	 * Set only in the constructor, and every view and action reads from it.
	 */
	private Event job;

	private TextView tvDuty, tvDate, tvContractorName, tvSpotName, tvAddress, tvGps, tvComment, tvDescription, tvTask,
			tvLookingFor;
	private ImageView image;
	private RelativeLayout rlCall, rlMessage;

	public ScheduleDetailPage(MainActivity activity, Event job) {
		super(activity);

		this.job = job;

		layout = new LinearLayout(activity);

		activity.getLayoutInflater().inflate(R.layout.page_schedule_detail,
				layout);

		initUI();
	}

	private void initUI() {
		tvDuty = (TextView) layout.findViewById(R.id.tv_duty);
		tvDate = (TextView) layout.findViewById(R.id.tv_time);
		tvContractorName = (TextView) layout
				.findViewById(R.id.tv_contractor_name);
		tvSpotName = (TextView) layout.findViewById(R.id.tv_spot);
		tvAddress = (TextView) layout.findViewById(R.id.tv_address);
		tvGps = (TextView) layout.findViewById(R.id.tv_gps);
		tvComment = (TextView) layout.findViewById(R.id.tv_comment);
		tvDescription = (TextView) layout.findViewById(R.id.tv_description);
		tvTask = (TextView) layout.findViewById(R.id.tv_tasks);
		tvLookingFor = (TextView) layout.findViewById(R.id.tv_looking_for);
		tvDuty = (TextView) layout.findViewById(R.id.tv_duty);
		rlCall = (RelativeLayout) layout.findViewById(R.id.rl_call);
		rlMessage = (RelativeLayout) layout.findViewById(R.id.rl_message);
		image = (ImageView) layout.findViewById(R.id.image);

		tvDuty.setText(job.getDuty().getName());
		// The two values are joined by " - ": for example, from "8:00" and till "16:00" show as
		// "8:00 - 16:00".
		tvDate.setText(job.getFrom() + " - " + job.getTill());
		tvContractorName.setText(job.getContractorName());
		tvSpotName.setText(job.getSpot().getName());
		tvAddress.setText(job.getSpot().getAddress());
		tvGps.setText(job.getSpot().getGps());
		tvComment.setText(job.getComment());

		rlCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
		rlMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		
		App.setFont(layout);
	}

	private void call() {
		Worker worker = Prefs.getWorker(activity);
		// With no worker in Prefs or no duty on the job, nothing happens and no message is shown.
		if (worker != null) {
			Duty duty = job.getDuty();
			if (duty != null) {

				if (App.isOnline()) {
					new AsyncTask<Void, Void, Void>() {

						ProgressDialog pd;
						ArrayList<Worker> operators = null;

						@Override
						protected void onPreExecute() {
							pd = new ProgressDialog(activity);
							// The progress dialog cannot be dismissed with back, so the user waits
							// until the request returns.
							pd.setCancelable(false);
							pd.show();
						}

						@Override
						protected Void doInBackground(Void... params) {
							// worker and duty are captured from the enclosing method, so they must
							// stay effectively final.
							operators = Conn.getOperators(worker.getId(),
									duty.getId());
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							pd.dismiss();

							// An empty or failed operator list closes the progress dialog and
							// shows nothing.
							if (operators != null && !operators.isEmpty()) {
								new CallListDialog(activity, operators) {
									@Override
									public void onOperatorSelected(Worker op) {
										// Resolves to the String overload call(String) below, not
										// to this method.
										call(op.getMobile());
									}
								}.show();
							}
						}
					}.execute();
				} else {
					App.showNetDialog(activity);
				}

			}
		}
	}

	private void send() {
		Worker worker = Prefs.getWorker(activity);
		if (worker != null) {
			Duty duty = job.getDuty();
			if (duty != null) {
				showSendDialog();
			}
		}
	}

	private void call(String number) {
		// ACTION_DIAL only puts the number into the dialer; the user still places the call, and no
		// call permission is needed.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + number));
		activity.startActivity(callIntent);
	}

	private void sendEmail() {
		final Intent emailIntent = new Intent();
		emailIntent.setClassName("com.google.android.gm",
				"com.google.android.gm.ComposeActivityGmail");

		final String email = job.getContractorAddress();
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { email });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "tárgy");
		
		try{
			activity.startActivity(emailIntent);
		} catch(ActivityNotFoundException e){
			
		}
	}

	private void showSendDialog() {
		// The worker is read from Prefs again here rather than passed in from send.
		Worker worker = Prefs.getWorker(activity);
		Duty duty = job.getDuty();

		new MessageToDutyDialog(activity, worker, duty).show();
	}

	/**
	 * The views are filled once in initUI from the fixed job, so there is nothing to reload.
	 */
	@Override
	public void refresh() {

	}
}
