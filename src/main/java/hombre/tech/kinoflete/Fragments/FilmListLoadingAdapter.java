package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import hombre.tech.kinoflete.Adapters.FilmListAdapter;

/**
 * Film list adapter that shows the fragment's fab while any item is selected.
 */
final class FilmListLoadingAdapter extends FilmListAdapter {

    private final FilmListFragment fragment;

    FilmListLoadingAdapter(FilmListFragment fragment, ArrayList list, Activity activity, int type) {
        super(list, activity, type);
        this.fragment = fragment;
    }

    @Override
    public final void onSelectionChanged(boolean hasSelection) {
        // fragment.loading records whether the fab is shown, so further selections don't reapply
        // VISIBLE. Clearing the selection hides the fab and resets the flag.
        if (!hasSelection) {
            fragment.fab.setVisibility(View.GONE);
            fragment.loading = false;
        } else if (!fragment.loading) {
            fragment.fab.setVisibility(View.VISIBLE);
            fragment.loading = true;
        }
    }
}
