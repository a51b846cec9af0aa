/*
 * Film load task for MenuFragment. After the base class handles any result, it sets MainActivity's
 * toolbar title to the app name, calls showHome and turns off home-as-up.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;

import unnamed.FilmLoadTask;

final class MenuRefreshTask extends FilmLoadTask {

    private final MenuFragment fragment;

    MenuRefreshTask(MenuFragment fragment, Context context, Activity host) {
        super(context, host, false);
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void showResult(Integer result) {
        // Each call casts getActivity to MainActivity, so this task only works with that host. Any
        // other activity throws ClassCastException.
        super.showResult(result);
        ((MainActivity)fragment.getActivity()).setToolbarTitle(fragment.getString(R.string.app_name));
        ((MainActivity)fragment.getActivity()).showHome();
        ((MainActivity)fragment.getActivity()).setHomeAsUp(false);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
