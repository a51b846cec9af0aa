package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.Adapters.ActorAdapter;
import hombre.tech.kinoflete.Globals;

import unnamed.FilmLoadTask;

/**
 * Loads film data, then rebuilds the actors list from Globals.adapter.actors.
 */
final class FilmAdapterTask extends FilmLoadTask {
    private final FilmFragment fragment;

    FilmAdapterTask(FilmFragment fragment, Context context, Activity host) {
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
        // A new adapter is built after every result, failures included, so Globals.adapter.actors
        // must be set by then.
        fragment.actorsAdapter = new ActorAdapter(Globals.adapter.actors, fragment.getActivity());
        fragment.actorsList.a(fragment.actorsAdapter);
    }

    @Override
    protected final void onPostExecute(Object result) {
        showResult((Integer) result);
    }
}
