/*
 * Handles a tap on a whole filter row by toggling the row's text in its group's
 * AppState.selectedItems entry. It works like ChildCheckListener, but it decides from the current
 * selection rather than from a checkbox state. It then redraws the owning adapter and runs its
 * onDataChanged hook.
 */
package hombre.tech.kinoflete.Adapters;

import android.view.View;

import hombre.tech.kinoflete.AppState;

final class ChildClickListener implements View.OnClickListener {
    final SortExpandableAdapter owner;
    final int groupPosition;
    final String childText;

    ChildClickListener(SortExpandableAdapter owner, int groupPosition, String childText) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childText = childText;
    }

    @Override
    public final void onClick(View view) {
        // If the group's items lack the text, this tap adds it, and if they hold it, this tap
        // removes it, so two taps return to the start. This branch never stores "любой" or
        // "любая", so tapping either of them clears the group each time.
        boolean add = !AppState.selectedItems.get(this.groupPosition).getItems().contains(this.childText);

        if (add) {
            if (this.childText.equalsIgnoreCase("любой") ||
                    this.childText.equalsIgnoreCase("любая")) {
                AppState.selectedItems.get(this.groupPosition).clear();
            } else {
                switch (this.groupPosition) {
                    case 0:
                        AppState.selectedItems.get(0).addItem(this.childText);
                        break;
                    case 1:
                        AppState.selectedItems.get(1).addItem(this.childText);
                        break;
                    case 2:
                        AppState.selectedItems.get(2).addItem(this.childText);
                        break;
                }
            }
        } else {
            AppState.selectedItems.get(this.groupPosition).removeItem(this.childText);
        }

        this.owner.notifyDataSetChanged();
        this.owner.onDataChanged();
    }
}
