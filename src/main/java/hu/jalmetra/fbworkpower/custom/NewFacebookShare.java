/*
 * Opening a Facebook link share dialog is all the constructor does. It starts the SDK, makes a
 * CallbackManager and a ShareDialog, and registers a callback that shows a toast on success,
 * cancel or error. If the dialog can show link content, it opens with the app name as title,
 * contentDesc as description and contentUrl as the link. The context must be a MainActivity
 * because of the cast.
 */
package hu.jalmetra.fbworkpower.custom;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;

// csak linkmegosztásra jó
public class NewFacebookShare {

    protected static final String TAG = "NewFacebookShareActivity";

    String contentDesc;
    String contentUrl;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    public NewFacebookShare(final Context context, String contentDesc, String contentUrl) {

        this.contentDesc = contentDesc;
        this.contentUrl = contentUrl;

        // Called with the application context before CallbackManager and ShareDialog are created.
        FacebookSdk.sdkInitialize(App.getAppContext());
        callbackManager = CallbackManager.Factory.create();
        // Throws ClassCastException when context is not a MainActivity.
        shareDialog = new ShareDialog((MainActivity) context);

        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Only this toast uses a string resource; cancel and error show fixed
                        // literal texts.
                        Toast.makeText(context, R.string.facebook_success, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "cancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                    }
                });

        // When the link dialog cannot be shown, the constructor returns without opening anything
        // and without any toast.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentDescription(contentDesc)
                    .setContentUrl(Uri.parse(contentUrl))
                    .build();

            shareDialog.show(shareLinkContent);
        }

    }

}
