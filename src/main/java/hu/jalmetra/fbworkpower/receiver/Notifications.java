/*
 * Posts notifications that open SplashActivity when tapped, then plays the default notification
 * sound. Both methods create the same high-importance channel on API 26 and later, title the
 * notification with the app name, and post it under a fixed id. Because the id is fixed, each new
 * message replaces the previous one from the same method instead of stacking up. Both methods
 * build their PendingIntent with request code 0 and the same intent, so the two share a single
 * PendingIntent.
 */
package hu.jalmetra.fbworkpower.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.SplashActivity;

public class Notifications {

    private static final String CHANNEL_ID = "my_channel_id";

    private static MediaPlayer mp;

    public static void showNotification(Context context, String message) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are finished and it is
        // brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Notification channels exist only from API 26; on earlier versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "my_channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_mail);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        // The big-text style lets a long message expand beyond the single collapsed line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);
        builder.setChannelId(CHANNEL_ID);

        // FLAG_IMMUTABLE is available from API 23, so older versions take the branch without it.
        if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pIntent);
        } else {
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
        }

        // The fixed id 1 means a new message overwrites the previous notification from this
        // method.
        notificationManager.notify(1, builder.build());

        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, ring);
        // getRingtone can return null, which is why the result is checked before play.
        if (r != null) r.play();

    }

    /**
     * Same as showNotification but uses id 0, so the two never replace each other; icon, appNameRes
     * and message as content text are unused.
     */
    public static void showHighPriorityNotification(Context context, String message, int icon, int appNameRes) {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "my_channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_mail);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // Priority matters only below API 26; from then on the channel importance decides.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        builder.setChannelId(CHANNEL_ID);
        // The pattern waits 100 ms and then vibrates for 250 ms; like the light below, it takes
        // effect only below API 26, where channel settings do not govern.
        builder.setVibrate(new long[] { 100, 250});
        // Blue light, on for 500 ms and off for 2000 ms.
        builder.setLights(Color.BLUE, 500, 2000);


        if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pIntent);
        } else {
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
        }

        notificationManager.notify(0, builder.build());

        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, ring);
        if (r != null) r.play();

    }

}
