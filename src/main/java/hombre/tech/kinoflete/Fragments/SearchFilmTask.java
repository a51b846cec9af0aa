/*
 * The results list is cleared in onPreExecute, on the UI thread, before the background search
 * runs. showResult hands the list to the search view whatever the result code.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.AppState;

import unnamed.FilmLoadTask;

/**
 * Runs a menu search and shows AppState.searchResults in the search view.
 */
final class SearchFilmTask extends FilmLoadTask {

    private final MenuFilmListener listener;

    SearchFilmTask(MenuFilmListener listener, Context context, Activity host) {
        super(context, host, false);
        this.listener = listener;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Cleared here, so the list holds only what the background step adds for this query.
        AppState.searchResults.clear();
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);
        listener.fragment.searchView.setItems(AppState.searchResults);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
