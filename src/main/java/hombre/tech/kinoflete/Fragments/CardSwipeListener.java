/*
 * Reacts to card stack events. Each card that appears starts an OpenFilmTask for its position on
 * the thread pool executor. Each swipe either saves the card (left as 0, right as 1) or opens it
 * (up), then removes it, and loads more cards once five are left.
 */
package hombre.tech.kinoflete.Fragments;

import android.os.AsyncTask;
import android.util.Log;

import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.cardstackview.CardStackListener;
import hombre.tech.kinoflete.cardstackview.SwipeDirection;

final class CardSwipeListener implements CardStackListener {
    final CardFragment fragment;

    CardSwipeListener(CardFragment cardFragment) {
        fragment = cardFragment;
    }

    @Override
    public final void onCardMovedToOrigin() {
        Log.d("CardStackView", "onCardMovedToOrigin");
    }

    @Override
    public final void onCardAppeared(int position) {
        new OpenFilmTask(this, fragment.getActivity().getApplicationContext(), fragment.getActivity(), position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "get_film", String.valueOf(position), "2", "", "");
    }

    @Override
    public final void onCardSwiped(SwipeDirection direction) {
        Log.d("CardStackView", "onCardSwiped: " + direction.toString());
        switch (direction) {
            case Left:
                ((MainActivity) fragment.getActivity()).showFilmScreen(false);
                CardFragment.saveCard(fragment, 0);
                break;
            case Right:
                ((MainActivity) fragment.getActivity()).showFilmScreen(false);
                CardFragment.saveCard(fragment, 1);
                break;
            case Top:
                fragment.openFilm(fragment.cardStack.getTopIndex() - 1);

        }
        // topIndex - 1 serves as the index of the card just swiped, both for openFilm above and
        // for this removal.
        fragment.removeCard(fragment.cardStack.getTopIndex() - 1);
        Log.d("CardStackView", "topIndex: " + fragment.cardStack.getTopIndex());
        // Pagination fires only on exact equality. With 20 cards in the adapter, loadMore runs
        // when the top index reaches 15, so once per batch.
        if (fragment.cardStack.getTopIndex() == fragment.cardAdapter.getCount() - 5) {
            Log.d("CardStackView", "Paginate: " + fragment.cardStack.getTopIndex());
            fragment.loadMore();
        }
        System.gc();
    }
}
