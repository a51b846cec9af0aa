/*
 * Exercises RemoteSyncTask and FilmLoadTask against the server AppTest starts. One test signs a
 * user up, puts, gets and deletes seen films, checking the server's list through serverIds and the
 * local seen list and its minutes. The others check that an unknown user fails without a dialog
 * and that a server error caption is shown as the message. sync() subclasses the task so that the
 * test can pick up its result.
 */
package hombre.tech.kinoflete;

import static org.junit.Assert.*;

import android.widget.TextView;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import unnamed.FilmLoadTask;
import unnamed.RemoteSyncTask;

/** The list sync requests and the error answers of the API host. */
public class SyncTest extends AppTest {
    static String serverIds(String list, String user) throws Exception {
        // get_<list> answers with a "caption" field that holds a JSON array of films as a string;
        // their idx values are joined in the server's order, e.g. "303,305".
        JSONArray films = new JSONArray(api("action", "get_" + list, "username", user, "password", "secret1").getString("caption"));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < films.length(); i++) ids.append(i > 0 ? "," : "").append(films.getJSONObject(i).getString("idx"));
        return ids.toString();
    }

    /** Runs a sync request as the list screens do and waits for its result. */
    static Integer sync(MainActivity activity, String action, String ids) {
        // handleResult runs on the main looper, and waitFor idles that looper until the value is
        // set.
        AtomicReference<Integer> result = new AtomicReference<>();
        new RemoteSyncTask(activity.getApplicationContext(), activity) {
            @Override
            protected void handleResult(Integer value) {
                // super runs first so that the task's own handling, such as storing films or the
                // error message, happens before the result is seen.
                super.handleResult(value);
                result.set(value);
            }
        }.execute(action, ids);
        waitFor(action, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void putGetAndDeleteReachTheServerAndTheSeenList() throws Exception {
        MainActivity activity = startWithFilmPage();
        // Signs up directly through the API, then stores the same credentials so the task sends
        // them.
        api("action", "signup", "username", "syncer", "password", "secret1");
        UserPrefs.setUsername("syncer");
        UserPrefs.setPassword("secret1");

        assertEquals(AppState.RESULT_OK, (int) sync(activity, "put_seen", "303,305"));
        assertEquals("303,305", serverIds("seen", "syncer"));

        assertEquals(AppState.RESULT_OK, (int) sync(activity, "get_seen", ""));
        // Counts the seen database's rows, which must match the two ids put above.
        assertEquals(2, Application.getCount(1, 0, false));
        assertEquals(2, AppState.getListByType(1).size());
        // Minutes of films 303 and 305 as the server returns them.
        assertEquals(132 + 89, AppState.seenTime);
        assertEquals(AppState.RESULT_OK, (int) sync(activity, "get_seen", ""));
        assertEquals("a second get adds no duplicates", 2, Application.getCount(1, 0, false));

        assertEquals(AppState.RESULT_OK, (int) sync(activity, "delete_seen", "303"));
        // Only 303 is removed; 305 stays on the server.
        assertEquals("305", serverIds("seen", "syncer"));
    }

    @Test
    public void anUnknownUserIsAnErrorWithoutAnAlert() {
        MainActivity activity = startWithFilmPage();
        UserPrefs.setUsername("nobody");
        UserPrefs.setPassword("secret1");
        // Clears earlier dialogs so the null check below only sees ones from this sync.
        ShadowDialog.reset();
        assertEquals(AppState.RESULT_ERROR, (int) sync(activity, "get_towatch", ""));
        assertTrue(AppState.errorMessage.contains("не найден"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, AppState.getListByType(0).size());
    }

    @Test
    public void aServerErrorCaptionIsShownAsTheMessage() {
        MainActivity activity = startWithFilmPage();
        // A rating range that is not numeric makes the server answer get_films with an error;
        // resetFilms is set to check that a failure leaves it standing.
        AppState.filterRate = "x,y";
        AppState.resetFilms = true;
        ShadowDialog.reset();
        // Asks for page 1 of get_films with the remaining three arguments empty.
        new FilmLoadTask(activity.getApplicationContext(), activity, false).execute("get_films", "1", "", "", "");
        AtomicReference<TextView> message = new AtomicReference<>();
        // Scans every shown dialog for the message dialog's subtitle view and keeps the last one
        // found.
        waitFor("the error message", () -> ShadowDialog.getShownDialogs().stream()
                .map(d -> (TextView) d.findViewById(R.id.subtitle)).filter(v -> v != null).peek(message::set).count() > 0);
        assertTrue(message.get().getText().toString().startsWith("Ошибка сервера"));
        assertTrue("the held cards are not cleared by a failed page", AppState.resetFilms);
    }
}
