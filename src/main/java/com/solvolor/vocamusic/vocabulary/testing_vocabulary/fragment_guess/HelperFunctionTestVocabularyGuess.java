/*
 * Gives the feedback after the player picks an option on one vocabulary-guess question. Each
 * answer path first stores the chosen position on the model, then shows a correct or wrong banner
 * with a matching status bar colour. It then fades the question card out to reveal the result card
 * and appends a JSON record of the answer to the activity's shared static array. Both paths share
 * one CountDownTimer field, which is cancelled before a new banner timer starts. The elapsed time
 * is worked out from the integer shown in txtTime, so that view must hold a plain number when an
 * answer is picked.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess;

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
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewSelect;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;
import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds references to views and a model owned by the caller; it creates no views, only changes
 * their visibility, animation and enabled state.
 */
public class HelperFunctionTestVocabularyGuess {
    public Activity mActivity;
    public TextView txtTime;

    public CircularProgressBar progressClock;

    public CustomizeTextViewSelect txtOne;

    public CustomizeTextViewSelect txtTwo;

    public CustomizeTextViewSelect txtThree;

    public CustomizeTextViewSelect txtFour;

    public MaterialShadowContainerView boxWhenTrue;
    public MaterialShadowContainerView boxQuestion;

    public RelativeLayout rlBoxTrue;

    public RelativeLayout rlBoxFalse;

    public VocabularyTestingModel vocabularyTestingModel;

    /**
     * Starting value of the countdown shown in txtTime, used as the base for the time taken on an
     * answer.
     */
    public int timeFirst;

    /**
     * Timer that hides the current banner; it is replaced on every banner shown, and the
     * constructor value may be null.
     */
    public CountDownTimer countDownTimerShowFalseTrue;

    /**
     * Stores each reference exactly as passed, so later calls act on the caller's live views and
     * model.
     */
    public HelperFunctionTestVocabularyGuess(Activity mActivity,
                                             TextView txtTime,
                                             CircularProgressBar progressClock,
                                             CustomizeTextViewSelect txtOne,
                                             CustomizeTextViewSelect txtTwo,
                                             CustomizeTextViewSelect txtThree,
                                             CustomizeTextViewSelect txtFour,
                                             MaterialShadowContainerView boxWhenTrue,
                                             MaterialShadowContainerView boxQuestion,
                                             RelativeLayout rlBoxTrue,
                                             RelativeLayout rlBoxFalse,
                                             VocabularyTestingModel vocabularyTestingModel,
                                             int timeFirst,
                                             CountDownTimer countDownTimerShowFalseTrue) {
        this.mActivity = mActivity;
        this.txtTime = txtTime;
        this.progressClock = progressClock;
        this.txtOne = txtOne;
        this.txtTwo = txtTwo;
        this.txtThree = txtThree;
        this.txtFour = txtFour;
        this.boxWhenTrue = boxWhenTrue;
        this.boxQuestion = boxQuestion;
        this.rlBoxTrue = rlBoxTrue;
        this.rlBoxFalse = rlBoxFalse;
        this.vocabularyTestingModel = vocabularyTestingModel;
        this.timeFirst = timeFirst;
        this.countDownTimerShowFalseTrue = countDownTimerShowFalseTrue;
    }

