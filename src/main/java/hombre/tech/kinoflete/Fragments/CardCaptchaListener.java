/*
 * Send-button handler for the captcha dialog that OpenFilmTask shows. It passes the typed captcha
 * and the task's film id to CardFragment.sendCaptcha, or shows an error message when the text is
 * too short.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

final class CardCaptchaListener implements DialogInterface.OnClickListener {
    private final OpenFilmTask task;
    private final EditText captchaField;

    CardCaptchaListener(OpenFilmTask task, EditText captchaField) {
        this.task = task;
        this.captchaField = captchaField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String captcha = captchaField.getText().toString();
        // Uses the same length rule as CaptchaSubmitListener: at least three characters, so "ab"
        // is rejected.
        if (captcha.length() > 2)
            CardFragment.sendCaptcha(task.owner.fragment, task.filmId, captcha);
        else
            Application.showMessage(task.owner.fragment.getActivity(), task.owner.fragment.getString(R.string.error), task.owner.fragment.getString(R.string.entercaptcha));
    }
}
