/*
 * Drives the side menu of a started MainActivity under Robolectric: ticking filter rows and
 * dragging the rating slider before Apply, typing searches and picking suggestions, answering
 * captcha dialogs, and reading the profile's figures. It also calls Application's pluralize,
 * formatTime and favourite-name helpers directly. Tests that touch views first call start(), which
 * waits for the top card's film page and then keeps the menu fragment's view in the menu field, so
 * row, text, drag, search and pick all read from that one view. Profile films go straight into the
 * seen database through seen(), and outcomes are read back from AppState and from shown dialogs
 * through lastShowing.
 */
package hombre.tech.kinoflete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import hombre.tech.kinoflete.Fragments.FilmFragment;
import hombre.tech.kinoflete.Fragments.MenuFragment;
import io.apptik.widget.MultiSlider;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import unnamed.FilmEntry;

/** The side menu: filters, search and the profile. */
@Config(shadows = MenuTest.AsyncFilter.class)
public class MenuTest extends AppTest {
    /** Lets filtering run on its own thread, as on a device, instead of Robolectric's at-once filter. */
    @Implements(Filter.class)
    public static class AsyncFilter {
    }

    /**
     * Used as group positions in the sortList ExpandableListView, as indexes into
     * AppState.selectedItems, and by row() to choose the matching name list.
     */
    private static final int YEARS = 0, GENRES = 1, COUNTRIES = 2;
    /**
     * Set by start(); the helpers depend on start() having run first.
     */
    private MainActivity activity;
    private View menu;

    @Test
    public void applyReloadsTheCardsWithTheCheckedFilters() {
        start();
        tap(row(YEARS, "1980-е"));
        tap(row(YEARS, "1990-е"));
        tap(row(YEARS, "2010-е"));
        tap(row(GENRES, "драма"));
        tap(row(GENRES, "комедия"));
        tap(row(COUNTRIES, "США"));
        tap(row(COUNTRIES, "Франция"));
        // Moves the lower thumb to 7; the upper thumb is not dragged, and the "7,9" assertion
        // below pins it at 9.
        drag(0, 7);
        // Kept so the wait below can see Apply replace the card fragment; while this same instance
        // sits in the container, the filtered page has not arrived.
        Fragment cards = fragmentIn(activity, R.id.content_container);
        tap(menu.findViewById(R.id.apply));
        waitFor("the filtered cards", () -> fragmentIn(activity, R.id.content_container) != cards);

        // The form as it went to get_films: years joined, countries quoted, the rating range.
        assertEquals("1980-е,1990-е,2010-е", AppState.filterYear);
        assertEquals("драма,комедия", AppState.filterGenre);
        assertEquals("'США','Франция'", AppState.filterCountry);
        assertEquals("7,9", AppState.filterRate);
        // 306, 311 and 312 match each filter; the new card screen drops its top card, 306.
        TreeSet<String> ids = new TreeSet<>();
        // Every card must satisfy all four filters at once; years are checked against the ticked
        // decades, so 1995 passes the first range while 2005 fails both.
        for (FilmEntry film : AppState.cardFilms) {
            int year = Integer.parseInt(film.year);
            // The numeric rating is the text before the first space of the rate field.
            double rate = Double.parseDouble(film.rate.split(" ")[0]);
            assertTrue(film.title, year >= 1980 && year < 2000 || year >= 2010 && year < 2020);
            assertTrue(film.title, film.genre.contains("драма") || film.genre.contains("комедия"));
            assertTrue(film.title, film.country.contains("США") || film.country.contains("Франция"));
            assertTrue(film.title, rate >= 7 && rate <= 9);
            ids.add(film.idx);
        }
        assertEquals("[311, 312]", ids.toString());
    }

