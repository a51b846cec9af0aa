/*
 * Supplies two pages, each a FilmListFragment whose TYPE argument selects the list it shows: page
 * 0 gets type 1 and page 1 gets type 4. FragmentStatePagerAdapter creates fragments on demand
 * through getItem and may destroy those that go off screen.
 */
package hombre.tech.kinoflete.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import hombre.tech.kinoflete.Fragments.FilmListFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count and titles come from this array, so a title added without a matching case in
     * getItem yields a null fragment for that page.
     */
    private String titles[] = new String[]{"Просмотренные", "Избранные"};

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragmentType = null;

        switch (position) {
            case 0:
                fragmentType = FilmListFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("TYPE", 1);
                fragmentType.setArguments(args);
                break;
            case 1:
                fragmentType = FilmListFragment.newInstance();
                Bundle args2 = new Bundle();
                args2.putInt("TYPE", 4);
                fragmentType.setArguments(args2);
                break;
        }

        return fragmentType;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside 0 and 1 throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

}
