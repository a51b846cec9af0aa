/*
 * Whenever the user opens a sort group, stores that group's position in
 * MenuFragment.expandedGroup.
 */
package hombre.tech.kinoflete.Fragments;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MenuFragment fragment;

    GroupExpandListener(MenuFragment menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        fragment.expandedGroup = groupPosition;
    }
}
