package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.kinoflete.AppState;

import unnamed.FilmLoadTask;

final class CaptchaTask extends FilmLoadTask {
    final int captchaId;
    final MenuFragment fragment;

    CaptchaTask(MenuFragment menuFragment, Context context, Activity activity, int i) {
        super(context, activity, false);
        fragment = menuFragment;
        captchaId = i;
    }

    @Override
    protected final void showResult(Integer num) {
        super.showResult(num);
        if (num.equals(AppState.RESULT_OK)) {
            MenuFragment.showFilm(fragment, captchaId);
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
