/*
 * Drives MainActivity under Robolectric against the local test server that AppTest starts,
 * covering login, two-way list sync, sign-up, input checks and offline failures. Each test seeds
 * server accounts through api() and local lists through local(), starts the app, then works the
 * menu fragment's login button and dialogs. It then checks views, dialogs and the databases.
 * Dialogs are found through ShadowDialog's record of every dialog shown, which also holds
 * dismissed ones, so message counts only grow within a test.
 */
package hombre.tech.kinoflete;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import hombre.tech.kinoflete.Fragments.MenuFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Md5Utils;

/** The account: login, sync of the three lists, sign-up, logout; and every request offline. */
public class AccountTest extends AppTest {
    private MainActivity activity;
    private View menu;

    @Test
    public void loginShowsTheNameSyncsTheThreeListsAndLogoutHidesIt() throws Exception {
        api("signup", "anna", "secret1", "");
        api("put_seen", "anna", "secret1", "303");
        api("put_fav", "anna", "secret1", "311");
        // Local list 0 gets 301 and list 1 gets 305; the checks below show the server's seen film
        // arriving in list 1 and its favourite in list 4.
        local(0, 301);
        local(1, 305);
        start();

        logIn("anna", "secret1");
        waitFor("the name panel", () -> menu.findViewById(R.id.authoPanel).getVisibility() == View.VISIBLE);
        assertEquals("anna", text(R.id.username));
        assertEquals(View.GONE, menu.findViewById(R.id.loginPanel).getVisibility());
        waitFor("the server's lists in the local ones", () -> Application.getFilmRowId(1, 303, false) != 0
                && Application.getFilmRowId(4, 311, false) != 0);
        assertEquals("2 фильма", text(R.id.filmsCount));
        // Local films went up: 301 to the server's to-watch list, and 305 next to the server's own
        // 303 in its seen list.
        assertEquals("[301]", ids(api("get_towatch", "anna", "secret1", "")));
        assertEquals("[303, 305]", ids(api("get_seen", "anna", "secret1", "")));

        // The same button toggles: while logged in it logs out, while logged out it opens the
        // login dialog that logIn() fills.
        tap(menu.findViewById(R.id.logout));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginPanel).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.authoPanel).getVisibility());
        assertFalse(Application.isLoggedIn());
        assertEquals("", UserPrefs.getUsername());
    }

    @Test
    public void aSyncEndingAfterTheActivityIsRecreatedStillFillsTheLists() throws Exception {
        api("signup", "dora", "secret4", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        menu = fragmentIn(activity, R.id.master_fragment_container).getView();
        logIn("dora", "secret4");
        waitFor("the login", Application::isLoggedIn);
        // Lets the login's own sync finish first, so 305, added to the server afterwards, can only
        // arrive through the sync started below.
        finishTasks();
        api("put_seen", "dora", "secret4", "305");

        ((MenuFragment) fragmentIn(activity, R.id.master_fragment_container)).syncProfileLists(); // as an import ends
        controller.recreate(); // the phone turned while the requests run
        // Passes only if the sync started before recreate() still writes its result after the
        // first activity's fragment is gone.
        waitFor("the server's new film in the seen list", () -> Application.getFilmRowId(1, 305, false) != 0);
    }

    @Test
    public void anUnknownNameIsOfferedSignUpInsteadOfAnError() throws Exception {
        start();
        logIn("boris", "secret2");
        // The offer is recognised by its OK button reading the register string; text() gives an
        // empty string while no such dialog shows, so the condition can be polled before the
        // dialog exists.
        waitFor("the sign-up offer", () -> text(lastShowing(R.id.dialogButtonOK), R.id.dialogButtonOK).equals(activity.getString(R.string.register)));
        Dialog offer = lastShowing(R.id.dialogButtonOK);
        assertTrue(text(offer, R.id.subtitle).contains("не найден"));
        // Exactly one message dialog was ever shown, so no error dialog came along with the offer.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.subtitle) != null).count());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginPanel).getVisibility());

        tap(offer.findViewById(R.id.dialogButtonOK));
        waitFor("the new account's name", () -> text(R.id.username).equals("boris"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.authoPanel).getVisibility());
        // The server accepting the same password shows the account was made with it.
        assertEquals("ok", api("auth", "boris", "secret2", "").getString("result"));
    }

    @Test
    public void shortNamesOrPasswordsAndAWrongPasswordAreRefused() throws Exception {
        api("signup", "clara", "secret3", "");
        start();
        String checkInput = activity.getString(R.string.check_input);
        logIn("cla", "secret3");
        // Counted at once, without waitFor: a three-letter name is refused locally, before any
        // request.
        assertEquals(1, messagesShown(checkInput));
        logIn("clara", "short");
        // A five-character password is refused the same way; counts are cumulative, hence 2.
        assertEquals(2, messagesShown(checkInput));
        logIn("clara", "123456");
        // Six characters pass the local check, so this refusal is the server's own text.
        waitFor("the server's refusal", () -> messagesShown("Неверный пароль") == 1);
        assertFalse(Application.isLoggedIn());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginPanel).getVisibility());
        assertEquals("", UserPrefs.getUsername());
    }

    @Test
    public void offlineEveryRequestReportsTheNetworkError() {
        // Disconnected before the activity exists, so even the first card load fails.
        setNetwork(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = fragmentIn(activity, R.id.master_fragment_container).getView();
        String offline = activity.getString(R.string.error_network);
        // Each failed request adds one message: cards, then search, then login make 1, 2 and 3.
        waitFor("the cards' network error", () -> messagesShown(offline) == 1);
        assertTrue(AppState.cardFilms.isEmpty());

        AutoCompleteTextView search = menu.findViewById(R.id.search_autocomplete);
        search.setText("город");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search's network error", () -> messagesShown(offline) == 2);
        assertTrue(AppState.searchResults.isEmpty());

        logIn("anna", "secret1");
        waitFor("the login's network error", () -> messagesShown(offline) == 3);
        assertFalse(Application.isLoggedIn());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginPanel).getVisibility());
        Dialog message = lastShowing(R.id.subtitle);
        message.onBackPressed(); // a message goes with back
        assertFalse(message.isShowing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void start() {
        activity = startWithFilmPage();
        menu = fragmentIn(activity, R.id.master_fragment_container).getView();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // A null dialog, or a view that is not a TextView, gives an empty string, so polls made
        // before the dialog appears do not throw.
        View view = dialog == null ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** Taps the login button and sends the login dialog filled in. */
    private void logIn(String name, String password) {
        // Needs the logged-out state, in which this button opens the login dialog.
        tap(menu.findViewById(R.id.logout));
        // The login dialog is the last showing one that holds a password field; the AlertDialog
        // cast gives access to getButton().
        AlertDialog dialog = (AlertDialog) lastShowing(R.id.password);
        ((EditText) dialog.findViewById(R.id.username)).setText(name);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only runs what the click posted; network replies are not awaited, so callers use waitFor
        // whenever a request is made.
        idle();
    }

    /** The last shown dialog that holds that view, null when none. */
    private static Dialog lastShowing(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** How many of the app's message dialogs showed that message. */
    private static long messagesShown(String message) {
        // Dismissed dialogs count too, so the result never drops during a test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> message.equals(text(d, R.id.subtitle))).count();
    }

    /** A film of the stand-in's data in a local list's database. */
    private static void local(int list, int idx) {
        ContentValues row = new ContentValues();
        row.put("idx", idx);
        row.put("title", "Фильм " + idx);
        row.put("url", "film/" + idx + "/");
        row.put("time", 100);
        // Written straight into the list's database, bypassing the app, with only idx, title, url
        // and time set.
        Application.getDatabase(list).insert("films", null, row);
    }

    /** One call to the API host as the app makes it; the app sends the password's md5. */
    private static JSONObject api(String action, String name, String password, String ids) throws Exception {
        // The fields go as name/value pairs to AppTest's api(), which adds the key and hash.
        return api("action", action, "username", name, "password", Md5Utils.md5(password), "ids", ids);
    }

    private static String ids(JSONObject answer) throws Exception {
        // caption holds the film list as a JSON string that is parsed a second time; the ids are
        // sorted so the server's order does not matter, e.g. [303, 305].
        JSONArray films = new JSONArray(answer.getString("caption"));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < films.length(); i++) ids.add(films.getJSONObject(i).getInt("idx"));
        Collections.sort(ids);
        return ids.toString();
    }
}
