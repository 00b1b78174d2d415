/*
 * Shows the vocabulary step of a song's learning result from the "js_info" JSON argument, working
 * like the lyric step. The views are bound, then the JSON is parsed into a song model, a remember
 * score and vocabularyCase. The action button then opens the vocabulary introduction, the testing
 * introduction or the test result screen and finishes the host activity; unlike the lyric step,
 * there is no locked case. The class also exposes a static count-learn observable:
 * updateCountLearnOfPersonalAccount increments a counter in shared preferences and then notifies
 * that observable's observers. onDestroy cancels the post task if one exists.
 */
package com.solvolor.vocamusic.all_result_learn_song.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.introduce_song.fragment.IntroduceStepOneFragment;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestHistoryVocabulary;
import com.solvolor.vocamusic.library_together.helper_model.HelperUserLearnInfo;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.TestHistoryVocabularyModel;
import com.solvolor.vocamusic.library_together.model.UserLearnInfoModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.vocabulary.VocabularyIntroduceActivity;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.result_vocabulary.ResultTestVocabularyActivity;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultVocabularyStepFragment extends BaseFragment {
    RelativeLayout rlBackgroundStep;
    TextView txtNext, txtLearnVocabulary,tvRemember, tvRightWord;
    ViewPager viewPagerAtActivity;
    SongModel songModel;
    String jsInfo;
    TaskTogether taskTogetherPostData;
    Config config;
    HelperFunction helperFunction;

    /**
     * Set by addInfoForView: 1 opens the vocabulary introduction, 2 the testing introduction and 3
     * the test result. It defaults to 1 if parsing stops before assigning it.
     */
    int vocabularyCase = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancesState) {
        View v = inflater.inflate(R.layout.result_vocabulary_step_fragment, container, false);
        helperFunction = new HelperFunction();
        config = new Config();
        // Both getArguments() and its "js_info" entry must be non-null, because isEmpty is called
        // on the result directly.
        jsInfo = getArguments().getString("js_info");
        if (!jsInfo.isEmpty()) {
            addControls(v);
            addInfoForView(jsInfo);
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return v;
    }

    private void addEvents() {
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page index 1 of the activity's pager, the same index the lyric step's previous
                // button uses.
                viewPagerAtActivity.setCurrentItem(1);
            }
        });
        txtLearnVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 1, 2 and 3 are handled; any other value leaves the tap without effect.
                switch (vocabularyCase) {
                    case 1:
                        Intent intentCase1 = new Intent(mActivity, VocabularyIntroduceActivity.class);
                        intentCase1.putExtra("SONG_ID", songModel.getSongId());
                        Bundle bundleCase1 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentCase1, bundleCase1);
                        mActivity.finish();
                        break;
                    case 2:
                        Intent intentCase2 = new Intent(mActivity, IntroduceTestingVocabularyActivity.class);
                        intentCase2.putExtra("SONG_MODEL", songModel);
                        Bundle bundleCase2 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentCase2, bundleCase2);
                        mActivity.finish();
                        break;
                    case 3:
                        Intent intentCase3 = new Intent(mActivity, ResultTestVocabularyActivity.class);
                        // The result screen receives both the full song model and its id, while
                        // case 1 sends only the id.
                        intentCase3.putExtra("SONG_MODEL", songModel);
                        intentCase3.putExtra("SONG_ID", songModel.getSongId());
                        Bundle bundleCase3 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentCase3, bundleCase3);
                        mActivity.finish();
                        break;

                }
            }
        });
    }

    private void addControls(View v) {
        rlBackgroundStep = v.findViewById(R.id.rlBackgroundStep);
        txtNext = v.findViewById(R.id.txtNext);
        txtLearnVocabulary = v.findViewById(R.id.txtLearnVocabulary);
        // The pager lives in the host activity's layout, so it is looked up through mActivity
        // rather than the inflated view.
        viewPagerAtActivity = mActivity.findViewById(R.id.viewPager);
        tvRemember = v.findViewById(R.id.tvRemember);
        tvRightWord = v.findViewById(R.id.tvRightWord);
    }

    /**
     * Static, so a single instance is shared by every instance of this fragment and by every
     * caller of getObserverCountLearn. Its type is the observer class nested in
     * IntroduceStepOneFragment, not the one declared just below.
     */
    public static IntroduceStepOneFragment.MyObserverCountLearn mMyObserverCountLearn = new IntroduceStepOneFragment.MyObserverCountLearn();
    /**
     * Observable that carries one int. setValue must call setChanged first, because
     * java.util.Observable's notifyObservers does nothing unless the changed flag is set, and it
     * clears that flag after notifying.
     */
    public static class MyObserverCountLearn extends Observable{
        private int value = 0;

        public int getValue() {
            int temp = value;
            return temp;
        }

        public void setValue(int value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }

    /**
     * Reads count_learn from the private preferences file count_like_learn_care (mode 0),
     * defaulting to 0, and writes it back plus one with a synchronous commit. It then notifies
     * observers with the constant 1, not the new total: a stored 4 becomes 5 while observers still
     * receive 1.
     */
    public void updateCountLearnOfPersonalAccount() {
        SharedPreferences pref = mActivity.getSharedPreferences("count_like_learn_care", 0);
        int count_learn_temp = pref.getInt("count_learn", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("count_learn", count_learn_temp + 1);
        editor.commit();
        mMyObserverCountLearn.setValue(1);
    }

    /**
     * Returns the same static instance on every call, so observers added through it receive every
     * notification sent by updateCountLearnOfPersonalAccount on any instance of this fragment.
     */
    public static IntroduceStepOneFragment.MyObserverCountLearn getObserverCountLearn() {
        return mMyObserverCountLearn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy where no post task was ever created.
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }

    private void addInfoForView(String jsInfo) {
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);
            HelperSongModel helperSongModel = new HelperSongModel();
            // song_info is required: a missing key throws JSONException, which skips every step
            // below and leaves vocabularyCase at its default.
            songModel = helperSongModel.getSongModel(jsonObject.getString("song_info"));
            HelperUserLearnInfo helperUserLearnInfo = new HelperUserLearnInfo();
            UserLearnInfoModel userLearnInfoModel = new UserLearnInfoModel();
            if (jsonObject.has("user_learn_info")){
                userLearnInfoModel  = helperUserLearnInfo.getUserLearnInfoModel(jsonObject.getString("user_learn_info"));
            }
            // The score is shown only when test_history_vocabulary is present, not JSON null and
            // not the literal "[]".
            if (jsonObject.has("test_history_vocabulary") && !jsonObject.isNull("test_history_vocabulary") && !jsonObject.getString("test_history_vocabulary").toString().equalsIgnoreCase("[]")){
                HelperTestHistoryVocabulary helperTestHistoryVocabulary = new HelperTestHistoryVocabulary();
                TestHistoryVocabularyModel testHistoryVocabularyModel = helperTestHistoryVocabulary.getTestHistoryVocabularyModel(jsonObject.getString("test_history_vocabulary"));
                // Remembered count over guess plus write, with the sum computed before
                // concatenation: ratio 8, guess 5 and write 5 give "8/10".
                String string = testHistoryVocabularyModel.getRememberRatio()+"/"+(testHistoryVocabularyModel.getGuessNumber()+testHistoryVocabularyModel.getWriteNumber());
                tvRemember.setTextSize(17);
                tvRemember.setText(helperFunction.setFontSizeSomeTextViewFromFistToCharracter(string,1.5f,0,"/"));
                tvRightWord.setVisibility(View.VISIBLE);
            }

            // Branch order decides the case. isTested == 2 comes first, and there the red review
            // label needs is_review == 1 and isPassed == 1, otherwise green improve. Next, isTest
            // == 1 with a non-empty history gives case 3 improve, which must stay ahead of the
            // plain isTest == 1 branch to be reachable.
            if (userLearnInfoModel.getIsTested() == 2) {
                //case 3
                if (jsonObject.has("is_review") && Integer.parseInt(jsonObject.getString("is_review")) == 1 && userLearnInfoModel.getIsPassed() == 1) {
                    //case 3 review
                    vocabularyCase = 3;
                    txtLearnVocabulary.setText(mActivity.getResources().getString(R.string.str_btn_song_review));
                    txtLearnVocabulary.setBackgroundResource(R.drawable.shape_button_song_red);
                } else {
                    //case 3 nom
                    vocabularyCase = 3;
                    txtLearnVocabulary.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                    txtLearnVocabulary.setBackgroundResource(R.drawable.shape_button_song_green);
                }
            } else if (userLearnInfoModel.getIsTest() == 1 && jsonObject.has("test_history_vocabulary") && !jsonObject.isNull("test_history_vocabulary") && !jsonObject.getString("test_history_vocabulary").toString().equalsIgnoreCase("[]")){
                //case 3
                vocabularyCase = 3;
                txtLearnVocabulary.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                txtLearnVocabulary.setBackgroundResource(R.drawable.shape_button_song_green);
            } else if (userLearnInfoModel.getIsTest() == 1) {
                //case 2
                vocabularyCase = 2;
                txtLearnVocabulary.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                txtLearnVocabulary.setBackgroundResource(R.drawable.shape_button_song_yellow);
            } else if (userLearnInfoModel.getIsLearnedVocabulary() == 1) {
                //case 2
                vocabularyCase = 2;
                // isLearnedVocabulary == 1 counts only when isTest is not 1; both of these
                // branches lead to the yellow continue button and case 2.
                txtLearnVocabulary.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                txtLearnVocabulary.setBackgroundResource(R.drawable.shape_button_song_yellow);
            } else {
                //case 1
                vocabularyCase = 1;
                txtLearnVocabulary.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                txtLearnVocabulary.setBackgroundResource(R.drawable.shape_button_song_purple);
            }
        } catch (JSONException e) {
            // Parsing errors are only printed, so the button keeps the text and case set before
            // the failure.
            e.printStackTrace();
        }
    }
}
