/*
 * Lists the workers returned for the stored worker's id and lets the user narrow the list. refresh
 * loads the list on a background thread behind a non-cancelable progress dialog. A non-empty
 * result gets a new WorkerAdapter, an empty result shows a "no workers" dialog, and a null result
 * shows nothing. Filtering runs only when the search view is clicked, not while typing: the
 * trimmed text of the search field is passed to adapter.filter.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.WorkerAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.ArrayList;

public class WorkersPage extends Page {

    private ListView lvWorkers;
    private EditText etSearch;
    private View vSearch;

    /**
     * Null until the first non-empty load, and replaced on every later non-empty load.
     */
    private WorkerAdapter adapter;

    public WorkersPage(MainActivity activity) {
        super(activity);
        layout = new LinearLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.page_workers, layout);
        initUI();
    }

    private void initUI() {
        lvWorkers = layout.findViewById(R.id.lv_workers);
        etSearch = layout.findViewById(R.id.et_search);
        vSearch = layout.findViewById(R.id.v_search);
        vSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the adapter only exists once workers have been loaded
                if (adapter != null) {
                    adapter.filter(etSearch.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void refresh() {
        if (App.isOnline()) {
            new AsyncTask<Void, Void, Void>() {

                // Set on the worker thread and read in onPostExecute on the UI thread.
                ArrayList<Worker> workers;
                ProgressDialog pd;

                @Override
                protected Void doInBackground(Void... voids) {
                    // A worker must already be saved, because getId is called on it without a null
                    // check.
                    Worker worker = Prefs.getWorker(activity);
                    workers = Conn.getWorkers(worker.getId());
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    pd = new ProgressDialog(activity);
                    pd.setCancelable(false);
                    pd.show();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    pd.dismiss();
                    // For a null result only the progress dialog is dismissed. For an empty
                    // result, the list keeps whatever adapter it already had.
                    if (workers != null) {
                        if (!workers.isEmpty()) {
                            adapter = new WorkerAdapter(activity, workers);
                            lvWorkers.setAdapter(adapter);
                        } else {
                            // The dialog has only an OK button.
                            App.showDialog(activity, null, activity.getString(R.string.no_workers_found), activity.getString(R.string.ok), null, null, null);
                        }
                    }
                }

            }.execute();
        } else {
            // Offline, only the dialog is shown and the page stays open, whereas ToKnowPage also
            // navigates back.
            App.showNetDialog(activity);
        }
    }

}
