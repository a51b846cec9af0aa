/*
 * Submits the search field's current text whenever the keyboard's editor action fires.
 */
package hombre.tech.kinoflete.Widgets;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {

    final EasySearchView owner;

    SearchActionListener(EasySearchView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (owner.searchListener != null) {
            owner.searchListener.onSearchSubmitted(owner.searchText.getText().toString());
        }
        return true;
    }
}
