/*
 * Uses CardsTest's static helpers to check the film page in the detail pane, its popup menu and
 * the SwipeSelector that pages through facts. openMenu compares the newest popup before and after
 * a tap to tell whether a menu opened, and pick taps a menu item by its title. The second half
 * runs FilmLoadTask directly: load blocks on the task's result with a 15 second limit, then idles,
 * and startQuietly first lets the app's own tasks end so only the test's tasks change AppState's
 * film detail, facts and captcha fields.
 */
package hombre.tech.kinoflete;

import static hombre.tech.kinoflete.CardsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import hombre.tech.kinoflete.Widgets.SwipeSelector.SwipeItem;
import hombre.tech.kinoflete.Widgets.SwipeSelector.SwipeSelector;
import hombre.tech.kinoflete.cardstackview.SwipeDirection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import unnamed.ActorEntry;
import unnamed.FilmDetail;
import unnamed.FilmEntry;
import unnamed.FilmLoadTask;

/** The film screen and its menu; then FilmLoadTask's film page and captcha rules. */
public class FilmScreenTest extends AppTest {

    /** Starts the app and waits for the top card's film screen (film 301). */
    static MainActivity openTopFilm() {
        MainActivity activity = start();
        // The top card must be film 301, whose page the tests check field by field.
        assertEquals("301", card(0).idx);
        return activity;
    }

    /** Taps the film screen's menu button; the popup's list of items, or null when none shows. */
    static ListView openMenu(MainActivity activity) {
        // The newest popup before the tap; if the tap opens no popup it stays the newest, so the
        // same object afterwards means no menu.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filmScreen(activity).findViewById(R.id.filmMenu).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // null for no popup, the same popup as before or one not showing; otherwise its content is
        // the menu's ListView.
        return popup == null || popup == before || !popup.isShowing() ? null : (ListView) popup.getContentView();
    }

