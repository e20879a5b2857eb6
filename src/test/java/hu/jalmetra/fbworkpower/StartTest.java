/*
 * Tests what the app shows on start: the splash screen, the locked docs tab for a worker with a
 * document waiting, unlocking it by approval, and a start tab given in the intent. The splash test
 * advances the main looper by hand in one-second steps to see when MainActivity is started. The
 * other tests log in with startAs() and check tabs and pages through NavigationTest's helpers. A
 * MainActivity built without a login relies on the worker stored by an earlier login in the same
 * test.
 */
package hu.jalmetra.fbworkpower;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.activity.SplashActivity;
import hu.jalmetra.fbworkpower.page.ChatPage;
import hu.jalmetra.fbworkpower.page.DocsPage;
import hu.jalmetra.fbworkpower.page.InfoPage;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static hu.jalmetra.fbworkpower.NavigationTest.assertLockedOnDocs;
import static hu.jalmetra.fbworkpower.NavigationTest.clickTab;
import static hu.jalmetra.fbworkpower.NavigationTest.menuTexts;
import static hu.jalmetra.fbworkpower.NavigationTest.shown;
import static hu.jalmetra.fbworkpower.NavigationTest.tabs;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void splashSavesPushIdAndOpensLoginPageAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String pushId = Prefs.getPushId(RuntimeEnvironment.getApplication());
        // The splash screen stores a push id as soon as it is set up.
        assertNotNull(pushId);

        // After 1 second nothing is started yet; after the second one MainActivity is started and
        // the splash is finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.et_username));
        assertTrue(texts(main.findViewById(R.id.root)).contains(main.getString(R.string.login)));

        // The push id is made once per install: a second start keeps it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(pushId, Prefs.getPushId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storedWorkerWithADocumentWaitingStartsLockedOnTheDocsTab() {
        MainActivity a = startAs("anna", "anna123");
        assertLockedOnDocs(a);
    }

    @Test
    public void approvingTheWaitingDocumentUnlocksAndTheNextStartOpensTheInfoPage() {
        MainActivity a = startAs("anna", "anna123");
        ListView list = a.findViewById(R.id.lv_docs);
        ListAdapter docs = list.getAdapter();
        // Every visible approve button is clicked; the row views come from the adapter, not the
        // screen, so each is built anew.
        for (int i = 0; i < docs.getCount(); i++) {
            View approve = docs.getView(i, null, list).findViewById(R.id.rl_approve);
            if (approve.getVisibility() == View.VISIBLE)
                approve.performClick();
        }
        idle();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(7, menuTexts(a).size());
        clickTab(a, 0);
        assertTrue(shown(a) instanceof InfoPage);

        // A new activity without a login uses the stored worker and, with nothing waiting, starts
        // on tab 0 with the docs tab reachable.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(0, tabs(next).getSelectedIndex());
        assertTrue(shown(next) instanceof InfoPage);
        assertEquals(7, menuTexts(next).size());
        clickTab(next, 4);
        assertTrue(shown(next) instanceof DocsPage);
    }

    @Test
    public void aStartTabGivenByTheIntentLeavesTheInfoTabItsOwnPage() {
        // The initial_page extra 5 selects the message board tab, which shows ChatPage; tab 0
        // still gets its info page.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("initial_page", 5);
        MainActivity a = startAs("bela", "bela123", start);
        assertEquals(5, tabs(a).getSelectedIndex());
        assertTrue(shown(a) instanceof ChatPage);
        clickTab(a, 0);
        assertTrue(shown(a) instanceof InfoPage);
    }
}
