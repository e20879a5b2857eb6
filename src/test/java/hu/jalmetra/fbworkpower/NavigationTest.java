/*
 * Tests tab and side-menu navigation and the back button, and holds static helpers the other test
 * classes reuse. Each tab owns a stack in App.pageStacks; shown() takes the top of the selected
 * tab's stack and checks that its layout is the page on screen, so each page assertion also checks
 * the view tree. menu() opens the side menu popup and returns its rows, which menuTexts() and
 * clickMenu() build on, and clickTab() taps a tab bar child by index. clickTab(), clickMenu() and
 * back() call idle() after clicking so posted work has run before the next assertion.
 */
package hu.jalmetra.fbworkpower;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.custom.ActionBar;
import hu.jalmetra.fbworkpower.page.ContactPage;
import hu.jalmetra.fbworkpower.page.DocsPage;
import hu.jalmetra.fbworkpower.page.FreeJobsPage;
import hu.jalmetra.fbworkpower.page.InfoPage;
import hu.jalmetra.fbworkpower.page.Page;
import hu.jalmetra.fbworkpower.page.SchedulePage;
import hu.jalmetra.fbworkpower.page.SettingsPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestCase {

    @Test
    public void tabBarAndSideMenuSwitchPages() {
        MainActivity a = startAs("bela", "bela123");
        assertTrue(shown(a) instanceof InfoPage);
        // the pages get the screen below the tab bar
        assertTrue(a.findViewById(R.id.root).getHeight() > 2 * tabs(a).getHeight());

        // Tab indices follow the tab bar order: 2 is free jobs, 3 the schedule, 4 the docs.
        clickTab(a, 3);
        assertTrue(shown(a) instanceof SchedulePage);
        clickTab(a, 2);
        assertTrue(shown(a) instanceof FreeJobsPage);

        clickMenu(a, R.string.menu_docs);
        assertEquals(4, tabs(a).getSelectedIndex());
        assertTrue(shown(a) instanceof DocsPage);
        clickMenu(a, R.string.menu_settings);
        assertTrue(shown(a) instanceof SettingsPage);
        // Settings is pushed onto the selected tab's stack, here the docs tab's, giving it two
        // pages.
        assertEquals(2, App.pageStacks[4].size());
    }

    @Test
    public void backPopsWithinTheTabAndAtItsRootAsksToExit() {
        MainActivity a = startAs("bela", "bela123");
        // The contact page is pushed on tab 0's stack above the info page.
        click(a.findViewById(R.id.root), R.id.rl_contact);
        assertTrue(shown(a) instanceof ContactPage);

        // Another tab's root: back does not reach into tab 0's stack but asks to exit; No stays.
        clickTab(a, 2);
        AlertDialog exit = back(a);
        assertEquals(Arrays.asList(a.getString(R.string.exit), a.getString(R.string.want_to_exit)),
                texts(exit.getWindow().getDecorView()).subList(0, 2));
        // The negative button is No; it closes the dialog and leaves the free jobs page showing.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertTrue(shown(a) instanceof FreeJobsPage);

        clickTab(a, 0);
        assertTrue(shown(a) instanceof ContactPage);
        // Tab 0 kept its contact page, so back pops it without asking anything.
        a.onBackPressed();
        idle();
        assertTrue(shown(a) instanceof InfoPage);
        assertFalse(latestDialog().isShowing());

        back(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Yes ends the app by killing its own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Presses back, asserts that a dialog came up and returns it, so a caller must expect the exit
     * question.
     */
    private static AlertDialog back(MainActivity a) {
        a.onBackPressed();
        idle();
        assertTrue(latestDialog().isShowing());
        return (AlertDialog) latestDialog();
    }

    static ActionBar tabs(MainActivity a) {
        return a.findViewById(R.id.actionbar);
    }

    static void clickTab(MainActivity a, int i) {
        tabs(a).getRoot().getChildAt(i).performClick();
        idle();
    }

    /** The top page of the selected tab, checked to be the one on screen. */
    static Page shown(MainActivity a) {
        Page page = App.pageStacks[tabs(a).getSelectedIndex()].peek();
        assertSame(page.getLayout(), ((ViewGroup) a.findViewById(R.id.root)).getChildAt(0));
        return page;
    }

    /** Taps the menu icon; the rows of the side menu it opens, none if it opens nothing. */
    static List<View> menu(MainActivity a) {
        a.findViewById(R.id.iv_menu).performClick();
        // The popup is found as the application's latest one; when the menu opens nothing it is
        // null or not showing, and the list stays empty.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<View> rows = new ArrayList<>();
        if (w != null && w.isShowing()) {
            ViewGroup items = (ViewGroup) ((ViewGroup) w.getContentView()).getChildAt(0);
            // Only the even-indexed children 0, 2, 4 and so on are taken as rows; the children
            // between them are skipped.
            for (int i = 0; i < items.getChildCount(); i += 2)
                rows.add(items.getChildAt(i));
            // The popup is closed again so each call starts from a closed menu.
            w.dismiss();
        }
        return rows;
    }

    static List<String> menuTexts(MainActivity a) {
        List<String> out = new ArrayList<>();
        for (View row : menu(a))
            out.addAll(texts(row));
        return out;
    }

    static void clickMenu(MainActivity a, int text) {
        // Every row whose texts include the label is clicked, so a label found in two rows gives
        // two clicks.
        for (View row : menu(a))
            if (texts(row).contains(a.getString(text)))
                row.performClick();
        idle();
    }

    /** On the docs tab with the warning up, and neither the tabs nor the menu lead away. */
    static void assertLockedOnDocs(MainActivity a) {
        assertEquals(4, tabs(a).getSelectedIndex());
        assertTrue(shown(a) instanceof DocsPage);
        assertTrue(dialogTexts().contains(a.getString(R.string.warning_docs)));
        // Tapping another tab must leave the docs page shown, and the menu icon must open nothing.
        clickTab(a, 0);
        assertTrue(shown(a) instanceof DocsPage);
        assertTrue(menuTexts(a).isEmpty());
    }
}
