/*
 * Exercises the document list on the main page and the DocActivity viewer. Reading downloads a PDF
 * and starts a viewer intent, approving reaches the server, and failures or a missing network show
 * an alert. Each test taps a row's read or approve control, found with row(), which applies
 * ChatTest's layout helpers to lv_docs. It then closes the resulting alert with ok(), which
 * returns the alert's message. Results are checked on screen and through Conn. addDoc puts extra
 * documents into the seed JSON before the page starts, so they are listed.
 */
package hu.jalmetra.fbworkpower;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hu.jalmetra.fbworkpower.activity.DocActivity;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.DocAdapter;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Document;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocsTest extends AppTestCase {

    @Test
    public void readOpensTheDownloadedDocumentInAViewer() throws Exception {
        MainActivity a = startAs("anna", "anna123");
        click(row(a, "Bérjegyzék"), R.id.rl_read);
        // ok() both reads and dismisses the success alert, and only then is the started viewer
        // intent read.
        assertEquals(a.getString(R.string.download_success), ok());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is exposed through the app's file provider authority under files/, named after
        // document id 303.
        assertEquals("content://hu.jalmetra.fbworkpower.fileprovider/files/document_303.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        // Without the read-grant flag, the receiving viewer could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download is written to the app's files directory, and its bytes must start with the
        // PDF header "%PDF".
        assertTrue(new String(Files.readAllBytes(new File(a.getFilesDir(), "document_303.pdf").toPath())).startsWith("%PDF"));
    }

    @Test
    public void approveOnlyWhereApprovableAndUnapprovedThenTheServerHoldsIt() {
        MainActivity a = startAs("anna", "anna123");
        List<View> approvable = new ArrayList<>();
        // A row counts as approvable when its approve control is VISIBLE. Other rows hold it
        // INVISIBLE, as the later checks show.
        for (View r : rows(a))
            if (r.findViewById(R.id.rl_approve).getVisibility() == View.VISIBLE) approvable.add(r);
        assertEquals(1, approvable.size());
        assertTrue(texts(approvable.get(0)).contains("Munkavédelmi oktatás"));
        // An unapproved row shows the approval-date label, ": ", then the not-approved-yet text.
        assertTrue(texts(approvable.get(0)).contains(a.getString(R.string.date_of_approval) + ": " + a.getString(R.string.not_approved_yet)));

        click(approvable.get(0), R.id.rl_approve);
        assertEquals(a.getString(R.string.apply_success), ok());
        // After approving, Conn reports no unapproved documents left for id "101".
        assertEquals(0, Conn.getUnapprovedDocumentsCount("101"));
        // The row is looked up again because the list refreshes after approval.
        View r = row(a, "Munkavédelmi oktatás");
        assertEquals(View.INVISIBLE, r.findViewById(R.id.rl_approve).getVisibility());
        // The approval date replaces the not-approved-yet text.
        assertFalse(texts(r).toString().contains(a.getString(R.string.not_approved_yet)));

        // a type that the stored type list lacks is not approvable
        Document unknown = new Document();
        unknown.setType("9");
        unknown.setTypeName("Új dokumentum");
        unknown.setDateOfApproval("");
        // The adapter is built on its own with one document, and getView(0, null, null) inflates
        // that row. Even with an empty approval date, the approve control stays hidden.
        r = new DocAdapter(a, Collections.singletonList(unknown)).getView(0, null, null);
        assertEquals(View.INVISIBLE, r.findViewById(R.id.rl_approve).getVisibility());
    }

    @Test
    public void docActivityShowsTheDocumentAndApprovesIt() throws Exception {
        // The worker is stored in Prefs as a login would store it, before DocActivity starts.
        Prefs.saveWorker(RuntimeEnvironment.getApplication(), Conn.login("anna", "anna123"));
        // The file URL comes from the API URL by replacing its /api part with the file's path.
        String url = backend().url().replace("/api", "/files/document_302.pdf");
        List<Object> sent = new ArrayList<>();
        // The callback records every value the app passes to it, so the test can count them.
        App.setCallback(sent::add);
        DocActivity d = Robolectric.buildActivity(DocActivity.class, new Intent()
                .putExtra(DocActivity.EXTRA_URL, url).putExtra(DocActivity.EXTRA_DOC_ID, 302)).setup().get();
        // The web view loads exactly the URL given in EXTRA_URL.
        assertEquals(url, shadowOf((WebView) d.findViewById(R.id.wv)).getLastLoadedUrl());

        click(d.getWindow().getDecorView(), R.id.rl_apply);
        assertEquals(d.getString(R.string.apply_success), ok());
        // A successful approval finishes the activity and fires the callback once, with an empty
        // string.
        assertTrue(d.isFinishing());
        assertEquals(1, sent.size());
        assertEquals("", sent.get(0));
        assertEquals(0, Conn.getUnapprovedDocumentsCount("101"));
    }

    @Test
    public void sameTypeDocumentsAreGroupedUnderOneHeader() throws Exception {
        // A second document of type "1" is added, so it must appear under the same header as the
        // existing type "1" document.
        addDoc(306, "1", "Munkaszerződés módosítás", "document_301.pdf");
        List<View> rows = rows(startAs("anna", "anna123"));
        List<String> headers = new ArrayList<>();
        int first = -1, added = -1;
        for (int i = 0; i < rows.size(); i++) {
            View section = rows.get(i).findViewById(R.id.tv_section);
            if (section.getVisibility() == View.VISIBLE) headers.add(texts(section).get(0));
            if (texts(rows.get(i)).contains("Munkaszerződés (határozott idejű)")) first = i;
            if (texts(rows.get(i)).contains("Munkaszerződés módosítás")) added = i;
        }
        // Three headers for the three types, whatever the number of documents per type.
        assertEquals(3, headers.size());
        assertTrue(headers.containsAll(Arrays.asList("Munkaszerződés", "Munkavédelmi oktatás", "Bérjegyzék")));
        // The added document follows the first one of its type directly. Its header is GONE, so
        // the type name shows only on the first row.
        assertEquals(first + 1, added);
        assertEquals("Munkaszerződés", texts(rows.get(first)).get(0));
        assertEquals(View.GONE, rows.get(added).findViewById(R.id.tv_section).getVisibility());
    }

    @Test
    public void failedDownloadOrApprovalOrOfflineSaysSo() throws Exception {
        // The link points at a file name the server does not serve, so the download fails.
        addDoc(307, "3", "Hiányzó bérjegyzék", "missing.pdf");
        MainActivity a = startAs("anna", "anna123");
        click(row(a, "Hiányzó bérjegyzék"), R.id.rl_read);
        assertEquals(a.getString(R.string.download_failed), ok());
        // No viewer is started after a failed download.
        assertNull(shadowOf(a).getNextStartedActivity());

        List<Object> sent = new ArrayList<>();
        App.setCallback(sent::add);
        DocActivity d = Robolectric.buildActivity(DocActivity.class, new Intent()
                .putExtra(DocActivity.EXTRA_URL, "about:blank").putExtra(DocActivity.EXTRA_DOC_ID, 304)).setup().get();
        click(d.getWindow().getDecorView(), R.id.rl_apply);
        assertEquals(d.getString(R.string.apply_failed), ok());
        assertFalse(d.isFinishing());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(x -> x instanceof ProgressDialog && x.isShowing()));
        assertTrue(sent.isEmpty());

        // With no active network, the approval never reaches the server, and document 302 remains
        // the one unapproved for "101".
        shadowOf((ConnectivityManager) d.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(d.getWindow().getDecorView(), R.id.rl_apply);
        assertEquals(d.getString(R.string.internet_required), ok());
        assertEquals(1, Conn.getUnapprovedDocumentsCount("101"));
    }

    /** A document of anna's, approved, put straight into the stand-in's data. */
    private static void addDoc(int id, String type, String title, String file) throws Exception {
        // The entry has an approval channel and date, so it is listed as already approved. Its
        // link is built from the API URL like the one in docActivityShowsTheDocumentAndApprovesIt.
        seed().getJSONArray("documents").put(new JSONObject().put("id", id)
                .put("person_id", "101").put("document_type", type).put("title", title).put("approved_channel", "OFFICE")
                .put("approved_date", "2024-05-02 10:00").put("link", backend().url().replace("/api", "/files/" + file)));
    }

    private static List<View> rows(MainActivity a) {
        // Reuses ChatTest's forced layout, because the page gives the list no height.
        return ChatTest.rows(a.findViewById(R.id.lv_docs));
    }

    private static View row(MainActivity a, String text) {
        return ChatTest.row(rows(a), text);
    }

    /** Presses OK on the latest alert and returns its message. */
    private static String ok() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        // The alert's OK is its neutral button. idle() lets the click's handlers run before the
        // message is returned.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        return message;
    }
}
