/*
 * Checks the info pages reached from the main page: contact, partners and good to know. Each is
 * opened as the bela login through open(). Taps on phone, e-mail, web, share and map controls are
 * checked through tap(), which returns the intent the tap started. markers() turns a map intent's
 * items extra back into MapItem objects. Further tests cover a site with no comment, data removed
 * after login, and the no-network dialog that leaves the main page in place.
 */
package hu.jalmetra.fbworkpower;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.activity.MapActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.MapItem;
import hu.jalmetra.fbworkpower.custom.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest extends AppTestCase {

    /**
     * Set by open() or by the test itself. tap() reads the started intent from this activity, so
     * it must be set first.
     */
    private MainActivity main;

    /** Logs bela in and taps the info page's entry; returns the page root. */
    private View open(int entry) {
        main = startAs("bela", "bela123");
        click(main.findViewById(R.id.root), entry);
        return main.findViewById(R.id.root);
    }

    /** Taps the view and returns the intent it started. */
    private Intent tap(View view) {
        view.performClick();
        idle();
        // Returns null when the tap started nothing, which the broken-data test relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<MapItem> markers(Intent intent) {
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        // The map intent must target MapActivity. Its items extra is a string that Utils.getItems
        // decodes into the markers.
        return Utils.getItems(intent.getStringExtra("items"));
    }

    @Test
    public void contactShowsSiteAndOperatorsAndTapsDialMailBrowseShareAndMap() {
        View root = open(R.id.rl_contact);
        assertTrue(texts(root).containsAll(Arrays.asList("1134 Budapest, Váci út 12.", "+36 1 555 0100", "+36 30 555 0101",
                "+36 1 555 0102", "iroda@example.com", "www.example.com", "Raktáros:", "Hostess:",
                "Kovács Eszter", "+36 70 777 8899", "eszter@example.com")));
        // a return to the tab refreshes the page without adding the operators again
        int operators = Collections.frequency(texts(root), "Kovács Eszter");
        // Going to tab 2 and back to tab 0 reloads the contact page in place.
        NavigationTest.clickTab(main, 2);
        NavigationTest.clickTab(main, 0);
        assertEquals(operators, Collections.frequency(texts(root), "Kovács Eszter"));

        // A phone tap starts an intent whose data is the number after tel:, spaces kept as shown.
        assertEquals("tel:+36 30 555 0101", tap(root.findViewById(R.id.tv_mobile)).getDataString());
        View operatorRow = ((ViewGroup) root.findViewById(R.id.ll_container)).getChildAt(1);
        assertEquals("tel:+36 70 777 8899", tap(operatorRow.findViewById(R.id.tv_phone)).getDataString());
        // The e-mail tap starts a chooser. The mail intent itself is carried in its EXTRA_INTENT.
        Intent mail = tap(root.findViewById(R.id.tv_email)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("iroda@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("http://www.example.com", tap(root.findViewById(R.id.tv_web)).getDataString());

        Intent share = tap(root.findViewById(R.id.ll_share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1134 Budapest, Váci út 12."));
        // Sharing also shows the facebook_success toast.
        assertEquals(main.getString(R.string.facebook_success), ShadowToast.getTextOfLatestToast());

        List<MapItem> items = markers(tap(root.findViewById(R.id.ll_map)));
        // The contact page's map has a single marker, drawn with the marker drawable.
        assertEquals(1, items.size());
        assertEquals(R.drawable.marker, items.get(0).getDrawable());
    }

    @Test
    public void contractorsListDialsAndOpensContractorWithPhotoDialAndSpotsOnMap() {
        ListView list = open(R.id.rl_partners).findViewById(R.id.lv_contractors);
        // populateItems creates the list's child rows so getChildAt works below.
        shadowOf(list).populateItems();
        // The page's texts in order: the title, then each contractor's name and phone.
        assertEquals(Arrays.asList(main.getString(R.string.partners), "Logisztika Kft.", "+36 1 222 3344", "Rendezvény Zrt.", "+36 1 333 4455"),
                texts(main.findViewById(R.id.root)));
        // The phone button in child 1 dials the second contractor instead of opening its page.
        assertEquals("tel:+36 1 333 4455", tap(list.getChildAt(1).findViewById(R.id.tv_phone)).getDataString());

        // Clicking the row itself opens the first contractor's page in the same root.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        View root = main.findViewById(R.id.root);
        assertTrue(texts(root).containsAll(Arrays.asList("Logisztika Kft.", "1097 Budapest, Könyves Kálmán krt. 5.",
                "Raktári munkák, komissiózás.")));
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_photo)).getDrawable();
        // The contractor photo is decoded into a bitmap 64 px wide.
        assertEquals(64, photo.getBitmap().getWidth());
        assertEquals("tel:+36 1 222 3344", tap(root.findViewById(R.id.tv_phone)).getDataString());

        List<MapItem> items = markers(tap(root.findViewById(R.id.ll_map)));
        // The contractor's map carries two markers. The second one, at index 1, is its warehouse
        // site.
        assertEquals(2, items.size());
        assertEquals("Déli raktár", items.get(1).getName());
    }

    @Test
    public void goodToKnowShowsSiteCommentAsHtml() {
        TextView content = open(R.id.rl_to_know).findViewById(R.id.tv_content);
        Spanned html = (Spanned) content.getText();
        String text = html.toString();
        assertTrue(text.startsWith("Jó tudni"));
        // The comment is rendered as HTML, so no tag characters remain in the text.
        assertFalse(text.contains("<"));
        int bold = text.indexOf("személyi igazolványodat");
        StyleSpan[] spans = html.getSpans(bold, bold + 1, StyleSpan.class);
        // Spans covering the phrase are read, and the last one must be BOLD, so any outer spans do
        // not affect the check.
        assertEquals(Typeface.BOLD, spans[spans.length - 1].getStyle());
    }

    @Test
    public void aSiteWithoutCommentOrNotLoadedBreaksNoInfoPage() throws Exception {
        // Without a site comment, the good-to-know page is empty and the contact page still shows
        // its phone and operator.
        seed().getJSONObject("site").remove("comments");
        assertEquals("", ((TextView) open(R.id.rl_to_know).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(texts(open(R.id.rl_contact)).containsAll(Arrays.asList("+36 1 555 0100", "Kovács Eszter")));

        main = startAs("bela", "bela123");
        // Key "102" is removed only after login, so the contact page's data fails to load, and
        // share and map then start nothing.
        persons().remove("102");
        click(main.findViewById(R.id.root), R.id.rl_contact);
        View root = main.findViewById(R.id.root);
        assertNull(tap(root.findViewById(R.id.ll_share)));
        assertNull(tap(root.findViewById(R.id.ll_map)));
    }

    @Test
    public void offlineEachInfoSubpageShowsNetDialogAndGoesBack() {
        main = startAs("bela", "bela123");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Each entry is tried in turn from the main page.
        for (int entry : new int[]{R.id.rl_contact, R.id.rl_partners, R.id.rl_to_know}) {
            click(main.findViewById(R.id.root), entry);
            assertTrue(latestDialog().isShowing() && dialogTexts().contains(main.getString(R.string.internet_required)));
            latestDialog().dismiss();
            // After the dialog is dismissed, page stack 0 holds only its root, and the main page's
            // contact entry is still on screen.
            assertEquals(1, App.pageStacks[0].size());
            assertNotNull(main.findViewById(R.id.rl_contact));
        }
    }
}
