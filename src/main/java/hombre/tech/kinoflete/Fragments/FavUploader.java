/*
 * Remote sync task held by MenuFragment that adds nothing to the base class. Its hooks just
 * forward to the superclass.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.RemoteSyncTask;

final class FavUploader extends RemoteSyncTask {

    private final MenuFragment fragment;

    FavUploader(MenuFragment fragment, Context context, Activity host) {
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
        // The Object result is cast to Integer, so the background step must return an Integer or
        // null, or a ClassCastException is thrown.
        super.handleResult((Integer) result);
    }

}
