/*
 * Maps positions 0 to 3 of the vocabulary-test introduction pager to its four fragments. A fresh
 * instance without arguments is created each time the pager asks.
 */
package com.solvolor.vocamusic.library_together.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyFourFragment;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyOneFragment;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyThreeFragment;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyTwoFragment;

/**
 * The four pages that explain the vocabulary test before it starts.
 */
public class ViewPagerIntroduceTestingVocabularyAdapter extends FragmentStatePagerAdapter {

    public ViewPagerIntroduceTestingVocabularyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new IntroduceTestingVocabularyOneFragment();
            case 1:
                return new IntroduceTestingVocabularyTwoFragment();
            case 2:
                return new IntroduceTestingVocabularyThreeFragment();
            default:
                // Serves position 3, the final page under getCount.
                return new IntroduceTestingVocabularyFourFragment();
        }
    }

    @Override
    public int getCount() {
        // A larger count with no new case would show the fourth page again at every added
        // position.
        return 4;
    }
}
