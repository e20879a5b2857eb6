package hu.jalmetra.fbworkpower;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.activity.SplashActivity;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void splashSavesPushIdAndOpensLoginPageAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String pushId = Prefs.getPushId(RuntimeEnvironment.getApplication());
        assertNotNull(pushId);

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
}
