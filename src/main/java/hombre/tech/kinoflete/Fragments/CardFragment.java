/*
 * Shows the card stack of suggested films and keeps it fed. Cards are loaded through
 * CardRefreshTask when the shared card list is empty or more are needed. They are bound to the
 * stack through a FilmCardAdapter that is created once and then reattached. Static helpers take
 * the fragment explicitly to save a swiped card into another list or to send a captcha, and
 * instance methods remove, open or restore cards. Page numbers come from AppState.cardsPage, which
 * loadMore advances before each scroll load.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Adapters.FilmCardAdapter;
import hombre.tech.kinoflete.cardstackview.CardStackView;

import java.util.Collections;

import unnamed.FilmEntry;
import unnamed.FilmsContract;

public class CardFragment extends Fragment {
    CardStackView cardStack;
    FilmCardAdapter cardAdapter;

    public static CardFragment newInstance() {
        return new CardFragment();
    }

    private void loadCards(int page, boolean fromScroll) {
        // A scroll-triggered call always fetches the given page; otherwise the network is used
        // only when no cards are held yet, and existing cards are just rebound.
        if (AppState.cardFilms.size() == 0 || fromScroll) {
            new CardRefreshTask(this, getActivity().getApplicationContext(), getActivity(), fromScroll)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "get_films", String.valueOf(page), "", "", "");
        } else {
            updateAdapter();
        }
    }

    // saves the card before the current top card to the given list if it is not stored there yet
    static void saveCard(CardFragment fragment, int listType) {
        // For a top index of 5, the card at position 4 of the card list is the one saved.
        int position = fragment.cardStack.getTopIndex() - 1;

        // 0L from getFilmRowId means the film is not stored in that list yet. Saving twice is a no-op.
        if (Application.getFilmRowId(listType, Integer.parseInt(AppState.getListByType(2).get(position).idx), false) == 0L) {
            ContentValues values = new ContentValues();
            FilmEntry film = AppState.getListByType(2).get(position);

            values.put("idx", film.idx);
            values.put("title", film.title);
            values.put("title2", film.title2);
            values.put("year", film.year);
            values.put("rate", film.rate);
            values.put("producer", film.producer);
            values.put("producerUrl", film.producerUrl);
            values.put("country", film.country);
            values.put("countryUrl", film.countryUrl);
            values.put("genre", film.genre);
            values.put("url", film.url);
            values.put("time", Integer.valueOf(film.time));

            Application.getDatabase(listType).insert("films", FilmsContract.NULL_COLUMN_HACK, values);
            AppState.getListByType(listType).add(0, film);

            // Only list type 1 adds the film's time to AppState.seenTime and shows the new total
            // in the menu fragment.
            if (listType == 1) {
                AppState.seenTime += film.time;
                ((MenuFragment) fragment.getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.master_fragment_container)).refreshStats(AppState.seenTime);
            }

            // Syncs only when logged in; type 0 sends put_towatch and every other type sends
            // put_seen.
            if (Application.isLoggedIn()) {
                new CardSyncTask(fragment, fragment.getActivity().getApplicationContext(), fragment.getActivity())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                listType == 0 ? "put_towatch" : "put_seen", film.idx);
            }

            ((MainActivity) fragment.getActivity()).refreshLists();
        }
    }

    /**
     * Resends the page request together with the typed captcha through CardOpenFilmTask, on the
     * thread pool like the other card tasks.
     */
    static void sendCaptcha(CardFragment fragment, int page, String captcha) {
        new CardOpenFilmTask(fragment, fragment.getActivity().getApplicationContext(), fragment.getActivity(), page)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "send_captcha", String.valueOf(page), "2", captcha, "");
    }

    final void removeCard(int position) {
        AppState.getListByType(2).remove(position);
        cardAdapter.notifyDataSetChanged();
    }

    final void loadMore() {
        // The counter is advanced before the load, so a cardsPage of 0 makes this request page 1.
        AppState.cardsPage++;
        loadCards(AppState.cardsPage, true);
    }

    public final void openFilm(int position) {
        // The film stays in AppState.currentFilm after the screen opens, and undoSwipe puts this
        // same object back on top.
        AppState.currentFilm = AppState.getListByType(2).get(position);

        ((MainActivity) getActivity()).showFilmScreen(true);
    }

    public final void updateAdapter() {
        // The first call creates and attaches the adapter. Later calls attach it again, to a stack
        // view that was recreated too, which resets the stack, and rebind the same list.
        if (cardAdapter == null) {
            cardAdapter = new FilmCardAdapter(getActivity(), AppState.cardFilms);
            cardStack.setAdapter(cardAdapter);
        } else {
            cardStack.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();
        }
    }

    public final void undoSwipe() {
        // Back on top where it was swiped from; the stack rebuilds from the list.
        AppState.getListByType(2).add(0, AppState.currentFilm);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail, container, false);

        cardStack = (CardStackView) v.findViewById(R.id.activity_main_card_stack_view);
        cardStack.setCardStackListener(new CardSwipeListener(this));
        updateAdapter();

        Boolean needsRandom = getArguments().getBoolean("RANDOMIZE");

        // With the RANDOMIZE argument set, no list row selected and cards present, the top card is
        // dropped and the rest are shuffled.
        if (needsRandom &&
                AppState.selectedPosition == -1 &&
                AppState.getListByType(2).size() > 0) {

            if (this.cardAdapter != null) {
                removeCard(cardStack.getTopIndex());
            }

            Collections.shuffle(AppState.cardFilms);
            this.cardAdapter.notifyDataSetChanged();

            //load some more
            if (cardStack.getTopIndex() == this.cardAdapter.getCount() - 5) {
                // The check above fires only on exact equality, so with 20 cards loaded, more are
                // requested when the top index is 15.
                loadMore();
            }
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts from page 0 without forcing a fetch, so cards already held are rebound rather
        // than reloaded.
        loadCards(0, false);
    }
}
