/*
 * Fills the film detail screen from AppState.filmDetails and lets the shown film be stored in one
 * of the local lists. onCreateView binds text, the poster and header images, the rating link, a
 * popup menu and an optional trailer. It then starts ActorsLoadTask, and FactsLoadTask when
 * AppState.hasFacts is set, to fill the actor row and the facts card. addFilmToList writes the
 * film to the list's database and prepends it to the in-memory list. It also updates the seen time
 * and syncs when logged in. The activity is told when the fragment resumes and stops.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Adapters.ActorAdapter;
import hombre.tech.kinoflete.Widgets.SwipeSelector.SwipeSelector;

import unnamed.FilmDetail;
import unnamed.FilmEntry;
import unnamed.FilmsContract;

public class FilmFragment extends Fragment {
    CardView factsCard;
    RecyclerView actorsList;
    ActorAdapter actorsAdapter;
    SwipeSelector factsSelector;
    private ImageButton menuButton;
    private ImageView posterView;
    private ImageView headerView;
    private TextView titleView;
    private TextView title2View;
    private TextView releaseView;
    private TextView timeView;
    private TextView genreView;
    private TextView captionView;
    private TextView sloganView;
    private TextView rateView;
    private TextView imdbView;
    private WebView trailerWebView;
    private CardView trailerCard;
    private LinearLayoutManager layoutManager;
    /**
     * Source of the screen, read from the TYPE argument; the value 3 makes addFilmToList take the
     * running time from AppState.searchResults.
     */
    int filmType;

    public static FilmFragment newInstance() {
        return new FilmFragment();
    }

    // stores the shown film in the given list and syncs it when logged in
    static void addFilmToList(FilmFragment fragment, int listType, int position) {
        // The running time comes from the entry the film was opened from, tried in this order: the
        // search result at AppState.currentIndex for type 3, then AppState.currentFilm when its
        // idx matches the detail's filmId, else the card list at position.
        int time;

        if (fragment.filmType == 3) {
            time = AppState.searchResults.get(AppState.currentIndex).time;
        } else if (AppState.currentFilm != null && AppState.currentFilm.idx.equals(AppState.filmDetails.filmId)) {
            // A card swiped up to this screen has left the card list, and a list row's film was
            // never in it.
            time = AppState.currentFilm.time;
        } else {
            time = AppState.getListByType(2).get(position).time;
        }

        // Every other column comes from the detail record, so the stored row and the new FilmEntry
        // match what the screen shows.
        ContentValues values = new ContentValues();
        values.put("idx", AppState.filmDetails.filmId);
        values.put("title", AppState.filmDetails.title);
        values.put("title2", AppState.filmDetails.title2);
        values.put("year", AppState.filmDetails.year);
        values.put("rate", AppState.filmDetails.rate);
        values.put("producer", AppState.filmDetails.producer);
        values.put("producerUrl", AppState.filmDetails.producerUrl);
        values.put("country", AppState.filmDetails.country);
        values.put("countryUrl", AppState.filmDetails.countryUrl);
        values.put("genre", AppState.filmDetails.genre);
        values.put("url", AppState.filmDetails.url);
        values.put("time", Integer.valueOf(time));

        // The entry is added at index 0 so the list shows the newest film first, the same way
        // saveCard adds swiped cards.
        Application.getDatabase(listType).insert("films", FilmsContract.NULL_COLUMN_HACK, values);
        AppState.getListByType(listType)
                .add(0,
                        new FilmEntry(AppState.filmDetails.filmId, AppState.filmDetails.title, AppState.filmDetails.title2,
                                AppState.filmDetails.year, AppState.filmDetails.rate, AppState.filmDetails.producer,
                                AppState.filmDetails.producerUrl, AppState.filmDetails.country, AppState.filmDetails.countryUrl,
                                AppState.filmDetails.genre, AppState.filmDetails.url, time));

        // Only type 1 adds the time to AppState.seenTime and refreshes the menu's total.
        if (listType == 1) {
            AppState.seenTime += time;
            ((MenuFragment) fragment.getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.master_fragment_container)).refreshStats(AppState.seenTime);
        }

        // Type 0 maps to put_towatch, 1 to put_seen and 4 to put_fav, and any other type sends an
        // empty action. Unlike the card tasks, this uses execute, so it runs on AsyncTask's
        // default executor.
        if (Application.isLoggedIn()) {
            String action = "";

            if (listType == 0) {
                action = "put_towatch";
            } else if (listType == 1) {
                action = "put_seen";
            } else if (listType == 4) {
                action = "put_fav";
            }

            new FilmSyncTask(fragment, fragment.getActivity().getApplicationContext(), fragment.getActivity())
                    .execute(action, AppState.filmDetails.filmId);
        }

        ((MainActivity) fragment.getActivity()).refreshLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_film, container, false);

        Bundle bundle = getArguments();

        // Without arguments, filmType stays 0 and addFilmToList reads time from
        // AppState.currentFilm or the card list.
        if (bundle != null) {
            filmType = bundle.getInt("TYPE");
        }

        // Any exception while binding is printed and the partly filled view is still returned, so
        // a bad field leaves the later views unbound instead of closing the screen.
        try {
            posterView = (ImageView) v.findViewById(R.id.poster);
            headerView = (ImageView) v.findViewById(R.id.header);
            titleView = (TextView) v.findViewById(R.id.title);
            title2View = (TextView) v.findViewById(R.id.title2);
            releaseView = (TextView) v.findViewById(R.id.release);
            genreView = (TextView) v.findViewById(R.id.genre);
            timeView = (TextView) v.findViewById(R.id.time);
            captionView = (TextView) v.findViewById(R.id.caption);
            sloganView = (TextView) v.findViewById(R.id.slogan);
            rateView = (TextView) v.findViewById(R.id.rate);
            imdbView = (TextView) v.findViewById(R.id.imdb);
            trailerWebView = (WebView) v.findViewById(R.id.trailer);
            trailerCard = (CardView) v.findViewById(R.id.trailerView);
            factsCard = (CardView) v.findViewById(R.id.factsView);
            menuButton = (ImageButton) v.findViewById(R.id.filmMenu);
            factsSelector = (SwipeSelector) v.findViewById(R.id.factsList);

            if (AppState.currentIndex == -1) {
                menuButton.setVisibility(View.GONE);
            }

            final FilmDetail film = AppState.filmDetails;

            // An empty poster address keeps the bundled background in the header; otherwise the
            // poster loads into the header with HeaderLoadCallback.
            if (film.posterUrl.length() > 0) {
                Application.getImageLoader().displayImage(film.posterUrl, headerView, Application.displayOptions, new HeaderLoadCallback(this));
            } else {
                headerView.setImageResource(R.drawable.background);
            }

            // The poster view always loads an image whose address is built from the film id,
            // whatever posterUrl holds.
            Application.getImageLoader().displayImage("https://st.kp.yandex.net/images/film_iphone/iphone360_" +
                    film.filmId + ".jpg", posterView, Application.displayOptions, new PosterLoadCallback(this));

            titleView.setText(film.title);
            // title2 is parsed as HTML so that entities and tags become plain text.
            title2View.setText(org.jsoup.parser.Parser.parse(film.title2, "").text());
            releaseView.setText(film.release);
            timeView.setText(film.time);
            genreView.setText(film.genre);
            captionView.setText(film.caption);
            sloganView.setText(film.slogan);
            // Spaces are removed from the second rating, so a rate of 7.9 and an imdbRate of "
            // 8.1" read "7.9 (8.1)".
            rateView.setText(film.rate + " (" + film.imdbRate.replace(" ", "") + ")");

            // The first fact goes into imdbView only when it has no "%". With no facts the view
            // shows "-", and a first fact containing "%" leaves the layout's text in place.
            if (film.facts.size() > 0) {
                if (!film.facts.get(0).contains("%")) {
                    imdbView.setText(film.facts.get(0));
                }
            } else {
                imdbView.setText("-");
            }

            rateView.setOnClickListener(new OpenUrlListener(this, film));
            menuButton.setOnClickListener(new FilmPopupMenuListener(this, film));

            // The trailer is loaded and its card shown only when no reload is pending and a
            // trailer address exists. KitKat and later render it with a hardware layer, and older
            // versions with a software one.
            if (!AppState.pendingReload && film.trailerUrl.length() > 0) {
                trailerWebView.getSettings().setJavaScriptEnabled(true);
                trailerWebView.getSettings().setLoadWithOverviewMode(true);
                trailerWebView.getSettings().setUseWideViewPort(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    trailerWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                else {
                    trailerWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                trailerWebView.loadUrl(film.trailerUrl);

                trailerCard.setVisibility(View.VISIBLE);
            }

            // Actors are shown in a horizontal row, and ActorsLoadTask requests them on the thread
            // pool with the film's url as the last argument.
            actorsList = (RecyclerView) v.findViewById(R.id.actorsList);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            actorsList.setLayoutManager(layoutManager);

            new ActorsLoadTask(this, getActivity().getApplicationContext(), getActivity())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"get_actors", "0", "", "", AppState.filmDetails.url);

            // Facts are requested only once AppState.hasFacts is set. Actors are always requested.
            if (AppState.hasFacts) {
                new FactsLoadTask(this, getActivity().getApplicationContext(), getActivity())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "get_facts", "0", "", "", AppState.filmDetails.url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).onFragmentResumed();
    }

    @Override
    public void onStop() {
        super.onStop();

        ((MainActivity) getActivity()).onFragmentStopped();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
