/*
 * Draws one calendar month as rows of seven cells and colours each day from the holidays, applied
 * jobs and free jobs it holds. The month field is the only cursor: prev and next move it and call
 * updateCalendar, which rebuilds every cell. In free-days mode the worker stored in Prefs is the
 * shared state: taps edit it, each rebuild reads it back, and save sends it and takes the returned
 * free days as holidays.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One month of days marking the worker's free days, applied jobs and free jobs. In free-days mode
 * a tap toggles the day in the stored worker's add and del lists, and the save control sends them.
 */
public class CalendarPage extends Page {

	/**
	 * Receives the tapped day as a yyyy-MM-dd string; only taps outside free-days mode reach it.
	 */
	public interface OnCalendarListener {
		void onDay(String day);
	}

	/**
	 * May be null; isHoliday then treats no day as a server-side free day.
	 */
	private ArrayList<String> holidays;
	private ArrayList<Event> appliedJobs, freeJobs;
	private boolean freeDaysMode;
	private OnCalendarListener listener;
	// first day of the month shown
	private Calendar month;
	/**
	 * Day keys are compared by string equality with the holiday, add, del and event days, so those
	 * must use this same yyyy-MM-dd form.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private TextView tvMonth, tvPrev, tvNext;
	private LinearLayout llDays;
	private Button btSave;

	public CalendarPage(MainActivity activity, ArrayList<String> holidays, ArrayList<Event> appliedJobs, ArrayList<Event> freeJobs, boolean freeDaysMode) {
		super(activity);

		this.holidays = holidays;
		this.appliedJobs = appliedJobs;
		this.freeJobs = freeJobs;
		this.freeDaysMode = freeDaysMode;

		month = Calendar.getInstance();
		// Pinning day 1 keeps month arithmetic from clamping: from the 31st, adding one month
		// would land on the last day of a shorter month, while the 1st always exists.
		month.set(Calendar.DAY_OF_MONTH, 1);

		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		activity.getLayoutInflater().inflate(R.layout.page_calendar, layout);
		initUI();
		updateCalendar();
	}

	private void initUI() {
		tvMonth = (TextView) layout.findViewById(R.id.tv_calendar_month);
		tvPrev = (TextView) layout.findViewById(R.id.tv_calendar_prev);
		tvNext = (TextView) layout.findViewById(R.id.tv_calendar_next);
		llDays = (LinearLayout) layout.findViewById(R.id.ll_calendar_days);
		btSave = (Button) layout.findViewById(R.id.bt_calendar_save);

		tvPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				updateCalendar();
			}
		});

		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				updateCalendar();
			}
		});

		btSave.setVisibility(freeDaysMode ? View.VISIBLE : View.GONE);
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		App.setFont(layout);
	}

	public void setOnCalendarListener(OnCalendarListener listener) {
		this.listener = listener;
	}

	public void setHolidays(ArrayList<String> holidays) {
		this.holidays = holidays;
	}

	public void setAppliedJobs(ArrayList<Event> appliedJobs) {
		this.appliedJobs = appliedJobs;
	}

	public void setFreeJobs(ArrayList<Event> freeJobs) {
		this.freeJobs = freeJobs;
	}

	/**
	 * Rebuilds the grid of the month shown: a row of weekday names, then weeks from Monday.
	 */
	public void updateCalendar() {
		tvMonth.setText(new SimpleDateFormat(activity.getString(R.string.calendar_month_format), Locale.getDefault()).format(month.getTime()));
		llDays.removeAllViews();

		// In free-days mode the stored worker's pending changes show on top of the holidays.
		Worker worker = freeDaysMode ? Prefs.getWorker(activity) : null;

		String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		LinearLayout row = newRow();
		// For example, i 0 gives index 2 (Monday), i 5 gives 7 (Saturday) and i 6 gives 1
		// (Sunday); index 0 of the array goes unused.
		for (int i = 0; i < 7; i++) {
			// indexed by Calendar.SUNDAY (1) ... SATURDAY (7); the week starts on Monday
			row.addView(newCell(weekdays[(i + 1) % 7 + 1]));
		}

		Calendar day = (Calendar) month.clone();
		// Counts the blank cells before day 1 in a Monday-first week: DAY_OF_WEEK runs from Sunday
		// 1 to Saturday 7, so Monday gives 0, Wednesday (4) gives 2 and Sunday gives 6.
		int offset = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		// i counts cells, blanks included, and each multiple of 7 opens a new row; 31 days with
		// offset 2 make 33 cells, so five rows with two cells left to pad.
		for (int i = 0; i < offset + days; i++) {
			if (i % 7 == 0) {
				row = newRow();
			}
			if (i < offset) {
				row.addView(newCell(""));
				continue;
			}
			final String date = dayFormat.format(day.getTime());
			TextView tv = newCell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			tv.setBackgroundColor(activity.getResources().getColor(colorOf(date, worker)));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDayTapped(date);
				}
			});
			row.addView(tv);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// fill the last week
		while (row.getChildCount() < 7) {
			// Pads only a short last row; when offset plus days is a multiple of 7, the last row
			// is already full.
			row.addView(newCell(""));
		}

		App.setFont(llDays);
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		llDays.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(String text) {
		// 10 dp turned into pixels by the screen density, e.g. 20 px at density 2.
		int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, padding, 0, padding);
		tv.setTextColor(activity.getResources().getColor(R.color.calendar_day_text));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(1, 1, 1, 1);
		tv.setLayoutParams(lp);
		return tv;
	}

	/**
	 * A free day wins over an applied job, which wins over free jobs.
	 */
	private int colorOf(String date, Worker worker) {
		if (isHoliday(date, worker)) {
			return R.color.calendar_day_holiday;
		} else if (hasDay(appliedJobs, date)) {
			return R.color.calendar_day_applied;
		} else if (hasDay(freeJobs, date)) {
			return R.color.calendar_day_free_jobs;
		}
		return R.color.calendar_day_plain;
	}

	private boolean isHoliday(String date, Worker worker) {
		boolean holiday = holidays != null && holidays.contains(date);
		if (worker != null) {
			// Pending edits override the server list: a day in add counts as free, and a day in
			// del never does, even when it is also in add. For example, a server free day that
			// sits in del shows plain.
			holiday = (holiday || worker.getAdd().contains(date)) && !worker.getDel().contains(date);
		}
		return holiday;
	}

	private boolean hasDay(ArrayList<Event> events, String date) {
		if (events != null) {
			for (Event event : events) {
				if (date.equals(event.getDay())) {
					return true;
				}
			}
		}
		return false;
	}

	private void onDayTapped(String date) {
		// Outside free-days mode nothing is stored; the day only goes to the listener, if one is
		// set.
		if (!freeDaysMode) {
			if (listener != null) {
				listener.onDay(date);
			}
			return;
		}

		Worker worker = Prefs.getWorker(activity);
		// Toggles against what the cell shows now: for a free day a pending addition is withdrawn,
		// or else a deletion is queued, and the reverse for a day that is not free. Tapping a day
		// twice therefore restores both lists; for example, a server free day goes into del and
		// then out again.
		if (isHoliday(date, worker)) {
			if (!worker.getAdd().remove(date)) {
				worker.getDel().add(date);
			}
		} else {
			if (!worker.getDel().remove(date)) {
				worker.getAdd().add(date);
			}
		}
		// Stored before the rebuild, since updateCalendar reads the worker back from Prefs to
		// colour the cells.
		Prefs.saveWorker(activity, worker);
		updateCalendar();
	}

	private void save() {
		// Offline, nothing is sent, and the pending add and del lists stay stored for a later
		// save.
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {

				ProgressDialog pd;
				Worker worker = Prefs.getWorker(activity);

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(activity);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					// Runs off the UI thread and replaces the worker with the one Conn.writeWorker
					// returns, which may be null.
					worker = Conn.writeWorker(worker);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();

					// On null the pending changes stay stored, so a later save sends them again.
					if (worker != null) {
						Prefs.saveWorker(activity, worker);
						// The returned current free days become the base list, so the grid shows
						// what the server sent back.
						holidays = worker.getCurr();
						updateCalendar();
						showMessage(R.string.save_success);
					} else {
						showMessage(R.string.calendar_save_failed);
					}
				}
			}.execute();
		} else {
			showMessage(R.string.internet_required);
		}
	}

	private void showMessage(int resId) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(activity.getString(resId))
				.create();
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	@Override
	public void refresh() {
		// Redraws from the lists already held; nothing is fetched again here.
		updateCalendar();
	}

}
