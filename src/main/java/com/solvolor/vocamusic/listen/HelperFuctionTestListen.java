/*
 * Applies the outcome of one answered listening-test question to the screen and records it in the
 * host activity's result log. The answer handlers lock the inputs and show a correct or wrong
 * banner through showToolbarTrue or showToolbarFalse. Several of them also animate the question
 * area away and then reveal the finish box. Each handler builds a JSONObject with the item id, the
 * elapsed time, the options or answers and an is_right flag. It appends that object to one of
 * TestListenActivity's static arrays (guess, write or paragraph), but only when the host is that
 * activity and the array is not null. Both banners share one CountDownTimer field, so a new banner
 * cancels the pending hide of the previous one, and the status bar color follows the banner
 * through changeColorStatusBar.
 */
package com.solvolor.vocamusic.listen;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListenSelect;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.listen.testing_listen.TestListenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from its fields: one instance serves one question, because every method reads
 * the current question from testListenModel and writes into the boxes passed to the constructor.
 */
public class HelperFuctionTestListen {
    /**
     * Host activity, used to load animations, colors and the window. It is also checked with
     * instanceof TestListenActivity before any result is appended to that activity's static
     * arrays.
     */
    public Activity mActivity;
    /**
     * Timer behind the correct/wrong banner. showToolbarTrue and showToolbarFalse cancel it and
     * replace it, so at most one pending hide is live for this helper at a time.
     */
    public CountDownTimer countDownTimerShowFalseTrue;
    /**
     * Question being answered. Handlers read its content, options, answer position and ids, and
     * the multiple-choice handlers write the chosen position back through setSelectPos.
     */
    public TestListenModel testListenModel;
    /**
     * rlBoxTrue and rlBoxFalse are the correct and wrong banners. rlBoxQuestion is animated out
     * and rlBoxFinish is shown in its place when an answer completes.
     */
    public RelativeLayout rlBoxTrue, rlBoxFalse, rlBoxFinish, rlBoxQuestion;

    /**
     * Stores references only. countDownTimerShowFalseTrue may be null, because both banner methods
     * null-check it before cancelling. When a banner method replaces the field, the caller's own
     * variable is not updated.
     */
    public HelperFuctionTestListen(Activity mActivity, TestListenModel testListenModel, RelativeLayout rlBoxTrue, RelativeLayout rlBoxFalse, RelativeLayout rlBoxFinish, RelativeLayout rlBoxQuestion, CountDownTimer countDownTimerShowFalseTrue) {
        this.mActivity = mActivity;
        this.testListenModel = testListenModel;
        this.rlBoxTrue = rlBoxTrue;
        this.rlBoxFalse = rlBoxFalse;
        this.rlBoxFinish = rlBoxFinish;
        this.rlBoxQuestion = rlBoxQuestion;
        this.countDownTimerShowFalseTrue = countDownTimerShowFalseTrue;
    }

