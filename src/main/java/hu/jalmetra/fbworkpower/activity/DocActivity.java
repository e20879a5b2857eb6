/*
 * Shows one document page in a web view and lets the current worker approve it. The launching
 * intent supplies the URL and the document id. Tapping the apply area first checks connectivity.
 * If online, it runs the approval in an AsyncTask so the network call stays off the UI thread
 * while a spinner shows. The background step sets a flag, and onPostExecute reads it to choose the
 * success or failure dialog; confirming success closes the activity.
 */
package hu.jalmetra.fbworkpower.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

public class DocActivity extends Activity {
    public static final String EXTRA_URL = "doc_url";
    public static final String EXTRA_DOC_ID = "doc_id";

    private RelativeLayout rlApply;
    private WebView wv;

    /**
     * Read once in onCreate and captured by the apply task, so every tap approves the same
     * document.
     */
    private int documentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_doc);

        rlApply = (RelativeLayout) findViewById(R.id.rl_apply);
        wv = (WebView) findViewById(R.id.wv);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Falls back to 0 when EXTRA_DOC_ID is missing.
        documentId = getIntent().getIntExtra(EXTRA_DOC_ID, 0);
        wv.loadUrl(url);

        rlApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap, so a connection lost after the page loaded gets the
                // offline dialog instead of a request.
                boolean online = App.isOnline();
                if (online) {
                    new AsyncTask<Void, Void, Void>() {
                        ProgressDialog pd;
                        // Set on the background thread and read in onPostExecute; AsyncTask makes
                        // values written in doInBackground visible to onPostExecute. It stays
                        // false unless the call reports success.
                        boolean success = false;

                        @Override
                        protected void onPreExecute() {
                            pd = new ProgressDialog(DocActivity.this);
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.show();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Expects the saved worker and a decimal id string, so "42" becomes
                            // 42; Integer.parseInt throws on anything else, and it would throw
                            // here on the background thread.
                            success = Conn.approveDocument(Integer.parseInt(Prefs.getWorker(DocActivity.this).getId()), documentId);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            pd.dismiss();
                            // On failure, OK only closes the dialog, so the user stays on the
                            // document and can tap apply again.
                            if (success) {
                                AlertDialog alertDialog = new AlertDialog.Builder(DocActivity.this)
                                        .setMessage(getString(R.string.apply_success))
                                        .create();
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closes the document and returns to whichever screen
                                        // launched it.
                                        DocActivity.this.finish();
                                        // Calls the app-wide callback, if one is set, with an empty
                                        // string after a successful apply.
                                        App.send("");
                                    }
                                });
                                alertDialog.show();
                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(DocActivity.this)
                                        .setMessage(getString(R.string.apply_failed))
                                        .create();
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }.execute();
                } else {
                    // Offline case: no request is made and only a notice is shown.
                    AlertDialog alertDialog = new AlertDialog.Builder(DocActivity.this)
                            .setMessage(getString(R.string.internet_required))
                            .create();
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }
}
