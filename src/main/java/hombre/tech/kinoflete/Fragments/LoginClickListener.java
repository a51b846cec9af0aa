/*
 * Click handler for the login/logout button. When logged in, it logs out by clearing the stored
 * credentials and showing the login panel. Otherwise it opens a dialog with username and password
 * fields, whose confirm button is handled by AuthDialogListener.
 */
package hombre.tech.kinoflete.Fragments;

import android.view.View;
import android.widget.EditText;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.UserPrefs;

final class LoginClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    LoginClickListener(MenuFragment menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public final void onClick(View view) {
        // Clearing both stored fields means that, with an empty stored username, the next
        // onCreateView shows the login panel instead of logging in automatically.
        if (Application.isLoggedIn()) {
            UserPrefs.setPassword("");
            UserPrefs.setUsername("");
            fragment.showLoginPanel();
            return;
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        View dialogView = fragment.getLayoutInflater().inflate(R.layout.auth, null);
        builder.setView(dialogView);
        EditText username = (EditText) dialogView.findViewById(R.id.username);
        EditText password = (EditText) dialogView.findViewById(R.id.password);
        builder.setPositiveButton(R.string.doauth, new AuthDialogListener(this, username, password));
        builder.create().show();
    }
}
