/*
 * Lists the worker's documents and disables the activity while any of them is unapproved.
 * refresh() fetches the documents in the background, orderDocs() groups them by type for the
 * DocAdapter, and hasUnApprovedDoc() decides whether to disable the activity and show a warning.
 * The adapter also receives a reference to this page.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.DocAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Document;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.dialog.TwoButtonsDialog;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocsPage extends Page {
	private ListView lvDocs;
	private DocAdapter adapter;

	public DocsPage(MainActivity activity) {
		super(activity);

		layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.page_docs, layout);

		initUI();
	}

	private void initUI() {
		lvDocs = (ListView) layout.findViewById(R.id.lv_docs);
	}

	/**
	 * A document counts as unapproved when its approval date is null or empty. The scan stops at
	 * the first such document, and an empty list gives false.
	 */
	private boolean hasUnApprovedDoc(List<Document> docs) {
		for (Document doc : docs) {
			if (TextUtils.isEmpty(doc.getDateOfApproval())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void refresh() {
		if (App.isOnline()) {
			new AsyncTask<Void, Void, Void>() {
				ProgressDialog pd;
				List<Document> docs;

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(activity);
					pd.setCancelable(false);
					pd.show();
				};

				@Override
				protected Void doInBackground(Void... params) {
					docs = Conn.getDocuments(Prefs.getWorker(activity).getId());

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (docs != null) {
						// The adapter gets the reordered list, while the approval check runs on
						// the list as fetched; both lists hold the same documents, so the check
						// gives the same answer.
						lvDocs.setAdapter(adapter = new DocAdapter(activity, orderDocs(docs)));
						adapter.setPage(DocsPage.this);
						if (hasUnApprovedDoc(docs)) {
							// Within this page, only a later refresh in which every document has
							// an approval date calls setEnabled(true) again.
							activity.setEnabled(false);
							showWarning();
						} else {
							activity.setEnabled(true);
						}
					}
					pd.dismiss();
				}

			}.execute();
		} else {
			App.showNetDialog(activity);
			activity.onBackPressed();
		}
	}

	/**
	 * Groups documents of the same type together and keeps their fetched order inside each group.
	 * The groups themselves come out in HashMap order, which is unspecified, so types A, B, A
	 * yield either A, A, B or B, A, A.
	 */
	private List<Document> orderDocs(List<Document> docs) {
		HashMap<String, List<Document>> map = new HashMap<String, List<Document>>();

		for (Document doc : docs) {
			if (!map.containsKey(doc.getType())) {
				map.put(doc.getType(), new ArrayList<Document>());
			}

			map.get(doc.getType()).add(doc);
		}

		List<Document> order = new ArrayList<Document>();
		for (String key : map.keySet()) {
			order.addAll(map.get(key));
		}

		return order;
	}

	private void showWarning() {
		TwoButtonsDialog dialog = new TwoButtonsDialog(activity) {

			// Both button handlers are empty, so the dialog only informs and changes nothing when
			// closed.
			@Override
			public void onPositive() {

			}

			@Override
			public void onNegative() {

			}
		};
		dialog.setNegativeText("");
		dialog.setPositiveText(activity.getString(R.string.ok));
		dialog.setMessage(activity.getString(R.string.warning_docs));
		dialog.setTitle(" ");
		dialog.show();
	}

}
