package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.Adapters.ActorAdapter;
import hombre.tech.kinoflete.AppState;

import unnamed.FilmLoadTask;

/**
 * Loads film data, then rebuilds the actors list from AppState.filmDetails.actors.
 */
final class ActorsLoadTask extends FilmLoadTask {
    private final FilmFragment fragment;

    ActorsLoadTask(FilmFragment fragment, Context context, Activity host) {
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
        // A new adapter is built after every result, failures included, so AppState.filmDetails.actors
        // must be set by then.
        fragment.actorsAdapter = new ActorAdapter(AppState.filmDetails.actors, fragment.getActivity());
        fragment.actorsList.setAdapter(fragment.actorsAdapter);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
