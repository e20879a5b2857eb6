/*
 * Checks three features outside the page flow: the map opened from a contractor page, push
 * messages turned into notifications, and the notification and permission request the login page
 * posts. notifications() reads the application's NotificationManager through Robolectric's shadow,
 * so a test sees what was posted in it. The map test hands the intent MainActivity starts to a
 * MapActivity built by hand, then inspects the rows the map view draws.
 */
package hu.jalmetra.fbworkpower;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.activity.MapActivity;
import hu.jalmetra.fbworkpower.activity.SplashActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.page.ContractorPage;
import hu.jalmetra.fbworkpower.preferences.Prefs;
import hu.jalmetra.fbworkpower.receiver.MyTokenService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapAndPushTest extends AppTestCase {

    private static ShadowNotificationManager notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void mapShowsTheMarkersContractorPagePasses() {
        MainActivity main = startAs("bela", "bela123");
        // The page is built directly for the second contractor of the logged-in worker, without
        // navigating to it; tapping its map area only records an intent in the shadow activity.
        new ContractorPage(main, Conn.getContractors(Prefs.getWorker(main)).get(1)).getLayout()
                .findViewById(R.id.ll_map).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The markers are drawn as a group of rows inside the map view's first child, one row per
        // marker, each row starting with its marker image.
        ViewGroup rows = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
        assertEquals(Arrays.asList("Sportaréna", "Kongresszusi központ"), texts(rows));
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals(R.drawable.marker, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
        row.performClick();
        idle();
        // Tapping a marker opens a dialog with its title and an OK button.
        assertEquals(Arrays.asList("Sportaréna", map.getString(R.string.ok)), dialogTexts());
    }

    @Test
    public void pushedMessageBecomesNotificationAndOneWithoutMessageIsIgnored() {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        context.sendBroadcast(push);
        idle();
        // A broadcast without a message extra posts nothing.
        assertEquals(0, notifications().size());

        context.sendBroadcast(push.putExtra("message", "Holnap 8-kor kezdünk."));
        idle();
        // The message is posted under notification id 1, with the app name as title and a tap that
        // opens SplashActivity.
        Notification n = notifications().getNotification(1);
        assertEquals("Holnap 8-kor kezdünk.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(context.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Starting the token service once logs under tag "token" and makes App's push id equal the
        // current Firebase token.
        Robolectric.buildService(MyTokenService.class).create().startCommand(0, 1);
        assertEquals("token refreshed", ShadowLog.getLogsForTag("token").get(0).msg);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), App.getPushId());
    }

    @Test
    public void loginPagePostsItsNotificationAndAsksForThePermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Notification n = notifications().getNotification(0);
        assertEquals("Üzenetküldési engedély beállítása", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The permission request is read back from the shadow activity; its first requested
        // permission must be the notification one.
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
