/*
 * Forwards a tap on the dialog's positive button to AppDialog.positiveListener, read at click
 * time; it does nothing while that field is null.
 */
package unnamed;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {

    final AppDialog dialog;

    PositiveClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialog);
        }
    }
}
