/*
 * Supplies a pager with three result pages: vocabulary, listening and lyric, in that order. Each
 * page receives the same jsInfo string under the "js_info" argument key. FragmentStatePagerAdapter
 * calls getItem whenever a page must be created, and it may destroy and recreate off-screen pages.
 * Each call therefore builds a new fragment with its own Bundle.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.vocamusic.all_result_learn_song.fragment.ResultListenStepFragment;
import com.solvolor.vocamusic.all_result_learn_song.fragment.ResultLyricStepFragment;
import com.solvolor.vocamusic.all_result_learn_song.fragment.ResultVocabularyStepFragment;

public class ResultLearningSongAdapter extends FragmentStatePagerAdapter {
    String jsInfo;

    public ResultLearningSongAdapter(FragmentManager fm, String jsInfo) {
        super(fm);
        this.jsInfo = jsInfo;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // String is Serializable, so putSerializable accepts it. The fragments must read it back
        // under the same "js_info" key.
        bundle.putSerializable("js_info", jsInfo);
        switch (position) {
            case 0:
                ResultVocabularyStepFragment resultVocabularyFragment = new ResultVocabularyStepFragment();
                resultVocabularyFragment.setArguments(bundle);
                return resultVocabularyFragment;
            case 1:
                ResultListenStepFragment resultListenFragment = new ResultListenStepFragment();
                resultListenFragment.setArguments(bundle);
                return resultListenFragment;
            case 2:
                ResultLyricStepFragment resultLyricFragment = new ResultLyricStepFragment();
                resultLyricFragment.setArguments(bundle);
                return resultLyricFragment;
            // null is returned only for positions outside 0 to 2, and the count of 3 keeps the
            // pager from asking for those.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This count must match the switch cases above. Raising it without adding a case would
        // make getItem return null for the new page.
        return 3;
    }

}
