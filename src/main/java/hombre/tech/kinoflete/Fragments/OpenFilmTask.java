/*
 * Film load task started by a CardSwipeListener. On success it sets AppState.currentIndex and
 * replaces the detail container with a new FilmFragment. On a captcha request it shows a dialog
 * whose image comes from AppState.captchaImageUrl and whose send button hands the text to
 * CardCaptchaListener, which resends through CardFragment.sendCaptcha. Exceptions thrown while
 * doing either are shown as a message rather than rethrown.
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

final class OpenFilmTask extends FilmLoadTask {
    /**
     * Gives the captcha listeners access to the card fragment through owner.fragment.
     */
    final CardSwipeListener owner;
    /**
     * The film the request was for. It is stored as current on success and reused when the captcha
     * is sent.
     */
    final int filmId;

    OpenFilmTask(CardSwipeListener owner, Context context, Activity host, int filmId) {
        super(context, host, false);
        this.owner = owner;
        this.filmId = filmId;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);
        try {
            if (result.equals(AppState.RESULT_OK)) {
                // Set before the transaction so the film menu, which reads currentIndex, refers to
                // this film.
                AppState.currentIndex = filmId;
                FilmFragment filmFragment = FilmFragment.newInstance();
                // The tag lets this fragment be found again with findFragmentByTag.
                owner.fragment.getFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, filmFragment, "TAG_FILM_FRAGMENT").commit();
            } else if (result.equals(AppState.RESULT_CAPTCHA)) {
                // The server asks for a captcha before it returns the film
                AlertDialog.Builder captchaDialog = new AlertDialog.Builder(owner.fragment.getActivity());
                captchaDialog.setTitle("Введите текст");
                View view = owner.fragment.getLayoutInflater().inflate(R.layout.captcha, null);
                captchaDialog.setView(view);
                final EditText captchaText = (EditText) view.findViewById(R.id.captchaText);
                ImageView captchaImage = (ImageView) view.findViewById(R.id.captchaImage);
                // The picture loads asynchronously, so the dialog can show before the captcha
                // image arrives.
                Application.getImageLoader().displayImage(AppState.captchaImageUrl, captchaImage, Application.imageOptions, new CardCaptchaImageListener(this));
                captchaDialog.setPositiveButton(R.string.send, new CardCaptchaListener(this, captchaText));
                captchaDialog.create().show();
            }
        } catch (Exception e) {
            Application.showMessage(owner.fragment.getActivity(), owner.fragment.getActivity().getString(R.string.error), e.getMessage());
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        showResult(result);
    }
}
