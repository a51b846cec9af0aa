/*
 * Side menu fragment showing the user's viewing statistics and rank, the login or profile panel,
 * filter lists for year, genre and country, a search box and a rating range slider. Most actions
 * go through static AppState fields shared with the rest of the app. Filters are written there
 * before MenuRefreshTask reloads films, and the login state there decides which panel is visible.
 * onCreateView wires every view and listener, then either logs in with stored credentials or shows
 * the login panel. The helper listener and task classes reach back into its package-private fields
 * and static helpers.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.UserPrefs;
import hombre.tech.kinoflete.Adapters.SortExpandableAdapter;
import hombre.tech.kinoflete.Widgets.EasySearchView;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ItemList;
import unnamed.SortDataLoader;

public class MenuFragment extends Fragment implements View.OnClickListener {
    private ExpandableListView sortList;
    EasySearchView searchView;
    TextView usernameView, rangeView;
    /**
     * Last group the user expanded, written by GroupExpandListener.
     */
    int expandedGroup;
    ImageButton logoutButton;
    Button applyButton;
    RelativeLayout loginPanel, authPanel;
    private TextView filmsCountView,timeView, rankView, countryView, genreView;
    private MultiSlider rateSlider;
    private SimpleRatingBar ratingBar;
    private ImageView expandButton;
    /**
     * Whether the profile panel is open; the expand button flips it, and it picks the starting
     * angle of the arrow rotation.
     */
    private boolean expanded;
    private LinearLayout profilePanel;
    private ImageButton shareButton;
    /**
     * Maps each sort group name to its option list. Because it is a TreeMap, groupNames follows
     * the sorted order of the names, not their order in the sort_groups array.
     */
    private Map<String, List<String>> groups;
    private ArrayList<String> groupNames;
    private SortExpandableAdapter adapter;

    /**
     * Wraps each item in single quotes and joins them with commas. ["A", "B"] gives "'A','B'", and
     * an empty list gives "".
     */
    private static String quoteJoin(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String obj : list) {
            builder.append("'").append(obj).append("'");
            // count tracks the position so that no comma follows the last item.
            if (count != list.size() - 1)
                builder.append(",");
            count++;
        }
        return builder.toString();
    }

    /**
     * Sends the captcha answer for a film on the thread pool executor, so it runs alongside other
     * tasks; on success CaptchaTask opens that film.
     */
    static void submitCaptcha(MenuFragment fragment, int filmId, String captchaText) {
        new CaptchaTask(fragment, fragment.getActivity().getApplicationContext(), fragment.getActivity(), filmId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "send_captcha", String.valueOf(filmId), "3", captchaText, "");
    }

    /**
     * Passes the password on unchanged. AuthDialogListener supplies an MD5 hash, and onCreateView
     * supplies the value stored in UserPrefs.
     */
    final void authenticate(String username, String password) {
        new LoginTask(this, Application.getAppContext(), getActivity(), username, password).execute("auth", username, password);
    }

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    /**
     * Maps the given minutes to a star rating in half steps and a rank name, testing thresholds
     * from the highest down so the first match wins. For example, 50000 is below 89280 but at
     * least 44640, which gives 2.5 stars and ranks[length - 3]. The rank array must hold at least
     * six entries, because the lowest branch reads ranks[length - 6].
     */
    private void updateRank(int mins) {
        String[] ranks = getResources().getStringArray(R.array.rank);
        if (mins >= 535680) {
            ratingBar.setRating((float) 5);
            rankView.setText(ranks[ranks.length - 1]);
        } else if (mins >= 267840) {
            ratingBar.setRating((float) 4.5);
            rankView.setText(ranks[ranks.length - 1]);
        } else if (mins >= 267840) {
            ratingBar.setRating((float) 4.0);
            rankView.setText(ranks[ranks.length - 2]);
        } else if (mins >= 133920) {
            ratingBar.setRating((float) 3.5);
            rankView.setText(ranks[ranks.length - 2]);
        } else if (mins >= 89280) {
            ratingBar.setRating((float) 3);
            rankView.setText(ranks[ranks.length - 3]);
        } else if (mins >= 44640) {
            ratingBar.setRating((float) 2.5);
            rankView.setText(ranks[ranks.length - 3]);
        } else if (mins >= 30240) {
            ratingBar.setRating((float) 2);
            rankView.setText(ranks[ranks.length - 4]);
        } else if (mins >= 20160) {
            ratingBar.setRating((float) 1.5);
            rankView.setText(ranks[ranks.length - 4]);
        } else if (mins >= 2880) {
            ratingBar.setRating((float) 1);
            rankView.setText(ranks[ranks.length - 5]);
        } else if (mins >= 1440) {
            ratingBar.setRating((float) 0.5);
            rankView.setText(ranks[ranks.length - 5]);
        } else {
            ratingBar.setRating((float) 0);
            rankView.setText(ranks[ranks.length - 6]);
        }
    }

    /**
     * Opens a film in the detail pane. It stores the id in AppState.currentIndex, clears the
     * current detail, and replaces the container with a FilmFragment whose TYPE argument is 3.
     */
    static void showFilm(MenuFragment fragment, int filmId) {
        AppState.currentIndex = filmId;
        ((MainActivity) fragment.getActivity()).clearDetail();
        FilmFragment newInstance = FilmFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 3);
        newInstance.setArguments(bundle);
        fragment.getFragmentManager().beginTransaction()
                .replace(R.id.detail_fragment_container, newInstance, "TAG_FILM_FRAGMENT").commit();
    }

    /**
     * Besides swapping the panels, resets AppState.loggedIn to false and sets the button back to
     * the login icon.
     */
    final void showLoginPanel() {
        AppState.loggedIn = false;
        authPanel.setVisibility(View.GONE);
        logoutButton.setImageResource(R.drawable.login);
        loginPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the profile panel with the stored username and a logout icon, then starts syncing the
     * watch lists with the server.
     */
    static void showAuthPanel(MenuFragment fragment) {
        fragment.loginPanel.setVisibility(View.GONE);
        fragment.usernameView.setText(UserPrefs.getUsername());
        fragment.authPanel.setVisibility(View.VISIBLE);
        fragment.logoutButton.setImageResource(R.drawable.logout);
        fragment.syncProfileLists();
    }

    /**
     * Recomputes every statistic from the given minutes and the stored counts. The film count uses
     * list 1 and three Russian plural forms chosen by Application.pluralize.
     */
    public final void refreshStats(int mins) {
        filmsCountView.setText(Application.pluralize((int) Application.getCount(1, 0, true), new String[]{"фильм", "фильма", "фильмов"}));
        timeView.setText(Application.formatTime(mins));
        updateRank(mins);
        countryView.setText(Application.getCountryName());
        genreView.setText(Application.getGenreName());
    }

    /**
     * Rebuilds the selection lists in a fixed order that the apply handler relies on. Index 0 uses
     * sort_groups[2], index 1 uses sort_groups[1] and index 2 uses sort_groups[0], and they are
     * read back as the year, genre and country filters. The adapter is notified only if it already
     * exists, which it does not during the first call from onCreateView.
     */
    public final void initSortGroups() {
        AppState.selectedItems.clear();
        String[] groups = getResources().getStringArray(R.array.sort_groups);
        AppState.selectedItems.add(new ItemList(0, groups[2], new ArrayList<String>()));
        AppState.selectedItems.add(new ItemList(1, groups[1], new ArrayList<String>()));
        AppState.selectedItems.add(new ItemList(2, groups[0], new ArrayList<String>()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless logged in. Each of lists 0, 1 and 4 is uploaded only if it has local
     * entries, but all three are then requested from the server. A null id string is sent as "".
     */
    public final void syncProfileLists() {
        if (Application.isLoggedIn()) {
            String toWatchIds = Application.getIdsOf(0);
            String seenIds = Application.getIdsOf(1);
            String favIds = Application.getIdsOf(4);
            if (Application.getCount(0, 0, true) > 0) {
                new ToWatchUploader(this, getActivity().getApplicationContext(), getActivity()).execute("put_towatch", toWatchIds == null ? "" : toWatchIds);
            }
            if (Application.getCount(1, 0, true) > 0) {
                new SeenUploader(this, getActivity().getApplicationContext(), getActivity()).execute("put_seen", seenIds == null ? "" : seenIds);
            }
            if (Application.getCount(4, 0, true) > 0) {
                new FavUploader(this, getActivity().getApplicationContext(), getActivity()).execute("put_fav", favIds == null ? "" : favIds);
            }
            new ToWatchLoader(this, getActivity().getApplicationContext(), getActivity()).execute("get_towatch", toWatchIds == null ? "" : toWatchIds);
            new SeenLoader(this, getActivity().getApplicationContext(), getActivity()).execute("get_seen", seenIds == null ? "" : seenIds);
            new FavLoader(this, getActivity().getApplicationContext(), getActivity()).execute("get_fav", favIds == null ? "" : favIds);
        }
    }

    /**
     * Restores the rating slider thumbs to the defaults 6 and 9 that onCreateView sets.
     */
    public final void configureRateSlider() {
        rateSlider.getThumb(0).setValue(6);
        rateSlider.getThumb(1).setValue(9);
    }

    @Override
    public void onClick(View view) {
        // Only the hint cases set desc; any other button leaves it at AppState.EMPTY, so no
        // message is shown below.
        String desc = AppState.EMPTY;
        switch (view.getId()) {
            case R.id.apply:
                // Apply writes the selected filters into AppState and reloads films from page "0".
                // Years and genres are joined plainly ("1999,2000"), while quoteJoin quotes the
                // countries. The button stays hidden until SortAdapter reports another change.
                AppState.resetFilms = true;
                AppState.filterYear = TextUtils.join(",", AppState.selectedItems.get(0).getItems());
                AppState.filterGenre = TextUtils.join(",", AppState.selectedItems.get(1).getItems());
                AppState.filterCountry = quoteJoin(AppState.selectedItems.get(2).getItems());
                applyButton.setVisibility(View.GONE);
                new MenuRefreshTask(this, getActivity().getApplicationContext(), getActivity()).execute("get_films", "0", AppState.filterGenre, AppState.filterYear, AppState.filterCountry);
                break;
            case R.id.expandButton:
                int startAngle;
                // Rotates the arrow 180 degrees around its centre, starting from 360 when opening
                // and from 180 when closing. setFillAfter keeps the final angle after the 100 ms
                // animation ends.
                if (!expanded) {
                    startAngle = 360;
                } else {
                    startAngle = 180;
                }
                RotateAnimation rotate = new RotateAnimation(startAngle, startAngle + 180, expandButton.getWidth() / 2, expandButton.getHeight() / 2);
                rotate.setDuration(100);
                rotate.setFillAfter(true);
                view.startAnimation(rotate);
                expanded = !expanded;
                profilePanel.setVisibility(expanded ? View.VISIBLE : View.GONE);
                break;
            case R.id.filmsCount:
                desc = getActivity().getString(R.string.hint_filmscount);
                break;
            case R.id.time:
                desc = getActivity().getString(R.string.hint_time);
                break;
            case R.id.genre:
            // Genre and country share one hint text.
            case R.id.country:
                desc = getActivity().getString(R.string.hint_country);
                break;
            case R.id.share:
                // The share text uses what the stat views currently display, so it matches the
                // screen rather than freshly computed values.
                String mins = timeView.getText().toString();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("Я посмотрел уже %s, потратив на это %s.\nЛюбимый жанр - %s, страна - %s.\nМой ранг: %s\n\n[%s для Android]\nhttp://films.example/get", filmsCountView.getText().toString(), mins, genreView.getText().toString(), countryView.getText().toString(), rankView.getText().toString(), getString(R.string.app_name)));
                startActivity(Intent.createChooser(sendIntent, "Поделиться"));
                break;
        }
        if (desc.length() > 1) {
            Application.showMessage(getActivity(), getActivity().getString(R.string.inform), desc);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master, container, false);
        timeView = (TextView) view.findViewById(R.id.time);
        filmsCountView = (TextView) view.findViewById(R.id.filmsCount);
        rankView = (TextView) view.findViewById(R.id.rank);
        countryView = (TextView) view.findViewById(R.id.country);
        genreView = (TextView) view.findViewById(R.id.genre);
        ratingBar = (SimpleRatingBar) view.findViewById(R.id.rate);
        usernameView = (TextView) view.findViewById(R.id.username);
        rangeView = (TextView) view.findViewById(R.id.range);
        expandButton = (ImageView) view.findViewById(R.id.expandButton);
        profilePanel = (LinearLayout) view.findViewById(R.id.profilePanel);
        loginPanel = (RelativeLayout) view.findViewById(R.id.loginPanel);
        authPanel = (RelativeLayout) view.findViewById(R.id.authoPanel);
        logoutButton = (ImageButton) view.findViewById(R.id.logout);
        shareButton = (ImageButton) view.findViewById(R.id.share);
        applyButton = (Button) view.findViewById(R.id.apply);
        ratingBar.setIsIndicator(true);
        filmsCountView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        genreView.setOnClickListener(this);
        countryView.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        profilePanel.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
        filmsCountView.setText(Application.pluralize((int) Application.getCount(1, 0, true), new String[]{"фильм", "фильма", "фильмов"}));
        // The loaded seen time is also published to AppState.seenTime.
        int seenTime= Application.loadSeenTime();
        AppState.seenTime = seenTime;
        timeView.setText(Application.formatTime(seenTime));
        updateRank(seenTime);
        countryView.setText(Application.getCountryName());
        genreView.setText(Application.getGenreName());
        sortList = (ExpandableListView) view.findViewById(R.id.sortList);
        // Runs before the adapter exists, so here it only resets AppState.selectedItems.
        initSortGroups();
        Context context = getActivity();
        this.groups = new TreeMap<>();
        new SortDataLoader(context).execute();
        String[] groups = context.getResources().getStringArray(R.array.sort_groups);
        // The map holds the AppState name lists themselves, not copies, so the adapter sees
        // anything later added to those lists.
        this.groups.put(groups[0], AppState.countryNames);
        this.groups.put(groups[1], AppState.genreNames);
        this.groups.put(groups[2], AppState.yearNames);
        groupNames = new ArrayList<>(this.groups.keySet());
        adapter = new SortAdapter(this, getActivity(), groupNames, this.groups);
        sortList.setAdapter(adapter);
        sortList.setOnGroupExpandListener(new GroupExpandListener(this));
        sortList.setOnChildClickListener(new ChildClickListener(this));
        searchView = (EasySearchView) view.findViewById(R.id.search_container);
        searchView.setSearchListener(new MenuFilmListener(this));
        // A stored username longer than one character triggers automatic login with the stored
        // password; otherwise the login panel is shown.
        if (UserPrefs.getUsername().length() > 1) {
            authenticate(UserPrefs.getUsername(), UserPrefs.getPassword());
        } else {
            showLoginPanel();
        }
        logoutButton.setOnClickListener(new LoginClickListener(this));
        rateSlider = (MultiSlider) view.findViewById(R.id.rate_slider);
        // The slider spans 1 to 10 with default thumbs at 6 and 9, and the range label is written
        // to match those defaults.
        rateSlider.setMax(10);
        rateSlider.setMin(1);
        rateSlider.getThumb(0).setValue(6);
        rateSlider.getThumb(1).setValue(9);
        rangeView.setText(String.format("от %s до %s", 6, 9));
        rateSlider.setOnThumbValueChangeListener(new RangeSliderListener(this));
        return view;
    }
}
