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
}
