/*
 * Tests the personal data tab: showing and editing the worker's contacts, and picking a photo that
 * is uploaded and shown. personalData() taps the tab bar's second entry and returns the page root,
 * on which click() finds buttons by id. The photo test feeds the image picker through a registered
 * content provider and a byte stream registered for the same Uri. It then checks the dialogs
 * shown, the bytes served at the worker's photo URL and the width of the image on screen.
 */
package hu.jalmetra.fbworkpower;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.custom.ActionBar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest extends AppTestCase {

    /**
     * Answers the picker's content Uri with the picked file's path in MediaStore's DATA column, or
     * with no such column (path null), as a document provider does.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Path the next query answers with; null makes the cursor carry only a display name.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
            // With a path, the cursor takes the columns the caller asked for and its one row holds
            // the path; without one, it has only the _display_name column holding the file name.
            MatrixCursor c = new MatrixCursor(path != null ? columns : new String[]{"_display_name"});
            c.addRow(new Object[]{path != null ? path : "picked.png"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] args) { return 0; }
    }

    private static View personalData(MainActivity a) {
        ((ActionBar) a.findViewById(R.id.actionbar)).getRoot().getChildAt(1).performClick();
        idle();
        return a.findViewById(R.id.root);
    }

    private static int photoWidth(View root) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_photo)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void editedContactsAreSavedAndShownAfterNewLogin() {
        MainActivity a = startAs("bela", "bela123");
        View root = personalData(a);
        assertTrue(texts(root).containsAll(Arrays.asList("Nagy Béla", "+36 20 444 5566", "bela@example.com")));
        // The stored photo shown before any change is 64 pixels wide.
        assertEquals(64, photoWidth(root));

        click(root, R.id.rl_edit);
        // Edit mode fills the fields from the stored values.
        assertEquals("+36 20 444 5566", ((EditText) root.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) root.findViewById(R.id.et_phone)).setText("+36 20 999 0000");
        // an emptied field keeps the stored value
        ((EditText) root.findViewById(R.id.et_email)).setText("");
        click(root, R.id.rl_save);
        assertEquals(Arrays.asList(a.getString(R.string.save_success), a.getString(R.string.ok)), dialogTexts());
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // After OK the page shows the new phone and still the old e-mail.
        assertTrue(texts(root).containsAll(Arrays.asList("+36 20 999 0000", "bela@example.com")));

        // A new activity and login read the saved values back.
        root = personalData(startAs("bela", "bela123"));
        assertTrue(texts(root).containsAll(Arrays.asList("+36 20 999 0000", "bela@example.com")));
    }

    @Test
    public void pickedPhotoIsUploadedByteForByteAndShown() throws Exception {
        // A 5 by 3 PNG; its width, 5, is what the page must show after the upload.
        BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
        img.setRGB(2, 1, 0xC0FFEE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // The file sits in the app's cache directory under the name the provider reports when no
        // path is given.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(file.toPath(), png.toByteArray());
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picked = Uri.parse("content://gallery/images/7");

        MainActivity a = startAs("bela", "bela123");
        View root = personalData(a);
        // The pick runs twice: once with the provider giving a file path, once with no path
        // column.
        for (String path : new String[]{file.getPath(), null}) {
            Gallery.path = path;
            // Registered again on each pass because a stream can be read only once.
            shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
            click(root, R.id.iv_photo);
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(MainActivity.REQUEST_IMAGE_PICK, pick.requestCode);
            // The picker is started through a chooser whose wrapped intent asks for any image
            // type, and its result is matched by REQUEST_IMAGE_PICK.
            assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            idle();

            boolean told = false;
            // All dialogs shown so far are checked for the upload message and then dismissed, so
            // the second pass finds only its own dialog showing.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                told |= d.isShowing() && texts(d.getWindow().getDecorView()).contains(a.getString(R.string.upload_success));
                d.dismiss();
            }
            assertTrue(told);
            URL url = new URL(Conn.login("bela", "bela123").getPhotoUrl());
            // The photo served for the worker must be the uploaded PNG byte for byte.
            assertArrayEquals(png.toByteArray(), Conn.readAllBytes(url.openStream()));
            assertEquals(5, photoWidth(root));
        }
    }
}
