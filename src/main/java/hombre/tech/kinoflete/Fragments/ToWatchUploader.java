/*
 * Remote sync task held by MenuFragment that only forwards each hook to the superclass, leaving
 * all behaviour to the base class.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.RemoteSyncTask;

final class ToWatchUploader extends RemoteSyncTask {

    private final MenuFragment fragment;

    ToWatchUploader(MenuFragment fragment, Context context, Activity host) {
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
        // The cast needs the background result to be an Integer or null; any other type throws
        // ClassCastException here.
        super.handleResult((Integer) result);
    }

}
