/*
 * Keeps the FilmFragment that a poster load belongs to; it declares no methods of its own.
 */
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
}
