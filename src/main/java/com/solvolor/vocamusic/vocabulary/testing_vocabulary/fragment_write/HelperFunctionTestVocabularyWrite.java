/*
 * Records the outcome of one written vocabulary answer and plays the matching right or wrong
 * feedback on screen. The owning screen passes in its views, the question model, the starting time
 * value and a timer, then calls enterTrue or enterFalse once the answer is judged. Each of those
 * builds a JSON result and appends it to the static array on TestVocabularyActivity. It then shows
 * the green or red banner through showToolbarTrue or showToolbarFalse, and animates the question
 * box out in favour of boxWhenTrue. Both banner methods share one timer field, so a newer banner
 * cancels the pending hide of an older one.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;
import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctionTestVocabularyWrite {

    public Activity mActivity;
    public VocabularyTestingModel vocabularyTestingModel;
    public CustomizeEdittext edtAnswer;
    public TextView txtTitleInput, txtCheckShow, txtCheckHide, txtTime;
    public RelativeLayout rlBoxTrue, rlBoxFalse;
    public MaterialShadowContainerView boxWhenTrue, boxQuestion;
    /**
     * Starting value of the countdown shown in txtTime; the time sent with each result is this
     * value minus the number currently in txtTime.
     */
    public int timeFirst;
    /**
     * Single timer shared by both banner methods and replaced each time a banner is shown, so only
     * the latest banner's hide is pending.
     */
    CountDownTimer countDownTimerShowFalseTrue;


    public HelperFunctionTestVocabularyWrite(Activity mActivity,
                                             VocabularyTestingModel vocabularyTestingModel,
                                             CustomizeEdittext edtAnswer,
                                             TextView txtTitleInput,
                                             TextView txtCheckShow, TextView txtCheckHide,
                                             TextView txtTime,
                                             RelativeLayout rlBoxTrue,
                                             RelativeLayout rlBoxFalse,
                                             MaterialShadowContainerView boxWhenTrue,
                                             MaterialShadowContainerView boxQuestion,
                                             int timeFirst,
                                             CountDownTimer countDownTimerShowFalseTrue) {
        this.mActivity = mActivity;
        this.vocabularyTestingModel = vocabularyTestingModel;
        this.edtAnswer = edtAnswer;
        this.txtTitleInput = txtTitleInput;
        this.txtCheckShow = txtCheckShow;
        this.txtCheckHide = txtCheckHide;
        this.txtTime = txtTime;
        this.rlBoxTrue = rlBoxTrue;
        this.rlBoxFalse = rlBoxFalse;
        this.boxWhenTrue = boxWhenTrue;
        this.boxQuestion = boxQuestion;
        this.timeFirst = timeFirst;
        this.countDownTimerShowFalseTrue = countDownTimerShowFalseTrue;
    }

    /**
     * Handles a wrong answer: records it with is_right 0, then locks the input and shows the
     * expected word on a red field.
     */
    public void enterFalse() {
        JSONObject jsonObjectVocabularyWrite = new JSONObject();
        try {
            jsonObjectVocabularyWrite.put("word", "" + vocabularyTestingModel.getWordId());
            jsonObjectVocabularyWrite.put("definition", vocabularyTestingModel.getDefinitionId());
            // For example, timeFirst 30 with txtTime showing "12" stores 18. txtTime must hold a
            // plain integer here, because its text goes straight to Integer.parseInt.
            jsonObjectVocabularyWrite.put("time", timeFirst - Integer.parseInt(txtTime.getText().toString()));
            jsonObjectVocabularyWrite.put("is_right", 0);
            // The typed text is read here, before the field is overwritten with the expected word
            // further down, so this order must be kept.
            jsonObjectVocabularyWrite.put("up", edtAnswer.getText().toString());
            jsonObjectVocabularyWrite.put("ap", vocabularyTestingModel.getAnswerPos());
            // The record is kept only when the host is TestVocabularyActivity and its static array
            // already exists; otherwise it is built and dropped.
            if (mActivity instanceof TestVocabularyActivity) {
                if (TestVocabularyActivity.jsonArrayVocabularyWrite != null) {
                    TestVocabularyActivity.jsonArrayVocabularyWrite.put(jsonObjectVocabularyWrite);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showToolbarFalse();
        edtAnswer.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        edtAnswer.setBackgroundResource(R.drawable.shape_edit_text_answer_test_red);
        // Replaces the typed answer with the expected word. Disabling the field and both check
        // views afterwards keeps the user from editing or checking this question again.
        edtAnswer.setText(vocabularyTestingModel.getWord());
        edtAnswer.setFontDynamic("bold");
        edtAnswer.setEnabled(false);
        txtCheckShow.setEnabled(false);
        txtCheckHide.setEnabled(false);
        Animation animationHideQuestion =
                AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        boxQuestion.startAnimation(animationHideQuestion);
        // When the hide animation ends, the question box leaves the layout and boxWhenTrue takes
        // its place. Right answers go through the same swap.
        animationHideQuestion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boxQuestion.setVisibility(View.GONE);
                boxWhenTrue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Handles a right answer: records it with is_right 1, turns the field green and bold, and
     * leaves the typed text in place.
     */
    public void enterTrue() {
        JSONObject jsonObjectVocabularyWrite = new JSONObject();
        try {
            jsonObjectVocabularyWrite.put("word", "" + vocabularyTestingModel.getWordId());
            jsonObjectVocabularyWrite.put("definition", vocabularyTestingModel.getDefinitionId());
            jsonObjectVocabularyWrite.put("time", timeFirst - Integer.parseInt(txtTime.getText().toString()));
            jsonObjectVocabularyWrite.put("is_right", 1);
            jsonObjectVocabularyWrite.put("up", edtAnswer.getText());
            jsonObjectVocabularyWrite.put("ap", vocabularyTestingModel.getAnswerPos());
            if (mActivity instanceof TestVocabularyActivity) {
                if (TestVocabularyActivity.jsonArrayVocabularyWrite != null) {
                    TestVocabularyActivity.jsonArrayVocabularyWrite.put(jsonObjectVocabularyWrite);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showToolbarTrue();
        edtAnswer.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        edtAnswer.setBackgroundResource(R.drawable.shape_edit_text_answer_test_green);
        edtAnswer.setFontDynamic("bold");

        Animation animationHideQuestion =
                AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        boxQuestion.startAnimation(animationHideQuestion);
        animationHideQuestion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boxQuestion.setVisibility(View.GONE);
                boxWhenTrue.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Shows the green banner and the right-answer status bar colour, then restores both after
     * about 1500 ms.
     */
    public void showToolbarTrue() {
        // Cancelling first stops an earlier banner's onFinish from hiding the banner or
        // recolouring the status bar over this one.
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
        }
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxTrue.setAnimation(anim);
        rlBoxTrue.setVisibility(View.VISIBLE);

        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));
        // Hide the "right" bar again after a short delay
        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {
            public void onTick(long millisUntilFinished) {

            }

            // Slides the banner out and returns the status bar to colorStatusBarAccount.
            public void onFinish() {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.setAnimation(anim);
                rlBoxTrue.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }
        };
        countDownTimerShowFalseTrue.start();
    }

    /**
     * Red counterpart of showToolbarTrue, using rlBoxFalse and wrongHeaderBg. It keeps the same
     * cancel-first step, the 1500 ms delay and the restore to colorStatusBarAccount.
     */
    public void showToolbarFalse() {
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
        }
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.setAnimation(anim);
        rlBoxFalse.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));

        // Hide the "wrong" bar again after a short delay
        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.setAnimation(anim);
                rlBoxFalse.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }
        };
        countDownTimerShowFalseTrue.start();
    }

    /**
     * Applies a status bar colour on API 21 (Lollipop) and later; on older versions the call has
     * no effect.
     */
    public void changeColorStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();

            // clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS when both bars are black:
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // The window must draw system bar backgrounds for setStatusBarColor to show. The
                // flag is therefore set for every case except a black status bar paired with a
                // black navigation bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

}
