/*
 * Register button of the "user not found" dialog. It dismisses the dialog and starts a SignupTask
 * with the username and password of the LoginTask that failed.
 */
package hombre.tech.kinoflete.Fragments;

import hombre.tech.kinoflete.Application;

import unnamed.AppDialog;
import unnamed.DialogCallback;

final class SignupListener implements DialogCallback {
    final LoginTask authTask;

    SignupListener(LoginTask authTask) {
        this.authTask = authTask;
    }

    @Override
    public final void onClick(AppDialog appDialog) {
        appDialog.dismiss();
        new SignupTask(this, Application.getAppContext(), authTask.fragment.getActivity()).execute("signup", authTask.username, authTask.password);
    }
}
