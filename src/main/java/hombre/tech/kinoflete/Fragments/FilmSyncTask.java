/*
 * Remote sync task held by FilmFragment that keeps the base behaviour, with each hook only calling
 * the superclass.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.RemoteSyncTask;

final class FilmSyncTask extends RemoteSyncTask {

    private final FilmFragment fragment;

    FilmSyncTask(FilmFragment fragment, Context context, Activity host) {
        super(context, host);
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void handleResult(Integer result) {
        super.handleResult(result);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Casts the Object result to Integer, so anything other than an Integer or null throws
        // ClassCastException.
        super.handleResult((Integer) result);
    }

}
