/*
 * The selected index is written into static AppState rather than kept in the pager, so any code
 * reading AppState sees it after this listener is gone.
 */
package hombre.tech.kinoflete.Fragments;

import android.support.v4.view.ViewPager;

import hombre.tech.kinoflete.AppState;

/**
 * Records the selected page in AppState.pagerPosition; the other callbacks are left empty.
 */
final class FilmPagerChangeListener implements ViewPager.OnPageChangeListener {
    private final FilmPager pager;

    FilmPagerChangeListener(FilmPager pager) {
        super();
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Page indexes start at 0, so selecting the second page stores 1.
        AppState.pagerPosition = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
