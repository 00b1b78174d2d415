/*
 * Supplies the three flashcard pages for one vocabulary item to a ViewPager, each page a different
 * fragment class receiving the same VocabularyModel as a serialized argument.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.vocabulary.flashcard_vocabulary.FlashCardLearnVocabularyOneFragment;
import com.solvolor.vocamusic.vocabulary.flashcard_vocabulary.FlashCardLearnVocabularyThreeFragment;
import com.solvolor.vocamusic.vocabulary.flashcard_vocabulary.FlashCardLearnVocabularyTwoFragment;

public class ViewPagerFlashCardLearnVocabularyAdapter extends FragmentStatePagerAdapter {
    VocabularyModel vocabularyModel;

    public ViewPagerFlashCardLearnVocabularyAdapter(FragmentManager fm, VocabularyModel vocabularyModel) {
        super(fm);
        this.vocabularyModel = vocabularyModel;
    }

    @Override
    public Fragment getItem(int position) {
        // A new Bundle on each call, so each fragment gets its own arguments with the model under
        // the VOCABULARY_MODEL key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        switch (position) {
            case 0:
                FlashCardLearnVocabularyOneFragment fragmentOne = new FlashCardLearnVocabularyOneFragment();
                fragmentOne.setArguments(bundle);
                return fragmentOne;
            case 1:
                FlashCardLearnVocabularyTwoFragment fragmentTwo = new FlashCardLearnVocabularyTwoFragment();
                fragmentTwo.setArguments(bundle);
                return fragmentTwo;
            case 2:
                FlashCardLearnVocabularyThreeFragment fragmentThree = new FlashCardLearnVocabularyThreeFragment();
                fragmentThree.setArguments(bundle);
                return fragmentThree;
            // Not reached through the pager, because getCount limits positions to 0, 1 and 2.
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        // Must match the cases in getItem; a larger count without a matching case would return
        // null for the extra page.
        return 3;
    }
}
