/*
 * Maps positions 0 to 3 of the listening-test introduction pager to its four fragments and builds
 * a new argument-free instance on every request.
 */
package com.solvolor.vocamusic.library_together.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenFourFragment;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenOneFragment;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenThreeFragment;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenTwoFragment;

/**
 * The four pages that explain the listening test before it starts.
 */
public class ViewPagerIntroduceTestingListenAdapter extends FragmentStatePagerAdapter {

    public ViewPagerIntroduceTestingListenAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new IntroduceTestingListenOneFragment();
            case 1:
                return new IntroduceTestingListenTwoFragment();
            case 2:
                return new IntroduceTestingListenThreeFragment();
            default:
                // Reached for position 3, the last position getCount allows.
                return new IntroduceTestingListenFourFragment();
        }
    }

    @Override
    public int getCount() {
        // Raising this without adding a case would repeat the fourth page at the extra positions.
        return 4;
    }
}
