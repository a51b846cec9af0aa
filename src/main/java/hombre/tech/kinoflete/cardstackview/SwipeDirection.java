/*
 * The four edges a card can be swiped toward.
 */
package hombre.tech.kinoflete.cardstackview;

public enum SwipeDirection {
    Left, Right, Top, Bottom
}
