/*
 * Exercises the film lists of MainActivity: paged reads of twenty rows, scroll positions kept per
 * list, the row menu's moves, removal, view and share, selection and deletion of several rows, and
 * the server's copies of the lists after login. Films are put straight into each list's database,
 * either numbered films or the api's own films, before start() opens the app. Most steps are
 * followed by waits that idle the main looper and drain AsyncTask's serial executor, since reads,
 * moves and uploads run as queued tasks that post back to the UI. Several static helpers here also
 * serve ImportExportTest.
 */
package hombre.tech.kinoflete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import hombre.tech.kinoflete.Fragments.FilmFragment;
import hombre.tech.kinoflete.Fragments.FilmListFragment;
import hombre.tech.kinoflete.Fragments.FilmPager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.Md5Utils;

public class ListsTest extends AppTest {
    /**
     * List type values as Application and AppState take them.
     */
    static final int TOWATCH = 0, SEEN = 1, FAV = 4;

    @Before
    public void resetScrollStates() {
        // Kept in a static map of Application, so a test would otherwise start where the last one scrolled.
        for (int type : new int[]{TOWATCH, SEEN, FAV}) Application.getScrollState(type).update(0, 0);
    }

    // ---- the lists ----

    @Test
    public void listsReadTwentyAtATimeAndTheNextPageOnScrollToTheEnd() {
        // 25 rows: one page of 20 plus a second page of 5.
        insertNumbered(TOWATCH, 25);
        insertFilms(SEEN, 301);
        insertFilms(FAV, 302);
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        RecyclerView toWatch = listOf(activity, TOWATCH);
        // Only the first page is read until the list is scrolled to its end.
        waitFor("first page", () -> toWatch.getAdapter().getItemCount() == 20);
        finishSerialTasks();
        assertEquals(20, AppState.getListByType(TOWATCH).size());
        toWatch.smoothScrollToPosition(19);
        waitFor("second page", () -> toWatch.getAdapter().getItemCount() == 25);
        // Newest first: Фильм 25 was inserted last and heads the list, and Фильм 1 ends it at
        // index 24.
        assertEquals("Фильм 25", AppState.getListByType(TOWATCH).get(0).title);
        assertEquals("Фильм 1", AppState.getListByType(TOWATCH).get(24).title);

        shadowOf(activity).clickMenuItem(R.id.action_films);
        RecyclerView seen = listOf(activity, SEEN);
        waitFor("seen page", () -> seen.getAdapter().getItemCount() == 1);
        assertEquals("Северный ветер", titleOfRow(seen, 0));
        showPage(activity, 1);
        RecyclerView fav = listOf(activity, FAV);
        waitFor("favourites page", () -> fav.getAdapter().getItemCount() == 1);
        assertEquals("Ночной патруль", titleOfRow(fav, 0));
        // AppState records the pager position once page 1 shows.
        assertEquals(1, AppState.pagerPosition);
    }

    @Test
    public void scrollPositionIsKeptPerList() {
        insertNumbered(TOWATCH, 20);
        insertNumbered(SEEN, 20);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        RecyclerView toWatch = listOf(activity, TOWATCH);
        waitFor("to-watch list", () -> toWatch.getAdapter().getItemCount() == 20);
        toWatch.smoothScrollToPosition(19);
        // Waits for the smooth scroll to settle, so the saved position is final.
        waitFor("scrolled", () -> firstVisible(toWatch) > 10 && toWatch.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        int saved = firstVisible(toWatch);

        shadowOf(activity).clickMenuItem(R.id.action_films);
        RecyclerView seen = listOf(activity, SEEN);
        waitFor("seen list", () -> seen.getAdapter().getItemCount() == 20);
        // Seen starts at the top because its state was reset before the test, not carried over
        // from the to-watch list.
        assertEquals(0, firstVisible(seen));

        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        RecyclerView again = listOf(activity, TOWATCH);
        waitFor("to-watch list again", () -> again.getAdapter().getItemCount() == 20 && again.getChildCount() > 0);
        // Coming back restores the position saved when the list was left.
        assertEquals(saved, firstVisible(again));
    }

    @Test
    public void nextPageStartsAtTheFilmsHeldSoAFilmMovedInIsNeitherRepeatedNorSkipped() {
        insertNumbered(TOWATCH, 25);
        insertFilms(SEEN, 301);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_films);
        RecyclerView seen = listOf(activity, SEEN);
        waitFor("seen list", () -> seen.getAdapter().getItemCount() == 1);
        chooseInRowMenu(seen, 0, R.id.move_to_towatch);
        // The moved film is the only one held for to-watch so far.
        assertEquals(1, AppState.getListByType(TOWATCH).size());

        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        RecyclerView toWatch = listOf(activity, TOWATCH);
        // 21 held: the moved film plus a first page of 20.
        waitFor("next page", () -> toWatch.getAdapter().getItemCount() == 21);
        toWatch.smoothScrollToPosition(20);
        // With 26 rows and 21 held, the next read starts at row 21 and adds Фильм 5 down to Фильм
        // 1; starting at 20 would bring Фильм 6 twice.
        waitFor("last page", () -> toWatch.getAdapter().getItemCount() == 26);
        finishSerialTasks();
        List<String> titles = new ArrayList<>();
        for (unnamed.FilmEntry film : AppState.getListByType(TOWATCH)) titles.add(film.title);
        assertEquals(26, titles.size());
        assertEquals("Северный ветер", titles.get(0));
        // Index i holds Фильм 26 - i, e.g. index 1 is Фильм 25 and index 25 is Фильм 1.
        for (int i = 1; i <= 25; i++) assertEquals("Фильм " + (26 - i), titles.get(i));
    }

