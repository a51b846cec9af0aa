/*
 * Overrides no hook, so every loading event reaches ImageCallback's empty defaults.
 */
package unnamed;

/**
 * A search suggestion's poster.
 */
final class PosterLoadingListener implements ImageCallback {
    final FilmItem owner;

    PosterLoadingListener(FilmItem owner) {
        this.owner = owner;
    }
}
