package hombre.tech.kinoflete.cardstackview;

public interface CardStackListener {
    void onCardMovedToOrigin();

    /** Called when the card at this adapter position becomes the top card and the stack is shown. */
    void onCardAppeared(int position);

    /** Called after the top card left the stack. getTopIndex() - 1 is the swiped card's position. */
    void onCardSwiped(SwipeDirection direction);
}
