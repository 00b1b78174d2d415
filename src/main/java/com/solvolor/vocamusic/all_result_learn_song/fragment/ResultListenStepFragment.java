/*
 * Shows the listening step of a song's results as one page of the host activity's ViewPager. It
 * parses the JSON passed in the "js_info" argument, shows the last listening-test score, and sets
 * the main button's label, color and destination from the user's learning progress. addInfoForView
 * computes listenCase, and the click listener set in addEvents reads it, so the info must be
 * filled before events are attached. The Prev and Next buttons move the activity's pager to pages
 * 0 and 2, which places this fragment in the middle. Each button action opens its screen with a
 * slide-in animation and finishes the host activity.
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
import com.solvolor.vocamusic.library_together.helper_model.HelperTestHistoryListen;
import com.solvolor.vocamusic.library_together.helper_model.HelperUserLearnInfo;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.TestHistoryListenModel;
import com.solvolor.vocamusic.library_together.model.UserLearnInfoModel;
import com.solvolor.vocamusic.listen.ListenIntroduceActivity;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;
import com.solvolor.vocamusic.listen.result_test_listen.ResultTestListenActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultListenStepFragment extends BaseFragment {

    RelativeLayout rlBackgroundStep;
    TextView txtNext, txtPrev, tvLearning, tvRemember, tvRightWord;
    String jsInfo;
    SongModel songModel;
    /**
     * Belongs to the host activity, not to this fragment's layout; it is looked up in addControls.
     */
    ViewPager viewPagerAtActivity;
    HelperFunction helperFunction;
    // 0: locked, 1: start learning, 2: go to test intro, 3: go to test result
    int listenCase = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_listen_step_fragment, container, false);
        helperFunction = new HelperFunction();

        // An empty payload logs the user out instead of building the page.
        jsInfo = getArguments().getString("js_info");
        if (!jsInfo.isEmpty()) {
            addControls(view);
            addInfoForView(jsInfo);
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addEvents() {
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page indices are fixed: Next always goes to 2 and Prev to 0.
                viewPagerAtActivity.setCurrentItem(2);
            }
        });
        txtPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerAtActivity.setCurrentItem(0);
            }
        });
        tvLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listenCase is whatever addInfoForView left; if parsing failed it stays at its
                // initial value 1.
                switch (listenCase) {
                    case 0:
                        displayLockDialog();
                        break;
                    case 1:
                        Intent myIntent = new Intent(mActivity, ListenIntroduceActivity.class);
                        // Case 1 passes only the id, while cases 2 and 3 pass the whole SongModel,
                        // so SongModel must be Serializable or Parcelable for putExtra to accept
                        // it.
                        myIntent.putExtra("SONG_ID", songModel.getSongId());
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                                        R.anim.anim_out_left).toBundle();
                        startActivity(myIntent, bndlanimation);
                        mActivity.finish();
                        break;
                    case 2:
                        myIntent = new Intent(mActivity, IntroduceTestingListenActivity.class);
                        myIntent.putExtra("SONG_MODEL", songModel);
                        bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                                        R.anim.anim_out_left).toBundle();
                        startActivity(myIntent, bndlanimation);
                        mActivity.finish();
                        break;
                    case 3:
                        myIntent = new Intent(mActivity, ResultTestListenActivity.class);
                        myIntent.putExtra("SONG_MODEL", songModel);
                        myIntent.putExtra("SONG_ID", songModel.getSongId());
                        bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                                        R.anim.anim_out_left).toBundle();
                        startActivity(myIntent, bndlanimation);
                        mActivity.finish();
                        break;
                }
            }
        });
    }

    private void addControls(View parent) {
        rlBackgroundStep = (RelativeLayout) parent.findViewById(R.id.rlBackgroundStep);
        txtNext = (TextView) parent.findViewById(R.id.txtNext);
        txtPrev = (TextView) parent.findViewById(R.id.txtPrev);
        tvLearning = (TextView) parent.findViewById(R.id.tvLearning);
        // Searched in the activity because the pager is in the activity layout; the fragment must
        // already be attached when this runs.
        viewPagerAtActivity = (ViewPager) mActivity.findViewById(R.id.viewPager);
        tvRemember = (TextView) parent.findViewById(R.id.tvRemember);
        tvRightWord = (TextView) parent.findViewById(R.id.tvRightWord);
    }

    private void addInfoForView(String jsStr) {
        try {
            JSONObject jsObject = new JSONObject(jsStr);
            // song_info is required: without it a JSONException skips everything below and the
            // button keeps its layout text with listenCase 1.
            songModel = new HelperSongModel().getSongModel(jsObject.getString("song_info").toString());
            HelperUserLearnInfo learnInfoModelHelper = new HelperUserLearnInfo();
            // When user_learn_info is absent, the defaults of a fresh UserLearnInfoModel decide
            // the branches below.
            UserLearnInfoModel learnInfoModel = new UserLearnInfoModel();
            if (jsObject.has("user_learn_info")) {
                learnInfoModel = learnInfoModelHelper.getUserLearnInfoModel(jsObject.getString("user_learn_info"));
            }

            // The score is shown only when test_history_listen exists, is not JSON null and is not
            // the literal empty array "[]".
            if (jsObject.has("test_history_listen") && !jsObject.isNull("test_history_listen") &&
                    !jsObject.getString("test_history_listen").toString().equalsIgnoreCase("[]")) {
                TestHistoryListenModel testHistoryListenModel = new HelperTestHistoryListen().
                        getTestHistoryListenModel(jsObject.getString("test_history_listen"));
                // For example, rememberRatio 8, guessNumber 5 and writeNumber 7 give "8/12"; the
                // helper then receives factor 1.5, start 0 and "/" as the separator.
                String remember = testHistoryListenModel.getRememberRatio() + "/" +
                        (testHistoryListenModel.getGuessNumber() + testHistoryListenModel.getWriteNumber());
                tvRemember.setTextSize(17);
                tvRemember.setText(helperFunction.setFontSizeSomeTextViewFromFistToCharracter(remember, (float) 1.5, 0, "/"));
                tvRightWord.setVisibility(View.VISIBLE);
            }

            // A finished test (isTested 2) wins over the learning flags and always leads to the
            // result screen; the label is review in red only when is_review is 1 and the test was
            // passed, otherwise improve in green.
            if (learnInfoModel.getIsTested() == 2) {
                listenCase = 3;
                if (jsObject.has("is_review") && Integer.parseInt(jsObject.getString("is_review")) == 1 &&
                        learnInfoModel.getIsPassed() == 1) {
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_review));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_red);
                } else {
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_green);
                }
            } else {
                // Otherwise: isLearnListen 0 gives case 0 in gray, learned with a saved history
                // gives case 3, learned without one gives case 2 in yellow, and anything else
                // gives case 1 in purple.
                if (learnInfoModel.getIsLearnListen() == 0) {
                    listenCase = 0;
                    // addEvents later calls setOnClickListener, which makes the view clickable
                    // again, so a tap still reaches case 0 and shows the lock dialog.
                    tvLearning.setClickable(false);
                    tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                    tvLearning.setBackgroundResource(R.drawable.shape_button_song_gray);
                } else {
                    if (learnInfoModel.getIsLearnedListen() == 1) {
                        if (jsObject.has("test_history_listen") && !jsObject.isNull("test_history_listen") &&
                                !jsObject.getString("test_history_listen").toString().equalsIgnoreCase("[]")) {
                            listenCase = 3;
                            tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                            tvLearning.setBackgroundResource(R.drawable.shape_button_song_green);
                        } else {
                            listenCase = 2;
                            tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                            tvLearning.setBackgroundResource(R.drawable.shape_button_song_yellow);
                        }
                    } else {
                        listenCase = 1;
                        tvLearning.setClickable(true);
                        tvLearning.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                        tvLearning.setBackgroundResource(R.drawable.shape_button_song_purple);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