    @Test
    public void anyClearsItsGroupAndASecondTapUnticks() {
        start();
        View apply = menu.findViewById(R.id.apply);
        // Apply stays hidden until some filter item is ticked.
        assertEquals(View.GONE, apply.getVisibility());
        tap(row(GENRES, "драма"));
        // Tapping the checkbox view ticks the item just as tapping the whole row does.
        tap(row(GENRES, "комедия").findViewById(R.id.checkbox));
        assertEquals("[драма, комедия]", AppState.selectedItems.get(GENRES).getItems().toString());
        assertEquals(View.VISIBLE, apply.getVisibility());
        // Tapping a ticked row a second time removes it from the group.
        tap(row(GENRES, "драма"));
        assertEquals("[комедия]", AppState.selectedItems.get(GENRES).getItems().toString());
        // The "any" row of a group empties that group's selection.
        tap(row(GENRES, "любой"));
        assertTrue(AppState.selectedItems.get(GENRES).getItems().isEmpty());

        // The countries group's "any" row is labelled "любая"; after tapping it the selection is
        // empty while its own checkbox shows ticked.
        tap(row(COUNTRIES, "Франция").findViewById(R.id.checkbox));
        tap(row(COUNTRIES, "любая").findViewById(R.id.checkbox));
        assertTrue(AppState.selectedItems.get(COUNTRIES).getItems().isEmpty());
        assertTrue(((android.widget.CheckBox) row(COUNTRIES, "любая").findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void searchSuggestsTitlesAndOpensThePickedFilm() {
        start();
        // "the" yields two suggestions, ordered with "Последний экспресс" first, so index 1 is the
        // other film.
        search("the");
        assertEquals(2, AppState.searchResults.size());
        assertEquals("Последний экспресс", AppState.searchResults.get(0).title);
        pick(1);
        waitFor("the picked film", () -> filmScreenShows("Сердце прилива"));
        // TYPE 3 is the search-results list type, so the opened film screen reads from
        // AppState.searchResults.
        assertEquals(3, fragmentIn(activity, R.id.detail_fragment_container).getArguments().getInt("TYPE"));
    }

    @Test
    public void aFilmBehindACaptchaOpensOnlyForTheRightAnswer() {
        start();
        search("город");
        pick(0);
        // "ab" is answered with the entercaptcha message, and the assertion follows only idle(),
        // without a wait.
        answerCaptcha("ab");
        assertEquals(activity.getString(R.string.entercaptcha), latestMessage());

        // Each attempt searches and picks again so that a fresh captcha dialog is shown.
        search("город");
        pick(0);
        // "lion" comes back with the caption "captcha error", which is waited for because it
        // arrives through a task.
        answerCaptcha("lion");
        waitFor("the rejection", () -> "captcha error".equals(latestMessage()));

        search("город");
        pick(0);
        answerCaptcha("tiger");
        waitFor("the film behind the captcha", () -> filmScreenShows("Город теней"));
    }

    @Test
    public void profileShowsTheSeenFiguresTheirHintsAndShares() {
        // Three films totalling 170 + 96 + 1300 = 1566 minutes, which is one day (1440) plus 126
        // minutes, giving "1 день 2 часа 6 минут"; "драма" is in all three genres, "СССР" in two
        // of the countries.
        seen(306, "США", "криминал, триллер, драма", 170);
        seen(301, "СССР", "драма, мелодрама", 96);
        seen(303, "СССР", "фантастика, драма", 1300);
        start();
        View panel = menu.findViewById(R.id.profilePanel);
        assertEquals(View.GONE, panel.getVisibility());
        tap(menu.findViewById(R.id.expandButton));
        assertEquals(View.VISIBLE, panel.getVisibility());

        String[] ranks = activity.getResources().getStringArray(R.array.rank);
        assertEquals("3 фильма", text(R.id.filmsCount));
        assertEquals("1 день 2 часа 6 минут", text(R.id.time));
        // 1566 minutes falls in the 1440 to 20159 band of the table in
        // rankAndStarsGrowWithTheMinutesSeen, i.e. fifth rank from the top and 5 stars, hence a
        // rating of 0.5.
        assertEquals(ranks[ranks.length - 5], text(R.id.rank));
        assertEquals(0.5f, ((RatingBar) menu.findViewById(R.id.rate)).getRating(), 0.01);
        assertEquals("драма", text(R.id.genre));
        assertEquals("СССР", text(R.id.country));

        tap(menu.findViewById(R.id.filmsCount));
        assertEquals(activity.getString(R.string.hint_filmscount), latestMessage());
        tap(menu.findViewById(R.id.time));
        assertEquals(activity.getString(R.string.hint_time), latestMessage());
        tap(menu.findViewById(R.id.genre));
        assertEquals(activity.getString(R.string.hint_country), latestMessage());

        // Share starts a chooser; the ACTION_SEND intent with the text is carried inside its
        // EXTRA_INTENT.
        tap(menu.findViewById(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        for (String figure : new String[]{"3 фильма", "1 день 2 часа 6 минут", "драма", "СССР", ranks[ranks.length - 5]}) {
            assertTrue(shared, shared.contains(figure));
        }
    }

    @Test
    public void pluralizeAndFormatTimeUseTheRussianForms() {
        // 1 and 21 take the first form, 3 and 22 the second, while 0, 5, 11, 12 and 111 take the
        // third, so numbers ending in 11 or 12 do not follow their last digit.
        String[] films = {"фильм", "фильма", "фильмов"};
        assertEquals("1 фильм", Application.pluralize(1, films));
        assertEquals("3 фильма", Application.pluralize(3, films));
        assertEquals("5 фильмов", Application.pluralize(5, films));
        assertEquals("11 фильмов", Application.pluralize(11, films));
        assertEquals("12 фильмов", Application.pluralize(12, films));
        assertEquals("21 фильм", Application.pluralize(21, films));
        assertEquals("22 фильма", Application.pluralize(22, films));
        assertEquals("111 фильмов", Application.pluralize(111, films));
        assertEquals("0 фильмов", Application.pluralize(0, films));

        // Zero parts are dropped except for a bare zero: 60 gives "1 час" with no minutes, 1441
        // gives one day and one minute with no hours, and 0 still prints "0 минут".
        assertEquals("0 минут", Application.formatTime(0));
        assertEquals("2 часа 15 минут", Application.formatTime(135));
        assertEquals("1 час", Application.formatTime(60));
        assertEquals("1 день 1 минута", Application.formatTime(1441));
        assertEquals("5 дней 21 час 22 минуты", Application.formatTime(5 * 1440 + 21 * 60 + 22));
    }

    @Test
    public void favouriteGenreAndCountryAreTheCommonestNamesInTheSeenList() {
        // With no seen films both names are "-".
        assertEquals("-", Application.getCountryName());
        assertEquals("-", Application.getGenreName());
        // Each comma-separated name counts on its own: Франция appears in 304, 305 and 311 (3)
        // against Великобритания's 2, and комедия in 305 and 311 (2) against one each for the
        // other genres.
        seen(304, "Великобритания, Франция", "триллер", 111);
        seen(308, "США, Великобритания", "мелодрама, драма", 124);
        seen(305, "Франция", "комедия", 89);
        seen(311, "Япония, Франция", "мультфильм, комедия", 84);
        assertEquals("Франция", Application.getCountryName());
        assertEquals("комедия", Application.getGenreName());
    }

    @Test
    public void rankAndStarsGrowWithTheMinutesSeen() {
        start();
        MenuFragment fragment = (MenuFragment) fragmentIn(activity, R.id.master_fragment_container);
        String[] ranks = activity.getResources().getStringArray(R.array.rank);
        int n = ranks.length;
        // refreshStats takes the minutes directly, so rank and stars can be set without any seen
        // films.
        fragment.refreshStats(0);
        assertEquals("a new user's rank is the lowest", ranks[0], text(R.id.rank));
        // minutes, stars, rank counted from the top
        int[][] table = {
                {0, 0, 6}, {1439, 0, 6}, {1440, 5, 5}, {2880, 10, 5}, {20159, 10, 5}, {20160, 15, 4},
                {30240, 20, 4}, {44640, 25, 3}, {89280, 30, 3}, {133920, 35, 2}, {267839, 35, 2},
                {267840, 45, 1}, {535679, 45, 1}, {535680, 50, 1}};
        // Each row holds minutes, stars times ten and the rank counted from the end of the array;
        // a single minute crosses a band, e.g. 1439 gives rank n-6 with 0 stars, while 1440 gives
        // rank n-5 with 0.5.
        for (int[] row : table) {
            fragment.refreshStats(row[0]);
            assertEquals(row[0] + " min", ranks[n - row[2]], text(R.id.rank));
            assertEquals(row[0] + " min", row[1] / 10f, ((RatingBar) menu.findViewById(R.id.rate)).getRating(), 0.01);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void start() {
        // The top card's page loads into the detail pane first; the film screens tested here follow it.
        activity = startWithFilmPage();
        // The menu fragment's root view, from which text, row, drag, search and pick look up their
        // views.
        menu = fragmentIn(activity, R.id.master_fragment_container).getView();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** The row of that label in the filter list, its group expanded and scrolled to. */
    private View row(int group, String label) {
        ExpandableListView list = menu.findViewById(R.id.sortList);
        // Row labels come from the same name list the menu's group was filled from, so a label's
        // index in it is the child position.
        List<String> labels = group == YEARS ? AppState.yearNames : group == GENRES ? AppState.genreNames : AppState.countryNames;
        assertTrue(label, labels.contains(label));
        list.expandGroup(group);
        // Converts (group, child) into the flat position, which counts group headers and the
        // children of expanded groups.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, labels.indexOf(label)));
        // Scrolls the list so that the row is laid out; getChildAt only covers visible rows, hence
        // the first visible position is subtracted.
        list.setSelection(flat);
        idle();
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertEquals(label, ((TextView) row.findViewById(R.id.title)).getText().toString());
        return row;
    }

    /** Drags a thumb of the rating slider with a finger until it stands at the value. */
    private void drag(int thumb, int value) {
        MultiSlider slider = menu.findViewById(R.id.rate_slider);
        int from = slider.getThumb(thumb).getValue();
        // The track width inside the padding; the finger's x is placed on this track.
        float width = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        // Places the finger over the thumb, taking values 1 to 10 spread evenly over the track,
        // e.g. value 1 sits at the left padding edge and 10 at the right.
        float x = slider.getPaddingLeft() + width * (from - 1) / 9, y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        while (slider.getThumb(thumb).getValue() != value) {
            // Fails once the finger has left the view without the thumb reaching the value.
            assertTrue("thumb did not reach " + value, x >= 0 && x <= slider.getWidth());
            // Moves one pixel per step toward the target, in the direction fixed by where the
            // thumb started.
            x += Math.signum(value - from);
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Types the text into the search field, presses enter and waits for the suggestions. */
    private void search(String title) {
        AutoCompleteTextView field = menu.findViewById(R.id.search_autocomplete);
        field.setText(title);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With AsyncFilter the suggestions are filtered on another thread, so they are polled
        // until the popup shows with items.
        waitFor("suggestions", () -> field.isPopupShowing() && field.getAdapter().getCount() > 0);
    }

    /** Taps a suggestion in the drop-down. */
    private void pick(int position) {
        // The drop-down is the private mPopup of AutoCompleteTextView; performItemClick returns
        // false if it handled no click.
        ListPopupWindow popup = ReflectionHelpers.getField(menu.findViewById(R.id.search_autocomplete), "mPopup");
        assertTrue(popup.performItemClick(position));
    }

    private void answerCaptcha(String answer) {
        // The dialog only shows after the app's load for the picked film has asked for a captcha,
        // so it is waited for.
        waitFor("the captcha dialog", () -> lastShowing(R.id.captchaText) != null);
        AlertDialog dialog = (AlertDialog) lastShowing(R.id.captchaText);
        ((EditText) dialog.findViewById(R.id.captchaText)).setText(answer);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private boolean filmScreenShows(String title) {
        Fragment film = fragmentIn(activity, R.id.detail_fragment_container);
        return film instanceof FilmFragment && film.getView() != null
                && title.equals(((TextView) film.getView().findViewById(R.id.title)).getText().toString());
    }

    /** The last shown dialog that holds that view, null when none. */
    private static Dialog lastShowing(int id) {
        // Searches from the newest shown dialog back and skips dismissed ones, so an older dialog
        // with the same view is not returned.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The message of the app's message dialog on show, null when none. */
    private static String latestMessage() {
        // The app's message dialog is recognised by its subtitle view.
        Dialog dialog = lastShowing(R.id.subtitle);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.subtitle)).getText().toString();
    }

    /** A film in the seen list's database, as a right swipe stores it. */
    private static void seen(int idx, String country, String genre, int minutes) {
        // The columns the seen list's table holds; time is in minutes, as the profile sums it.
        ContentValues row = new ContentValues();
        row.put("idx", idx);
        row.put("title", "Фильм " + idx);
        row.put("country", country);
        row.put("genre", genre);
        row.put("url", "film/" + idx + "/");
        row.put("time", minutes);
        // Written straight to the database without touching AppState's lists; the profile figures
        // and favourite names above are read from here.
        Application.getDatabase(1).insert("films", null, row);
    }
}
