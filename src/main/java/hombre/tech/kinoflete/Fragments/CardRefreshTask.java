/*
 * Film load task whose only addition to the base result handling is redrawing CardFragment through
 * updateAdapter.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.FilmLoadTask;

/**
 * Reloads CardFragment's data, passing the silent flag through, then refreshes its adapter.
 */
final class CardRefreshTask extends FilmLoadTask {
    private final CardFragment fragment;

    CardRefreshTask(CardFragment fragment, Context context, Activity host, boolean silent) {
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
        // Runs for every result code, failures included, so the adapter is redrawn with whatever
        // data is present.
        fragment.updateAdapter();
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
