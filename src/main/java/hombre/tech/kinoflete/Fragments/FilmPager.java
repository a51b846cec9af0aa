/*
 * Shows the seen and favourites lists as pages of a ViewPager, starting at AppState.pagerPosition;
 * MainActivity treats page 0 as seen and any other page as favourites.
 */
package hombre.tech.kinoflete.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Adapters.PagerAdapter;

/**
 * The seen and favourites lists as two pages, opening on the page shown last.
 */
public class FilmPager extends Fragment {
    public static FilmPager newInstance() {
        return new FilmPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager, container, false);
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        // The pages are child fragments, so they go through the child fragment manager and live
        // inside this fragment.
        pager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        pager.addOnPageChangeListener(new FilmPagerChangeListener(this));
        pager.setCurrentItem(AppState.pagerPosition);
        return v;
    }
}
