/*
 * Supplies a three-page pager for one vocabulary item. Position 0 maps to the first writing
 * flashcard fragment, position 1 to the second and every other position to the third. Each page
 * gets its own new Bundle with the same model under "VOCABULARY_MODEL", so the pages read the word
 * from their arguments rather than from this adapter.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write.FlashCardLearnVocabularyWriteOneFragment;
import com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write.FlashCardLearnVocabularyWriteThreeFragment;
import com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write.FlashCardLearnVocabularyWriteTwoFragment;

/**
 * Three flashcard pages of the legacy writing screen, each handed the same vocabulary model.
 */
public class ViewPagerFlashCardLearnWriteVocabularyAdapter extends FragmentStatePagerAdapter {
    VocabularyModel vocabularyModel;

    public ViewPagerFlashCardLearnWriteVocabularyAdapter(FragmentManager fm, VocabularyModel vocabularyModel) {
        super(fm);
        this.vocabularyModel = vocabularyModel;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment and bundle are built on each call, since the state pager may destroy
        // off-screen pages and ask for them again.
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new FlashCardLearnVocabularyWriteOneFragment();
                break;
            case 1:
                fragment = new FlashCardLearnVocabularyWriteTwoFragment();
                break;
            // The default branch serves position 2, the last page getCount allows.
            default:
                fragment = new FlashCardLearnVocabularyWriteThreeFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
