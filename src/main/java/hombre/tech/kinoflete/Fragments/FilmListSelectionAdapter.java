package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import hombre.tech.kinoflete.Adapters.FilmListAdapter;

/**
 * Film list adapter that shows the fragment's fab while any item is selected.
 */
final class FilmListSelectionAdapter extends FilmListAdapter {

    private final FilmListFragment fragment;

    FilmListSelectionAdapter(FilmListFragment fragment, ArrayList list, Activity activity, int type) {
        super(list, activity, type);
        this.fragment = fragment;
    }

    @Override
    public final void onSelectionChanged(boolean hasSelection) {
        // fragment.fabShown records whether the fab is shown, so further selections don't reapply
        // VISIBLE. Clearing the selection hides the fab and resets the flag.
        if (!hasSelection) {
            fragment.fab.setVisibility(View.GONE);
            fragment.fabShown = false;
        } else if (!fragment.fabShown) {
            fragment.fab.setVisibility(View.VISIBLE);
            fragment.fabShown = true;
        }
    }
}
