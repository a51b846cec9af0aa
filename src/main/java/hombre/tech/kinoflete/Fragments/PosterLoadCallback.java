package hombre.tech.kinoflete.Fragments;

import unnamed.ImageCallback;

/**
 * The film screen's poster.
 */
final class PosterLoadCallback implements ImageCallback {
    final FilmFragment owner;

    PosterLoadCallback(FilmFragment owner) {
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
