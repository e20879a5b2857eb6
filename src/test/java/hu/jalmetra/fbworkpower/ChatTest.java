/*
 * Drives the message board tab through Robolectric and checks each result in two places. Each test
 * opens the board with board(), acts on list rows and dialogs as a user would, then checks the
 * latest toast. It also reads messages back through Conn by logging in as the worker or the
 * operator. rows() lays a ListView out before reading its children, and row() picks a row by its
 * text; DocsTest reuses both.
 */
package hu.jalmetra.fbworkpower;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.bean.ChatMessage;
import hu.jalmetra.fbworkpower.conn.Conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestCase {

    @Test
    public void boardListsMessagesRepliesAndDeletes() {
        MainActivity a = board();
        List<View> rows = rows(a.findViewById(R.id.lv_chat_messages));
        // The board holds two rows. The incoming one carries the sender's name, and the outgoing
        // one carries the duty it was sent to.
        assertEquals(2, rows.size());
        View in = row(rows, "Szia Anna! Csütörtökön hozd magaddal a munkavédelmi cipődet.");
        assertTrue(texts(in).contains("Kovács Eszter"));
        View out = row(rows, "Rendben, ott leszek.");
        assertTrue(texts(out).contains("Raktáros"));

        // click() takes a parent view and an id, so buttons inside a dialog are reached through
        // the dialog's decor view.
        click(in, R.id.tv_reply);
        ((EditText) latestDialog().findViewById(R.id.et_message)).setText("Viszem, köszönöm!");
        click(latestDialog().getWindow().getDecorView(), R.id.bt_positive);
        assertEquals(a.getString(R.string.sending_success), ShadowToast.getTextOfLatestToast());
        // The reply is read back as the operator through Conn, so the check covers the server and
        // not only the screen.
        assertTrue(texts(messages("operator", "operator123")).contains("Viszem, köszönöm!"));

        click(out, R.id.tv_delete);
        click(latestDialog().getWindow().getDecorView(), R.id.rl_positive);
        assertEquals(a.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The list is measured and read again because its rows are rebuilt after the deletion.
        for (View r : rows(a.findViewById(R.id.lv_chat_messages)))
            assertFalse(texts(r).contains("Rendben, ott leszek."));
        // Deletion hides the message only from the worker's side. The operator's copy of the same
        // message is still returned.
        assertFalse(texts(messages("anna", "anna123")).contains("Rendben, ott leszek."));
        assertTrue(texts(messages("operator", "operator123")).contains("Rendben, ott leszek."));
    }

    @Test
    public void newMessageGoesToTheChosenDuty() throws Exception {
        MainActivity a = board();
        click(a.findViewById(R.id.root), R.id.bt_chat_new_message);
        ListView duties = latestDialog().findViewById(R.id.lv_duties);
        // The duty list fills in later. The loop polls up to 200 times at 10 ms, about 2 s,
        // running the looper each time until the adapter is set.
        for (int i = 0; i < 200 && duties.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        List<View> rows = rows(duties);
        // Row 1 must be the Hostess duty, and its radio button makes that duty the recipient.
        assertEquals("Hostess", texts(rows.get(1)).get(0));
        click(rows.get(1), R.id.rb);
        ((EditText) latestDialog().findViewById(R.id.et_message)).setText("Szombaton is ráérek.");
        click(latestDialog().getWindow().getDecorView(), R.id.bt_positive);
        assertEquals(a.getString(R.string.sending_success), ShadowToast.getTextOfLatestToast());
        boolean found = false;
        for (ChatMessage m : messages("operator", "operator123"))
            found |= m.getMessage().equals("Szombaton is ráérek.") && m.getToName().equals("Hostess") && m.isIn();
        assertTrue(found);
    }

    @Test
    public void deletingTwiceOrReplyingOfflineFails() {
        MainActivity a = board();
        View out = row(rows(a.findViewById(R.id.lv_chat_messages)), "Rendben, ott leszek.");
        // The same row view is used both times. The second delete targets a message already
        // removed, so the last toast is delete_failed.
        for (int i = 0; i < 2; i++) {
            click(out, R.id.tv_delete);
            click(latestDialog().getWindow().getDecorView(), R.id.rl_positive);
        }
        assertEquals(a.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());

        // A null active network makes the app see no connection, so the reply shows the
        // internet_required dialog instead of sending.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(rows(a.findViewById(R.id.lv_chat_messages)).get(0), R.id.tv_reply);
        click(latestDialog().getWindow().getDecorView(), R.id.bt_positive);
        assertTrue(dialogTexts().contains(a.getString(R.string.internet_required)));
        // The operator's list still holds three messages, so neither the deletion on the worker's
        // side nor the offline reply changed it.
        assertEquals(3, messages("operator", "operator123").size());
    }

    /** Logs anna in, her waiting document approved first so that the tabs are open, and opens the message board tab. */
    private static MainActivity board() {
        Conn.approveDocument(101, 302);
        MainActivity a = startAs("anna", "anna123");
        // Tab index 5 is the message board.
        NavigationTest.clickTab(a, 5);
        return a;
    }

    /**
     * Message texts of a ChatMessage list, as opposed to the view texts the inherited texts(View)
     * returns.
     */
    private static List<String> texts(List<ChatMessage> messages) {
        List<String> out = new ArrayList<>();
        for (ChatMessage m : messages) out.add(m.getMessage());
        return out;
    }

    private static List<ChatMessage> messages(String user, String pass) {
        // Logs in afresh with the given credentials and fetches that user's messages from Conn,
        // bypassing the UI.
        return Conn.getMessages(Conn.login(user, pass));
    }

    /** Lays the list out (the tab bar leaves the pages no height here) and returns its rows. */
    static List<View> rows(ListView lv) {
        // Exact specs of 480 by 4000 px make room for many rows, so getChildCount covers the list
        // rather than what a zero-height page would show.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++)
            rows.add(lv.getChildAt(i));
        return rows;
    }

    static View row(List<View> rows, String text) {
        for (View r : rows)
            if (texts(r).contains(text)) return r;
        // No row holds the text, so the test fails with the text that was sought.
        throw new AssertionError(text);
    }
}
