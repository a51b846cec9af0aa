package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.FilmLoadTask;

/**
 * Reloads a film list, passing the silent flag through, and redraws the fragment with
 * refreshAdapter after any result.
 */
final class FilmListReloadTask extends FilmLoadTask {

    private final FilmListFragment fragment;

    FilmListReloadTask(FilmListFragment fragment, Context context, Activity host, boolean silent) {
        super(context, host, silent);
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);
        FilmListFragment.refreshAdapter(fragment);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
