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
}
