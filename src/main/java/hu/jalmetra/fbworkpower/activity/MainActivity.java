/*
 * Hosts the app's main screen. A single root layout shows one page at a time, and tabs on a custom
 * action bar and a drop-down side menu switch between pages. The app-wide App.pageStacks array
 * keeps one page stack per tab. setPage shows a page and files it under the selected tab, and back
 * pops from that stack. At start, having no saved worker leads to the login page with navigation
 * locked. Otherwise an online check counts unapproved documents and, if there are any, keeps the
 * user on the docs tab. The activity also uploads a photo picked from the gallery as the worker's
 * picture.
 */
package hu.jalmetra.fbworkpower.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import hu.jalmetra.dropdownmenu.Menu;
import hu.jalmetra.dropdownmenu.MenuWindow;
import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.custom.ActionBar;
import hu.jalmetra.fbworkpower.custom.BarAction;
import hu.jalmetra.fbworkpower.menu.MenuHelper;
import hu.jalmetra.fbworkpower.page.ChatPage;
import hu.jalmetra.fbworkpower.page.DocsPage;
import hu.jalmetra.fbworkpower.page.FreeJobsPage;
import hu.jalmetra.fbworkpower.page.InfoPage;
import hu.jalmetra.fbworkpower.page.LoginPage;
import hu.jalmetra.fbworkpower.page.Page;
import hu.jalmetra.fbworkpower.page.PersonalDatasPage;
import hu.jalmetra.fbworkpower.page.SchedulePage;
import hu.jalmetra.fbworkpower.page.SettingsPage;
import hu.jalmetra.fbworkpower.page.WorkersPage;
import hu.jalmetra.fbworkpower.preferences.Prefs;
import hu.jalmetra.fbworkpower.receiver.Notifications;

public class MainActivity extends Activity {

    public static final int REQUEST_IMAGE_PICK = 111;
    public static final String ACTION_PHOTO_SAVED = "photo_saved";

    private LinearLayout root;

    private ImageView ivMenu;

    private Menu<String> menu;

    private MenuWindow<String> menuWindow;

    private ActionBar actionBar;

    private boolean menuEnabled = true;

