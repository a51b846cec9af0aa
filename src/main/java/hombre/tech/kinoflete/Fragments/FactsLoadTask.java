/*
 * Film load task for FilmFragment. Once the base class has handled the result, it fills the facts
 * selector from AppState.facts and reveals the facts card.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import hombre.tech.kinoflete.AppState;

import unnamed.FilmLoadTask;

final class FactsLoadTask extends FilmLoadTask {
    private final FilmFragment fragment;

    FactsLoadTask(FilmFragment fragment, Context context, Activity host) {
        super(context, host, true);
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);
        // With no facts the card keeps its current visibility. This code only ever shows the card,
        // never hides it.
        if (AppState.facts.size() > 0) {
            fragment.factsSelector.setItems(AppState.facts);
            fragment.factsCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
