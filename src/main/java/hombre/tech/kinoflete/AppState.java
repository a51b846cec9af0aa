package hombre.tech.kinoflete;

import hombre.tech.kinoflete.Widgets.SwipeSelector.SwipeItem;

import java.util.ArrayList;

import unnamed.FilmDetail;
import unnamed.FilmEntry;
import unnamed.FilmItem;
import unnamed.ItemList;

/**
 * The state the screens and tasks share while the app runs.
 */
public final class AppState {
    public static final String EMPTY = "";
    /** Task results: failure, success, and a captcha asked for. */
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_CAPTCHA = 2;

    /** The message of the last failure. */
    public static String errorMessage = EMPTY;
    /** The film page loaded last. */
    public static FilmDetail filmDetails;
    public static ArrayList<SwipeItem> facts = new ArrayList<>();
    /** List type 3. */
    public static ArrayList<FilmItem> searchResults = new ArrayList<>();
    /** The cards, list type 2. */
    public static ArrayList<FilmEntry> cardFilms = new ArrayList<>();
    private static final ArrayList<FilmEntry> toWatchFilms = new ArrayList<>();
    private static final ArrayList<FilmEntry> seenFilms = new ArrayList<>();
    private static final ArrayList<FilmEntry> favFilms = new ArrayList<>();
    /** Minutes of all seen films. */
    public static int seenTime;
    public static int totalTime;
    /** Position of the opened film in its list, -1 for none. */
    public static int currentIndex = -1;
    /** Address of the captcha image. */
    public static String captchaImageUrl = EMPTY;
    /** The filters sent with get_films: genres, quoted countries, years and the rating range "min,max". */
    public static String filterGenre = EMPTY;
    public static String filterCountry = EMPTY;
    public static String filterYear = EMPTY;
    public static String filterRate = EMPTY;
    /** Set when filters are applied: the next page of cards replaces the held ones. */
    public static boolean resetFilms;
    public static boolean hasFacts;
    public static String captchaKey = EMPTY;
    public static String captchaRetpath = EMPTY;
    /** The page on show in FilmPager. */
    public static int pagerPosition;
    /** The last page of cards asked for. */
    public static int cardsPage;
    /** The card swiped up to the film screen, or the list entry whose row was tapped last. */
    public static FilmEntry currentFilm;
    public static int selectedPosition = -1;
    /** Checked filter items: 0 years, 1 genres, 2 countries. */
    public static ArrayList<ItemList> selectedItems = new ArrayList<>();
    public static ArrayList<String> countryNames = new ArrayList<>();
    public static ArrayList<String> genreNames = new ArrayList<>();
    public static ArrayList<String> yearNames = new ArrayList<>();
    public static boolean pendingReload;
    /** Logged in. */
    public static boolean loggedIn;

    /** 0 to watch, 1 seen, 2 cards, 4 favourites. */
    public static ArrayList<FilmEntry> getListByType(int type) {
        switch (type) {
            case 0:
                return toWatchFilms;
            case 1:
                return seenFilms;
            case 2:
                return cardFilms;
            default:
                return favFilms;
        }
    }

    /** The films held of that list, which is the database offset of its next page. */
    public static int countByType(int type) {
        return getListByType(type).size();
    }
}
