/*
 * When a dropdown suggestion is picked, clears the search field and passes the picked adapter
 * position to the listener, if one is set.
 */
package hombre.tech.kinoflete.Widgets;

import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final EasySearchView owner;

    SearchItemClickListener(EasySearchView owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // The text is cleared even when no listener is set.
        owner.searchText.setText("");
        if (owner.searchListener != null) {
            owner.adapter.getEntry(position);
            owner.searchListener.onItemSelected(position);
        }
    }
}