    /**
     * Correct-answer path: records the choice, shows the green banner, hides the question card and
     * logs the answer with is_right set to 1; the four options stay enabled here.
     */
    public void selectSententceTrueWhenSelectTrue(final int position) {
        vocabularyTestingModel.setSelectPos(position);
        showToolbarTrue();
        final Animation animation_top_to_down = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        boxQuestion.startAnimation(animation_top_to_down);
        animation_top_to_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The question card is removed only once the hide animation ends, so the result
                // card never shows on top of a half-faded question.
                boxQuestion.setVisibility(View.GONE);
                boxWhenTrue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            // Appending an empty string stores the word id as a JSON string, while the definition
            // id keeps the type the model returns.
            jsonObject.put("word", vocabularyTestingModel.getWordId() + "");
            jsonObject.put("definition", vocabularyTestingModel.getDefinitionId());
            // Time taken equals timeFirst minus the seconds left on screen, for example 20 - 14 =
            // 6 when txtTime shows "14". The text must parse as an int, or parseInt throws
            // NumberFormatException, which is not a JSONException.
            jsonObject.put("time", timeFirst - Integer.parseInt(txtTime.getText().toString()));
            jsonObject.put("is_right", 1);
            jsonObject.put("answer_1", vocabularyTestingModel.getAnswerOne());
            jsonObject.put("answer_2", vocabularyTestingModel.getAnswerTwo());
            jsonObject.put("answer_3", vocabularyTestingModel.getAnswerThree());
            jsonObject.put("answer_4", vocabularyTestingModel.getAnswerFour());
            // up is the position the player picked and ap is the model's answer position; the two
            // are equal on this correct path only when the caller's check agrees.
            jsonObject.put("up", position);
            jsonObject.put("ap", vocabularyTestingModel.getAnswerPos());

            // The record is stored only when the host is TestVocabularyActivity and its static
            // array has been created; otherwise the built object is dropped.
            if (mActivity instanceof TestVocabularyActivity) {
                if (TestVocabularyActivity.jsonArrayVocabularyGuess != null) {
                    TestVocabularyActivity.jsonArrayVocabularyGuess.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrong-answer path: same order of steps as the correct path, but it shows the red banner,
     * disables all four options and logs is_right as 0.
     */
    public void selectSententceTrueWhenSelectFalse(final int position) {
        vocabularyTestingModel.setSelectPos(position);
        showToolbarFalse();
        final Animation animation_top_to_down = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        boxQuestion.startAnimation(animation_top_to_down);
        animation_top_to_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shows the same result card as the correct path; only the banner colour tells the
                // two outcomes apart.
                boxQuestion.setVisibility(View.GONE);
                boxWhenTrue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Turning off enabled and both focus flags on every option stops any further pick or
        // keyboard focus after a wrong answer.
        txtOne.setEnabled(false);
        txtOne.setFocusableInTouchMode(false);
        txtOne.setFocusable(false);

        txtTwo.setEnabled(false);
        txtTwo.setFocusableInTouchMode(false);
        txtTwo.setFocusable(false);

        txtThree.setEnabled(false);
        txtThree.setFocusableInTouchMode(false);
        txtThree.setFocusable(false);

        txtFour.setEnabled(false);
        txtFour.setFocusableInTouchMode(false);
        txtFour.setFocusable(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word", vocabularyTestingModel.getWordId() + "");
            jsonObject.put("definition", vocabularyTestingModel.getDefinitionId());
            jsonObject.put("time", timeFirst - Integer.parseInt(txtTime.getText().toString()));
            // Apart from is_right and the options being disabled, this record has the same fields
            // as the correct-answer record, so a reader of the array can treat both alike.
            jsonObject.put("is_right", 0);
            jsonObject.put("answer_1", vocabularyTestingModel.getAnswerOne());
            jsonObject.put("answer_2", vocabularyTestingModel.getAnswerTwo());
            jsonObject.put("answer_3", vocabularyTestingModel.getAnswerThree());
            jsonObject.put("answer_4", vocabularyTestingModel.getAnswerFour());
            jsonObject.put("up", position);
            jsonObject.put("ap", vocabularyTestingModel.getAnswerPos());

            if (mActivity instanceof TestVocabularyActivity) {
                if (TestVocabularyActivity.jsonArrayVocabularyGuess != null) {
                    TestVocabularyActivity.jsonArrayVocabularyGuess.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the pending timer first means its onFinish does not run, so an earlier banner's
     * hide step cannot fire after this one appears.
     */
    public void showToolbarTrue() {
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
        }
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxTrue.setAnimation(animation);
        rlBoxTrue.setVisibility(View.VISIBLE);
        // Tints the status bar to the correct-answer colour while the banner is up.
        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));

        // Runs for 1500 ms with a 1400 ms tick interval; onTick does nothing, and onFinish hides
        // the banner and restores the normal status bar colour after about 1.5 seconds.
        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.setAnimation(animation);
                rlBoxTrue.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }
        }.start();
    }

    /**
     * Mirror of showToolbarTrue for the wrong-answer banner; both write to the same timer field,
     * so whichever banner is shown last owns the hide timer.
     */
    public void showToolbarFalse() {
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
        }
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.setAnimation(animation);
        rlBoxFalse.setVisibility(View.VISIBLE);
        // Tints the status bar to the wrong-answer colour while the red banner is showing.
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));

        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {

            public void onTick(long millisUntilFinished) {

            }

            // Hides only rlBoxFalse; the true banner is handled by its own timer.
            public void onFinish() {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.setAnimation(animation);
                rlBoxFalse.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }
        }.start();
    }

    /**
     * Does nothing below API 21, because Window.setStatusBarColor exists only from Lollipop.
     */
    public void changeColorStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();

            // clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only when both bars are black:
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // The window must draw the system bar backgrounds for setStatusBarColor to have
                // any effect, so this flag is added for every colour except the all-black case.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // finally change the color
            window.setStatusBarColor(color);
        }
    }
}
