package hombre.tech.kinoflete.Fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.q;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.Globals;
import hombre.tech.kinoflete.R;

import unnamed.FilmLoadTask;

/**
 * Opens a film chosen from the card stack in the detail container, or shows a captcha dialog when
 * the server asks for one.
 */
final class OpenFilmTask extends FilmLoadTask {
    final CardStackListener owner;
    final int filmId;

    OpenFilmTask(CardStackListener owner, Context context, Activity host, int filmId) {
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
            if (result.equals(Globals.TYPE_FIRST)) {
                // Set before the fragment is created because FilmFragment.newInstance() takes no
                // id; CardOpenFilmTask writes the same field.
                Globals.sortMode = filmId;
                FilmFragment filmFragment = FilmFragment.newInstance();
                // commit() throws IllegalStateException once the activity has saved its state; the
                // catch below shows that as an error message.
                owner.fragment.getFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, filmFragment, "TAG_FILM_FRAGMENT").commit();
            } else if (result.equals(Globals.TYPE_ALL)) {
                // The server asks for a captcha before it returns the film
                q captchaDialog = new q(owner.fragment.getActivity());
                captchaDialog.a("Введите текст");
                View view = owner.fragment.getLayoutInflater().inflate(R.layout.captcha, null);
                captchaDialog.b(view);
                final EditText captchaText = (EditText) view.findViewById(R.id.captchaText);
                ImageView captchaImage = (ImageView) view.findViewById(R.id.captchaImage);
                Application.getImageLoader().a(Globals.query, captchaImage, Application.imageOptions, new CardCaptchaImageListener(this));
                captchaDialog.a(R.string.send, new CardCaptchaListener(this, captchaText));
                captchaDialog.d().show();
            }
        } catch (Exception e) {
            // Catches anything thrown while opening the film or building the dialog; getMessage()
            // may be null.
            Application.showMessage(owner.fragment.getActivity(), owner.fragment.getActivity().getString(R.string.error), e.getMessage());
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        showResult((Integer) result);
    }
}
