/*
 * Moves input focus to the owner's search field when the surrounding EasySearchView is clicked.
 */
package hombre.tech.kinoflete.Widgets;

import android.view.View;

final class FocusClickListener implements View.OnClickListener {

    final EasySearchView owner;

    FocusClickListener(EasySearchView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.searchText.requestFocus();
    }
}
