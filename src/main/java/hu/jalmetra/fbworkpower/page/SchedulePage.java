/*
 * Lists the worker's scheduled jobs and can switch between that list and a calendar of scheduled
 * and free jobs. The layout is a vertical LinearLayout holding the inflated list page. The
 * calendar's own layout is appended as its last child when shown, and removed again for the list
 * view. refresh fetches free jobs and schedules on a background task, rebuilds the list adapter,
 * and creates or updates the shared calendarPage. The calendar toggle only works once both lists
 * are loaded, which after either constructor needs a successful refresh.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.SchedulesAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

public class SchedulePage extends Page {

	private ListView lvJobs;
	private ImageView ivViewList, ivViewCalendar;
	/**
	 * Both stay null until loaded, though appliedJobs may also come from the second constructor.
	 */
	private ArrayList<Event> appliedJobs, freeJobs;
	private CalendarPage calendarPage;
	private SchedulesAdapter adapter;

	// confirmed scheduled jobs
	public SchedulePage(MainActivity activity) {
		super(activity);

		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Reuses the free-jobs layout; initUI reveals its my-schedule title to mark this as the
		// schedule view.
		activity.getLayoutInflater().inflate(R.layout.page_free_jobs, layout);

		initUI();
	}
	
	/**
	 * Shows the given schedules at once. freeJobs is still null here, so the calendar is built
	 * without free jobs and the calendar button has no effect until a refresh loads them.
	 */
	public SchedulePage(MainActivity activity, ArrayList<Event> schedules){
		super(activity);

		this.appliedJobs = schedules;
		
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		activity.getLayoutInflater().inflate(R.layout.page_free_jobs, layout);

		initUI();
		
		adapter = new SchedulesAdapter(activity);
		adapter.setEvents(appliedJobs);
		lvJobs.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// calendarPage is always null in a constructor, so this path always creates a new CalendarPage.
		if(calendarPage == null){
			calendarPage = new CalendarPage(activity, 
								Prefs.getWorker(activity).getCurr(), 
								appliedJobs, 
								freeJobs, false);
		} else{
			calendarPage.setAppliedJobs(appliedJobs);
			calendarPage.setFreeJobs(freeJobs);
			calendarPage.setHolidays(Prefs.getWorker(activity).getCurr());
			calendarPage.updateCalendar();
		}
	}

	private void initUI() {
		lvJobs = (ListView) layout.findViewById(R.id.lv_jobs);
		ivViewList = (ImageView) layout.findViewById(R.id.iv_view_list);
		ivViewCalendar = (ImageView) layout.findViewById(R.id.iv_view_calendar);
		layout.findViewById(R.id.tv_my_schedule).setVisibility(View.VISIBLE);

		ivViewList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showViewList();
			}
		});

		ivViewCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showViewCalendar();
			}
		});
		
		App.setFont(layout);
	}

	private void showViewList() {
		lvJobs.setVisibility(View.VISIBLE);
		// The calendar is always the last child when shown, so only that child is checked and
		// removed.
		if(calendarPage != null && layout.getChildAt(layout.getChildCount()-1).equals(calendarPage.getLayout()))
			layout.removeView(layout.getChildAt(layout.getChildCount()-1));
	}

	private void showViewCalendar() {
		// Both lists must be loaded, which also means calendarPage exists.
		if (appliedJobs != null && freeJobs != null) {
			lvJobs.setVisibility(View.GONE);
			// Adding only when the calendar is not already the last child keeps the same view from
			// being added twice, which would throw because it would already have a parent.
			if (!layout.getChildAt(layout.getChildCount() - 1).equals(calendarPage.getLayout())) {
				layout.addView(calendarPage.getLayout());
			}
		}
	}

	@Override
	public void refresh() {
		// When offline, only the notice is shown and the current lists stay.
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {

				ProgressDialog pd;
				Worker worker = Prefs.getWorker(activity);
				ArrayList<Event> free, applied;

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(activity);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					free = Conn.getFreeJobs(worker);
					applied = Conn.getSchedules(worker);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();

					// If either request fails, the old lists and calendar stay unchanged.
					if (free != null && applied != null) {
						freeJobs = free;
						appliedJobs = applied;
						// Each successful refresh sets a new adapter rather than updating the old
						// one.
						adapter = new SchedulesAdapter(activity);
						adapter.setEvents(appliedJobs);
						lvJobs.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						
						// After the first constructor, the first successful refresh creates the
						// calendar. Later refreshes update it in place, so a calendar already in
						// the layout shows the new data without being added again.
						if(calendarPage == null){
							calendarPage = new CalendarPage(activity, 
												Prefs.getWorker(activity).getCurr(), 
												appliedJobs, 
												freeJobs, false);
						} else{
							calendarPage.setAppliedJobs(appliedJobs);
							calendarPage.setFreeJobs(freeJobs);
							calendarPage.setHolidays(Prefs.getWorker(activity).getCurr());
							calendarPage.updateCalendar();
						}
					}
				}
			}.execute();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.internet_required)).create();
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog.show();
		}
	}
}