    // ---- list rows ----

    @Test
    public void rowsOpenTheFilmAreSelectedAndDeletedAndMovedWithTheServerTold() throws Exception {
        insertFilms(TOWATCH, 309, 310, 311);
        MainActivity activity = start();
        logIn(activity, "rowsuser");
        // Login uploads the local list, so the server holds all three ids.
        assertEquals(Arrays.asList("309", "310", "311"), serverList("rowsuser", "towatch"));
        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        RecyclerView toWatch = listOf(activity, TOWATCH);
        waitFor("to-watch list", () -> toWatch.getAdapter().getItemCount() == 3);

        // Rows run newest first, 311, 310, 309, so row 1 is 310.
        row(toWatch, 1).performClick();
        waitFor("film screen", () -> fragmentIn(activity, R.id.detail_fragment_container) instanceof FilmFragment
                && "Бабушкин рецепт".equals(text(fragmentIn(activity, R.id.detail_fragment_container).getView(), R.id.title)));

        // A long click selects the row, which shows the delete button and colours the row's
        // background.
        row(toWatch, 0).performLongClick();
        idle();
        View fab = fabOf(toWatch);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertNotEquals(0xffffffff, ((ColorDrawable) row(toWatch, 0).getBackground()).getColor());
        // Deletes the selected 311 from the database and the adapter.
        fab.performClick();
        idle();
        assertEquals(0, Application.getFilmRowId(TOWATCH, 311, false));
        assertEquals(2, toWatch.getAdapter().getItemCount());

        // Moving to seen takes 310 out of to-watch.
        chooseInRowMenu(toWatch, 0, R.id.move_to_seen);
        assertEquals(0, Application.getFilmRowId(TOWATCH, 310, false));
        assertNotEquals(0, Application.getFilmRowId(SEEN, 310, false));
        assertEquals("Бабушкин рецепт", AppState.getListByType(SEEN).get(0).title);
        // Moving to favourites copies: 309 stays in to-watch as well.
        chooseInRowMenu(toWatch, 0, R.id.move_to_fav);
        assertNotEquals(0, Application.getFilmRowId(FAV, 309, false));
        assertNotEquals(0, Application.getFilmRowId(TOWATCH, 309, false));
        // The server calls are queued tasks, so they are drained before the server's lists are
        // read.
        finishSerialTasks();
        assertEquals(Arrays.asList("309"), serverList("rowsuser", "towatch"));
        assertEquals(Arrays.asList("310"), serverList("rowsuser", "seen"));
        assertEquals(Arrays.asList("309"), serverList("rowsuser", "fav"));
    }

    @Test
    public void rowMenuRemovesViewsByKinoidAndShares() throws Exception {
        // Rows run 310, 309, 308.
        insertFilms(SEEN, 308, 309, 310);
        MainActivity activity = start();
        logIn(activity, "menuuser");
        assertEquals(3, serverList("menuuser", "seen").size());
        shadowOf(activity).clickMenuItem(R.id.action_films);
        RecyclerView seen = listOf(activity, SEEN);
        waitFor("seen list", () -> seen.getAdapter().getItemCount() == 3);
        int minutesBefore = AppState.seenTime;

        // Removing 310 from seen lowers the seen minutes by its 102.
        chooseInRowMenu(seen, 0, R.id.remove);
        assertEquals(0, Application.getFilmRowId(SEEN, 310, false));
        assertEquals(minutesBefore - 102, AppState.seenTime);
        finishSerialTasks();
        assertEquals(Arrays.asList("308", "309"), serverList("menuuser", "seen"));

        chooseInRowMenu(seen, 0, R.id.view);
        // Viewing starts an ACTION_VIEW activity whose address ends in the film's kinoid path.
        waitFor("browser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/40309"));

