/*
 * Maps pager positions 0 to 7 to the eight premium-introduction fragments, one fixed class per
 * position, and creates a new instance on each request. The fragments take no arguments, so each
 * page's content comes entirely from its own class.
 */
package com.solvolor.vocamusic.library_together.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentEightFragment;
import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentFiveFragment;
import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentFourFragment;
import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentOneFragment;
import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentSevenFragment;
import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentSixFragment;
import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentThreeFragment;
import com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce.IntroducePaymentTwoFragment;

/**
 * Eight fixed pages of the premium introduction.
 */
public class ViewPagerIntroducePaymentAdapter extends FragmentStatePagerAdapter {

    public ViewPagerIntroducePaymentAdapter(FragmentManager fm) {
        // The state adapter saves and destroys pages that leave the pager's kept range, so getItem
        // may run again for the same position.
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 through 6 are listed; 7, the last position getCount allows, falls to the
        // default.
        switch (position) {
            case 0:
                return new IntroducePaymentOneFragment();
            case 1:
                return new IntroducePaymentTwoFragment();
            case 2:
                return new IntroducePaymentThreeFragment();
            case 3:
                return new IntroducePaymentFourFragment();
            case 4:
                return new IntroducePaymentFiveFragment();
            case 5:
                return new IntroducePaymentSixFragment();
            case 6:
                return new IntroducePaymentSevenFragment();
            default:
                return new IntroducePaymentEightFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the number of indicator dots in payment_introduce_activity.
        return 8;
    }
}
