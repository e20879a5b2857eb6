/*
 * Tests the settings page with its language switch and logout, and the workers tab an operator
 * gets. settings() logs in a worker and opens settings from the side menu; workers() logs in the
 * operator, opens tab 6 and returns the list's rows through ChatTest.rows(). A language change
 * takes effect only on leaving settings, by finishing the activity, emptying every tab stack and
 * starting MainActivity again. The workers tests check row texts, photos that arrive later, e-mail
 * and dial intents, and search by name.
 */
package hu.jalmetra.fbworkpower;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.page.InfoPage;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndWorkersTest extends AppTestCase {

    @Test
    public void languageIsAppliedOnLeavingSettings() {
        // English is stored first so that choosing Hungarian is a change.
        Prefs.saveLang(RuntimeEnvironment.getApplication(), "en");
        MainActivity a = settings();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_en)).isChecked());
        click(a.findViewById(R.id.root), R.id.rb_hu);
        a.onBackPressed();
        idle();
        assertEquals("hu", Prefs.getLang(a));
        // A real change finishes the activity and clears all page stacks; the restarted activity
        // shows the tab labels in Hungarian.
        assertTrue(a.isFinishing());
        for (int i = 0; i < App.pageStacks.length; i++)
            assertTrue(App.pageStacks[i].isEmpty());
        MainActivity b = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(texts(b.findViewById(R.id.actionbar)).containsAll(Arrays.asList("Információ", "Dokumentumok", "Üzenetek")));
    }

    @Test
    public void pickingTheStoredLanguageBackRestartsNothing() {
        MainActivity a = settings();
        // Ending on hu, the language this test expects to be stored, leaving settings keeps the
        // activity, starts nothing and pops settings off tab 0's stack.
        click(a.findViewById(R.id.root), R.id.rb_en);
        click(a.findViewById(R.id.root), R.id.rb_hu);
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, App.pageStacks[0].size());
        assertTrue(NavigationTest.shown(a) instanceof InfoPage);
    }

    @Test
    public void logOutClearsTheWorkerAndShowsTheLoginPage() {
        MainActivity a = settings();
        click(a.findViewById(R.id.root), R.id.bt_logout);
        assertNull(Prefs.getWorker(a));
        assertTrue(a.findViewById(R.id.et_username).isShown());
    }

    @Test
    public void workersAreListedWithPhotosAndCanBeMailedAndDialled() throws Exception {
        List<View> rows = workers();
        assertEquals(Arrays.asList("Kiss Anna", "+36 30 111 2233", "anna@example.com"), texts(rows.get(0)));
        ImageView photo = rows.get(0).findViewById(R.id.iv_photo);
        // The photo is expected to be filled with a colour made from the file name's hash: its low
        // 24 bits as RGB, with full alpha.
        int colour = 0xFF000000 | ("worker_101.png".hashCode() & 0xFFFFFF);
        // The photo does not arrive at once, so the test polls up to 300 times, 10 ms apart, about
        // 3 seconds in all, idling the main looper each time.
        for (int i = 0; i < 300 && pixel(photo) != colour; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(colour, pixel(photo));

        click(rows.get(1), R.id.tv_email);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The e-mail link opens a chooser wrapping a send intent addressed to the row's address.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"bela@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(rows.get(1), R.id.tv_phone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone link opens the dialler with the number as a tel: Uri, spaces kept.
        assertEquals("tel:+36 20 444 5566", dial.getData().toString());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        List<View> rows = workers();
        // The row's grandparent is taken as the page, which holds the search field and the list.
        View page = (View) rows.get(0).getParent().getParent();
        // Surrounding spaces are ignored and lower-case béla matches Béla; an empty search lists
        // every worker again.
        assertEquals(Arrays.asList("Nagy Béla"), names(search(page, " béla ")));
        assertEquals(0, search(page, "Eszter").size());
        assertEquals(Arrays.asList("Kiss Anna", "Nagy Béla"), names(search(page, "")));
    }

    @Test
    public void anOperatorWithoutWorkersIsToldNoneWereFound() throws Exception {
        // The workers list of the record keyed 201 is emptied before the login in workers(), so
        // the tab gets none.
        persons().get("201").put("workers", new JSONArray());
        workers();
        assertTrue(dialogTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.no_workers_found)));
    }

    /** Logs bela in and opens the settings page from the side menu. */
    private static MainActivity settings() {
        MainActivity a = startAs("bela", "bela123");
        NavigationTest.clickMenu(a, R.string.menu_settings);
        assertTrue(a.findViewById(R.id.bt_logout).isShown());
        return a;
    }

    /** Logs the operator in, opens the workers tab and returns the list's rows. */
    private static List<View> workers() {
        MainActivity a = startAs("operator", "operator123");
        NavigationTest.clickTab(a, 6);
        return ChatTest.rows(a.findViewById(R.id.lv_workers));
    }

    private static List<View> search(View page, String text) {
        ((EditText) page.findViewById(R.id.et_search)).setText(text);
        click(page, R.id.v_search);
        return ChatTest.rows(page.findViewById(R.id.lv_workers));
    }

    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View r : rows) names.add(texts(r).get(0));
        return names;
    }

    private static int pixel(ImageView iv) {
        // Returns 0 until a bitmap is set; the expected colour has full alpha and so is never 0,
        // and polling goes on.
        return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }
}
