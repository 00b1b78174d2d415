/*
 * Maps positions 0 to 8 of the welcome pager to nine fragment classes, in order. A new
 * argument-free instance is created each time the pager asks. The state adapter may destroy pages
 * the user has scrolled away from and request them again, so a page cannot keep state in this
 * adapter.
 */
package com.solvolor.vocamusic.library_together.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerEightFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerFiveFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerFourFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerNineFragmentFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerOneFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerSevenFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerSixFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerThreeFragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.IntroduceVocaMusicPagerTwoFragment;

/**
 * The nine welcome pages, in order. The pager's setMenuVisibility calls start each page's animation.
 */
public class ViewpagerIntroduceVocamusicAdapter extends FragmentStatePagerAdapter {

    public ViewpagerIntroduceVocamusicAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Eight explicit cases cover positions 0 to 7; position 8 takes the default.
        switch (position) {
            case 0:
                return new IntroduceVocaMusicPagerOneFragment();
            case 1:
                return new IntroduceVocaMusicPagerTwoFragment();
            case 2:
                return new IntroduceVocaMusicPagerThreeFragment();
            case 3:
                return new IntroduceVocaMusicPagerFourFragment();
            case 4:
                return new IntroduceVocaMusicPagerFiveFragment();
            case 5:
                return new IntroduceVocaMusicPagerSixFragment();
            case 6:
                return new IntroduceVocaMusicPagerSevenFragment();
            case 7:
                return new IntroduceVocaMusicPagerEightFragment();
            default:
                // Any position past 8 would also land here, so a larger count would repeat this
                // page.
                return new IntroduceVocaMusicPagerNineFragmentFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the nine toggle dots in the activity's lnListToogle.
        return 9;
    }
}
