/*
 * Keeps the FilmFragment that a header image load belongs to; it declares no methods of its own.
 */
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
}
