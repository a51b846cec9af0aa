/*
 * Handles a checkbox toggle in a filter row. The box's new checked state, not the current
 * selection, decides whether the row's text is added to or removed from that group's entry in
 * AppState.selectedItems. After that the owning adapter redraws and its onDataChanged hook runs.
 */
package hombre.tech.kinoflete.Adapters;

import hombre.tech.kinoflete.AppState;

final class ChildCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SortExpandableAdapter owner;
    final int groupPosition;
    final String childText;

    ChildCheckListener(SortExpandableAdapter owner, int groupPosition, String childText) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childText = childText;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Checking "любой" or "любая" clears the group's selection instead of storing that
            // text.
            if (this.childText.equalsIgnoreCase("любой") ||
                    this.childText.equalsIgnoreCase("любая")) {
                AppState.selectedItems.get(this.groupPosition).clear();
            } else {
                // Only groups 0 to 2 take additions, so for any other group position a checked
                // entry adds nothing before the refresh.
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
