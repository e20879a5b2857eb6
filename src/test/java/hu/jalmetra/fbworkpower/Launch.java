package hu.jalmetra.fbworkpower;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android's launcher does, with Robolectric as its host and the backend stand-in
 * on 127.0.0.1, and prints the texts of the screen it reaches. With -Dlogin=user:password it logs in
 * through the login page and prints the screen after that too. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTestCase {

    @Test
    public void start() {
        // setup() runs create, start and resume, but the splash only posts its start of the next
        // activity, so nothing has started yet.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // StartTest shows the splash starts MainActivity only after two seconds; with less idle
        // time, getNextStartedActivity returns null and the main activity cannot be built.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        print(main.get());

        String login = System.getProperty("login");
        if (login != null) {
            // A limit of 2 splits at the first colon only, so a password may contain colons; with
            // no colon the password is empty.
            String[] parts = login.split(":", 2);
            ((EditText) main.get().findViewById(R.id.et_username)).setText(parts[0]);
            ((EditText) main.get().findViewById(R.id.et_password)).setText(parts.length > 1 ? parts[1] : "");
            click(main.get().findViewById(R.id.root), R.id.rl_login);
            System.out.println("--- " + dialogTexts());
            // button3 is the neutral button, the result dialog's OK; the next screen appears only
            // after it.
            latestDialog().findViewById(android.R.id.button3).performClick();
            idle();
            print(main.get());
        }
    }

    private static void print(MainActivity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView()))
            System.out.println(text);
    }
}
