/*
 * Persists the logged-in worker, cached document types, push token and UI language in one private
 * SharedPreferences file. Objects are stored as Gson JSON strings and parsed back with Gson;
 * strings are stored as they are. Each save method opens its own editor and calls commit, which
 * writes synchronously, so a get call made after a save returns sees the new value.
 */
package hu.jalmetra.fbworkpower.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.fbworkpower.bean.DocumentType;
import hu.jalmetra.fbworkpower.bean.Worker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Prefs {

    private static final String KEY_WORKER = "worker";
    private static final String KEY_DOCUMENT_TYPES = "document_types";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LANG = "lang";

    /**
     * Every method reads and writes this one file, so all four keys live side by side.
     */
    private static final String PREFS_NAME = "prefs";

    /**
     * Passing null, as logout does, stores the JSON text "null". Gson parses that back to null, so
     * getWorker then reports no worker.
     */
    public static void saveWorker(Context context, Worker worker) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String value = gson.toJson(worker);
        editor.putString(KEY_WORKER, value);
        // commit writes on the calling thread before returning, unlike apply.
        editor.commit();
    }

    public static Worker getWorker(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String value = sp.getString(KEY_WORKER, null);
        // If the key was never written, the result is null.
        if (value != null) {
            return gson.fromJson(value, Worker.class);
        } else return null;
    }

    public static void saveDocumentTypes(Context context, List<DocumentType> documentTypes) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String value = gson.toJson(documentTypes);
        editor.putString(KEY_DOCUMENT_TYPES, value);
        editor.commit();
    }

    /**
     * Returns an empty list when nothing was saved. If null was saved, Gson parses "null" and the
     * result is null instead.
     */
    public static List<DocumentType> getDocumentTypes(Context context) {
        List<DocumentType> documentTypes = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String value = sp.getString(KEY_DOCUMENT_TYPES, null);
        if (value != null) {
            // The TypeToken keeps the generic element type, so the elements come back as
            // DocumentType objects rather than generic maps.
            Type type = new TypeToken<List<DocumentType>>(){}.getType();
            documentTypes = gson.fromJson(value, type);
        }
        return documentTypes;
    }

    public static void savePushId(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    public static String getPushId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null until a token has been saved.
        return sp.getString(KEY_TOKEN, null);
    }

    public static void saveLang(Context context, String lang) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LANG, lang);
        editor.commit();
    }

    public static String getLang(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to "hu" when no language has been saved, so SettingsPage preselects Hungarian
        // on first use.
        return sp.getString(KEY_LANG, "hu");
    }

}
