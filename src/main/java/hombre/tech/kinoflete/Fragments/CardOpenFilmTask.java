/*
 * Film load task started from CardFragment. After the base class handles the result, it records
 * the film as current and swaps a new FilmFragment into the detail container. Its constructor
 * passes false as the base flag, whereas ActorsLoadTask and FactsLoadTask pass true.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.R;

import unnamed.FilmLoadTask;

final class CardOpenFilmTask extends FilmLoadTask {

    private final CardFragment fragment;
    private final int filmId;

    CardOpenFilmTask(CardFragment fragment, Context context, Activity host, int filmId) {
        super(context, host, false);
        this.fragment = fragment;
        this.filmId = filmId;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);
        // Only RESULT_OK is handled here. Any other result, RESULT_CAPTCHA included, gets just the base
        // class handling and no dialog.
        if (result.equals(AppState.RESULT_OK)) {
            // Set before the FilmFragment is created, since FilmMenuItemListener later reads
            // AppState.currentIndex as the opened film's id.
            AppState.currentIndex = filmId;
            FilmFragment filmFragment = FilmFragment.newInstance();
            fragment.getFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, filmFragment, "TAG_FILM_FRAGMENT").commit();
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
