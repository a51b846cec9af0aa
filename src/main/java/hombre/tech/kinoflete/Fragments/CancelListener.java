/*
 * Dialog callback for the cancel button of the "user not found" dialog; it only dismisses the
 * dialog, so the user stays logged out.
 */
package hombre.tech.kinoflete.Fragments;

import unnamed.AppDialog;
import unnamed.DialogCallback;

final class CancelListener implements DialogCallback {
    final LoginTask authTask;

    CancelListener(LoginTask authTask) {
        this.authTask = authTask;
    }

    @Override
    public final void onClick(AppDialog appDialog) {
        appDialog.dismiss();
    }
}
