/*
 * Film-loading task that MenuFragment.submitCaptcha starts to send a captcha answer. After the
 * base class shows the result, a RESULT_OK outcome opens the film with the stored id in the detail
 * pane.
 */
package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.AppState;

import unnamed.FilmLoadTask;

final class CaptchaTask extends FilmLoadTask {
    final int filmId;
    final MenuFragment fragment;

    CaptchaTask(MenuFragment menuFragment, Context context, Activity activity, int filmId) {
        super(context, activity, false);
        fragment = menuFragment;
        this.filmId = filmId;
    }

    @Override
    protected final void showResult(Integer num) {
        super.showResult(num);
        if (num.equals(AppState.RESULT_OK)) {
            MenuFragment.showFilm(fragment, filmId);
        }
    }

    @Override
    protected final void onPostExecute(Integer num) {
        showResult(num);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
