package hu.jalmetra.fbworkpower;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.preferences.Prefs;

/**
 * Shared set-up: one backend stand-in on 127.0.0.1 for the whole run (Conn reads its address once),
 * its data reset before each test, and AsyncTasks run in place so that idle() settles a screen.
 */
public abstract class AppTestCase {

    private static BackendStandIn backend;

    protected static BackendStandIn backend() throws Exception {
        if (backend == null) {
            // Kept in a static field for the whole run. api.url is set here, before any Conn call
            // reads it.
            backend = BackendStandIn.start(0);
            System.setProperty("api.url", backend.url());
        }
        return backend;
    }

    @Before
    public void setUpBackend() throws Exception {
        backend().reset();
        // doInBackground then runs on the calling thread. onPostExecute is still posted to the
        // main looper, which idle() runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The stand-in's data, changed in place: its persons by id. */
    @SuppressWarnings("unchecked")
    protected static Map<String, JSONObject> persons() throws Exception {
        return (Map<String, JSONObject>) state("persons");
    }

    /** The stand-in's data, changed in place: the rest of its seed. */
    protected static JSONObject seed() throws Exception {
        return (JSONObject) state("seed");
    }

    private static Object state(String name) throws Exception {
        Field field = BackendStandIn.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(backend());
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Stores the logged-in worker as LoginPage does and starts MainActivity as SplashActivity does. */
    protected static MainActivity startAs(String username, String password) {
        return startAs(username, password, null);
    }

    /** As startAs(username, password), with the given start intent (null: the launcher's). */
    protected static MainActivity startAs(String username, String password, Intent start) {
        Worker worker = Conn.login(username, password);
        Prefs.saveWorker(RuntimeEnvironment.getApplication(), worker);
        // A null intent starts the activity as the launcher would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        return activity;
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The texts of every TextView under root, hints of empty fields included. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skips views that are INVISIBLE or GONE, along with everything under them.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field contributes its hint instead.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0)
                out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> dialogTexts() {
        return texts(latestDialog().getWindow().getDecorView());
    }

    /** The shown calendar's cell of day d of the month shown. */
    protected static TextView day(View root, int d) {
        ViewGroup days = root.findViewById(R.id.ll_calendar_days);
        // Row 0 holds the weekday names and is skipped. Blank cells have empty text, so they never
        // match a day number.
        for (int r = 1; r < days.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) days.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (((TextView) row.getChildAt(c)).getText().toString().equals(String.valueOf(d)))
                    return (TextView) row.getChildAt(c);
            }
        }
        throw new AssertionError("no day " + d);
    }
}