    static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        // Each item's toString gives the title the menu shows.
        for (int i = 0; i < menu.getCount(); i++) titles.add(menu.getItemAtPosition(i).toString());
        return titles;
    }

    static List<String> menuItems(MainActivity activity) {
        return titles(openMenu(activity));
    }

    /** Opens the menu and taps the item with that title. */
    static void pick(MainActivity activity, String title) {
        ListView menu = openMenu(activity);
        int i = titles(menu).indexOf(title);
        // indexOf gives -1 for a missing title, which fails here with the title named.
        assertTrue("no menu item " + title, i >= 0);
        menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
        idle();
    }

    static String site(String path) {
        // The film site's base URL plus a path, so site("film/301/") is film 301's page.
        return string(R.string.baseProviderUrl) + path;
    }

    @Test
    public void theFilmScreenShowsTheFilmsPage() {
        MainActivity activity = openTopFilm();
        View screen = filmScreen(activity);
        // The expected texts are those of film 301's page as the host serves it.
        assertEquals("Северный ветер", text(screen, R.id.title));
        assertEquals("North Wind", text(screen, R.id.title2));
        assertEquals("12 марта 1973", text(screen, R.id.release));
        assertEquals("1 час 36 минут", text(screen, R.id.time));
        assertEquals("драма, мелодрама", text(screen, R.id.genre));
        assertEquals("Молодая учительница приезжает в северный посёлок и остаётся там на долгую зиму.", text(screen, R.id.caption));
        assertEquals("Ветер всегда возвращается", text(screen, R.id.slogan));
        assertEquals("7.9 (8412)", text(screen, R.id.rate));
        assertEquals("Страна: СССР", text(screen, R.id.imdb));

        View facts = screen.findViewById(R.id.factsView);
        // Facts, actors and the header image load after the page, so each is waited for.
        waitFor("the facts", () -> facts.getVisibility() == View.VISIBLE && holds(facts, "Сцены метели снимали при настоящем морозе."));
        assertTrue(holds(facts, "Факт #1"));
        RecyclerView actors = screen.findViewById(R.id.actorsList);
        waitFor("the actors", () -> holds(actors, "Анна Светлова") && holds(actors, "Степан"));
        ImageView header = screen.findViewById(R.id.header);
        // The site's banner (64 px), not the 32 px placeholder.
        waitFor("the header image", () -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 64);

        screen.findViewById(R.id.rate).performClick();
        // A tap on the rating opens the film's site page in a browser.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(site("film/301/"), browser.getDataString());
    }

    @Test
    public void factsGivenAgainReplaceTheCirclesAndPagesFromTheFirst() {
        MainActivity activity = startWithCards();
        // A bare selector in the content pane, apart from the film screen.
        SwipeSelector selector = new SwipeSelector(activity);
        ((ViewGroup) activity.findViewById(R.id.content_container)).addView(selector);
        selector.setItems(Arrays.asList(new SwipeItem("1", "Первый", null), new SwipeItem("2", "Второй", null), new SwipeItem("3", "Третий", null)));
        ViewPager pager = selector.findViewById(R.id.swipeselector_pager);
        // Moves to the third page without animation before the items are replaced.
        pager.setCurrentItem(2, false);
        idle();

        selector.setItems(Arrays.asList(new SwipeItem("1", "Новый", null), new SwipeItem("2", "Последний", null)));
        idle();
        // Two new items give two circles, the pager goes back to page 0 and no old text stays.
        assertEquals(2, ((ViewGroup) selector.findViewById(R.id.swipeselector_circles)).getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(holds(pager, "Новый") && !holds(pager, "Первый") && !holds(pager, "Третий"));
    }

    @Test
    public void theMenuSharesAndViewsTheFilm() {
        MainActivity activity = openTopFilm();
        // The full menu, in order, for a film in none of the lists.
        assertEquals(Arrays.asList("Смотреть онлайн", "Поделиться", "В «Буду смотреть»", "В просмотренные", "В избранное"),
                menuItems(activity));

        pick(activity, "Поделиться");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("\"Северный ветер\" (1973)\nдрама, мелодрама.\nРейтинг: 7.9"));
        // The shared text names the film's site page and the app.
        assertTrue(body, body.contains(site("film/301/")) && body.contains("[Фильмы для Android]"));

        pick(activity, "Смотреть онлайн");
        // The browser starts later than the tap, so it is waited for.
        waitFor("the browser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://kinoid.me/40301", browser.getDataString());
    }

    @Test
    public void theMenuAddsTheFullSizeFilmToEachListOnce() {
        MainActivity activity = openTopFilm();
        FilmEntry film = card(0);
        // The film is shown full size before items are added from the menu.
        swipe(activity, SwipeDirection.Top);
        assertEquals(View.GONE, activity.findViewById(R.id.content_container).getVisibility());

        pick(activity, "В «Буду смотреть»");
        assertEquals(Arrays.asList("301"), ids(0));
        assertTrue(Application.getFilmRowId(0, 301, false) > 0);
        // An item disappears once the film is in its list, so each list can get the film only
        // once.
        assertEquals(Arrays.asList("Смотреть онлайн", "Поделиться", "В просмотренные", "В избранное"), menuItems(activity));

        pick(activity, "В просмотренные");
        assertEquals(Arrays.asList("301"), ids(1));
        // The seen entry keeps the card's minutes, which the profile then shows.
        assertEquals(film.time, AppState.getListByType(1).get(0).time);
        assertEquals("1 фильм", profile(activity, R.id.filmsCount));
        assertEquals("1 час 36 минут", profile(activity, R.id.time));

        pick(activity, "В избранное");
        assertEquals(Arrays.asList("301"), ids(4));
        assertTrue(Application.getFilmRowId(4, 301, false) > 0);

        // In all three lists: a message instead of the menu.
        assertNull(openMenu(activity));
        // The message dialog shows instead, found by its string.
        assertNotNull(dialogWith(string(R.string.nomenu)));
    }

    @Test
    public void aFilmOpenedFromAListRowIsAddedWithItsOwnMinutes() {
        MainActivity activity = openTopFilm();
        swipe(activity, SwipeDirection.Left); // 301, 96 minutes
        waitForFilmScreen(activity, card(0).title); // 302, 104 minutes, now on top
        // Opens the to-watch list, whose only row is film 301.
        shadowOf(activity).clickMenuItem(R.id.action_towatch);
        RecyclerView toWatch = ListsTest.listOf(activity, 0);
        waitFor("to-watch list", () -> toWatch.getAdapter().getItemCount() == 1);
        ListsTest.row(toWatch, 0).performClick();
        waitForFilmScreen(activity, "Северный ветер");

        // The film opened from the row, not card 302 still on top, must be added, so the profile
        // shows 301's 96 minutes.
        pick(activity, "В просмотренные");
        assertEquals("1 час 36 минут", profile(activity, R.id.time));
    }

    // ---- FilmLoadTask's rules ----

    static int load(MainActivity activity, String... params) throws Exception {
        FilmLoadTask task = new FilmLoadTask(activity.getApplicationContext(), activity, true);
        // get waits at most 15 seconds, so a stuck task fails the test rather than hanging it;
        // idle then runs what the task handed to the main thread.
        int result = task.execute(params).get(15, TimeUnit.SECONDS);
        idle();
        return result;
    }

    /** Starts the app and lets its own film page tasks end, so only the test's tasks touch AppState. */
    MainActivity startQuietly() {
        MainActivity activity = start();
        finishTasks();
        return activity;
    }

    static String cardPosition(String idx) {
        // Positions are sent as strings, since the task's parameters are Strings.
        for (int i = 0; i < AppState.cardFilms.size(); i++) {
            if (card(i).idx.equals(idx)) return String.valueOf(i);
        }
        // No card with that id fails the test at once.
        throw new AssertionError("no card " + idx);
    }

    @Test
    public void aFilmPageIsParsedIntoTheFilmDetail() throws Exception {
        MainActivity activity = startQuietly();
        String position = cardPosition("302");
        // Parameters as used here: action, card position, "2", a captcha answer and a film URL,
        // the last two empty for a plain page.
        assertEquals(AppState.RESULT_OK, load(activity, "get_film", position, "2", "", ""));
        FilmDetail film = AppState.filmDetails;
        assertEquals("302", film.filmId);
        assertEquals("Ночной патруль", film.title);
        // The English title is trimmed, since the parsed value may carry surrounding whitespace.
        assertEquals("Night Patrol", film.title2.trim());
        assertEquals("1978", film.year);
        assertEquals("боевик, криминал", film.genre);
        assertEquals("1 час 44 минуты", film.time);
        assertEquals(Arrays.asList("Страна: США", "Сценарий: Ray Mills", "Композитор: Tom Harker", "Бюджет: $2 100 000"), film.facts);
        assertEquals(site("img/banner/302.png"), film.posterUrl);
        assertEquals("4 августа 1978", film.release);
        assertEquals("Двое патрульных за одну ночь распутывают дело о похищенном грузовике.", film.caption);
        assertEquals("Город спит. Они - нет.", film.slogan);
        assertEquals("6.8", film.rate);
        assertEquals("3 210", film.imdbRate);
        assertEquals("film/302/", film.url);
        assertTrue(AppState.hasFacts);

        // Actors and facts are loaded from the URL the film page gave.
        assertEquals(AppState.RESULT_OK, load(activity, "get_actors", "0", "", "", film.url));
        assertEquals(3, film.actors.size());
        ActorEntry actor = film.actors.get(0);
        assertEquals(Arrays.asList("Джек Роуэн", "Jack Rowan", "Officer Burke", site("img/actor/3021.png")),
                Arrays.asList(actor.name, actor.originalName, actor.role, actor.photoUrl));

        assertEquals(AppState.RESULT_OK, load(activity, "get_facts", "0", "", "", film.url));
        assertEquals(1, AppState.facts.size());
        SwipeItem fact = AppState.facts.get(0);
        assertEquals("Факт #1", fact.getTitle());
        assertEquals("Все ночные сцены сняты за двенадцать смен.", fact.getDescription());
    }

    @Test
    public void aCaptchaPageAsksForTheWordAndOnlyTheRightOneOpensThePage() throws Exception {
        MainActivity activity = startQuietly();
        String position = cardPosition("306");
        // Film 306's page is a captcha: the result is RESULT_CAPTCHA and the image URL, key and
        // return path are filled in.
        assertEquals(AppState.RESULT_CAPTCHA, load(activity, "get_film", position, "2", "", ""));
        assertTrue(AppState.captchaImageUrl, AppState.captchaImageUrl.startsWith(site("captcha/")) && AppState.captchaImageUrl.endsWith(".png"));
        assertFalse(AppState.captchaKey.isEmpty());
        assertEquals(site("film/306/"), AppState.captchaRetpath);

        // A wrong word gives RESULT_ERROR, an error message and a dialog showing it.
        assertEquals(AppState.RESULT_ERROR, load(activity, "send_captcha", position, "2", "lion", ""));
        assertEquals("captcha error", AppState.errorMessage);
        assertNotNull(dialogWith("captcha error"));

        // The right word loads film 306's page into the film detail.
        assertEquals(AppState.RESULT_OK, load(activity, "send_captcha", position, "2", "tiger", ""));
        assertEquals("Город теней", AppState.filmDetails.title);
        assertEquals("У каждого есть своя тень", AppState.filmDetails.slogan);
    }
}
