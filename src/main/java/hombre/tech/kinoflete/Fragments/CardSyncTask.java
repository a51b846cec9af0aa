/*
 * Remote sync task tied to a CardFragment that keeps the base class behaviour, since each hook
 * only calls the superclass.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.RemoteSyncTask;

final class CardSyncTask extends RemoteSyncTask {
    final CardFragment fragment;

    CardSyncTask(CardFragment fragment, Context context, Activity host) {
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
        // The background result arrives as Object and is cast, so it must be an Integer or null,
        // or a ClassCastException is thrown here.
        super.handleResult((Integer) result);
    }
}
