/*
 * Lists free jobs and switches between a list view and a calendar view. refresh fetches the free
 * jobs and the worker's schedules in the background, rebuilds the list adapter, and either creates
 * the CalendarPage or updates it. Tapping a calendar day opens a new FreeJobsPage, built with the
 * list constructor, that holds only that day's jobs. The calendar can only appear after a refresh
 * has stored both lists and built it.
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
import hu.jalmetra.fbworkpower.adapter.FreeJobsAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

public class FreeJobsPage extends Page {

	/**
	 * Jobs shown in the list; they come from the constructor or are replaced by a successful
	 * refresh.
	 */
	private ArrayList<Event> freeJobs;
	/**
	 * Set only by refresh, so it is null until then, and showViewCalendar does nothing while it is
	 * null.
	 */
	private ArrayList<Event> appliedJobs;
	private ListView lvJobs;
	private FreeJobsAdapter adapter;
	private ImageView ivViewList;
	private ImageView ivViewCalendar;
	/**
	 * Built on the first successful refresh and reused after that, so its layout stays the same
	 * view object.
	 */
	private CalendarPage calendarPage;
	
	public FreeJobsPage(MainActivity activity) {
		super(activity);
		
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		activity.getLayoutInflater().inflate(R.layout.page_free_jobs, layout);
		initUI();	
	}

	/**
	 * Installs the adapter at once with the given jobs, with no fetch.
	 */
	public FreeJobsPage(MainActivity activity, ArrayList<Event> freeJobs) {
		super(activity);
		
		this.freeJobs = freeJobs;
		
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		activity.getLayoutInflater().inflate(R.layout.page_free_jobs, layout);
		initUI();	
		adapter = new FreeJobsAdapter(activity);
		adapter.setEvents(freeJobs);
		lvJobs.setAdapter(adapter);
	}
	
	private void initUI() {
		lvJobs = (ListView) layout.findViewById(R.id.lv_jobs);
		ivViewList = (ImageView) layout.findViewById(R.id.iv_view_list);
		ivViewCalendar = (ImageView) layout.findViewById(R.id.iv_view_calendar);
			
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
		// The calendar layout is appended as the last child, so a view is removed only when the
		// last child is that calendar; the list and the inflated views are left in place.
		if (calendarPage != null && layout.getChildAt(layout.getChildCount() - 1).equals(calendarPage.getLayout())) {
			layout.removeView(layout.getChildAt(layout.getChildCount() - 1));
		}
	}
		
	private void showViewCalendar() {
		if (appliedJobs != null && freeJobs != null) {
			lvJobs.setVisibility(View.GONE);
			
			// Adding only when the calendar is not already last avoids adding it twice; Android
			// throws if a view that already has a parent is added again.
			if (calendarPage != null && !layout.getChildAt(layout.getChildCount() - 1).equals(calendarPage.getLayout())) {
				layout.addView(calendarPage.getLayout());
			}
		}
	}	
	
	@Override
	public void refresh() {
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {
				
				ProgressDialog pd;
				// The worker is read once, when the task is created.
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
					// Both lists are fetched by the background thread and taken over in
					// onPostExecute; either may be null, and then the page is left as it was.
					free = Conn.getFreeJobs(worker);
					applied = Conn.getSchedules(worker);
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();
					
					// Both results must be non-null; if either fetch failed, the page keeps its
					// previous lists and views.
					if (free != null && applied != null) {
						freeJobs = free;
						appliedJobs = applied;
						// A fresh adapter is built on each refresh rather than reusing the old
						// one.
						adapter = new FreeJobsAdapter(activity);
						adapter.setEvents(freeJobs);
						lvJobs.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						
						if (calendarPage == null) {
							// On the first load the calendar gets the worker's getCurr value, the
							// applied list and the free list.
							calendarPage = new CalendarPage(activity, Prefs.getWorker(activity).getCurr(), appliedJobs, freeJobs, false);
							calendarPage.setOnCalendarListener(new CalendarPage.OnCalendarListener() {
								@Override
								public void onDay(String day) {
									ArrayList<Event> daysFreeJobs = new ArrayList<Event>();
									
									// The filter keeps jobs whose getDay string equals the tapped
									// day, so of three jobs with two on that day, the new page
									// lists two.
									for (int i = 0; i < freeJobs.size(); i++) {
										Event job = freeJobs.get(i);
										if (day.equals(job.getDay())) {
											daysFreeJobs.add(job);
										}
									}
									
									activity.setPage(new FreeJobsPage(activity, daysFreeJobs), false);
								}
							});
						} else {
							// Later refreshes push the new lists and holiday data into the
							// existing calendar and redraw it.
							calendarPage.setAppliedJobs(appliedJobs);
							calendarPage.setFreeJobs(freeJobs);
							calendarPage.setHolidays(Prefs.getWorker(activity).getCurr());
							calendarPage.updateCalendar();
						}						
					}
				}
			}.execute();			
		} else {
			// Offline refreshes only show an alert; the current lists stay on screen.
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
