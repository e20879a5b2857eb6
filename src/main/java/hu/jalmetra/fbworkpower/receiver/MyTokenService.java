package hu.jalmetra.fbworkpower.receiver;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import hu.jalmetra.fbworkpower.preferences.Prefs;

public class MyTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Saved where App.getPushId reads it.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Prefs.savePushId(this, refreshedToken);
        // the token itself is not written to the log
        Log.d("token", refreshedToken != null ? "token refreshed" : "no token");
    }

}
