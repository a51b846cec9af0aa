package hombre.tech.kinoflete.Fragments;

import unnamed.ImageCallback;

/**
 * The captcha image of a film picked in search.
 */
final class CaptchaImageListener implements ImageCallback {
    final MenuFilmLoadTask owner;

    CaptchaImageListener(MenuFilmLoadTask owner) {
        this.owner = owner;
    }
}
