package hombre.tech.kinoflete.Adapters;

import unnamed.ImageCallback;

/**
 * The captcha image of a list row's film.
 */
final class CaptchaImageCallback implements ImageCallback {
    final FilmFetchTask owner;

    CaptchaImageCallback(FilmFetchTask owner) {
        this.owner = owner;
    }
}
