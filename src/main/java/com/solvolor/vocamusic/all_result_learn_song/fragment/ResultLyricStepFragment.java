/*
 * Shows the lyric step of a song's learning result and turns the JSON passed in the "js_info"
 * argument into a single action button. onCreateView binds the views, then addInfoForView parses
 * the JSON, fills the remember score and picks lyricCase, and addEvents wires the clicks. The
 * click handler reads lyricCase and songModel only when tapped, so parsing must set them first.
 * Depending on lyricCase, a tap calls displayLockDialog or opens one of three lyric screens and
 * finishes the host activity. An empty argument string skips all of this and calls the helper's
 * log-out routine instead.
 */
package com.solvolor.vocamusic.all_result_learn_song.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestHistoryLyric;
import com.solvolor.vocamusic.library_together.helper_model.HelperUserLearnInfo;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.TestHistoryLyricModel;
import com.solvolor.vocamusic.library_together.model.UserLearnInfoModel;
import com.solvolor.vocamusic.lyric.LyricIntroduceActivity;
import com.solvolor.vocamusic.lyric.introduce_testing_lyric.IntroduceTestingLyricActivity;
import com.solvolor.vocamusic.lyric.result_test_lyric.ResultTestLyricActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultLyricStepFragment extends BaseFragment {
    RelativeLayout rlBackgroundStep;
    TextView txtPrev, tvLearning,tvRemember,tvRightWord;
    ViewPager viewPagerAtActivity;
    SongModel songModel;
    String jsInfo;
    /**
     * Action chosen by addInfoForView: 0 calls displayLockDialog, 1 opens the lyric introduction,
     * 2 opens the testing introduction and 3 opens the test result. It stays 1 if parsing throws
     * before it is assigned.
     */
    int lyricCase = 1;
    HelperFunction helperFunction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancesState){
        View v= inflater.inflate( R.layout.result_lyric_step_fragment, container, false );
        helperFunction = new HelperFunction();
        // Both getArguments() and its "js_info" entry must be non-null here, because isEmpty is
        // called on the result without a check.
        jsInfo = getArguments().getString("js_info");
        if (!jsInfo.isEmpty()){
            addControls(v);
            addInfoForView(jsInfo);
            addEvents();
        }else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return v;
    }

    private void addEvents() {
        txtPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the host activity's pager to page index 1. The pager comes from the
                // activity layout, not from this fragment's view.
                viewPagerAtActivity.setCurrentItem(1);
            }
        });
        tvLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values outside 0 to 3 match no case, so the tap does nothing.
                switch (lyricCase){
                    case 0:
                        //xét khóa
                        displayLockDialog();
                        break;
                    case 1:
                        Intent intentCase1 = new Intent(mActivity, LyricIntroduceActivity.class);
                        intentCase1.putExtra("SONG_ID", songModel.getSongId());
                        Bundle bundleCase1 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentCase1,bundleCase1);
                        // Finishing the host after starting the next screen takes this result
                        // screen off the back stack, so Back does not return here.
                        mActivity.finish();
                        break;
                    case 2:
                        Intent intentCase2 = new Intent(mActivity, IntroduceTestingLyricActivity.class);
                        // Cases 1 and 3 send only the song id, while case 2 sends the whole parsed
                        // song model.
                        intentCase2.putExtra("SONG_MODEL", songModel);
                        Bundle bundleCase2 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentCase2,bundleCase2);
                        mActivity.finish();
                        break;
                    case 3:
                        Intent intentCase3 = new Intent(mActivity, ResultTestLyricActivity.class);
                        intentCase3.putExtra("SONG_ID", songModel.getSongId());
                        Bundle bundleCase3 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentCase3,bundleCase3);
                        mActivity.finish();
                        break;
                }
            }
        });
    }

    private void addInfoForView(String jsInfo) {
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);
            HelperSongModel helperSongModel = new HelperSongModel();
            // song_info is required: a missing key makes getString throw JSONException, which
            // skips the rest of this method and leaves the button text and lyricCase unchanged.
            songModel = helperSongModel.getSongModel(jsonObject.getString("song_info").toString());

            HelperUserLearnInfo helperUserLearnInfo = new HelperUserLearnInfo();
            // Without a user_learn_info key, the freshly constructed model is used, so the
            // branches below see whatever defaults its constructor sets.
            UserLearnInfoModel userLearnInfoModel = new UserLearnInfoModel();
            if (jsonObject.has("user_learn_info")){
                userLearnInfoModel =  helperUserLearnInfo.getUserLearnInfoModel(jsonObject.getString("user_learn_info"));
            }

            // The score appears only when test_history_lyric is present, not JSON null and not the
            // literal empty array "[]"; otherwise tvRemember and tvRightWord keep their layout
            // state.
            if (jsonObject.has("test_history_lyric") && !jsonObject.isNull("test_history_lyric") && !jsonObject.getString("test_history_lyric").toString().equalsIgnoreCase("[]")){
                HelperTestHistoryLyric helperTestHistoryLyric = new HelperTestHistoryLyric();
                TestHistoryLyricModel testHistoryLyricModel = helperTestHistoryLyric.getTestHistoryLyricModel(jsonObject.getString("test_history_lyric").toString());
                // Remembered count over total questions, with the two counts summed inside the
                // parentheses before concatenation: ratio 6, guess 4 and write 5 give "6/9".
                String string = testHistoryLyricModel.getRememberRatio()+"/"+(testHistoryLyricModel.getGuessNumber()+testHistoryLyricModel.getWriteNumber());
                tvRemember.setTextSize(17);
                tvRemember.setText(helperFunction.setFontSizeSomeTextViewFromFistToCharracter(string,1.5f,0,"/"));
                tvRightWord.setVisibility(View.VISIBLE);
            }
            // isTested == 2 takes priority over every learn flag. Inside it, the red review label
            // needs is_review parsed as the integer 1 together with isPassed == 1; any other
            // combination gives the green improve label, and both set case 3.
            if (userLearnInfoModel.getIsTested() == 2){
                //case 3
                if (jsonObject.has("is_review") && Integer.parseInt(jsonObject.getString("is_review")) == 1 && userLearnInfoModel.getIsPassed() == 1){
                    //case 3 review
                    lyricCase = 3;
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_review));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_red);
                }else {
                    //case 3 nom
                    lyricCase = 3;
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_green);
                }
            }else {
                // This checks isLearnLyric, not isLearnedLyric; a value of 0 selects case 0 with a
                // gray start button.
                if (userLearnInfoModel.getIsLearnLyric() == 0){
                    //case 0
                    lyricCase = 0;
                    tvLearning.setClickable(false);
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_gray);
                }else if(userLearnInfoModel.getIsLearnedLyric() == 1 && jsonObject.has("test_history_lyric") && !jsonObject.isNull("test_history_lyric") && !jsonObject.getString("test_history_lyric").toString().equalsIgnoreCase("[]")){
                    //case 3 improve
                    lyricCase = 3;
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_green);
                }else if( userLearnInfoModel.getIsLearnedLyric() == 1){
                    //case 2
                    lyricCase = 2;
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_yellow);
                }else {
                    //case 1
                    lyricCase = 1;
                    tvLearning.setClickable(true);
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_purple);
                }
            }
        } catch (JSONException e) {
            // A JSON error is only printed; fields assigned before the failure keep their values.
            e.printStackTrace();
        }
    }

    private void addControls(View v) {
        rlBackgroundStep = v.findViewById(R.id.rlBackgroundStep);
        txtPrev = v.findViewById(R.id.txtPrev);
        tvLearning = v.findViewById(R.id.tvLearning);
        // Found through mActivity because the pager belongs to the host activity; it is null if
        // the activity has no view with that id.
        viewPagerAtActivity = mActivity.findViewById(R.id.viewPager);
        tvRemember = v.findViewById(R.id.tvRemember);
        tvRightWord = v.findViewById(R.id.tvRightWord);
    }
}