    /**
     * Renders the gap-fill sentence into a WebView. The text before and after the first underscore
     * surrounds a bordered span that shows getWordType in the gap.
     */
    public void addDataForTextViewSententce(WebView webViewListen) {
        String stringChange1 = "";
        String stringChange2 = "";

        // Precondition: the trimmed content must contain an underscore. With none, indexOf gives
        // -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        String sententceStringChange = testListenModel.getListenRefContent().trim();
        int vitriLy = sententceStringChange.indexOf("_");
        // Edge cases for a gap at the very start or end. For example, "_ you" gives index 0, so
        // stringChange1 is "" and stringChange2 is " you". The general branch below would produce
        // the same split, because substring(0, 0) and substring(length) are both "". A lone "_"
        // matches the end test first and gives two empty parts.
        if (vitriLy == 0 || vitriLy == sententceStringChange.length() - 1) {
            if (vitriLy == sententceStringChange.length() - 1) {
                stringChange1 = sententceStringChange.substring(0, vitriLy);
                stringChange2 = "";
            } else if (vitriLy == 0) {
                stringChange1 = "";
                stringChange2 = sententceStringChange.substring(vitriLy + 1, sententceStringChange.length());
            }

        } else {
            // General case, for example "I _ you": the index is 2, stringChange1 is "I " and
            // stringChange2 is " you". The surrounding spaces are kept, so the gap sits between
            // them.
            stringChange1 = sententceStringChange.substring(0, vitriLy);
            stringChange2 = sententceStringChange.substring(vitriLy + 1, sententceStringChange.length());
        }

        // The sentence pieces are inserted into the markup unescaped, so any HTML in the content
        // or the word type is interpreted by the WebView.
        String sTmp = "<html>" +
                "<body style='background:#e9e9e9 ;font-size:16px;'>" +
                "<p style='margin-bottom:0px;color:#212121;text-align: center;line-height: 1.8;'>" + stringChange1 + "" +
                "<span style ='display:inline-block;min-width:45px;background:#ffffff;border-radius:6px;color:#878787; font-size:16px;border:solid 2px #64008D;padding:5px 5px'>" + testListenModel.getWordType() +
                "</span>" +
                "" + stringChange2 + "" +
                "</p>" +
                "</html></body>";
        // A null base URL and null history URL load the string as inline HTML with UTF-8 encoding.
        // reload then asks the WebView to render the newly loaded data again.
        webViewListen.loadDataWithBaseURL(null, sTmp, "text/html", "UTF-8", null);
        webViewListen.reload();
    }

