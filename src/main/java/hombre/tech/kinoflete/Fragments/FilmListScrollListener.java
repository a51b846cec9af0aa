/*
 * Endless-scroll listener for a film list. It saves the scroll position per list type and asks
 * FilmListFragment for the next page when the base class reports that more items are needed.
 */
package hombre.tech.kinoflete.Fragments;

import android.support.v7.widget.LinearLayoutManager;

import hombre.tech.kinoflete.Application;

import unnamed.EndlessScrollListener;

final class FilmListScrollListener extends EndlessScrollListener {

    private final FilmListFragment fragment;

    FilmListScrollListener(FilmListFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public final void onPositionChanged(float y, int newPosition) {
        Application.getScrollState(fragment.type).update(newPosition, y);
    }

    @Override
    public final void onLoadMore(int offset) {
        // The offset from the base class is passed on plus one, so an offset of 2 is requested as
        // 3.
        FilmListFragment.loadNextPage(fragment, offset + 1);
    }
}
