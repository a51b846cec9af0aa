package hombre.tech.kinoflete.Adapters;

import unnamed.ImageCallback;

/**
 * A card's poster; the card shows whatever arrives.
 */
final class FilmCardImageCallback implements ImageCallback {
    final FilmCardAdapter owner;

    FilmCardImageCallback(FilmCardAdapter owner) {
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
