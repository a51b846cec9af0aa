package hombre.tech.kinoflete.Adapters;

import unnamed.ImageCallback;

/**
 * A list row's poster; the row shows whatever arrives.
 */
final class FilmImageCallback implements ImageCallback {
    final FilmListAdapter owner;

    FilmImageCallback(FilmListAdapter owner) {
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
