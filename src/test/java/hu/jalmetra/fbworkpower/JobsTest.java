/*
 * Covers the free-jobs tab (index 2) and the schedule tab (index 3). The tests list jobs by time
 * or by calendar day, open a job and apply for it, then see it move to the schedule. They also
 * call or message the job's operators. tab() switches tabs through the custom ActionBar, rows()
 * renders every row through the adapter, more() opens a row's detail page, and applyConfirmed()
 * confirms the apply dialog. events() reads the worker's schedule ids from Conn, so results are
 * also checked on the server. The last test builds both adapters directly to check their sort
 * order.
 */
package hu.jalmetra.fbworkpower;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.adapter.FreeJobsAdapter;
import hu.jalmetra.fbworkpower.adapter.SchedulesAdapter;
import hu.jalmetra.fbworkpower.bean.ChatMessage;
import hu.jalmetra.fbworkpower.bean.Duty;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.custom.ActionBar;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppTestCase {

    private static View tab(MainActivity a, int i) {
        ((ActionBar) a.findViewById(R.id.actionbar)).getRoot().getChildAt(i).performClick();
        idle();
        return a.findViewById(R.id.root);
    }

    /** The job list's rows as it shows them, each row's texts joined by "|". */
    private static List<String> rows(View root) {
        ListView lv = root.findViewById(R.id.lv_jobs);
        List<String> out = new ArrayList<>();
        // Rows are rendered through the adapter's getView rather than taken from the list's
        // children, so every row is covered whatever the list's height.
        for (int i = 0; i < lv.getCount(); i++)
            out.add(String.join("|", texts(lv.getAdapter().getView(i, null, lv))));
        return out;
    }

    private static void more(View root, int row) {
        ListView lv = root.findViewById(R.id.lv_jobs);
        // The row is freshly inflated, and its More button opens that job's detail page within
        // root.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.bt_more).performClick();
        idle();
    }

    private static void applyConfirmed(MainActivity a, View root) {
        click(root, R.id.rl_apply);
        // The confirmation must appear before its positive button is pressed, so a missing dialog
        // fails here and not later.
        assertTrue(dialogTexts().contains(a.getString(R.string.apply_confirmation)));
        latestDialog().findViewById(R.id.rl_positive).performClick();
        idle();
    }

    private static String date(int months, int d) {
        // Gives the date months ahead of the current month on day d, in ISO form. For example, (0,
        // 8) is the 8th of this month, as the rows show it.
        return YearMonth.now().plusMonths(months).atDay(d).toString();
    }

    private static List<String> events(MainActivity a) {
        List<String> ids = new ArrayList<>();
        // Prefs holds the worker saved at login.
        for (Event e : Conn.getSchedules(Prefs.getWorker(a)))
            ids.add(e.getId());
        return ids;
    }

    @Test
    public void freeJobsByTimeAndByCalendarDayAppliedJobMovesToSchedule() {
        MainActivity a = startAs("bela", "bela123");
        View root = tab(a, 2);
        List<String> rows = rows(root);
        // Three free jobs, listed by start.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Hostess|" + date(0, 8) + " 10:00 - 18:00|Logisztika Kft.|Északi raktár"));
        assertTrue(rows.get(0).contains("Leltár"));
        assertTrue(rows.get(1).contains("Orvoskongresszus"));
        assertTrue(rows.get(2).contains("Sportgála"));

        click(root, R.id.iv_view_calendar);
        // The calendar view hides the job list.
        assertEquals(View.GONE, root.findViewById(R.id.lv_jobs).getVisibility());
        // Picking day 8 narrows the list to that day's one job.
        day(root, 8).performClick();
        idle();
        rows = rows(root);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("Leltár"));

        more(root, 0);
        assertTrue(texts(root).containsAll(Arrays.asList("Hostess", "10:00 - 18:00", "Északi raktár", "Leltár")));
        applyConfirmed(a, root);
        assertTrue(dialogTexts().contains(a.getString(R.string.apply_success)));
        // android.R.id.button3 is the neutral button of the success alert.
        latestDialog().findViewById(android.R.id.button3).performClick();
        idle();
        // The applied job's event now follows the one already on the worker's schedule.
        assertEquals(Arrays.asList("1001", "1003"), events(a));

        rows = rows(tab(a, 3));
        assertEquals(2, rows.size());
        // Schedule rows give start and end as full day and time pairs, unlike the free list's day
        // plus time range.
        assertTrue(rows.get(0).contains(date(0, 8) + " 10:00 - " + date(0, 8) + " 18:00"));
        for (String row : rows(tab(a, 2)))
            assertFalse(row.contains("Leltár"));
    }

    @Test
    public void failedLoadsLeaveTheJobPagesWorking() throws Exception {
        MainActivity a = startAs("bela", "bela123");
        View root = tab(a, 2);
        click(root, R.id.iv_view_calendar);
        // Key "102" is removed after the first load, so later loads fail and the pages must keep
        // working with what they have.
        persons().remove("102");
        // the schedule never loaded: its list icon keeps the list
        root = tab(a, 3);
        click(root, R.id.iv_view_list);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lv_jobs).getVisibility());
        // the free jobs' calendar keeps the jobs of the last load
        root = tab(a, 2);
        day(root, 8).performClick();
        idle();
        assertTrue(rows(root).get(0).contains("Leltár"));
    }

    @Test
    public void applyingForAFullJobFails() {
        // The worker's waiting document is approved first, as in ChatTest.board(), so the tabs are
        // open.
        Conn.approveDocument(101, 302);
        MainActivity a = startAs("anna", "anna123");
        View root = tab(a, 2);
        List<String> rows = rows(root);
        // Two jobs on the same day sort by start time: 08:00 before 10:00.
        assertTrue(rows.get(0).contains(date(0, 8) + " 08:00") && rows.get(1).contains(date(0, 8) + " 10:00"));
        int concert = 0;
        // The concert row is found by its text rather than by a fixed index.
        while (!rows.get(concert).contains("Koncert"))
            concert++;
        more(root, concert);
        applyConfirmed(a, root);
        assertTrue(dialogTexts().contains(a.getString(R.string.apply_failed)));
        // After the failure, the job page stays open with its apply control, and the schedule
        // holds the same two events.
        assertNotNull(root.findViewById(R.id.rl_apply));
        assertEquals(Arrays.asList("1002", "1006"), events(a));
    }

    @Test
    public void scheduleShowsMyJobCallsAndMessagesItsDuty() {
        MainActivity a = startAs("bela", "bela123");
        View root = tab(a, 3);
        List<String> rows = rows(root);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains(date(0, 22) + " 12:00 - " + date(0, 22) + " 20:00"));
        click(root, R.id.iv_view_calendar);
        // A day with an applied job is painted with the calendar_day_applied colour.
        assertEquals(a.getColor(R.color.calendar_day_applied), ((ColorDrawable) day(root, 22).getBackground()).getColor());
        click(root, R.id.iv_view_list);
        // Returning to list mode makes the job list visible again.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lv_jobs).getVisibility());

        more(root, 0);
        assertTrue(texts(root).containsAll(Arrays.asList("Hostess", "Rendezvény Zrt.", "Sportaréna", "Koncert")));
        click(root, R.id.rl_call);
        ListView operators = latestDialog().findViewById(R.id.lv_operators);
        assertEquals(Arrays.asList("Kovács Eszter", "+36 70 777 8899"),
                texts(operators.getAdapter().getView(0, null, operators)));
        // Clicking an operator item dials that operator. The item click needs no view here.
        operators.performItemClick(null, 0, 0);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+36 70 777 8899", dial.getDataString());

        click(root, R.id.rl_message);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText("Tíz percet késem.");
        dialog.findViewById(R.id.bt_positive).performClick();
        idle();
        assertEquals(a.getString(R.string.sending_success), ShadowToast.getTextOfLatestToast());
        boolean got = false;
        for (ChatMessage m : Conn.getMessages(Conn.login("operator", "operator123")))
            got |= m.getMessage().equals("Tíz percet késem.") && m.getFromName().equals("Nagy Béla") && m.getToName().equals("Hostess");
        assertTrue(got);
    }

    @Test
    public void adaptersOrderJobsByDayThenStartTime() {
        // as Conn builds them: free jobs carry the start in their duty, schedules in the event
        ArrayList<Event> free = new ArrayList<>(), mine = new ArrayList<>();
        // The inputs are out of order: a later month comes first, then one day given with 10:00
        // before 08:00, so both day and time ordering are exercised.
        for (String t : new String[]{"2030-03-05 07:00", "2030-02-08 10:00", "2030-02-08 08:00"}) {
            Event e = new Event();
            e.setDay(t.substring(0, 10));
            // Characters 0–9 of each string are the day and character 11 onward is the time, for
            // example "07:00". The free job takes that time as its duty's start.
            e.setDuty(new Duty("1", "Raktáros", 2, t.substring(11), "22:00", "5001"));
            free.add(e);
            e = new Event();
            e.setDay(t.substring(0, 10));
            e.setFrom(t);
            e.setDuty(new Duty("1", "Raktáros"));
            mine.add(e);
        }
        FreeJobsAdapter freeJobs = new FreeJobsAdapter(RuntimeEnvironment.getApplication());
        freeJobs.setEvents(free);
        // Sorted by day first, then by start time within the day.
        assertEquals(Arrays.asList("2030-02-08 08:00", "2030-02-08 10:00", "2030-03-05 07:00"), starts(freeJobs));
        SchedulesAdapter schedules = new SchedulesAdapter(RuntimeEnvironment.getApplication());
        schedules.setEvents(mine);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < schedules.getCount(); i++)
            order.add(((Event) schedules.getItem(i)).getFrom());
        assertEquals(Arrays.asList("2030-02-08 08:00", "2030-02-08 10:00", "2030-03-05 07:00"), order);
    }

    private static List<String> starts(BaseAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Event e = (Event) adapter.getItem(i);
            // Joins the day and the duty's start, rebuilding the input strings for comparison.
            out.add(e.getDay() + " " + e.getDuty().getFrom());
        }
        return out;
    }
}
