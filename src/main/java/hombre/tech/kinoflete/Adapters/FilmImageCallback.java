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
}
