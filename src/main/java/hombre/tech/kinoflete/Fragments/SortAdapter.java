/*
 * Sort list adapter that makes the fragment's apply button visible again whenever its data
 * changes, so the user can submit the new filter selection.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.Context;
import android.view.View;

import hombre.tech.kinoflete.Adapters.SortExpandableAdapter;

import java.util.ArrayList;
import java.util.Map;

final class SortAdapter extends SortExpandableAdapter {
    final MenuFragment fragment;

    SortAdapter(MenuFragment menuFragment, Context context, ArrayList arrayList, Map map) {
        super(context,arrayList,map);
        fragment=menuFragment;
    }

    @Override
    public final void onDataChanged() {
        fragment.applyButton.setVisibility(View.VISIBLE);
    }
}
