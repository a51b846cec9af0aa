/*
 * Search callbacks for MenuFragment. Choosing a suggestion starts a MenuFilmLoadTask for that film
 * id, and submitting a query starts a SearchFilmTask.
 */
package hombre.tech.kinoflete.Fragments;

import android.os.AsyncTask;

import hombre.tech.kinoflete.Widgets.SearchListener;

final class MenuFilmListener implements SearchListener {

    final MenuFragment fragment;

    MenuFilmListener(MenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int id) {
        // Runs on the thread-pool executor, so this load can overlap other tasks, while the search
        // below uses the default serial execute.
        new MenuFilmLoadTask(this, fragment.getActivity().getApplicationContext(), fragment.getActivity(), id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "get_film", String.valueOf(id), "3", "", "");
    }

    @Override
    public final void onSearchSubmitted(String query) {
        new SearchFilmTask(this, fragment.getActivity().getApplicationContext(), fragment.getActivity()).execute("search_film", "0", "", "", query);
    }
}
