/*
 * Shows the stored worker's name, phone, email and photo, and links to editing the data, choosing
 * a new photo and a free-days calendar. refresh reads the worker from Prefs and loads the photo on
 * a background task, then fills the views on the main thread. pickPhoto registers a one-shot
 * PhotoReceiver before opening a system image chooser. When the ACTION_PHOTO_SAVED broadcast
 * arrives, the receiver unregisters itself and calls refresh, which reloads the photo from the
 * worker's stored photo URL. showFreeDaysCalendar fetches free jobs, schedules and holidays from
 * the server and opens them in a CalendarPage.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PersonalDatasPage extends Page {

	private TextView tvName, tvPhoneNumber, tvEmail;
	private RelativeLayout rlEdit, rlFreeDays;
	private ImageView ivPhoto;
	/**
	 * Created anew on each photo pick, and it unregisters itself on its first broadcast.
	 */
	private PhotoReceiver photoReceiver;

	public PersonalDatasPage(MainActivity activity) {
		super(activity);

		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(
				R.layout.page_personal_datas, layout);

		initUI();
	}

	private void initUI() {
		ivPhoto = (ImageView) layout.findViewById(R.id.iv_photo);
		tvPhoneNumber = (TextView) layout.findViewById(R.id.tv_phone);
		tvEmail = (TextView) layout.findViewById(R.id.tv_email);
		tvName = (TextView) layout.findViewById(R.id.tv_name);
		rlEdit = (RelativeLayout) layout.findViewById(R.id.rl_edit);
		rlFreeDays = (RelativeLayout) layout.findViewById(R.id.rl_free_days);
		
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
			}
		});

		rlEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit page reads the worker from Prefs itself, so no data is passed here.
				activity.setPage(new PersonalDatasEditPage(activity), true);
			}
		});

		rlFreeDays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFreeDaysCalendar();
			}
		});

		App.setFont(layout);
	}
	
	private ArrayList<String> eventToDateString(ArrayList<Event> events){
		ArrayList<String> strings = new ArrayList<String>();
		
		for(int i = 0; i < events.size(); i++){
			strings.add(events.get(i).getDay());
		}
		
		return strings;
	}

	private void showFreeDaysCalendar() {
		if(App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {

				ProgressDialog pd;
				// Initialized when the task object is created on the main thread, before execute,
				// so the background step uses the worker read at click time.
				Worker worker = Prefs.getWorker(activity);
				ArrayList<Event> freeJobs, appliedJobs;
				ArrayList<String> holidays;
	
				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(activity);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.show();
				}
	
				@Override
				protected Void doInBackground(Void... params) {
					freeJobs = Conn.getFreeJobs(worker);
					appliedJobs = Conn.getSchedules(worker);
					// The three requests run one after another in the same background call, and
					// each may come back null.
					holidays = Conn.getHolidays(worker);
					return null;
				}
	
				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();
	
					// Holidays are not checked, so a null holiday list still opens the calendar.
					// If either job list is null, the progress dialog closes and nothing else
					// happens.
					if (freeJobs != null && appliedJobs != null) {
						CalendarPage page = new CalendarPage(activity, holidays, appliedJobs, freeJobs, true);
						activity.setPage(page, false);
					}
				}
			}.execute();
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

	/**
	 * The receiver is registered before the picker opens so an ACTION_PHOTO_SAVED broadcast sent after
	 * the pick is caught.
	 */
	private void pickPhoto() {
		photoReceiver = new PhotoReceiver();

		// From API 33 (TIRAMISU) a receiver registered at runtime must declare whether it is
		// exported, so the overload taking that flag is used there and the older overload
		// otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(photoReceiver, new IntentFilter(MainActivity.ACTION_PHOTO_SAVED), Context.RECEIVER_EXPORTED);
		} else {
			activity.registerReceiver(photoReceiver, new IntentFilter(MainActivity.ACTION_PHOTO_SAVED));
		}

		Intent i = new Intent();
		// Accepts any image type and offers it through a chooser titled by the pick_photo string.
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);

		// REQUEST_IMAGE_PICK is the request code the activity's result handler will see for this pick.
		activity.startActivityForResult(Intent.createChooser(i, activity.getString(R.string.pick_photo)), MainActivity.REQUEST_IMAGE_PICK);
	}

	@Override
	public void refresh() {

		new AsyncTask<Void, Void, Void>() {

			ProgressDialog pd;
			Worker worker = null;
			Bitmap bmp;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(activity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params) {

				worker = Prefs.getWorker(activity);

				// When online, the URL string is tried first as a network address; if nothing was
				// decoded, it is then tried as a local file path.
				String imgUrl = worker.getPhotoUrl();

				if(imgUrl != null) {
					// The literal text "null" is treated the same as a missing URL, so no load is
					// attempted.
					if(!imgUrl.equals("null")) {
						try {
							if(App.isOnline()) {
								URL url = new URL(imgUrl);
								URLConnection conn = url.openConnection();
								InputStream is = conn.getInputStream();
								// decodeStream returns null for data it cannot decode, which also
								// leads to the file fallback below.
								bmp = BitmapFactory.decodeStream(is);
								is.close();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// fall back to a local file path
						if (bmp == null) {
							bmp = BitmapFactory.decodeFile(imgUrl);
						}
					}
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				pd.dismiss();

				if (worker != null) {
					String phone = worker.getMobile();
					String email = worker.getEmail();
					tvName.setText(worker.getName());
					// Missing values and the literal "null" both show as empty text.
					tvPhoneNumber.setText(phone == null || phone.equals("null") ? "" : phone);
					tvEmail.setText(email == null || email.equals("null") ? "" : email);
					
					// If no image could be loaded, the current image stays in place.
					if(bmp != null)
						ivPhoto.setImageBitmap(bmp);
				}
			}
		}.execute();
	}
	
	private class PhotoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// Unregistering first stops this receiver from refreshing on later broadcasts. The
				// exception is swallowed so that a receiver already removed does not block the
				// refresh.
				activity.unregisterReceiver(this);
			}catch(Exception e){
				
			}
			refresh();
		}
		
	}
}
