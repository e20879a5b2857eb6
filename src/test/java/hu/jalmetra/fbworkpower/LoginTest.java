/*
 * Drives the login page of a freshly built MainActivity. login() types a name and password and
 * taps the login button, the result dialog is read with dialogTexts() and closed with ok(), and
 * the screen after it is checked through NavigationTest's helpers. Success stores the worker in
 * Prefs and shows the info page with its tabs and side menu, and an operator gets one tab and one
 * menu row more. A worker with a document waiting lands locked on the docs tab. Empty fields, a
 * wrong password and no network are each refused with their own message, and nothing is stored.
 */
package hu.jalmetra.fbworkpower;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.page.InfoPage;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import static hu.jalmetra.fbworkpower.NavigationTest.assertLockedOnDocs;
import static hu.jalmetra.fbworkpower.NavigationTest.clickTab;
import static hu.jalmetra.fbworkpower.NavigationTest.menuTexts;
import static hu.jalmetra.fbworkpower.NavigationTest.shown;
import static hu.jalmetra.fbworkpower.NavigationTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

    @Test
    public void workerLogsInAndOkOpensInfoPageWithTabsAndMenu() {
        MainActivity a = login("bela", "bela123");
        // The login dialog holds the message and its single OK button, in that order.
        assertEquals(Arrays.asList(a.getString(R.string.login_success), a.getString(R.string.ok)), dialogTexts());
        assertEquals("102", Prefs.getWorker(a).getId());
        ok();

        assertTrue(shown(a) instanceof InfoPage);
        // Only the info page is on tab 0's stack after OK, so nothing from the login flow stays
        // below it.
        assertEquals(1, App.pageStacks[0].size());
        assertEquals(Arrays.asList(a.getString(R.string.info), a.getString(R.string.personal_datas),
                a.getString(R.string.free_jobs), a.getString(R.string.schedule), a.getString(R.string.docs),
                a.getString(R.string.messageboard)), texts(tabs(a)));
        List<String> menu = menuTexts(a);
        // A worker sees 7 menu rows; the operator test below expects 8, the workers entry being
        // the extra one.
        assertEquals(7, menu.size());
        assertFalse(menu.contains(a.getString(R.string.menu_workers)));
        clickTab(a, 1);
        assertEquals(1, tabs(a).getSelectedIndex());
    }

    @Test
    public void operatorAlsoGetsTheWorkersTabAndMenuItem() {
        MainActivity a = login("operator", "operator123");
        ok();
        List<String> tabs = texts(tabs(a));
        // Index 6 is the seventh tab, after the six a worker gets.
        assertEquals(7, tabs.size());
        assertEquals(a.getString(R.string.workers), tabs.get(6));
        List<String> menu = menuTexts(a);
        assertEquals(8, menu.size());
        assertEquals(a.getString(R.string.menu_workers), menu.get(7));
    }

    @Test
    public void workerWithADocumentWaitingIsTakenToTheLockedDocsTab() {
        MainActivity a = login("anna", "anna123");
        ok();
        assertLockedOnDocs(a);
    }

    @Test
    public void emptyFieldWrongPasswordAndOfflineAreRefused() {
        assertRefused(login("bela", ""), R.string.empty_fields);
        assertRefused(login("bela", "wrong"), R.string.login_failed);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once the connectivity manager reports no active network, even correct credentials are
        // refused with the internet message.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertRefused(login("bela", "bela123"), R.string.internet_required);
    }

    private static void assertRefused(MainActivity a, int message) {
        assertEquals(Arrays.asList(a.getString(message), a.getString(R.string.ok)), dialogTexts());
        ok();
        // A refusal leaves no worker in Prefs, keeps the login form on screen and gives the menu
        // icon nothing to open.
        assertNull(Prefs.getWorker(a));
        assertNotNull(a.findViewById(R.id.et_username));
        assertTrue(menuTexts(a).isEmpty());
    }

    private static MainActivity login(String username, String password) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_username)).setText(username);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        click(a.findViewById(R.id.root), R.id.rl_login);
        return a;
    }

    private static void ok() {
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }
}
