/*
 * Builds the three pages of one flashcard for a single vocabulary model: index 0 gives page one,
 * index 1 gives page two and any other index gives page three. Each page receives the model in its
 * arguments under "VOCABULARY_MODEL".
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment.FlashCartPageOneFragment;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment.FlashCartPageThreeFragment;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment.FlashCartPageTwoFragment;

/**
 * Three pages of one new-style flashcard, each handed the same vocabulary model.
 */
public class ViewPagerFlashCardNewAdapter extends FragmentStatePagerAdapter {
    VocabularyModel vocabularyModel;

    public ViewPagerFlashCardNewAdapter(FragmentManager fm, VocabularyModel vocabularyModel) {
        super(fm);
        this.vocabularyModel = vocabularyModel;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem can run again for a page the state pager destroyed, so every call builds a new
        // fragment with its own arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new FlashCartPageOneFragment();
                break;
            case 1:
                fragment = new FlashCartPageTwoFragment();
                break;
            default:
                fragment = new FlashCartPageThreeFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Only positions 0 to 2 are requested, so the default branch always yields the third page.
        return 3;
    }
}
