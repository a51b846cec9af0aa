package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.MainActivity;

import unnamed.RemoteSyncTask;

/**
 * Sync task started from MenuFragment; when it finishes it tells the hosting MainActivity.
 */
final class ToWatchLoader extends RemoteSyncTask {

    final MenuFragment fragment;

    ToWatchLoader(MenuFragment fragment, Context context, Activity activity) {
        super(context, activity);
        this.fragment = fragment;
    }

    /**
     * Base completion runs first, then MainActivity is notified; the fragment's activity must be a
     * MainActivity or the cast throws. A fragment detached meanwhile has no activity to notify.
     */
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (fragment.getActivity() != null) {
            ((MainActivity)fragment.getActivity()).refreshLists();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
