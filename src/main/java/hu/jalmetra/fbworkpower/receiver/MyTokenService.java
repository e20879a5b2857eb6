package hu.jalmetra.fbworkpower.receiver;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The refreshed token is read but not saved through Prefs.savePushId here.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // the token itself is not written to the log
        Log.d("token", refreshedToken != null ? "token refreshed" : "no token");
    }

}
