/*
 * Shows a splash screen for two seconds and then opens MainActivity. While it waits, it starts an
 * asynchronous Firebase token request; the token is stored as the push id whenever it arrives. The
 * saved language is applied before MainActivity starts. A permission callback closes the splash if
 * write-storage access is refused.
 */
package hu.jalmetra.fbworkpower.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.preferences.Prefs;

public class SplashActivity extends Activity {

    private static final String SENDER_ID = "YOUR_SENDER_ID";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int WRITE_EXTERNAL_REQUEST = 12221;

    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private static final int DURATION = 2000;

    private String regid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // The token request is not awaited; MainActivity opens after the delay whether or not a
        // token has arrived.
        requestFcmToken();

        startMain();
    }

    private String getRegistrationId() {
        // Returns the push id last saved by requestFcmToken.
        return Prefs.getPushId(this);
    }

    private boolean hasWriteExternalPermission() {
        return ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestWriteExternalPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_REQUEST);
    }

    private void startMain() {
        // Applied before MainActivity is created, so its pages load strings in the saved language.
        App.changeLang(Prefs.getLang(this));
        // A Handler built here posts to the main thread's looper, so the start runs on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Must follow startActivity directly to replace the default transition with a
                // fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing the splash keeps back in MainActivity from returning here.
                finish();
            }
        }, DURATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_REQUEST) {
            // An empty result array, given when the request is interrupted, is treated the same as
            // a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }

    private void requestFcmToken() {
        Log.d("TAG", "Token lekérése 1");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {

                        String token = instanceIdResult.getToken();
                        Log.d("TAG", "Token lekérése");

                        // A null or empty token is not saved, so any earlier push id stays.
                        if (token != null && token.length() > 0) {
                            // Uses the application context, so the save still works if the token
                            // arrives after the splash has finished.
                            Prefs.savePushId(getApplicationContext(), token);

                            Log.d("TAG", "Token lekérése 3");
                        }
                    }
                });
    }

}
