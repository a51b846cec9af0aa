/*
 * Drives the app under Robolectric: helpers fake touch drags on the card stack, read titles and
 * dialogs from the view tree, fill in the captcha and login dialogs, and ask the API host and its
 * request log what the app sent. Most tests begin with start(), which waits until the detail pane
 * shows the top card's film, then swipe cards and check AppState's lists, the local rows from
 * Application.getFilmRowId, the side menu's profile figures and the host's lists. The helpers are
 * static so FilmScreenTest can import them. The last test puts a bare CardStackView behind a
 * Recorder listener to pin down the quarter-size swipe threshold and the order of its events.
 */
package hombre.tech.kinoflete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import hombre.tech.kinoflete.Adapters.FilmCardAdapter;
import hombre.tech.kinoflete.Fragments.FilmFragment;
import hombre.tech.kinoflete.cardstackview.CardStackListener;
import hombre.tech.kinoflete.cardstackview.CardStackView;
import hombre.tech.kinoflete.cardstackview.SwipeDirection;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.FilmEntry;
import unnamed.Md5Utils;

/** The cards and the captcha asked for a card's film; then the card stack's swipe thresholds. */
public class CardsTest extends AppTest {

    /** The user's drag on a view: down in its middle, moves to (dx, dy), a pause, up. */
    static void drag(View view, float dx, float dy) {
        // Every event shares the down time t, and event times only grow, so the view sees one
        // gesture from down to up.
        long t = SystemClock.uptimeMillis();
        // The drag starts in the view's centre, so dx and dy are offsets from there.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth each: for dx = 100 the x offsets run 10, 20, … 100, so the tenth
        // move, at t + 300, reaches the full offset.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The end point is sent again at t + 1000, 700 ms after the tenth move, so the finger
        // rests there before the up event 10 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the card's animation
    }

    /** Swipes the top card past a quarter of the stack's width (or height, up). */
    static void swipe(MainActivity activity, SwipeDirection direction) {
        View stack = activity.findViewById(R.id.activity_main_card_stack_view);
        // A quarter of the stack's size plus 20 px, past the threshold the last test pins down: a
        // 480 px wide stack gives w = 140.
        float w = stack.getWidth() / 4f + 20, h = stack.getHeight() / 4f + 20;
        // Left gives dx = -w and Right dx = +w; Top gives dx = 0 and dy = -h, an upward drag.
        drag(stack, direction == SwipeDirection.Left ? -w : direction == SwipeDirection.Right ? w : 0,
                direction == SwipeDirection.Top ? -h : 0);
    }

    /** Starts the app and waits for the top card's film page in the detail pane. */
    static MainActivity start() {
        MainActivity activity = startWithCards();
        waitForFilmScreen(activity, card(0).title);
        return activity;
    }

    /** The film ids of a list: 0 to watch, 1 seen, 2 cards, 4 favourites. */
    static List<String> ids(int list) {
        List<String> ids = new ArrayList<>();
        // List numbers follow the doc comment; only the idx of each entry is kept, in the list's
        // order.
        for (FilmEntry film : AppState.getListByType(list)) ids.add(film.idx);
        return ids;
    }

    static FilmEntry card(int position) {
        // Position 0 is the top card: start and topCardTitle both compare card(0) with the stack's
        // topmost view.
        return AppState.cardFilms.get(position);
    }

    /** The text of the top card's title, as the stack shows it. */
    static String topCardTitle(MainActivity activity) {
        ViewGroup stack = activity.findViewById(R.id.activity_main_card_stack_view);
        // The stack's last child is drawn above the others, so it is the top card.
        return text(stack.getChildAt(stack.getChildCount() - 1), R.id.title);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View filmScreen(MainActivity activity) {
        // getView is null until the fragment has made its view, which is why waitForFilmScreen
        // checks for null before reading the title.
        return fragmentIn(activity, R.id.detail_fragment_container).getView();
    }

    /** Waits until the film screen shows the film with that title. */
    static void waitForFilmScreen(MainActivity activity, String title) {
        // The && chain stops early, so the title is only read once the fragment is a FilmFragment
        // and its view exists.
        waitFor("the film screen of " + title, () -> fragmentIn(activity, R.id.detail_fragment_container) instanceof FilmFragment
                && filmScreen(activity) != null && text(filmScreen(activity), R.id.title).equals(title));
    }

    /** The shown dialog (newest first) holding a text view with that text. */
    static Dialog dialogWith(String text) {
        // Works on a copy of the shown dialogs and walks it from the end, so the newest match wins
        // and dismissed dialogs are skipped by isShowing; null when none matches.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && holds(dialogs.get(i).getWindow().getDecorView(), text)) return dialogs.get(i);
        }
        return null;
    }

