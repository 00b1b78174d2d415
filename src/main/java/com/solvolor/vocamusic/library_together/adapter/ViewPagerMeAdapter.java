package com.solvolor.vocamusic.library_together.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.tab_me.IntroMeFiveFragment;

/**
 * Pages of the "Mê" tab. IntroMeFiveFragment is the only page class in the tree, so every page
 * shows it; the count matches TabMeFragment's four indicators.
 */
public class ViewPagerMeAdapter extends FragmentStatePagerAdapter {

    public ViewPagerMeAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Every position returns a new, identical page.
     */
    @Override
    public Fragment getItem(int position) {
        return new IntroMeFiveFragment();
    }

    @Override
    public int getCount() {
        return 4;
    }
}
