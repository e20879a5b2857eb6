/*
 * Holds process-wide state and helpers: a static reference to the Application, one back stack of
 * pages per tab, a single broadcast callback, a cached screen size, a connectivity check, dialogs,
 * and font and language settings. onCreate must run before any helper that goes through instance,
 * and Android creates the Application before any activity. The page stacks are indexed by the
 * PAGE_ constants at the end, one stack for each of the values 0 to 6.
 */
package hu.jalmetra.fbworkpower.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.dialog.TwoButtonsDialog;
import hu.jalmetra.fbworkpower.page.Page;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.util.Locale;
import java.util.Stack;

public class App extends Application {
    private static final String TAG = "FBWorkPower";
    /**
     * Seven slots, one for each value from PAGE_INFO to PAGE_WORKERS. Each stack is created in
     * onCreate, so the entries are null until then.
     */
    public static Stack<Page>[] pageStacks = new Stack[7];
    private static App instance;
    /**
     * Only one listener at a time: setCallback replaces any earlier one, and send does nothing
     * while none is set.
     */
    private static Callback callback;
    private static int width, height;

    @Override
    public void onCreate() {
        super.onCreate();
        for ( int i = 0; i < pageStacks.length; i++ )
            pageStacks[ i ] = new Stack<>();
        instance = this;
    }

    public static void clearPages() {
        for ( int i = 0; i < pageStacks.length; i++ )
            pageStacks[ i ].clear();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Callback getCallback() {
        return callback;
    }

    public static void setCallback( Callback callback ) {
        App.callback = callback;
    }

    public static void send( Object data ) {
        if( callback != null )
            callback.call( data );
    }
    public interface Callback {
        public void call( Object data );
    }

    public static int[] getScreenSize( Context context ) {

        // Returns the cached size once both values are non-zero. For example, after a 1080 by 1920
        // display has been read, later calls return those two values without asking the
        // WindowManager again.
        if( width != 0 && height != 0 )
            return new int[]{ width, height };

        Display display = (( WindowManager) context.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        return new int[]{ width, height };
    }

    public static String getPushId() {
        return Prefs.getPushId( getAppContext() );
    }

    public static boolean isOnline() {
        try {
            // Any exception counts as offline, including the one thrown when there is no active
            // network and getActiveNetworkInfo returns null.
            return ( (ConnectivityManager) getAppContext().getSystemService( CONNECTIVITY_SERVICE ) )
                    .getActiveNetworkInfo().isConnected();
        } catch( Exception e ) {
            return false;
        }
    }

    public static void showDialog( Context context,
                                   String title,
                                   String message,
                                   String positiveText,
                                   String negativeText,
                                   final Runnable pRunnable,
                                   final Runnable nRunnable ) {

        // Each button callback runs its Runnable only if one was given, so passing null leaves
        // that button with no extra action.
        new TwoButtonsDialog( context ) {
            @Override
            public void onPositive() {
                if( pRunnable != null )
                    pRunnable.run();
            }

            @Override
            public void onNegative() {
                if( nRunnable != null )
                    nRunnable.run();
            }
        }.setTitle( title )
                .setMessage( message )
                .setPositiveText( positiveText )
                .setNegativeText( negativeText )
                .show();

    }

    public static void showNetDialog( Context context )  {
        // Passes null for the negative text and for both actions, so the OK button runs nothing
        // extra.
        showDialog( context,
                instance.getString( R.string.internet_required ),
                instance.getString( R.string.internet_required ),
                instance.getString( R.string.ok ),
                null,
                null,
                null );
    }

    public static void setFont( final ViewGroup v ) {

        // Walks the view tree depth-first. Nested groups recurse, and each TextView gets the
        // Roboto font loaded from the assets, with a new Typeface created for each view.
        for ( int i = 0; i < v.getChildCount(); i++ ) {

            View child = v.getChildAt( i );

            if ( child instanceof ViewGroup ) {
                setFont( (ViewGroup) child );
            } else if( child instanceof TextView ) {
                ((TextView) child).setTypeface( Typeface.createFromAsset(
                        instance.getAssets(), "font/Roboto.ttf" ) );
            } else if( child instanceof Button ) {
                ((Button) child).setTypeface( Typeface.createFromAsset(
                        instance.getAssets(), "font/Roboto.ttf" ) );
            }
        }
    }

    public static void changeLang(String lang)
    {
        // The choice is saved first so updateLanguage can reapply it later. Then the application
        // resources and the default JVM locale are switched to it.
        Prefs.saveLang(getAppContext(), lang);
        Configuration config = instance.getApplicationContext().getResources().getConfiguration();
        DisplayMetrics dm = instance.getApplicationContext().getResources().getDisplayMetrics();
        config.locale = new Locale(lang);
        Locale.setDefault(config.locale);
        instance.getApplicationContext().getResources().updateConfiguration(config, dm);
    }

    public static void updateLanguage(Context ctx)
    {
        // Reads the saved language and applies it to the given context's resources, bringing that
        // context in line with the last changeLang call.
        Locale locale = new Locale(Prefs.getLang(getAppContext()));
        Locale.setDefault(locale);
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.locale = locale;
        res.updateConfiguration(config, dm);
    }



    /**
     * Tab indexes into pageStacks. Each must stay below the array's length of 7.
     */
    public static final int PAGE_INFO           = 0;
    public static final int PAGE_PERSONAL_DATAS = 1;
    public static final int PAGE_FREE_JOBS      = 2;
    public static final int PAGE_SCHEDULE       = 3;
    public static final int PAGE_DOCS           = 4;
    public static final int PAGE_MESSAGEBOARD   = 5;
    public static final int PAGE_WORKERS        = 6;

}
