/*
 * Lists the contractors for the stored worker. refresh() fetches them on a background thread
 * behind a non-cancelable progress dialog, then installs a ContractorAdapter on the list view.
 * Tapping a row opens a ContractorPage for that contractor through the activity. When offline, the
 * page shows the network dialog and backs out instead.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.ContractorAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Contractor;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

public class ContractorsPage extends Page {
	private ListView lvContractors;

	public ContractorsPage(MainActivity activity) {
		super(activity);

		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_contractors, layout);

		initUI();
	}

	private void initUI() {
		lvContractors = (ListView) layout.findViewById(R.id.lv_contractors);

		App.setFont(layout);
	}

	@Override
	public void refresh() {
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {

				ProgressDialog pd;
				ArrayList<Contractor> contractors;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					pd = new ProgressDialog(activity);
					pd.setCancelable(false);
					pd.show();
				};

				@Override
				protected Void doInBackground(Void... params) {
					contractors = Conn.getContractors(Prefs.getWorker(activity));

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// A null result leaves the list as it was; the progress dialog is dismissed in
					// both cases.
					if (contractors != null) {
						lvContractors.setAdapter(new ContractorAdapter(activity, contractors));
						lvContractors.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The contractor is read by row position from the adapter that is
								// current at click time.
								Contractor contractor = ((ContractorAdapter) lvContractors.getAdapter()).getItem(position);

								activity.setPage(new ContractorPage(activity, contractor), true);
							}
						});
					}
					pd.dismiss();
				}
			}.execute();
		} else {
			App.showNetDialog(activity);
			activity.onBackPressed();
		}
	}

}
