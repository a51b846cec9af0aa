/*
 * Authentication task launched by MenuFragment.authenticate. After the base class processes the
 * server reply, it switches the fragment between the login and profile panels according to the
 * login state. On success it also fills in the profile and starts list syncing. When the error
 * message reports a missing user, it offers to register with the same credentials.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

import unnamed.AppDialogBuilder;
import unnamed.AuthTask;

final class LoginTask extends AuthTask {
    final MenuFragment fragment;
    /**
     * Kept so that SignupListener can reuse this attempt's credentials for registration.
     */
    final String password;
    final String username;

    LoginTask(MenuFragment menuFragment, Context context, Activity activity, String username, String password) {
        super(context,activity);
        fragment=menuFragment;
        this.username = username;
        this.password = password;
    }

    @Override
    protected final void handleResult(Integer num) {
        super.handleResult(num);
        if (Application.isLoggedIn()) {
            fragment.loginPanel.setVisibility(View.GONE);
            fragment.authPanel.setVisibility(View.VISIBLE);
        } else {
            fragment.showLoginPanel();
        }
        if (num == AppState.RESULT_OK) {
            MenuFragment.showAuthPanel(fragment);
        }
        // The message is cleared after the dialog is built, so a later result handler does not
        // offer registration again for the same error.
        if (AppState.errorMessage.contains("не найден")) {
            new AppDialogBuilder(fragment.getActivity()).setTitle(fragment.getString(R.string.error)).setMessage(AppState.errorMessage).setBoldPositive().setNotCancelable().setNegativeButton(fragment.getString(R.string.cancel), new CancelListener(this)).setPositiveButton(fragment.getString(R.string.register), new SignupListener(this)).build().show();
            AppState.errorMessage = "";
        }
    }

    @Override
    protected final void onPostExecute(Object num) {
        handleResult((Integer) num);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
