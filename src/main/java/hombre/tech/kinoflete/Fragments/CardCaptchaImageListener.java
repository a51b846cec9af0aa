package hombre.tech.kinoflete.Fragments;

import unnamed.ImageCallback;

/**
 * The captcha image of a card's film.
 */
final class CardCaptchaImageListener implements ImageCallback {
    final OpenFilmTask owner;

    CardCaptchaImageListener(OpenFilmTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadStarted() {
    }

    @Override
    public final void onLoadFinished() {
    }

    @Override
    public final void onLoadFailed() {
    }
}
