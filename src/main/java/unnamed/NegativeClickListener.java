/*
 * Forwards a tap on the dialog's negative button to AppDialog.negativeListener, read at click
 * time; it does nothing while that field is null.
 */
package unnamed;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {

    final AppDialog dialog;

    NegativeClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog);
        }
    }


}
