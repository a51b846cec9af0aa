package unnamed;

/**
 * A search suggestion's poster.
 */
final class PosterLoadingListener implements ImageCallback {
    final FilmItem owner;

    PosterLoadingListener(FilmItem owner) {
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
