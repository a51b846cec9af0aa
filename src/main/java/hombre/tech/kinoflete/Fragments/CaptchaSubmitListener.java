/*
 * Handles the send button of the captcha dialog that MenuFilmLoadTask shows: it reads the typed
 * text and either resends the film request through MenuFragment.submitCaptcha or shows an error
 * message asking for the captcha.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

final class CaptchaSubmitListener implements DialogInterface.OnClickListener {
    private final MenuFilmLoadTask task;
    private final EditText captchaField;

    CaptchaSubmitListener(MenuFilmLoadTask task, EditText captchaField) {
        super();
        this.task = task;
        this.captchaField = captchaField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String captcha = captchaField.getText().toString();
        // Text of two characters or fewer, the empty string included, counts as not entered, so
        // "ab" is rejected and "abc" is sent.
        if (captcha.length() > 2)
            MenuFragment.submitCaptcha(task.parent.fragment, task.filmId, captcha);
        else
            Application.showMessage(task.parent.fragment.getActivity(), task.parent.fragment.getString(R.string.error), task.parent.fragment.getString(R.string.entercaptcha));
    }
}
