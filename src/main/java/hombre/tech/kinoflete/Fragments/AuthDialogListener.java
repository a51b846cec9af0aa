/*
 * Handles the confirm button of the login dialog. It reads the entered username and password and
 * shows an error message if either is too short. Otherwise it hands the username and an MD5 hash
 * of the password to the menu fragment for authentication.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

import unnamed.Md5Utils;

final class AuthDialogListener implements DialogInterface.OnClickListener {
    final LoginClickListener loginListener;
    final EditText usernameField, passwordField;

    AuthDialogListener(LoginClickListener loginClickListener, EditText username, EditText password) {
        loginListener = loginClickListener;
        usernameField = username;
        passwordField = password;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        // A username under 4 characters or a password under 6 fails. For example, "abc" with any
        // password only shows the check-input message, and nothing is sent.
        if (username.length() < 4 || password.length() < 6) {
            Application.showMessage(loginListener.fragment.getActivity(),loginListener.fragment.getString(R.string.error),loginListener.fragment.getString(R.string.check_input));
        } else {
            loginListener.fragment.authenticate(username,Md5Utils.md5(password));
        }
    }
}
