package hu.jalmetra.fbworkpower;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.custom.ActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTestCase {

    private static final int FREE_DAY = R.color.calendar_day_holiday, APPLIED = R.color.calendar_day_applied,
            FREE_JOBS = R.color.calendar_day_free_jobs, PLAIN = R.color.calendar_day_plain;

    private MainActivity a;

    /** Bela's free-days calendar, opened from his personal data; his free day is the 18th. */
    private View freeDays() {
        // A new login also stores the server's worker in Prefs, which replaces any pending add and
        // del lists.
        a = startAs("bela", "bela123");
        ((ActionBar) a.findViewById(R.id.actionbar)).getRoot().getChildAt(1).performClick();
        idle();
        View root = a.findViewById(R.id.root);
        click(root, R.id.rl_free_days);
        return root;
    }

    private void assertMark(int color, View root, int... days) {
        for (int d : days)
            assertEquals("day " + d, a.getColor(color), ((ColorDrawable) day(root, d).getBackground()).getColor());
    }

    /**
     * Idles after each tap so that the rebuilt grid is in place before day looks up the next cell
     * by its text.
     */
    private static void tap(View root, int... days) {
        for (int d : days) {
            day(root, d).performClick();
            idle();
        }
    }

    /**
     * ISO yyyy-MM-dd, the same form as CalendarPage's day keys; months counts forward from the
     * current month.
     */
    private static String date(int months, int d) {
        return YearMonth.now().plusMonths(months).atDay(d).toString();
    }

    @Test
    public void freeDaysAddedAndRemovedComeBackAfterNewLogin() {
        View root = freeDays();
        // The 18th is a server free day, so it goes into del; the 9th is not, so it goes into add.
        tap(root, 18, 9);
        assertMark(PLAIN, root, 18);
        assertMark(FREE_DAY, root, 9);
        click(root, R.id.bt_calendar_save);
        assertTrue(dialogTexts().contains(a.getString(R.string.save_success)));
        assertEquals(Arrays.asList(date(0, 9)), Conn.login("bela", "bela123").getCurr());

        root = freeDays();
        assertMark(FREE_DAY, root, 9);
        assertMark(PLAIN, root, 18);
    }

    @Test
    public void marksFollowTheMonthWithWeeksFromMonday() {
        View root = freeDays();
        assertMark(FREE_DAY, root, 18);
        assertMark(FREE_JOBS, root, 8);
        assertMark(APPLIED, root, 22);
        assertMark(PLAIN, root, 1, 9);
        TextView first = day(root, 1);
        // ISO weekday values run from Monday 1 to Sunday 7, so the 1st sits at its value minus 1,
        // e.g. a Sunday at column 6.
        assertEquals(LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() - 1,
                ((ViewGroup) first.getParent()).indexOfChild(first));

        // a free day wins over an applied job and over free jobs
        tap(root, 22, 8);
        assertMark(FREE_DAY, root, 22, 8);

        // The 8th, 18th and 22nd are dates of the current month, so they show plain in the next
        // one.
        click(root, R.id.tv_calendar_next);
        assertMark(FREE_JOBS, root, 5, 20);
        assertMark(PLAIN, root, 8, 18, 22);
    }

    @Test
    public void retappedDaysCancelAndUnsentChangesWaitForTheNextSave() {
        View root = freeDays();
        // The 22nd goes into add and out again, the 18th into del and out again, and the 9th into
        // add.
        tap(root, 22, 22, 18, 18, 9);
        assertMark(APPLIED, root, 22);
        assertMark(FREE_DAY, root, 18, 9);

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the save stops before anything is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(root, R.id.bt_calendar_save);
        assertTrue(dialogTexts().contains(a.getString(R.string.internet_required)));
        // The server still has only the 18th; the queued 9th stays in Prefs.
        assertEquals(Arrays.asList(date(0, 18)), Conn.login("bela", "bela123").getCurr());

        shadowOf(cm).setActiveNetworkInfo(network);
        click(root, R.id.bt_calendar_save);
        assertEquals(Arrays.asList(date(0, 18), date(0, 9)), Conn.login("bela", "bela123").getCurr());
    }
}