    private boolean actionBarEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        root = (LinearLayout) findViewById(R.id.root);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        // menuWindow is created by initSideMenu just below, before any tap can arrive;
        // setMenuEnabled later replaces this listener.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.show();
            }
        });

        initSideMenu();

        final Worker worker = Prefs.getWorker(this);
        // No stored worker means no one is logged in, so only the login page is offered.
        if (worker == null) {
            setLoginPage();
        } else {
            boolean online = App.isOnline();
            if (online) {
                // The count is fetched off the UI thread; onPostExecute then builds the tabs, so
                // onCreate itself sets up pages only in the online branch.
                new AsyncTask<Void, Void, Void>() {
                    int count = 0;
                    @Override
                    protected Void doInBackground(Void... params) {
                        count = Conn.getUnapprovedDocumentsCount(worker.getId());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        Bundle extras = getIntent().getExtras();
                        // With unapproved documents, the menu and tabs are locked after selecting
                        // docs, so the user stays there.
                        if (count > 0) {
                            initActionBar();
                            // pageTo selects the docs tab, whose action shows the docs page.
                            pageTo(App.PAGE_DOCS);
                            setEnabled(false);
                        } else {
                            // The menu is rebuilt with the worker's operator flag, so operators
                            // get the workers entry.
                            setMenu(worker.isOperator());
                            initActionBar();
                            setEnabled(true);

                            // With no extras, the info page that initActionBar put up stays, shown
                            // without a refresh.
                            if (extras != null) {
                                // A caller can open a given tab by putting its App.PAGE_* index in
                                // "initial_page"; -1 means absent and falls back to info.
                                int initialPage = extras.getInt("initial_page", -1);
                                if (initialPage != -1) {
                                    actionBar.select(initialPage);
                                    setPage(App.pageStacks[initialPage].peek(), true);
                                } else {
                                    setPage(App.pageStacks[App.PAGE_INFO].peek(), true);
                                    actionBar.select(App.PAGE_INFO);
                                }
                            }
                        }
                    }
                }.execute();
            }

            // Runs at once, before the background task ends, so a positive document count later
            // overrides this with setEnabled(false).
            setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the foreground with the docs tab selected reloads the top docs page.
        if (actionBar.getSelectedIndex() == App.PAGE_DOCS) {
            Page page = App.pageStacks[App.PAGE_DOCS].peek();
            page.refresh();
        }
    }

    /**
     * Rebuilds the bar and starts each stack afresh with a new root page, so pages of an earlier
     * call or session do not stay behind.
     */
    public void initActionBar() {
        // The order of addAction calls fixes each tab's index. setPage and onBackPressed use that
        // index directly into App.pageStacks, so this order must match the App.PAGE_* values.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.clear();
        actionBar.addAction(new BarAction(getString(R.string.info), new Runnable() {
            @Override
            public void run() {
                // An empty stack is skipped, since peek on an empty stack would throw.
                if (!App.pageStacks[App.PAGE_INFO].isEmpty()) {
                    setPage(App.pageStacks[App.PAGE_INFO].peek(), true);
                }
            }
        }));
        actionBar.addAction(new BarAction(getString(R.string.personal_datas), new Runnable() {
            @Override
            public void run() {
                if (!App.pageStacks[App.PAGE_PERSONAL_DATAS].isEmpty()) {
                    setPage(App.pageStacks[App.PAGE_PERSONAL_DATAS].peek(), true);
                }
            }
        }));
        actionBar.addAction(new BarAction(getString(R.string.free_jobs), new Runnable() {
            @Override
            public void run() {
                if (!App.pageStacks[App.PAGE_FREE_JOBS].isEmpty()) {
                    setPage(App.pageStacks[App.PAGE_FREE_JOBS].peek(), true);
                }
            }
        }));
        actionBar.addAction(new BarAction(getString(R.string.schedule), new Runnable() {
            @Override
            public void run() {
                if (!App.pageStacks[App.PAGE_SCHEDULE].isEmpty()) {
                    setPage(App.pageStacks[App.PAGE_SCHEDULE].peek(), true);
                }
            }
        }));
        actionBar.addAction(new BarAction(getString(R.string.docs), new Runnable() {
            @Override
            public void run() {
                if (!App.pageStacks[App.PAGE_DOCS].isEmpty()) {
                    setPage(App.pageStacks[App.PAGE_DOCS].peek(), true);
                }
            }
        }));
        actionBar.addAction(new BarAction(getString(R.string.messageboard), new Runnable() {
            @Override
            public void run() {
                if (!App.pageStacks[App.PAGE_MESSAGEBOARD].isEmpty()) {
                    setPage(App.pageStacks[App.PAGE_MESSAGEBOARD].peek(), true);
                }
            }
        }));

        final Worker worker = Prefs.getWorker(this);

        // Only operators get the workers tab, and it comes last, so the other tabs keep their
        // indexes.
        if (worker != null && worker.isOperator()) {
            actionBar.addAction(new BarAction(getString(R.string.workers), new Runnable() {
                @Override
                public void run() {
                    if (!App.pageStacks[App.PAGE_WORKERS].isEmpty()) {
                        setPage(App.pageStacks[App.PAGE_WORKERS].peek(), true);
                    }
                }
            }));
        }

        // Stacks are cleared before the roots are pushed, so each tab starts with exactly one
        // page.
        App.clearPages();
        App.pageStacks[App.PAGE_INFO].push(new InfoPage(this));
        App.pageStacks[App.PAGE_PERSONAL_DATAS].push(new PersonalDatasPage(this));
        App.pageStacks[App.PAGE_FREE_JOBS].push(new FreeJobsPage(this));
        App.pageStacks[App.PAGE_DOCS].push(new DocsPage(this));
        App.pageStacks[App.PAGE_SCHEDULE].push(new SchedulePage(this));
        App.pageStacks[App.PAGE_MESSAGEBOARD].push(new ChatPage(this));

        if (worker != null && worker.isOperator())
            App.pageStacks[App.PAGE_WORKERS].push(new WorkersPage(this));

        // Must come before setPage, because setPage files the page under the selected index.
        actionBar.select(App.PAGE_INFO);
        setPage(App.pageStacks[App.PAGE_INFO].peek(), false);

        App.setFont(actionBar.getRoot());
    }

    private void initSideMenu() {
        // The menu window is anchored to the menu icon, which taps open.
        menuWindow = new MenuWindow<>(this, ivMenu);
        App.setFont(menuWindow.getRoot());

        Worker worker = Prefs.getWorker(this);
        // A missing worker counts as non-operator, so the workers entry is hidden.
        setMenu(worker != null && worker.isOperator());
    }

    public void setMenu(boolean hasWorkersPage) {
        menu = MenuHelper.getMenu(this, hasWorkersPage);
        menuWindow.setMenu(menu);
    }

    public void pageTo(int index) {
        if (actionBar != null)
            actionBar.select(index);
    }

    /**
     * Replaces the root's content with the page's layout, then pushes the page onto the selected
     * tab's stack unless it is already there. Re-showing a stack top never duplicates it, but a
     * new sub-page is pushed. Example: the info stack is [InfoPage]; setPage(detail) makes it
     * [InfoPage, detail]; back pops detail, and setPage(InfoPage) finds it already present.
     */
    public void setPage(Page page, boolean refresh) {
        if (root != null && page != null) {
            root.removeAllViews();
            root.addView(page.getLayout());
            if (!App.pageStacks[actionBar.getSelectedIndex()].contains(page))
                App.pageStacks[actionBar.getSelectedIndex()].push(page);

            if (refresh)
                page.refresh();
        }
    }

    public void setLoginPage() {

        // Above S_V2 means API 33 or later, where POST_NOTIFICATIONS is a runtime permission.
        if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.S_V2) {
            Log.d("PermDebug"," finish_1");
            // That check returns false both before the first request and after the user chose not
            // to be asked again; only then is the request made.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                Log.d("PermDebug"," finish_2");
                requestNotificationPermission();
            }
        }

        // Posted whatever the permission state is.
        Notifications.showHighPriorityNotification(MainActivity.this, "Üzenetküldési engedély beállítása", 0, 0);

        if (root != null) {
            root.removeAllViews();
            root.addView(new LoginPage(this).getLayout());
        }

        // The menu and tabs stay locked until login replaces this page.
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        setMenuEnabled(enabled);
        setActionBarEnabled(enabled);
    }

    private void setMenuEnabled(boolean enabled) {
        // A null listener removes tap handling from the menu icon.
        View.OnClickListener listener = null;
        if (enabled) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuWindow.show();
                }
            };
        }
        ivMenu.setOnClickListener(listener);
    }

    private void setActionBarEnabled(boolean enabled) {
        actionBar.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any result of the gallery pick, including a cancelled one.
        if (requestCode == REQUEST_IMAGE_PICK) {
            if (data != null) {
                // Get the Image from data
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // A missing DATA column gives index -1, which yields a null path instead of a
                // cursor error.
                String path = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();

                // A document provider gives no file path: the picked content is copied to the cache.
                if (path == null) {
                    // Uses a fixed file name, so each pick overwrites the previous copy in the
                    // cache.
                    File copy = new File(getCacheDir(), "picked_photo");
                    try (InputStream in = getContentResolver().openInputStream(selectedImage);
                         OutputStream out = new FileOutputStream(copy)) {
                        Conn.copyAllBytes(in, out);
                        path = copy.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final String filePath = path;

                final Worker worker = Prefs.getWorker(this);
                if (worker != null && filePath != null) {
                    // The local path is saved as the worker's photo before the upload, so it is
                    // kept even if the upload fails.
                    worker.setPhotoUrl(filePath);
                    Prefs.saveWorker(this, worker);

                    new AsyncTask<Void, Void, Void>() {
                        ProgressDialog pd;
                        String text = "";

                        @Override
                        protected void onPreExecute() {
                            pd = new ProgressDialog(MainActivity.this);
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // Not cancelable, so the spinner stays until the upload ends.
                            pd.setCancelable(false);
                            pd.show();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            if (Conn.uploadFile(worker, filePath)) {
                                text = getString(R.string.upload_success);
                            } else {
                                text = getString(R.string.upload_failed);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            pd.dismiss();
                            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(text)
                                    .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create();
                            alertDialog.show();
                        }
                    }.execute();
                }
            }

            // Sent as soon as the upload task starts, without waiting for it, and also when the
            // pick returned no data.
            sendBroadcast(new Intent(ACTION_PHOTO_SAVED));
        }
    }

    @Override
    public void onBackPressed() {
        final int index = actionBar.getSelectedIndex();
        // A tab's root page is never popped; at the root, back asks whether to exit instead.
        if (App.pageStacks[index].size() > 1) {
            final Page p = App.pageStacks[index].pop();
            // A language change on a popped SettingsPage clears all pages and restarts this
            // activity; otherwise the tab's new top page is shown.
            if (p instanceof SettingsPage) {
                SettingsPage sp = (SettingsPage) p;
                if (sp.isLangChanged()) {
                    App.changeLang(sp.newLang);
                    App.clearPages();
                    finish();
                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                } else {
                    setPage(App.pageStacks[index].peek(), true);
                }
            } else {
                setPage(App.pageStacks[index].peek(), true);
            }
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.exit)
                    .setMessage(R.string.want_to_exit)
                    .create();
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process, so the static page stacks are discarded with it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            alertDialog.show();
        }
    }

    public void requestNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                Log.d("PermDebug"," finish_3");

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("PermDebug"," finish_4");
                    // Request code 1 marks this request.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
            }
        } catch (Exception e) {
        }
    }

}