    /**
     * Handles a correct multiple-choice pick. It stores the pick, locks all four options, reveals
     * the hidden answer on D if D reports isAnswerTrue, and shows the correct banner. It fades the
     * question box out and appends an is_right=1 record to jsonArrayListenGuess.
     */
    public void selectSententceTrueWhenSelectTrue(final CustomizeTextViewListenSelect tvListenA, final CustomizeTextViewListenSelect tvListenB, final CustomizeTextViewListenSelect tvListenC, final CustomizeTextViewListenSelect tvListenD, final TextView tvTime, final int TOTAL_TIME, int selectPos) {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        rlBoxQuestion.startAnimation(animation);
        // The listener is attached right after startAnimation but in the same UI-thread pass,
        // before any frame runs, so onAnimationEnd still reaches it.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The question box is removed only after the fade ends, so the finish box appears
                // in its place instead of overlapping it during the animation.
                rlBoxQuestion.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The chosen position is saved on the model before any UI change, so later code reading
        // the model sees the user's pick.
        testListenModel.setSelectPos(selectPos);
        // Disabling all four options stops further taps on this question, whichever option was
        // pressed.
        tvListenA.setEnabled(false);
        tvListenB.setEnabled(false);
        tvListenC.setEnabled(false);
        tvListenD.setEnabled(false);
        // Option D's answer text is hidden until now. It is revealed only when D reports
        // isAnswerTrue.
        if (tvListenD.isAnswerTrue()) {
            tvListenD.setText(testListenModel.getHideAnswer());
        }
        showToolbarTrue();
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            // Elapsed time is the total minus what tvTime shows. For example, TOTAL_TIME 30 with
            // tvTime showing "18" records 12. tvTime must hold a plain integer, because a
            // NumberFormatException from parseInt is not caught by the JSONException handler.
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("answer_1", testListenModel.getAnswerOne());
            object.put("answer_2", testListenModel.getAnswerTwo());
            object.put("answer_3", testListenModel.getAnswerThree());
            object.put("answer_4", testListenModel.getAnswerFour());
            // The user's position and the answer position are stored as strings, for example "2"
            // and "2" on a correct pick.
            object.put("up", "" + selectPos);
            object.put("ap", "" + testListenModel.getAnswerPos());
            object.put("is_right", 1);
            // Results are logged only when hosted by TestListenActivity and its static guess array
            // exists. In any other case the record is built and dropped.
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenGuess != null) {
                    TestListenActivity.jsonArrayListenGuess.put(object);
                }
            }
        } catch (JSONException e) {
            // A JSONException here ends the record early and nothing is appended. The UI changes
            // above have already been applied.
            e.printStackTrace();
        }
    }

    /**
     * Wrong-pick counterpart of selectSententceTrueWhenSelectTrue. It makes the same question-box
     * fade and lock, shows the wrong banner and logs is_right=0. Here the correct option is not
     * highlighted and D's hidden answer is not revealed.
     */
    public void selectSententceTrueWhenSelectFalse(final CustomizeTextViewListenSelect tvListenA, final CustomizeTextViewListenSelect tvListenB, final CustomizeTextViewListenSelect tvListenC, final CustomizeTextViewListenSelect tvListenD, final TextView tvTime, final int TOTAL_TIME, int selectPos) {
        testListenModel.setSelectPos(selectPos);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        rlBoxQuestion.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBoxQuestion.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvListenA.setEnabled(false);
        tvListenB.setEnabled(false);
        tvListenC.setEnabled(false);
        tvListenD.setEnabled(false);
        // Shows the wrong banner, which also cancels any pending hide from an earlier banner.
        showToolbarFalse();
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("answer_1", testListenModel.getAnswerOne());
            object.put("answer_2", testListenModel.getAnswerTwo());
            object.put("answer_3", testListenModel.getAnswerThree());
            object.put("answer_4", testListenModel.getAnswerFour());
            object.put("up", "" + selectPos);
            object.put("ap", "" + testListenModel.getAnswerPos());
            object.put("is_right", 0);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenGuess != null) {
                    TestListenActivity.jsonArrayListenGuess.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets tv to the sentence with wordTrue in bold in place of the first underscore. It splits
     * the text the same way as addDataForTextViewSententce and has the same precondition that an
     * underscore is present.
     */
    public void addDataForTextViewBoldTrue(TextView tv, String wordTrue) {
        String stringChange1 = "";
        String stringChange2 = "";

        String sententceStringChange = testListenModel.getListenRefContent().trim();
        int vitriLy = sententceStringChange.indexOf("_");
        if (vitriLy == 0 || vitriLy == sententceStringChange.length() - 1) {
            if (vitriLy == sententceStringChange.length() - 1) {
                stringChange1 = sententceStringChange.substring(0, vitriLy);
                stringChange2 = "";
            } else if (vitriLy == 0) {
                stringChange1 = "";
                stringChange2 = sententceStringChange.substring(vitriLy + 1, sententceStringChange.length());
            }

        } else {
            stringChange1 = sententceStringChange.substring(0, vitriLy);
            stringChange2 = sententceStringChange.substring(vitriLy + 1, sententceStringChange.length());
        }
        // Example: content "I _ you" and wordTrue "love" give "I <b>love</b> you". The pieces are
        // passed through Html.fromHtml unescaped, so markup in them is interpreted.
        tv.setText(Html.fromHtml(stringChange1 + "<b>" + wordTrue + "</b>" + stringChange2));
    }

    /**
     * Handles a wrong or empty typed answer. It logs the record first, then turns the field red,
     * overwrites it with the right answer, and locks the field and both buttons. It shows the
     * wrong banner and fades the question box into the finish box.
     */
    public void enterFalse(CustomizeEdittext edtText, Button bnSkill, Button bnSkip, final TextView tvTime, final int TOTAL_TIME) {
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            // Same elapsed-time rule as the multiple-choice handlers: TOTAL_TIME minus the integer
            // shown in tvTime.
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("ra", testListenModel.getRightAnswer());
            // Empty input is logged as "No answer". Any other text is logged as typed, without
            // trimming.
            if (edtText.getText().toString().equalsIgnoreCase("")) {
                object.put("ua", "No answer");
            } else {
                object.put("ua", edtText.getText().toString());
            }
            object.put("is_right", 0);
            // Typed-answer results go to the activity's write array, not the guess array.
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenWrite != null) {
                    TestListenActivity.jsonArrayListenWrite.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The record above must be built before setText below, because it reads the user's text
        // from edtText. Reversing the order would log the right answer as the user's answer.
        edtText.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        edtText.setBackgroundResource(R.drawable.shape_edit_text_answer_test_red);

        // The field now shows the correct answer instead of what the user typed.
        edtText.setText(testListenModel.getRightAnswer());
        // Removing focusability and enabling together prevents the keyboard from reopening on the
        // locked field.
        edtText.setFocusableInTouchMode(false);
        edtText.setFocusable(false);
        edtText.setEnabled(false);
        edtText.setFontDynamic("bold");

        showToolbarFalse();

        // Both buttons are locked as well, so no control on this question stays active after the
        // answer.
        bnSkill.setEnabled(false);
        bnSkill.setFocusable(false);
        bnSkill.setFocusableInTouchMode(false);

        bnSkip.setEnabled(false);
        bnSkip.setFocusable(false);
        bnSkip.setFocusableInTouchMode(false);
        // Same fade-out as the multiple-choice handlers. The question box is hidden and the finish
        // box shown when the animation ends.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        rlBoxQuestion.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBoxQuestion.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Handles a correct typed answer. It logs is_right=1 to the write array, turns the field
     * green, locks the field and both buttons, shows the correct banner and fades the question box
     * into the finish box.
     */
    public void enterTrue(CustomizeEdittext edtText, Button bnSkill, Button bnSkip, TextView tvTime, final int TOTAL_TIME) {
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("ra", testListenModel.getRightAnswer());

            // The user's answer is logged as the model's right answer, not read from edtText, so
            // "ua" and "ra" are always equal in these records.
            object.put("ua", testListenModel.getRightAnswer());

            object.put("is_right", 1);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenWrite != null) {
                    TestListenActivity.jsonArrayListenWrite.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        edtText.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        // Unlike enterFalse, the field's text is left as the user typed it, and only the style
        // changes.
        edtText.setBackgroundResource(R.drawable.shape_edit_text_answer_test_green);
        edtText.setFocusableInTouchMode(false);
        edtText.setFocusable(false);
        edtText.setEnabled(false);
        edtText.setFontDynamic("bold");

        showToolbarTrue();

        bnSkill.setEnabled(false);
        bnSkill.setFocusable(false);
        bnSkill.setFocusableInTouchMode(false);

        bnSkip.setEnabled(false);
        bnSkip.setFocusable(false);
        bnSkip.setFocusableInTouchMode(false);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        rlBoxQuestion.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBoxQuestion.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Correct pick for this variant. It records and locks the options, shows the correct banner
     * and logs is_right=1 to the guess array. It neither animates nor touches rlBoxQuestion or
     * rlBoxFinish, so the options stay on screen.
     */
    public void selectSententceTrueWhenSelectTrueTypeThree(final CustomizeTextViewListenSelect tvListenA, final CustomizeTextViewListenSelect tvListenB, final CustomizeTextViewListenSelect tvListenC, final CustomizeTextViewListenSelect tvListenD, final TextView tvTime, final int TOTAL_TIME, int selectPos) {
        testListenModel.setSelectPos(selectPos);
        tvListenA.setEnabled(false);
        tvListenB.setEnabled(false);
        tvListenC.setEnabled(false);
        tvListenD.setEnabled(false);
        showToolbarTrue();
        // D's hidden answer is revealed only when D is the option reporting isAnswerTrue.
        if (tvListenD.isAnswerTrue()) {
            tvListenD.setText(testListenModel.getHideAnswer());
        }
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("answer_1", testListenModel.getAnswerOne());
            object.put("answer_2", testListenModel.getAnswerTwo());
            object.put("answer_3", testListenModel.getAnswerThree());
            object.put("answer_4", testListenModel.getAnswerFour());
            object.put("up", "" + selectPos);
            object.put("ap", "" + testListenModel.getAnswerPos());
            object.put("is_right", 1);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenGuess != null) {
                    TestListenActivity.jsonArrayListenGuess.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrong pick for this variant. It highlights the correct option, reveals D's hidden answer
     * where it applies, locks the options, shows the wrong banner and logs is_right=0. The
     * question box stays visible.
     */
    public void selectSententceTrueWhenSelectFalseTypeThree(final CustomizeTextViewListenSelect tvListenA, final CustomizeTextViewListenSelect tvListenB, final CustomizeTextViewListenSelect tvListenC, final CustomizeTextViewListenSelect tvListenD, final TextView tvTime, final int TOTAL_TIME, int selectPos) {
        // The first chain handles answerPos 1 to 4. Any other value highlights nothing here.
        if (testListenModel.getAnswerPos() == 1) {
            tvListenA.setBackgroundViewTrue();
        } else if (testListenModel.getAnswerPos() == 2) {
            tvListenB.setBackgroundViewTrue();
        } else if (testListenModel.getAnswerPos() == 3) {
            tvListenC.setBackgroundViewTrue();
        } else if (testListenModel.getAnswerPos() == 4) {
            tvListenD.setBackgroundViewTrue();
            tvListenD.setText(testListenModel.getHideAnswer());
        }

        // The second block reveals D's text when D reports isAnswerTrue. Otherwise it highlights
        // by answerPos again, where any value other than 1, 2 or 3 falls through to D, including
        // values outside 1 to 4.
        if (tvListenD.isAnswerTrue()) {
            tvListenD.setText(testListenModel.getHideAnswer());
        } else {
            if (testListenModel.getAnswerPos() == 1) {
                tvListenA.setBackgroundViewTrue();
            } else if (testListenModel.getAnswerPos() == 2) {
                tvListenB.setBackgroundViewTrue();
            } else if (testListenModel.getAnswerPos() == 3) {
                tvListenC.setBackgroundViewTrue();
            } else {
                tvListenD.setBackgroundViewTrue();
                tvListenD.setText(testListenModel.getHideAnswer());
            }
        }

        // The pick is stored after the highlighting, which reads only getAnswerPos and does not
        // depend on selectPos.
        testListenModel.setSelectPos(selectPos);
        tvListenA.setEnabled(false);
        tvListenB.setEnabled(false);
        tvListenC.setEnabled(false);
        tvListenD.setEnabled(false);
        showToolbarFalse();
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("answer_1", testListenModel.getAnswerOne());
            object.put("answer_2", testListenModel.getAnswerTwo());
            object.put("answer_3", testListenModel.getAnswerThree());
            object.put("answer_4", testListenModel.getAnswerFour());
            object.put("up", "" + selectPos);
            object.put("ap", "" + testListenModel.getAnswerPos());
            object.put("is_right", 0);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenGuess != null) {
                    TestListenActivity.jsonArrayListenGuess.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Correct pick for this variant. It behaves as the TypeThree handler but also shows
     * rlBoxFinish at once, with no fade, while the question box stays visible.
     */
    public void selectSententceTrueWhenSelectTrueTypeFour(final CustomizeTextViewListenSelect tvListenA, final CustomizeTextViewListenSelect tvListenB, final CustomizeTextViewListenSelect tvListenC, final CustomizeTextViewListenSelect tvListenD, final TextView tvTime, final int TOTAL_TIME, int selectPos) {
        testListenModel.setSelectPos(selectPos);
        // The finish box is shown before the model or options change, and nothing hides it again
        // in this method.
        rlBoxFinish.setVisibility(View.VISIBLE);
        tvListenA.setEnabled(false);
        tvListenB.setEnabled(false);
        tvListenC.setEnabled(false);
        tvListenD.setEnabled(false);
        showToolbarTrue();
        if (tvListenD.isAnswerTrue()) {
            tvListenD.setText(testListenModel.getHideAnswer());
        }
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("answer_1", testListenModel.getAnswerOne());
            object.put("answer_2", testListenModel.getAnswerTwo());
            object.put("answer_3", testListenModel.getAnswerThree());
            object.put("answer_4", testListenModel.getAnswerFour());
            object.put("up", "" + selectPos);
            object.put("ap", "" + testListenModel.getAnswerPos());
            object.put("is_right", 1);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenGuess != null) {
                    TestListenActivity.jsonArrayListenGuess.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrong pick for this variant. It highlights the correct option exactly as
     * selectSententceTrueWhenSelectFalseTypeThree does, but first shows rlBoxFinish immediately.
     */
    public void selectSententceTrueWhenSelectFalseTypeFour(final CustomizeTextViewListenSelect tvListenA, final CustomizeTextViewListenSelect tvListenB, final CustomizeTextViewListenSelect tvListenC, final CustomizeTextViewListenSelect tvListenD, final TextView tvTime, final int TOTAL_TIME, int selectPos) {
        // Shown without animation, so the finish box and the still-visible question area appear
        // together.
        rlBoxFinish.setVisibility(View.VISIBLE);
        if (testListenModel.getAnswerPos() == 1) {
            tvListenA.setBackgroundViewTrue();
        } else if (testListenModel.getAnswerPos() == 2) {
            tvListenB.setBackgroundViewTrue();
        } else if (testListenModel.getAnswerPos() == 3) {
            tvListenC.setBackgroundViewTrue();
        } else if (testListenModel.getAnswerPos() == 4) {
            tvListenD.setBackgroundViewTrue();
            tvListenD.setText(testListenModel.getHideAnswer());
        }

        if (tvListenD.isAnswerTrue()) {
            tvListenD.setText(testListenModel.getHideAnswer());
        } else {
            if (testListenModel.getAnswerPos() == 1) {
                tvListenA.setBackgroundViewTrue();
            } else if (testListenModel.getAnswerPos() == 2) {
                tvListenB.setBackgroundViewTrue();
            } else if (testListenModel.getAnswerPos() == 3) {
                tvListenC.setBackgroundViewTrue();
            } else {
                tvListenD.setBackgroundViewTrue();
                tvListenD.setText(testListenModel.getHideAnswer());
            }
        }

        testListenModel.setSelectPos(selectPos);
        tvListenA.setEnabled(false);
        tvListenB.setEnabled(false);
        tvListenC.setEnabled(false);
        tvListenD.setEnabled(false);
        showToolbarFalse();
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("answer_1", testListenModel.getAnswerOne());
            object.put("answer_2", testListenModel.getAnswerTwo());
            object.put("answer_3", testListenModel.getAnswerThree());
            object.put("answer_4", testListenModel.getAnswerFour());
            object.put("up", "" + selectPos);
            object.put("ap", "" + testListenModel.getAnswerPos());
            object.put("is_right", 0);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenGuess != null) {
                    TestListenActivity.jsonArrayListenGuess.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a correctly ordered word sequence. It shows the correct banner, fades lnBoxListRow
     * out into the finish box, hides rlBoxAnswer at once and logs is_right=1 to the write array.
     */
    public void selectSententceTrueWhenSelectTrueTypeFive(ArrayList<String> arrayListForBoxAnswerWord, TextView tvTime, final int TOTAL_TIME, final LinearLayout lnBoxListRow, RelativeLayout rlBoxAnswer) {

        showToolbarTrue();
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        // Here the row container is animated, not rlBoxQuestion, and it is set to GONE when the
        // fade ends.
        lnBoxListRow.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnBoxListRow.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Hidden immediately, so the answer area disappears while the rows are still fading.
        rlBoxAnswer.setVisibility(View.GONE);

        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            // For word ordering, the right answer logged is the sample content, not
            // getRightAnswer.
            object.put("ra", testListenModel.getSampleContent());
            String triLength = "";
            if (arrayListForBoxAnswerWord.size() == testListenModel.getLyricShuffle().size()) {
                for (int j = 0; j < arrayListForBoxAnswerWord.size(); j++) {
                    // The last word gets no trailing space, so n words are joined by n-1 spaces.
                    if (j == arrayListForBoxAnswerWord.size() - 1) {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j);
                    } else {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j) + " ";
                    }
                }
                object.put("ua", triLength);
            } else {
                object.put("ua", "No answer");
            }

            object.put("is_right", 1);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenWrite != null) {
                    TestListenActivity.jsonArrayListenWrite.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrong-order counterpart of the TypeFive correct handler. It makes the same fade, hide and
     * join, but shows the wrong banner and logs is_right=0.
     */
    public void selectSententceTrueWhenSelectFalseTypeFive(ArrayList<String> arrayListForBoxAnswerWord, TextView tvTime, final int TOTAL_TIME, final LinearLayout lnBoxListRow, RelativeLayout rlBoxAnswer) {

        showToolbarFalse();
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        lnBoxListRow.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnBoxListRow.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlBoxAnswer.setVisibility(View.GONE);

        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getSampleRefId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("ra", testListenModel.getSampleContent());
            String triLength = "";
            // A partially filled answer logs "No answer" even though some words were placed. Only
            // a full-length list is joined with spaces.
            if (arrayListForBoxAnswerWord.size() == testListenModel.getLyricShuffle().size()) {
                for (int j = 0; j < arrayListForBoxAnswerWord.size(); j++) {
                    if (j == arrayListForBoxAnswerWord.size() - 1) {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j);
                    } else {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j) + " ";
                    }
                }
                object.put("ua", triLength);
            } else {
                object.put("ua", "No answer");
            }

            object.put("is_right", 0);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenWrite != null) {
                    TestListenActivity.jsonArrayListenWrite.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a correctly ordered paragraph. It shows rlBoxFinishParagraph at once, fades the
     * question box into the finish box, disables skip and shows the correct banner. It then logs
     * is_right=1 to the paragraph array.
     */
    public void selectSententceTrueWhenSelectTrueTypeSix(RelativeLayout rlBoxFinishParagraph, Button bnSkip, ArrayList<String> arrayListForBoxAnswerWord, TextView tvTime, final int TOTAL_TIME) {
        // The paragraph finish box appears immediately, while rlBoxFinish waits for the fade to
        // end.
        rlBoxFinishParagraph.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        rlBoxQuestion.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBoxQuestion.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bnSkip.setEnabled(false);
        showToolbarTrue();

        JSONObject object = new JSONObject();
        try {

            // Paragraph records use the paragraph id as "sentence", not the sample id used by the
            // other handlers.
            object.put("sentence", "" + testListenModel.getParagraphId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("ra", testListenModel.getSampleContent());
            String triLength = "";
            // Parts are joined with underscores instead of spaces. For example, ["p1", "p2", "p3"]
            // against three shuffled parts gives "p1_p2_p3". A count mismatch is logged as "No
            // answer".
            if (arrayListForBoxAnswerWord.size() == testListenModel.getParagraphShuffle().size()) {
                for (int j = 0; j < arrayListForBoxAnswerWord.size(); j++) {
                    if (j == arrayListForBoxAnswerWord.size() - 1) {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j);
                    } else {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j) + "_";
                    }
                }
                object.put("ua", triLength);
            } else {
                object.put("ua", "No answer");
            }


            object.put("is_right", 1);
            if (mActivity instanceof TestListenActivity) {
                // Paragraph results go to the activity's paragraph array, and only when the host
                // is TestListenActivity.
                if (TestListenActivity.jsonArrayListenParagraph != null) {
                    TestListenActivity.jsonArrayListenParagraph.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrong-order counterpart of the TypeSix correct handler. It makes the same immediate
     * paragraph finish box, fade, skip lock and underscore join, but shows the wrong banner and
     * logs is_right=0.
     */
    public void selectSententceTrueWhenSelectFalseTypeSix(RelativeLayout rlBoxFinishParagraph, Button bnSkip, ArrayList<String> arrayListForBoxAnswerWord, TextView tvTime, final int TOTAL_TIME) {
        rlBoxFinishParagraph.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
        rlBoxQuestion.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBoxQuestion.setVisibility(View.GONE);
                rlBoxFinish.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only skip is disabled here. No other control is locked by this method.
        bnSkip.setEnabled(false);
        showToolbarFalse();
        JSONObject object = new JSONObject();
        try {

            object.put("sentence", "" + testListenModel.getParagraphId());
            object.put("time", TOTAL_TIME - Integer.parseInt(tvTime.getText().toString()));
            object.put("ra", testListenModel.getSampleContent());
            String triLength = "";
            if (arrayListForBoxAnswerWord.size() == testListenModel.getParagraphShuffle().size()) {
                for (int j = 0; j < arrayListForBoxAnswerWord.size(); j++) {
                    if (j == arrayListForBoxAnswerWord.size() - 1) {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j);
                    } else {
                        triLength = triLength + arrayListForBoxAnswerWord.get(j) + "_";
                    }
                }
                object.put("ua", triLength);
            } else {
                object.put("ua", "No answer");
            }

            object.put("is_right", 0);
            if (mActivity instanceof TestListenActivity) {
                if (TestListenActivity.jsonArrayListenParagraph != null) {
                    TestListenActivity.jsonArrayListenParagraph.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the correct banner and tints the status bar with rightHeaderBg. After 1500 ms it hides
     * the banner and sets the status bar to colorStatusBarGreen.
     */
    public void showToolbarTrue() {
        // Cancelling first stops an earlier banner's onFinish from firing mid-display and hiding
        // its box or resetting the status bar color while this banner shows. Only the banner tied
        // to that timer is affected: a still-visible wrong banner is not hidden here.
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
        }
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        // setAnimation attaches the show animation, and the setVisibility(VISIBLE) that follows
        // lets it run as the banner appears.
        rlBoxTrue.setAnimation(anim);
        rlBoxTrue.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));
        // With a 1500 ms total and a 1400 ms interval, onTick does nothing useful, and onFinish
        // runs once about 1.5 seconds later on the thread that created the timer.
        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The hide animation is attached before GONE, and the status bar returns to
                // colorStatusBarGreen, not to whatever color it had before.
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.setAnimation(anim);
                rlBoxTrue.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));
            }
        }.start();


    }

    /**
     * Wrong-answer twin of showToolbarTrue. It uses rlBoxFalse and wrongHeaderBg, and the same
     * shared timer, so a correct and a wrong banner cancel each other's pending hide.
     */
    public void showToolbarFalse() {
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
        }
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.setAnimation(anim);
        rlBoxFalse.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));
        // It runs for the same 1500 ms as the correct banner, with onTick left empty.
        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // It hides rlBoxFalse and restores colorStatusBarGreen once the 1500 ms elapse.
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.setAnimation(anim);
                rlBoxFalse.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));
            }
        }.start();
    }


    /**
     * Sets the status bar color on the host window. Below API 21 it does nothing, because the
     * window status bar color calls need that level.
     */
    public void changeColorStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();

            // black status and navigation bar: stop drawing the system bar backgrounds
            if (color == -16777216 && window.getNavigationBarColor() == -16777216) {
                // Both bars black is the only case that clears the flag. With the flag cleared,
                // the window does not draw the bar backgrounds, so the color set below has no
                // visible effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // Any other color, or a non-black navigation bar, needs the window to draw the
                // system bar backgrounds for setStatusBarColor to show.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // The color is set in both branches, so the requested value is stored even when the
            // backgrounds are not drawn.
            window.setStatusBarColor(color);
        }
    }
}