        chooseInRowMenu(seen, 1, R.id.view); // 308 has no kinoid
        waitFor("message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.subtitle) != null);
        assertEquals(activity.getString(R.string.notfoundkinoid), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.subtitle));
        // No activity is started when the film has no kinoid.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 0 is now 309; share wraps its text intent in a chooser, read back through
        // EXTRA_INTENT.
        chooseInRowMenu(seen, 0, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("\"Код доступа\" (2008)"));
        assertTrue(shared, shared.contains("film/309/"));
    }

    @Test
    public void movesCountOnlySeenMinutesAndSkipTheCopyWhenTheTargetHoldsTheFilm() throws Exception {
        // Rows run 304, 303, 305; 304 is also in seen and 305 also in favourites.
        insertFilms(TOWATCH, 305, 303, 304);
        insertFilms(SEEN, 304);
        insertFilms(FAV, 305);
        MainActivity activity = start();
        // Only films in seen count toward seenTime, so 111 comes from 304 alone.
        assertEquals(111, AppState.seenTime);
        logIn(activity, "moveuser");
        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        RecyclerView toWatch = listOf(activity, TOWATCH);
        waitFor("to-watch list", () -> toWatch.getAdapter().getItemCount() == 3);
        // The menu leaves out the move for a film the target list already holds.
        assertFalse(rowMenuOffers(toWatch, 0, R.id.move_to_seen)); // 304 is seen already

        chooseInRowMenu(toWatch, 1, R.id.move_to_fav); // 303 stays to watch, so its minutes are not seen ones
        assertEquals(2, Application.getCount(FAV, 0, false));
        assertEquals(3, toWatch.getAdapter().getItemCount());
        assertEquals(111, AppState.seenTime);
        chooseInRowMenu(toWatch, 1, R.id.move_to_seen); // 303, 132 minutes
        assertEquals(111 + 132, AppState.seenTime);
        // The side menu's time follows at once: 111 + 132 = 243.
        assertEquals(Application.formatTime(243), text(fragmentIn(activity, R.id.master_fragment_container).getView(), R.id.time));

        shadowOf(activity).clickMenuItem(R.id.action_films);
        RecyclerView seen = listOf(activity, SEEN);
        waitFor("seen list", () -> seen.getAdapter().getItemCount() == 2);
        chooseInRowMenu(seen, 0, R.id.move_to_towatch); // 303 back
        // Leaving seen takes 303's 132 minutes off again.
        assertEquals(111, AppState.seenTime);
        // To-watch is back to three rows: 304, 305 and 303.
        assertEquals(3, Application.getCount(TOWATCH, 0, false));

        showPage(activity, 1);
        RecyclerView fav = listOf(activity, FAV);
        waitFor("favourites list", () -> fav.getAdapter().getItemCount() == 2);
        // 303 joined favourites after 305, so it heads that list.
        assertEquals("Звёздный маяк", titleOfRow(fav, 0));
        chooseInRowMenu(fav, 0, R.id.move_to_seen); // 303 from favourites to seen, with its minutes
        assertEquals(0, Application.getFilmRowId(FAV, 303, false));
        assertNotEquals(0, Application.getFilmRowId(SEEN, 303, false));
        // Entering seen from favourites adds 303's minutes again, while to-watch keeps its three
        // rows.
        assertEquals(111 + 132, AppState.seenTime);
        assertEquals(3, Application.getCount(TOWATCH, 0, false));
        assertEquals(1, fav.getAdapter().getItemCount());
        finishSerialTasks();
        assertTrue(serverList("moveuser", "seen").contains("303"));
        // After sync the server has 303 in seen and no longer in favourites.
        assertFalse(serverList("moveuser", "fav").contains("303"));
    }

    @Test
    public void whileRowsAreSelectedATapSelectsAndDeletingSeenFilmsLowersTheMinutes() {
        // Rows run 303, 302, 301.
        insertFilms(SEEN, 301, 302, 303);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_films);
        RecyclerView seen = listOf(activity, SEEN);
        waitFor("seen list", () -> seen.getAdapter().getItemCount() == 3);
        View fab = fabOf(seen);
        Fragment detail = fragmentIn(activity, R.id.detail_fragment_container);

        row(seen, 0).performLongClick();
        row(seen, 1).performClick(); // selects instead of opening
        row(seen, 0).performClick(); // unselects
        idle();
        finishSerialTasks();
        // The detail pane still holds the same fragment, so no tap opened a film.
        assertSame(detail, fragmentIn(activity, R.id.detail_fragment_container));
        // Row 1 is still selected, so the delete button stays.
        assertEquals(View.VISIBLE, fab.getVisibility());
        row(seen, 1).performLongClick();
        idle();
        // A long click on a selected row unselects it; with none selected the button hides.
        assertEquals(View.GONE, fab.getVisibility());

        row(seen, 2).performLongClick();
        row(seen, 0).performLongClick();
        // Deletes 303 and 301, leaving only 302.
        fab.performClick();
        idle();
        assertEquals(1, seen.getAdapter().getItemCount());
        assertEquals("Ночной патруль", titleOfRow(seen, 0));
        // seenTime drops to the minutes of 302 alone.
        assertEquals(104, AppState.seenTime);
        assertEquals("1 фильм", text(fragmentIn(activity, R.id.master_fragment_container).getView(), R.id.filmsCount));
    }

    // ---- helpers ----

    /** Starts the app and lets the top card's film page load, so it doesn't land later. */
    static MainActivity start() {
        MainActivity activity = startWithFilmPage();
        finishSerialTasks();
        return activity;
    }

    /** Rows "Фильм 1".."Фильм n" (ids 1001..) in that list's database, the last one newest. */
    private static void insertNumbered(int type, int n) {
        // idx runs from 1001 and year from 1991, each row with 100 minutes; every other column is
        // the same in all rows.
        for (int i = 1; i <= n; i++) {
            ContentValues row = new ContentValues();
            row.put("idx", 1000 + i);
            row.put("title", "Фильм " + i);
            row.put("title2", "Film " + i);
            row.put("year", 1990 + i);
            row.put("rate", "7.0 (100)");
            row.put("producer", "Режиссёр");
            row.put("producerUrl", "name/1/");
            row.put("country", "Франция");
            row.put("countryUrl", "lists/country/x/");
            row.put("genre", "драма");
            row.put("url", "film/" + (1000 + i) + "/");
            row.put("time", 100);
            // Inserted one at a time, so row n ends up newest.
            Application.getDatabase(type).insert("films", null, row);
        }
    }

    /** The stand-in's films of those ids in that list's database as the app stores them, the last one newest. */
    static void insertFilms(int type, int... ids) {
        try {
            // The api's films are fetched once and searched for each id in argument order; an id
            // with no match inserts nothing.
            JSONArray films = new JSONArray(api("action", "get_films").getString("caption"));
            for (int id : ids) {
                for (int i = 0; i < films.length(); i++) {
                    JSONObject film = films.getJSONObject(i);
                    if (film.getInt("idx") != id) continue;
                    ContentValues row = new ContentValues();
                    for (String key : new String[]{"idx", "title", "year", "rate", "producer", "producerUrl", "country", "countryUrl", "genre", "url"}) {
                        row.put(key, film.getString(key));
                    }
                    String title2 = film.getString("title2");
                    // title2 keeps only the text before its first bracket; a title2 with no
                    // bracket makes substring throw, which ends as an AssertionError.
                    row.put("title2", title2.substring(0, title2.indexOf("(")).trim());
                    Matcher minutes = Pattern.compile("(\\d+)&").matcher(title2);
                    // Minutes are the first digits followed by &, e.g. a title2 holding 132&
                    // stores 132; without such digits time is 0.
                    row.put("time", minutes.find() ? Integer.parseInt(minutes.group(1)) : 0);
                    Application.getDatabase(type).insert("films", null, row);
                }
            }
        } catch (Exception e) {
            // Wrapping checked exceptions lets callers use this helper without throws clauses.
            throw new AssertionError(e);
        }
    }

    /** The ids the server holds in that list of the user (password "secret1"). */
    static List<String> serverList(String user, String list) {
        try {
            // Uses the same hashed password that logIn sets; ids come back as strings in the
            // server's order.
            JSONObject answer = api("action", "get_" + list, "username", user, "password", Md5Utils.md5("secret1"), "ids", "");
            JSONArray films = new JSONArray(answer.getString("caption"));
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < films.length(); i++) ids.add(films.getJSONObject(i).getString("idx"));
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the account on the server, then logs in through the side menu's login dialog and waits for the lists' sync. */
    static void logIn(MainActivity activity, String user) throws Exception {
        // Fails the test unless the server answers ok to the signup.
        assertEquals("ok", api("action", "signup", "username", user, "password", Md5Utils.md5("secret1")).getString("result"));
        // While logged out, the side menu's logout view opens the login dialog.
        fragmentIn(activity, R.id.master_fragment_container).getView().findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText("secret1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View namePanel = fragmentIn(activity, R.id.master_fragment_container).getView().findViewById(R.id.authoPanel);
        // Waits for both the logged-in state and the shown name panel.
        waitFor("login", () -> Application.isLoggedIn() && namePanel.getVisibility() == View.VISIBLE);
        // Drains the sync tasks the login queued.
        finishSerialTasks();
    }

    /** Waits until the tasks queued on AsyncTask's serial executor have run and posted their results. */
    static void finishSerialTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks one after another, so this marker runs only after every
        // task queued before it; tasks queued later are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("queued tasks", done::get);
        // Runs the results those tasks posted to the main looper.
        idle();
    }

    /** Turns the pager of "Мои фильмы" to that page, as a settled swipe does. */
    static void showPage(MainActivity activity, int page) {
        ((ViewPager) fragmentIn(activity, R.id.content_container).getView().findViewById(R.id.pager)).setCurrentItem(page, false);
        // Idling lets the new page's fragment and list appear before callers look them up.
        idle();
    }

    /** The RecyclerView of that list type on show, as a list screen or a page of the pager. */
    static RecyclerView listOf(MainActivity activity, int type) {
        // Idles first so pending fragment changes have landed.
        idle();
        Fragment content = fragmentIn(activity, R.id.content_container);
        // A pager keeps one list fragment per page among its child fragments; otherwise the
        // content fragment is the only candidate.
        List<Fragment> candidates = content instanceof FilmPager ? content.getChildFragmentManager().getFragments() : Arrays.asList(content);
        for (Fragment f : candidates) {
            // Fragments whose view is not made yet are passed over.
            if (f instanceof FilmListFragment && f.getArguments().getInt("TYPE") == type && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.filmList);
            }
        }
        throw new AssertionError("no list of type " + type + " on show");
    }

    /** The row, scrolled onto the screen (again, while a page being read still changes the list). */
    static View row(RecyclerView list, int position) {
        waitFor("row " + position + " on screen", () -> {
            if (list.findViewHolderForAdapterPosition(position) != null) return true;
            list.scrollToPosition(position);
            return false;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list screen's delete button. */
    static View fabOf(RecyclerView list) {
        // The button sits beside the list, in the list's parent view.
        return ((View) list.getParent()).findViewById(R.id.fab);
    }

    static String titleOfRow(RecyclerView list, int position) {
        return text(row(list, position), R.id.title);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int firstVisible(RecyclerView list) {
        // Casts to LinearLayoutManager; findFirstVisibleItemPosition gives -1 while no row is laid
        // out.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Opens the row's menu (a support PopupMenu) and returns its list of shown items. */
    private static ListView openRowMenu(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.filmMenu).performClick();
        idle();
        // The newest popup window the application has shown is taken as this menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content is the ListView of the items the menu shows.
        return (ListView) popup.getContentView();
    }

    private static boolean rowMenuOffers(RecyclerView list, int position, int itemId) {
        ListView items = openRowMenu(list, position);
        // Items the menu leaves out are not in the list, so this tells whether the row offers the
        // item.
        boolean offered = positionOf(items, itemId) >= 0;
        // Dismissed so it is not taken for the next menu opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();
        return offered;
    }

    /** Taps that item in the row's menu, as a finger on the shown popup does. */
    static void chooseInRowMenu(RecyclerView list, int position, int itemId) {
        ListView items = openRowMenu(list, position);
        int at = positionOf(items, itemId);
        assertTrue("the row menu does not offer that item", at >= 0);
        // No view is passed; the item is found by its position and adapter id.
        items.performItemClick(null, at, items.getAdapter().getItemId(at));
        idle();
    }

    private static int positionOf(ListView items, int itemId) {
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is the MenuItem shown at that position.
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) return i;
        }
        // -1 when the menu does not show the item.
        return -1;
    }
}
