/*
 * Background task that fetches the favourites list ("get_fav") for the logged-in user. Once the
 * base class has handled the result, it asks MainActivity to refresh its lists so the downloaded
 * entries show.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.MainActivity;

import unnamed.RemoteSyncTask;

final class FavLoader extends RemoteSyncTask {
    final MenuFragment fragment;

    FavLoader(MenuFragment menuFragment, Context context, Activity activity) {
        super(context, activity);
        fragment = menuFragment;
    }

    @Override
    protected final void handleResult(Integer num) {
        super.handleResult(num);
        // A fragment detached meanwhile (the activity recreated) has no activity to refresh.
        if (fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).refreshLists();
        }
    }

    @Override
    protected final void onPostExecute(Object num) {
        handleResult((Integer) num);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
