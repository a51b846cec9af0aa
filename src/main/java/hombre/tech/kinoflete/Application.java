/*
 * Process-wide services and list statistics. onCreate sets the static context, the three list
 * database helpers, the image options and the image loader, so every static accessor here needs it
 * to have run first. List types map to databases through getDatabase, and each query method reads
 * the films table of one of them and closes its cursor on return. The seen database feeds the
 * profile figures: loadSeenTime, and mostFrequent through getCountryName and getGenreName.
 * formatTime and pluralize turn those numbers into Russian text.
 */
package hombre.tech.kinoflete;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import unnamed.AppDialogBuilder;
import unnamed.ConnectivityReceiver;
import unnamed.FavoritesDbHelper;
import unnamed.Md5Utils;
import unnamed.ScrollState;
import unnamed.SeenDbHelper;
import unnamed.TowatchDbHelper;

/**
 * The app's process-wide helpers: network client, image loader, the list databases and the
 * figures shown in the profile.
 */
public class Application extends android.app.Application {
    /**
     * Caches in memory only; displayOptions below also caches on disk.
     */
    public static DisplayImageOptions imageOptions;
    public static DisplayImageOptions displayOptions;
    private static Context context;
    /**
     * One client for every request, created at class load, so its connection pool is shared.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Scroll positions per list type, kept for the life of the process.
     */
    private static final Map<Integer, ScrollState> scrollStates = new HashMap<>();
    private static SQLiteOpenHelper towatchDb, seenDb, favDb;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the database helpers and the static getters read it.
        context = getApplicationContext();
        towatchDb = new TowatchDbHelper(context);
        seenDb = new SeenDbHelper(context);
        favDb = new FavoritesDbHelper(context);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The loader must be initialised here before any getImageLoader caller displays an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        registerReceiver(receiver, ConnectivityReceiver.createIntentFilter());
        receiver.updateConnectionState(context);
    }

    public static Context getAppContext() {
        return context;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static String getUserAgent() {
        // Built from the platform release on each call, so a device on Android 9 gives Mozilla/5.0
        // (Linux; Android 9).
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getApiKey() {
        return context.getString(R.string.api_key);
    }

    public static String getApiHash() {
        // Passes the key string through Md5Utils.md5 on every call; nothing is cached.
        return Md5Utils.md5(getApiKey());
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** The database of list 0 (to watch), 1 (seen) or 4 (favourites). */
    public static SQLiteDatabase getDatabase(int listType) {
        // Any type other than 0 and 1 falls to the favourites database, including the cards type
        // 2. SQLiteOpenHelper keeps the database it opened, so repeated calls don't reopen it.
        switch (listType) {
            case 0:
                return towatchDb.getWritableDatabase();
            case 1:
                return seenDb.getWritableDatabase();
            default:
                return favDb.getWritableDatabase();
        }
    }

    /** The row id of the film with that idx in the list, 0 when the list has none. */
    public static long getFilmRowId(int listType, int idx, boolean unused) {
        // idx is bound as a parameter; when several rows share it, the first row returned wins.
        try (Cursor cursor = getDatabase(listType).rawQuery("SELECT _id FROM films WHERE idx = ?", new String[]{String.valueOf(idx)})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public static long getCount(int listType, int unused, boolean unusedFlag) {
        return DatabaseUtils.queryNumEntries(getDatabase(listType), "films");
    }

    public static int getFilmId(int listType, int position) {
        // Reads the in-memory AppState list, not a database, so type 2 means the cards here; an
        // idx that isn't a whole number throws NumberFormatException, and a position outside the
        // list throws IndexOutOfBoundsException.
        return Integer.parseInt(AppState.getListByType(listType).get(position).idx);
    }

    /** The list's film ids joined with commas, null when it is empty. */
    public static String getIdsOf(int listType) {
        ArrayList<String> ids = new ArrayList<>();
        // Ids come out in _id order.
        try (Cursor cursor = getDatabase(listType).rawQuery("SELECT idx FROM films ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        // Callers must handle null for an empty list, not an empty string.
        return ids.isEmpty() ? null : TextUtils.join(",", ids);
    }

    public static ScrollState getScrollState(int type) {
        // The first request for a type creates ScrollState(0) and stores it, so later calls return
        // the same object and keep its changes.
        ScrollState state = scrollStates.get(type);
        if (state == null) {
            state = new ScrollState(0);
            scrollStates.put(type, state);
        }
        return state;
    }

    /** The number with the Russian form that fits it, from {one, few, many}: "21 фильм", "3 фильма". */
    public static String pluralize(int n, String[] forms) {
        // The form depends on the last two digits. For 21, lastTwo is 21 and last is 1, so
        // forms[0]. 12 meets the 11 to 14 rule and takes forms[2], 3 takes forms[1], and 0 and 25
        // take forms[2]. A negative n gives negative remainders and always ends in forms[2]. forms
        // needs at least three entries.
        int lastTwo = n % 100;
        int last = n % 10;
        String form;
        if (lastTwo >= 11 && lastTwo <= 14) {
            form = forms[2];
        } else if (last == 1) {
            form = forms[0];
        } else if (last >= 2 && last <= 4) {
            form = forms[1];
        } else {
            form = forms[2];
        }
        return n + " " + form;
    }

    /** Minutes as days, hours and minutes in words: "2 часа 15 минут". */
    public static String formatTime(int minutes) {
        // For 1575 minutes: days is 1, hours is 135 / 60 = 2 and mins is 15, which gives 1 день 2
        // часа 15 минут.
        int days = minutes / 1440;
        int hours = minutes % 1440 / 60;
        int mins = minutes % 60;
        ArrayList<String> parts = new ArrayList<>();
        if (days > 0) parts.add(pluralize(days, new String[]{"день", "дня", "дней"}));
        if (hours > 0) parts.add(pluralize(hours, new String[]{"час", "часа", "часов"}));
        // Minutes are added when zero only if nothing else was, so 0 gives 0 минут and 60 gives 1
        // час.
        if (mins > 0 || parts.isEmpty()) parts.add(pluralize(mins, new String[]{"минута", "минуты", "минут"}));
        return TextUtils.join(" ", parts);
    }

    public static String getCountryName() {
        return mostFrequent("country");
    }

    public static String getGenreName() {
        return mostFrequent("genre");
    }

    /** The name met most often in that column of the seen films, whose cells list names with commas. */
    private static String mostFrequent(String column) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        // column goes into the SQL text as is, so it must name a column of films; the callers here
        // pass only country and genre.
        try (Cursor cursor = getDatabase(1).rawQuery("SELECT " + column + " FROM films", null)) {
            while (cursor.moveToNext()) {
                String names = cursor.getString(0);
                if (names == null) continue;
                for (String name : names.split(",")) {
                    name = name.trim();
                    // Names are trimmed and blanks skipped, so the cell "Drama, , Comedy" counts
                    // Drama and Comedy once each.
                    if (name.length() > 0) counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
                }
            }
        }
        String best = "-";
        int bestCount = 0;
        // LinkedHashMap keeps first-seen order and the test is strictly greater, so a tie goes to
        // the name met first; with no names the result stays "-".
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }
        return best;
    }

    /** Minutes of all seen films. */
    public static int loadSeenTime() {
        try (Cursor cursor = getDatabase(1).rawQuery("SELECT SUM(time) FROM films", null)) {
            // SUM yields one row even when the table is empty.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static boolean isLoggedIn() {
        return AppState.loggedIn;
    }

    public static void showMessage(Activity activity, String title, String message) {
        new AppDialogBuilder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", dialog -> dialog.dismiss()).build().show();
    }
}
