/*
 * Shows contact details for the stored worker's site. refresh() reads the stored worker, fetches
 * its Site on a background thread, and initWithSite() fills the contact fields and a per-duty list
 * of operator rows. The fetched site is kept in the site field, which share() and showOnMap() read
 * later, so those two buttons do something only after a successful fetch. Tapping phone numbers
 * opens the dialer, tapping e-mail addresses opens a mail compose intent, and tapping the web
 * field opens a browser; the send button mails one built-in address.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.activity.MapActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Duty;
import hu.jalmetra.fbworkpower.bean.MapItem;
import hu.jalmetra.fbworkpower.bean.Site;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.custom.NewFacebookShare;
import hu.jalmetra.fbworkpower.custom.Utils;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactPage extends Page {
	private LinearLayout llContainer, llSendOn, llShare, llMap, llMobile, llFax;
	private LinearLayout llAddress, llPhone, llEmail, llWeb;
	private RelativeLayout rlSend;
	private TextView tvAddress, tvPhone, tvMobile, tvFax, tvEmail, tvWeb;
	private LayoutInflater inflater;
	/**
	 * Set by the background task in refresh(). It stays null until a fetch returns a site, and a
	 * later fetch that returns null sets it back to null.
	 */
	private Site site;

	/**
	 * The page_contact views are inflated into a new LinearLayout before initUI() runs, because
	 * initUI() looks up every view inside layout.
	 */
	public ContactPage(MainActivity activity) {
		super(activity);

		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_contact, layout);
		inflater = activity.getLayoutInflater();

		initUI();
	}

	private void initUI() {
		rlSend = (RelativeLayout) layout.findViewById(R.id.rl_send);
		llShare = (LinearLayout) layout.findViewById(R.id.ll_share);
		llMap = (LinearLayout) layout.findViewById(R.id.ll_map);
		llSendOn = (LinearLayout) layout.findViewById(R.id.ll_send_on);

		llAddress = (LinearLayout) layout.findViewById(R.id.ll_address);
		llPhone = (LinearLayout) layout.findViewById(R.id.ll_phone);
		llMobile = (LinearLayout) layout.findViewById(R.id.ll_mobile);
		llFax = (LinearLayout) layout.findViewById(R.id.ll_fax);
		llEmail = (LinearLayout) layout.findViewById(R.id.ll_email);
		llWeb = (LinearLayout) layout.findViewById(R.id.ll_web);
		llContainer = (LinearLayout) layout.findViewById(R.id.ll_container);

		tvAddress = (TextView) layout.findViewById(R.id.tv_address);
		tvPhone = (TextView) layout.findViewById(R.id.tv_phone);
		tvMobile = (TextView) layout.findViewById(R.id.tv_mobile);
		tvFax = (TextView) layout.findViewById(R.id.tv_fax);
		tvEmail = (TextView) layout.findViewById(R.id.tv_email);
		tvWeb = (TextView) layout.findViewById(R.id.tv_web);

		// Keeps the soft keyboard hidden when this page's window gains focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		rlSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		llShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		llMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOnMap();
			}
		});

		App.setFont(layout);
	}

	/**
	 * Does nothing until refresh() has stored a site.
	 */
	private void share() {
		if (site == null)
			return;
		// The share text is the fixed company line, then the address, phone and e-mail, one per
		// line; the site's web address is passed to NewFacebookShare as a separate argument.
		String shareText = "Example Company Ltd.\n" + site.getAddress() + "\n" + site.getPhone() + "\n" + site.getEmail();

		new NewFacebookShare(activity, shareText, site.getWeb());
	}

	private void showOnMap() {
		if (site == null)
			return;
		ArrayList<MapItem> list = new ArrayList<MapItem>();
		// The map gets a one-item list: a single marker at the site's address, sent to MapActivity
		// as JSON under the "items" extra.
		list.add(new MapItem("Example Company Ltd.", site.getAddress(), R.drawable.marker));

		Intent i = new Intent(activity, MapActivity.class).putExtra("items", Utils.toJson(list));

		activity.startActivity(i);
	}

	private void call(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
		// call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phone));
		activity.startActivity(callIntent);
	}

	private void send(String email) {
		// The intent is pinned to a fixed compose component by package and class name and wrapped
		// in a chooser. Only the recipient comes from the caller; the subject and body start
		// empty.
		Intent i = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");

		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		i.putExtra(Intent.EXTRA_SUBJECT, "");
		i.putExtra(Intent.EXTRA_TEXT, "");
		activity.startActivity(Intent.createChooser(i, "choose..."));
	}

	private void send() {
		// Builds the same compose intent as send(String), but with a fixed recipient and subject
		// and an empty body. It is bound to the send button in initUI().
		Intent i = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");

		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@company.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, "tárgy");
		i.putExtra(Intent.EXTRA_TEXT, "");
		activity.startActivity(Intent.createChooser(i, "choose..."));
	}

	/**
	 * Fills the contact fields and refills llContainer with one bold duty heading plus its operator
	 * rows per duty.
	 */
	private void initWithSite(Site site) {
		tvAddress.setText(site.getAddress());
		tvPhone.setText(site.getPhone());
		tvMobile.setText(site.getMobile());
		tvEmail.setText(site.getEmail());
		tvFax.setText(site.getFax());
		tvWeb.setText(site.getWeb());

		// The phone, mobile and e-mail listeners read the view's text at click time, so they act
		// on whatever the last refresh displayed. Each refresh sets new listeners, which replace
		// the earlier ones.
		tvPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call(tvPhone.getText().toString());
			}
		});

		tvMobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call(tvMobile.getText().toString());
			}
		});

		tvEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send(tvEmail.getText().toString());
			}
		});

		tvWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://" + tvWeb.getText().toString()));
				activity.startActivity(i);
			}
		});

		HashMap<Duty, ArrayList<Worker>> operators = site.getOperators();
		// Cleared first so that a repeated refresh replaces the duty list instead of appending a
		// second copy.
		llContainer.removeAllViews();

		// Duty headings follow the HashMap's key order, which is unspecified, so the order of
		// duties on screen is not fixed. Workers under one duty keep their list order.
		for (Duty duty : operators.keySet()) {
			final ArrayList<Worker> workers = operators.get(duty);

			TextView tv = new TextView(activity);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setTextSize(20);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setText(duty.getName() + ":");
			tv.setPadding(0, 15, 0, 15);
			llContainer.addView(tv);

			for (int i = 0; i < workers.size(); i++) {
				// Declared final so that each row's listeners capture their own worker.
				final Worker operator = workers.get(i);

				// Inflated without a parent; the row is added to llContainer once its fields are
				// filled.
				final LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_operator, null);
				TextView tvName = (TextView) row.findViewById(R.id.tv_name);
				TextView tvOperatorPhone = (TextView) row.findViewById(R.id.tv_phone);
				TextView tvOperatorEmail = (TextView) row.findViewById(R.id.tv_email);

				tvName.setText(operator.getName());
				tvOperatorPhone.setText(operator.getMobile());
				tvOperatorEmail.setText(operator.getEmail());

				// Unlike the site-level fields, these listeners use the worker object's values
				// directly rather than the displayed text.
				tvOperatorPhone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						call(operator.getMobile());
					}
				});

				tvOperatorEmail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						send(operator.getEmail());
					}
				});

				llContainer.addView(row);
			}
		}

	}

	@Override
	public void refresh() {
		// When there is no stored worker, the page does nothing: no fetch and no dialog.
		final Worker worker = Prefs.getWorker(activity);
		if (worker != null) {
			if (App.isOnline()) {
				// The fetch runs off the main thread. A non-cancelable progress dialog covers the
				// page from onPreExecute until onPostExecute.
				new AsyncTask<Void, Void, Void>() {

					ProgressDialog pd;

					@Override
					protected void onPreExecute() {
						pd = new ProgressDialog(activity);
						pd.setCancelable(false);
						pd.show();
					};

					@Override
					protected Void doInBackground(Void... params) {
						// Written from the background thread into the page field; onPostExecute
						// reads it back on the main thread after doInBackground returns.
						site = Conn.getSite(worker.getId());

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						pd.dismiss();
						// A null result leaves whatever was shown before in place.
						if (site != null) {
							initWithSite(site);
						}
					}
				}.execute();
			} else {
				// When offline, the user gets the network dialog and the page is left through the
				// activity's back handling.
				App.showNetDialog(activity);
				activity.onBackPressed();
			}
		}
	}

}
