/*
 * Shows the details of one job and lets the worker apply for it. The constructor inflates the
 * layout, and initUI fills the text views from the job's duty and spot and wires the apply area to
 * apply(). apply checks connectivity and asks for confirmation through a TwoButtonsDialog. On
 * confirmation an AsyncTask sends the schedule request off the main thread, then updates the saved
 * worker and shows the outcome on the main thread. The page never reloads; its content is fixed at
 * construction.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.dialog.TwoButtonsDialog;
import hu.jalmetra.fbworkpower.preferences.Prefs;

public class FreeJobDetailPage extends Page {

	/**
	 * The job on display, set once in the constructor and read by initUI and apply; it must carry
	 * a duty and a spot, since both are dereferenced without checks.
	 */
	private Event job;
	
	private TextView tvDuty;
	private TextView tvTime;
	private TextView tvContractorName;
	private TextView tvSpotName;
	private TextView tvAddress;
	private TextView tvGps;
	private TextView tvComment;
	private TextView tvDescriptions;
	private TextView tvTasks;
	private TextView tvLookingFor;
	
	private RelativeLayout rlApply;
	
	public FreeJobDetailPage(MainActivity activity, Event job) {
		super(activity);
	
		this.job = job;
		
		// The layout must exist before inflating, because initUI looks up every view inside it.
		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_free_job_detail, layout);
		initUI();
	}

	/**
	 * Nothing to reload: the page only ever shows the job it was built with.
	 */
	@Override
	public void refresh() {
		
	}
	
	private void initUI() {
		tvDuty = (TextView) layout.findViewById(R.id.tv_duty);
		tvTime = (TextView) layout.findViewById(R.id.tv_time);
		tvContractorName = (TextView) layout.findViewById(R.id.tv_contractor_name);
		tvSpotName = (TextView) layout.findViewById(R.id.tv_spot);
		tvAddress = (TextView) layout.findViewById(R.id.tv_address);
		tvGps = (TextView) layout.findViewById(R.id.tv_gps);
		tvComment = (TextView) layout.findViewById(R.id.tv_comment);
		tvDescriptions = (TextView) layout.findViewById(R.id.tv_description);
		tvTasks = (TextView) layout.findViewById(R.id.tv_tasks);
		tvLookingFor = (TextView) layout.findViewById(R.id.tv_looking_for);
		
		tvDuty.setText(job.getDuty().getName());
		// The time range joins the duty's from and to values with " - ", so 8:00 and 16:00 read
		// "8:00 - 16:00".
		tvTime.setText(job.getDuty().getFrom() + " - " + job.getDuty().getTo());
		tvContractorName.setText(job.getContractorName());
		tvSpotName.setText(job.getSpot().getName());
		tvAddress.setText(job.getSpot().getAddress());
		tvGps.setText(job.getSpot().getGps());
		tvComment.setText(job.getComment());
		
		rlApply = (RelativeLayout) layout.findViewById(R.id.rl_apply);
		
		rlApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		
		App.setFont(layout);
	}

	private void apply() {
		// When offline, no request is made and only the internet_required alert appears.
		if (App.isOnline()) {
			new TwoButtonsDialog(activity) {
				
				@Override
				public void onPositive() {
					new AsyncTask<Void, Void, Void>() {
						
						// Task state: the worker is read from Prefs when the task object is built
						// on the main thread, and applied stays false unless the server call
						// returns true.
						ProgressDialog pd;
						Worker worker = Prefs.getWorker(activity);
						boolean applied = false;
						
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							pd = new ProgressDialog(activity);
							pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pd.show();
						}
						
						@Override
						protected Void doInBackground(Void... params) {
							// The call runs on the background thread and sends the worker id, job
							// id, duty id and event plan id with TYPE_ADD; its boolean is kept in
							// a field because only onPostExecute may touch the UI.
							applied = Conn.writeSchedule(worker.getId(), job.getId(), job.getDuty().getId(), job.getDuty().getEventPlanId(), Conn.TYPE_ADD);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							// The spinner is closed before either outcome is shown.
							pd.dismiss();
							if (applied) {
								// On success, the job's schedule is added to the local worker and
								// the worker is saved back, so the stored worker includes the
								// application without a new fetch.
								worker.addSchedule(job.getSchedule());
								Prefs.saveWorker(activity, worker);
								
								AlertDialog ad = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.apply_success)).create();
								ad.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirming the success message leaves this page through
										// back navigation.
										activity.onBackPressed();
									}
								});
								ad.show();
							} else {
								AlertDialog ad = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.apply_failed)).create();
								ad.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									
									}
								});
								ad.show();
							}
						}
					}.execute();
				}
				
				// Cancelling sends no request.
				@Override
				public void onNegative() {
					
				}
			}.setTitle(activity.getString(R.string.confirmation)).setMessage(activity.getString(R.string.apply_confirmation)).setNegativeText(activity.getString(R.string.cancel)).setPositiveText(activity.getString(R.string.I_confirm)).show();
		} else {
			AlertDialog ad = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.internet_required)).create();
			ad.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			ad.show();
		}
	}
	
}
