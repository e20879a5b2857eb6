/*
 * Shows the comment text of the site that belongs to the stored worker, rendered as HTML. refresh
 * reads the worker from Prefs and does nothing if none is saved. When online, it fetches the Site
 * through Conn.getSite on a background thread behind a non-cancelable progress dialog and passes
 * the site's comment to initContent. When offline, it shows the network dialog and leaves the page
 * through the activity's back handling.
 */
package hu.jalmetra.fbworkpower.page;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Site;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

public class ToKnowPage extends Page {

    private TextView tvContent;

    public ToKnowPage(MainActivity activity) {
        super(activity);
        layout = new LinearLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.page_to_know2, layout);
        initUI();
    }

    private void initUI() {
        tvContent = layout.findViewById(R.id.tv_content);

        App.setFont(layout);
    }

    private void initContent(String content) {
        // Newlines become line breaks because Html.fromHtml drops plain newlines; a site without a
        // comment shows an empty page.
        content = content == null ? "" : content.replaceAll("\n","<br>");
        tvContent.setText(Html.fromHtml(content));
    }

    @Override
    public void refresh() {
        // Without a stored worker, for example after logout, the current text stays as it is.
        final Worker worker = Prefs.getWorker(activity);
        if (worker != null) {
            if (App.isOnline()) {
                new AsyncTask<Void, Void, Void>() {

                    // Fields of the anonymous task carry the result from doInBackground, which
                    // runs on a worker thread, to onPostExecute, which runs on the UI thread.
                    Site site = null;
                    ProgressDialog pd;

                    @Override
                    protected Void doInBackground(Void... voids) {
                        site = Conn.getSite(worker.getId());
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        pd = new ProgressDialog(activity);
                        // The dialog blocks input until the load finishes, and onPostExecute
                        // dismisses it whatever the outcome.
                        pd.setCancelable(false);
                        pd.show();
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        pd.dismiss();
                        // A null site leaves the previously shown text unchanged.
                        if (site != null) {
                            initContent(site.getComment());
                        }
                    }

                }.execute();
            } else {
                App.showNetDialog(activity);
                // Leaves this page right after the dialog is shown, so an empty page is not left
                // open.
                activity.onBackPressed();
            }
        }
    }
}
