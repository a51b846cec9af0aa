/*
 * Child-click listener for the sort list that returns false, so the click counts as unhandled and
 * the list's default handling proceeds.
 */
package hombre.tech.kinoflete.Fragments;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final MenuFragment fragment;

    ChildClickListener(MenuFragment menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        return false;
    }
}
