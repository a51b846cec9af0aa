/*
 * Registration task started from SignupListener. After the base class processes the reply, a
 * RESULT_OK outcome shows the profile panel of the fragment that started the original login,
 * reached through the listener and that LoginTask.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.AppState;

import unnamed.AuthTask;

final class SignupTask extends AuthTask {
    final SignupListener signupListener;

    SignupTask(SignupListener signupListener, Context context, Activity activity) {
        super(context,activity);
        this.signupListener = signupListener;
    }

    @Override
    protected final void handleResult(Integer num) {
        super.handleResult(num);
        if (num == AppState.RESULT_OK) {
            MenuFragment.showAuthPanel(signupListener.authTask.fragment);
        }
        // Clears the error message whatever the result, so a stale message does not trigger
        // LoginTask's not-found dialog later.
        AppState.errorMessage = "";
    }

    @Override
    protected final void onPostExecute(Object num){
        handleResult((Integer) num);
    }
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
