// Stand-in for Firebase's instance id (firebase-iid): there is no Google Play services or
// Firebase server here, so the token is a random UUID made once per install and kept in the
// app's own preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String saved = sp.getString("token", null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            sp.edit().putString("token", saved).commit();
        }
        token = saved;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId(ActivityThread.currentApplication());
        return instance;
    }

    /**
     * Never null here; Firebase returns null until a token exists.
     */
    public String getToken() {
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