    static boolean holds(View view, String text) {
        // A depth-first search that uses contains, so the text may be part of a longer one.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String string(int id) {
        // The same string resources the app shows, so tests find dialogs by label without copying
        // the text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types into the shown captcha dialog and presses its send button. */
    static void answerCaptcha(String answer) {
        // The captcha dialog is the one whose view tree holds the send label.
        waitFor("the captcha dialog", () -> dialogWith(string(R.string.send)) instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) dialogWith(string(R.string.send));
        ImageView image = dialog.findViewById(R.id.captchaImage);
        // The site's 160 px captcha picture.
        waitFor("the captcha image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
        ((EditText) dialog.findViewById(R.id.captchaText)).setText(answer);
        // The positive button sends the typed answer; idle then lets the work the click started
        // run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Logs in through the side menu's login dialog, signing up the unknown name. */
    static void logIn(MainActivity activity, String name, String password) {
        // Clicking the side menu's logout item opens a dialog, and the newest dialog is taken as
        // the login form.
        activity.findViewById(R.id.logout).performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An unknown name brings a dialog with the register label; its OK button accepts the
        // sign-up, and the wait ends once Application.isLoggedIn holds.
        waitFor("the sign-up offer", () -> dialogWith(string(R.string.register)) != null);
        dialogWith(string(R.string.register)).findViewById(R.id.dialogButtonOK).performClick();
        waitFor("the login", Application::isLoggedIn);
    }

    /** The film ids of a user's list (towatch, seen, fav) as the API host holds them. */
    static List<String> serverIds(String list, String name, String password) {
        String key = string(R.string.api_key);
        // The form carries the key and its md5 as hash, and the password only as its md5; nothing
        // is URL-encoded.
        String form = "action=get_" + list + "&key=" + key + "&hash=" + Md5Utils.md5(key)
                + "&username=" + name + "&password=" + Md5Utils.md5(password);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(string(R.string.baseHostUrl)).openConnection();
            // setDoOutput makes HttpURLConnection send the form as a POST body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // The reply is a JSON object whose caption field is a string holding a JSON array of
            // films; the idx of each film is collected in order.
            JSONArray films = new JSONArray(new JSONObject(new String(connection.getInputStream().readAllBytes(),
                    StandardCharsets.UTF_8)).getString("caption"));
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < films.length(); i++) ids.add(films.getJSONObject(i).getString("idx"));
            return ids;
        } catch (Exception e) {
            // Any failure, from the connection or the JSON, becomes unchecked, so the method can
            // be called inside waitFor's lambda.
            throw new RuntimeException(e);
        }
    }

    /** Requests the stand-in has logged so far whose line starts so ("POST /api ", "GET /site/checkcaptcha"). */
    static int logged(String request) {
        try {
            // The log file is read again on each call and lines are counted by prefix; the
            // trailing space in "POST /api " keeps a line such as "POST /api/x" from counting.
            return (int) Files.readAllLines(Paths.get("target/stub-server.log")).stream().filter(l -> l.startsWith(request)).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A figure of the side menu's profile. */
    static String profile(MainActivity activity, int id) {
        // The side menu's profile lives in the master pane's fragment.
        return text(fragmentIn(activity, R.id.master_fragment_container).getView(), id);
    }

    @Test
    public void theTopCardsFilmPageLoadsIntoTheDetailPane() {
        MainActivity activity = start();
        assertEquals(card(0).title, topCardTitle(activity));
        // The detail pane's FilmDetail is the one for the top card's id.
        assertEquals(card(0).idx, AppState.filmDetails.filmId);
        // The card pane stays visible beside the detail pane.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_container).getVisibility());
    }

    @Test
    public void swipeLeftSavesToWatchAndRightSavesSeenWithStats() {
        MainActivity activity = start();
        // The films are taken before swiping, since each swipe takes the top card out of
        // AppState.cardFilms.
        FilmEntry first = card(0), second = card(1), third = card(2);

        swipe(activity, SwipeDirection.Left);
        assertEquals(Arrays.asList(first.idx), ids(0));
        // A left swipe gives a local row under list 0 and none under list 1 (row id 0).
        assertTrue(Application.getFilmRowId(0, Integer.parseInt(first.idx), false) > 0);
        assertEquals(0, Application.getFilmRowId(1, Integer.parseInt(first.idx), false));
        assertEquals(second.title, topCardTitle(activity));
        waitForFilmScreen(activity, second.title);

        swipe(activity, SwipeDirection.Right);
        assertEquals(Arrays.asList(second.idx), ids(1));
        assertTrue(Application.getFilmRowId(1, Integer.parseInt(second.idx), false) > 0);
        // Two swipes leave 10 cards, so 12 were loaded at start.
        assertEquals(10, AppState.cardFilms.size());
        assertEquals(third.title, topCardTitle(activity));
        // The profile's figures: one seen film and its minutes.
        assertEquals("1 фильм", profile(activity, R.id.filmsCount));
        // The time figure is second.time through Application.formatTime; second.time > 0 keeps the
        // check from passing on an empty zero time.
        assertEquals(Application.formatTime(second.time), profile(activity, R.id.time));
        assertTrue(second.time > 0);
        waitForFilmScreen(activity, third.title);
    }

    @Test
    public void swipesAreSyncedWhenLoggedIn() {
        MainActivity activity = start();
        // Logging in first makes the swipes go to the host as well.
        logIn(activity, "swiper", "secret1");
        FilmEntry first = card(0), second = card(1);
        swipe(activity, SwipeDirection.Left);
        swipe(activity, SwipeDirection.Right);
        // The host's lists are polled until both match, since syncing ends after the swipe
        // returns.
        waitFor("the server's lists", () -> serverIds("towatch", "swiper", "secret1").equals(Arrays.asList(first.idx))
                && serverIds("seen", "swiper", "secret1").equals(Arrays.asList(second.idx)));
    }

    @Test
    public void swipeUpOpensTheFilmScreenFullSizeAndBackPutsTheCardBack() {
        MainActivity activity = start();
        FilmEntry first = card(0);
        // Snapshot of the card list to show that the up swipe and back leave it as it was.
        List<String> before = ids(2);

        swipe(activity, SwipeDirection.Top);
        assertEquals(View.GONE, activity.findViewById(R.id.content_container).getVisibility());
        assertEquals(first.title, text(filmScreen(activity), R.id.title));
        // The up swipe shows the film full size, hides the card pane and puts the film in neither
        // list.
        assertTrue(AppState.getListByType(0).isEmpty() && AppState.getListByType(1).isEmpty());

        activity.onBackPressed();
        // Idling lets the card's return animation finish before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_container).getVisibility());
        assertEquals(first.title, topCardTitle(activity));
        assertEquals(before, ids(2));
        waitForFilmScreen(activity, first.title);
    }

    @Test
    public void moreCardsAreAskedForWhenFiveAreLeft() {
        MainActivity activity = start();
        assertEquals(0, AppState.cardsPage);
        int requests = logged("POST /api ");
        // Swiping down to 6 cards sends no new API request.
        while (AppState.cardFilms.size() > 6) {
            swipe(activity, SwipeDirection.Left);
        }
        assertEquals(requests, logged("POST /api "));
        // The swipe that leaves 5 cards makes one request for the next page and moves cardsPage
        // from 0 to 1.
        swipe(activity, SwipeDirection.Left);
        assertEquals(5, AppState.cardFilms.size());
        waitFor("the next page of cards", () -> logged("POST /api ") == requests + 1);
        assertEquals(1, AppState.cardsPage);
        // The stand-in holds 12 films: the second page is empty, the 5 cards stay.
        idle();
        assertEquals(5, AppState.cardFilms.size());
    }

    @Test
    public void aCardsCaptchaIsAnsweredInADialog() {
        MainActivity activity = start();
        // Swipes left until film 306 is on top; if it is never among the cards, card(0) throws
        // once the list runs out.
        while (!card(0).idx.equals("306")) {
            swipe(activity, SwipeDirection.Left);
        }
        // Under three letters: an error, nothing sent, the film page not shown.
        answerCaptcha("ti");
        // The error dialog shows and no checkcaptcha request reached the host.
        assertNotNull(dialogWith(string(R.string.entercaptcha)));
        assertEquals(0, logged("GET /site/checkcaptcha"));
        // The user tries again: up and back brings the card, and its captcha, back.
        swipe(activity, SwipeDirection.Top);
        activity.onBackPressed();
        // Idling lets the card come back, which brings its captcha dialog again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        answerCaptcha("tiger");
        waitForFilmScreen(activity, "Город теней");
        // The right answer opens film 306's page in the detail pane.
        assertEquals("306", AppState.filmDetails.filmId);
    }

    @Test
    public void aRecycledCardViewShowsItsOwnFilmAndARecreatedCardScreenShowsTheCards() {
        MainActivity activity = start();
        ViewGroup stack = activity.findViewById(R.id.activity_main_card_stack_view);
        // A fresh adapter over the same list: asking for position 1 with position 0's view as the
        // recycled view must show card 1's title, not card 0's.
        FilmCardAdapter adapter = new FilmCardAdapter(activity, AppState.cardFilms);
        View recycled = adapter.getView(1, adapter.getView(0, null, stack), stack);
        assertEquals(card(1).title, text(recycled, R.id.title));

        // The card screen's view destroyed and made again, its fragment kept.
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment cards = fragmentIn(activity, R.id.content_container);
        // commitNow runs each change at once, so detach then attach destroys and rebuilds the
        // fragment's view; the rebuilt stack must again show card 0 on top.
        manager.beginTransaction().detach(cards).commitNow();
        manager.beginTransaction().attach(cards).commitNow();
        assertEquals(card(0).title, topCardTitle(activity));
    }

    // ---- the card stack's rules ----

    static final class Recorder implements CardStackListener {
        final List<String> events = new ArrayList<>();

        public void onCardMovedToOrigin() {
            events.add("origin");
        }

        public void onCardAppeared(int position) {
            events.add("appeared " + position);
        }

        public void onCardSwiped(SwipeDirection direction) {
            events.add("swiped " + direction);
        }
    }

    @Test
    public void aShortDragReturnsTheCardAndALongOneSwipesIt() {
        MainActivity activity = startWithCards();
        // A separate CardStackView added to the content pane, fed four text items instead of the
        // app's films.
        CardStackView stack = new CardStackView(activity);
        ((ViewGroup) activity.findViewById(R.id.content_container)).addView(stack);
        Recorder recorder = new Recorder();
        stack.setCardStackListener(recorder);
        stack.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d")));
        // Idling 100 ms lets the stack lay out and announce its first card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("appeared 0"), recorder.events);
        int w = stack.getWidth(), h = stack.getHeight();
        assertTrue(w > 0 && h > 0);

        // Drags 10 px short of a quarter of the width (left) and of the height (down); each ends
        // in "origin", the top index stays 0 and the top view's translation returns to zero.
        drag(stack, -(w / 4f - 10), 0);
        drag(stack, 0, h / 4f - 10);
        assertEquals(Arrays.asList("appeared 0", "origin", "origin"), recorder.events);
        assertEquals(0, stack.getTopIndex());
        View top = stack.getChildAt(stack.getChildCount() - 1);
        assertEquals(0f, top.getTranslationX(), 0.01);
        assertEquals(0f, top.getTranslationY(), 0.01);

        // 10 px past the threshold each direction swipes: right, then down, then up, each followed
        // by "appeared" for the next position, leaving top index 3, the last of the four items.
        drag(stack, w / 4f + 10, 0);
        assertEquals(1, stack.getTopIndex());
        drag(stack, 0, h / 4f + 10);
        drag(stack, 0, -(h / 4f + 10));
        assertEquals(Arrays.asList("appeared 0", "origin", "origin", "swiped Right", "appeared 1",
                "swiped Bottom", "appeared 2", "swiped Top", "appeared 3"), recorder.events);
        assertEquals(3, stack.getTopIndex());
    }
}
