/*
 * Loads a film chosen in the menu search and, on success, opens it through MenuFragment.showFilm.
 * When the server answers with a captcha request, it builds a dialog from the captcha layout and
 * loads AppState.captchaImageUrl into its image. The typed text goes to CaptchaSubmitListener,
 * which resends through MenuFragment.submitCaptcha.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.R;

import unnamed.FilmLoadTask;

final class MenuFilmLoadTask extends FilmLoadTask {

    /**
     * Lets the captcha listeners reach the menu fragment through parent.fragment.
     */
    final MenuFilmListener parent;

    /**
     * Kept so a captcha submit can resend the request for the same film.
     */
    final int filmId;

    MenuFilmLoadTask(MenuFilmListener parent, Context context, Activity host, int filmId) {
        super(context, host, false);
        this.parent = parent;
        this.filmId = filmId;
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);
        // Any result other than RESULT_OK or RESULT_CAPTCHA gets only the base class handling.
        if (result.equals(AppState.RESULT_OK)) {
            MenuFragment.showFilm(parent.fragment, filmId);
        } else if (result.equals(AppState.RESULT_CAPTCHA)) {
            // The server asks for a captcha before it returns the film
            AlertDialog.Builder captchaDialog = new AlertDialog.Builder(parent.fragment.getActivity());
            captchaDialog.setTitle("Введите текст");
            // Inflated with no parent, because the dialog takes the view through setView.
            View view = parent.fragment.getLayoutInflater().inflate(R.layout.captcha, null);
            captchaDialog.setView(view);
            final EditText captchaText = (EditText)view.findViewById(R.id.captchaText);
            ImageView captchaImage = (ImageView)view.findViewById(R.id.captchaImage);
            // The image loads asynchronously, so the dialog may appear before the captcha picture
            // does. CaptchaImageListener receives this task.
            Application.getImageLoader().displayImage(AppState.captchaImageUrl, captchaImage, Application.imageOptions, new CaptchaImageListener(this));
            captchaDialog.setPositiveButton(R.string.send, new CaptchaSubmitListener(this, captchaText));
            captchaDialog.create().show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
