/*
 * Turns a broadcast that carries a "message" string extra into a notification built with the App
 * context; broadcasts without that extra are ignored.
 */
package hu.jalmetra.fbworkpower.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hu.jalmetra.fbworkpower.app.App;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message != null) {
            Notifications.showNotification(App.getAppContext(), message);
        }
    }

}
