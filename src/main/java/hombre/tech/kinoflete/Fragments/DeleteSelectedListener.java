/*
 * Click handler for a film list's delete button. It walks the adapter's items and removes each
 * checked film locally through FilmListFragment.deleteFilm. It then drops those films from the
 * AppState list of the fragment's type and refreshes the lists, and for type 1 also the seen-time
 * statistics. Finally it passes the comma-joined ids to the adapter's deleteFilm. Any exception
 * along the way is shown as an error message instead of propagating.
 */
package hombre.tech.kinoflete.Fragments;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.FilmEntry;

final class DeleteSelectedListener implements View.OnClickListener {
    private final FilmListFragment fragment;

    DeleteSelectedListener (FilmListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Checked films are gathered here during the loop and taken out of the AppState list
            // in one removeAll call after it, while the adapter is still being read by index.
            List<FilmEntry> selectedItems = new LinkedList<>();
            StringBuilder ids = new StringBuilder();
            // Collect the selected films as a comma separated id list
            for (int i = 0; i < fragment.filmAdapter.getItemCount(); i++) {
                FilmEntry f = fragment.filmAdapter.getFilm(i);
                if (f.isChecked()) {
                    ids.append(f.idx).append(",");
                    selectedItems.add(f);
                    FilmListFragment.deleteFilm(fragment, f.idx);
                    // Only for type 1 is the film's time subtracted from AppState.seenTime and the menu
                    // stats refreshed.
                    if (fragment.type == 1)
                        AppState.seenTime -= f.time;
                }
            }
            // removeAll matches entries with FilmEntry's equals, so only entries equal to the
            // collected ones are dropped.
            AppState.getListByType(fragment.type).removeAll(selectedItems);
            fragment.filmAdapter.notifyDataSetChanged();
            if (fragment.type == 1) {
                // Assumes the master container holds a MenuFragment. Any other fragment makes the
                // cast throw, which the catch below turns into an error message.
                MenuFragment menuFragment = (MenuFragment)((AppCompatActivity)fragment.getActivity()).getSupportFragmentManager().findFragmentById(R.id.master_fragment_container);
                menuFragment.refreshStats(AppState.seenTime);
            }
            ((MainActivity)fragment.getActivity()).refreshLists();
            // Drops the trailing comma: "12,15," becomes "12,15". With nothing selected (the
            // button stays after a delete), nothing is sent.
            if (ids.length() > 0) {
                fragment.filmAdapter.deleteFilm(ids.substring(0, ids.length() - 1));
            }
        } catch (Exception e) {
            // Every failure in the steps above ends here, so a partial delete can leave some films
            // already removed before the message appears.
            Application.showMessage(fragment.getActivity(), fragment.getActivity().getString(R.string.error), e.getMessage());
        }
    }
}
