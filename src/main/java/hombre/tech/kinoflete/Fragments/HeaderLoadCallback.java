package hombre.tech.kinoflete.Fragments;

import unnamed.ImageCallback;

/**
 * The film screen's header image.
 */
final class HeaderLoadCallback implements ImageCallback {
    final FilmFragment owner;

    HeaderLoadCallback(FilmFragment owner) {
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
