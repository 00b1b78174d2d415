/*
 * Records a user's answers in a lyric test and gives instant correct or incorrect feedback. Each
 * answer is built as a JSONObject holding the sentence id, the seconds spent (the total time minus
 * the seconds still shown in the timer text) and the answer fields. It is appended to a static
 * array on TestLyricActivity: jsonArrayLyricGuess for choice questions and jsonArrayLyricWrite for
 * written or ordered ones. Feedback shows the true or false banner and tints the status bar for
 * 1.5 seconds. Both banner methods share one CountDownTimer field, and each cancels the running
 * timer before starting its own. It also renders the fill-in-the-blank sentence into a WebView.
 */
package com.solvolor.vocamusic.lyric;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListenSelect;
import com.solvolor.vocamusic.library_together.model.TestLyricModel;
import com.solvolor.vocamusic.lyric.test_lyric.TestLyricActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctionTestLyric {
    /**
     * This holds whichever timer the last banner call started, replacing the one passed to the
     * constructor; it is public so callers can cancel it, for example when leaving the screen.
     */
    public CountDownTimer countDownTimerShowFalseTrue;
    RelativeLayout rlBoxTrue, rlBoxFalse;
    Activity mActivity;
    TestLyricModel testLyricModel;

    public HelperFunctionTestLyric(Activity mActivity, TestLyricModel testLyricModel, RelativeLayout rlBoxTrue, RelativeLayout rlBoxFalse, CountDownTimer countDownTimerShowFalseTrue) {
        this.mActivity = mActivity;
        this.testLyricModel = testLyricModel;
        this.rlBoxTrue = rlBoxTrue;
        this.rlBoxFalse = rlBoxFalse;
        this.countDownTimerShowFalseTrue = countDownTimerShowFalseTrue;
    }

    public void addDataForTextViewSententce(WebView wv) {
        String firstPart = "";
        String lastPart = "";
        String result = testLyricModel.getListenRefContent().trim();
        int index = result.indexOf("_");
        // An underscore at either edge leaves the other part empty. For a sentence that is just
        // "_", index 0 is also length - 1, so the first test matches and both parts stay "".
        if (index == 0 || index == result.length() - 1) {
            if (index == result.length() - 1) {
                firstPart = result.substring(0, index);
            } else if (index == 0) {
                lastPart = result.substring(index + 1, result.length());
            }
        } else {
            firstPart = result.substring(0, index);
            lastPart = result.substring(index + 1, result.length());

        }

        // The blank is an inline-block span with a purple border that shows the word type as its
        // hint text, so its width follows the hint but never drops below 45px.
        String theString = "<html><body style='background:#e9e9e9 ;font-size:16px;'><p style='margin-bottom:0px;color:#212121;text-align: center;line-height: 1.8;'>" +
                firstPart +
                "<span style ='display:inline-block;min-width:45px;background:#ffffff;border-radius:6px;color:#878787; font-size:16px;border:solid 2px #64008D;padding:5px 5px'>" +
                testLyricModel.getWordType() +
                "</span>" +
                lastPart + "</p></html></body>";
        // With a null base URL the page has no origin, so it can only use its inline styles.
        wv.loadDataWithBaseURL(null, theString, "text/html", "UTF-8", null);
        wv.reload();
    }

    /**
     * Logs a wrong multiple-choice answer with is_right 0 after showing the false banner; the four
     * offered answers and the up and ap values are stored as strings, except that is_right is a
     * number.
     */
    public void selectSententceTrueWhenSelectFalse(CustomizeTextViewListenSelect button1, CustomizeTextViewListenSelect button2, CustomizeTextViewListenSelect button3,
                                                   CustomizeTextViewListenSelect button4, TextView txtTime, int totalTime, int up,
                                                   int ap) {

        showToolbarFalse();
        JSONObject objAnswerLyric = new JSONObject();
        try {
            objAnswerLyric.put("sentence", testLyricModel.getSampleRefId() + "");
            // With totalTime 20 and the timer text reading "13", time is 7. A non-numeric timer
            // text throws NumberFormatException, which the JSONException catch below does not
            // handle.
            objAnswerLyric.put("time", totalTime - Integer.parseInt(txtTime.getText().toString()));
            objAnswerLyric.put("answer_1", testLyricModel.getAnswerOne());
            objAnswerLyric.put("answer_2", testLyricModel.getAnswerTwo());
            objAnswerLyric.put("answer_3", testLyricModel.getAnswerThree());
            objAnswerLyric.put("answer_4", testLyricModel.getAnswerFour());
            objAnswerLyric.put("up", up + "");
            objAnswerLyric.put("ap", ap + "");
            objAnswerLyric.put("is_right", 0);
            // The object is appended only when the host is TestLyricActivity and its static array
            // exists; otherwise it is built and dropped.
            if (mActivity instanceof TestLyricActivity) {
                if (TestLyricActivity.jsonArrayLyricGuess != null)
                    TestLyricActivity.jsonArrayLyricGuess.put(objAnswerLyric);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same record as selectSententceTrueWhenSelectFalse, but it shows the true banner and stores
     * is_right 1.
     */
    public void selectSententceTrueWhenSelectTrue(CustomizeTextViewListenSelect button1, CustomizeTextViewListenSelect button2, CustomizeTextViewListenSelect button3,
                                                  CustomizeTextViewListenSelect button4, TextView txtTime, int totalTime, int up,
                                                  int ap) {
        showToolbarTrue();
        JSONObject objAnswerLyric = new JSONObject();
        try {
            objAnswerLyric.put("sentence", testLyricModel.getSampleRefId() + "");
            objAnswerLyric.put("time", totalTime - Integer.parseInt(txtTime.getText().toString()));
            objAnswerLyric.put("answer_1", testLyricModel.getAnswerOne());
            objAnswerLyric.put("answer_2", testLyricModel.getAnswerTwo());
            objAnswerLyric.put("answer_3", testLyricModel.getAnswerThree());
            objAnswerLyric.put("answer_4", testLyricModel.getAnswerFour());
            objAnswerLyric.put("up", up + "");
            objAnswerLyric.put("ap", ap + "");
            objAnswerLyric.put("is_right", 1);
            if (mActivity instanceof TestLyricActivity) {
                if (TestLyricActivity.jsonArrayLyricGuess != null)
                    TestLyricActivity.jsonArrayLyricGuess.put(objAnswerLyric);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a correct typed answer, the user's answer "ua" is recorded as the right answer itself,
     * since a correct answer matched it.
     */
    public void enterTrue(CustomizeEdittext edtWriteAnswer, Button btnCheckLyricTypeFive, Button btnSkipLyricTypeFive, TextView txtTime, int totalTime, String rightAnwser) {
        JSONObject objWriteLyric = new JSONObject();
        try {
            objWriteLyric.put("sentence", testLyricModel.getSampleRefId() + "");
            objWriteLyric.put("time", totalTime - Integer.parseInt(txtTime.getText().toString()));
            objWriteLyric.put("ra", rightAnwser);
            objWriteLyric.put("ua", rightAnwser);
            objWriteLyric.put("is_right", 1);

            if (mActivity instanceof TestLyricActivity) {
                if (TestLyricActivity.jsonArrayLyricWrite != null)
                    TestLyricActivity.jsonArrayLyricWrite.put(objWriteLyric);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Locks the field in bold white on a green background and disables both the skip and check
        // buttons, so the same question cannot be answered twice.
        edtWriteAnswer.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        edtWriteAnswer.setBackgroundResource(R.drawable.shape_edit_text_answer_test_green);
        edtWriteAnswer.setFocusableInTouchMode(false);
        edtWriteAnswer.setFocusable(false);
        edtWriteAnswer.setEnabled(false);
        edtWriteAnswer.setFontDynamic("bold");
        btnSkipLyricTypeFive.setEnabled(false);
        btnCheckLyricTypeFive.setEnabled(false);
        showToolbarTrue();
    }

    /**
     * For a wrong or skipped typed answer, the user's text is recorded before the field is
     * overwritten with the correct answer.
     */
    public void enterFalse(CustomizeEdittext edtWriteAnswer, Button btnCheckLyricTypeFive, Button btnSkipLyricTypeFive, TextView txtTime, int totalTime, String rightAnwser) {
        JSONObject objWriteLyric = new JSONObject();
        try {
            objWriteLyric.put("sentence", testLyricModel.getSampleRefId() + "");
            objWriteLyric.put("time", totalTime - Integer.parseInt(txtTime.getText().toString()));
            objWriteLyric.put("ra", rightAnwser);
            // Empty input is stored as "No answer" rather than as an empty string.
            if (edtWriteAnswer.getText().toString().equalsIgnoreCase("")) {
                objWriteLyric.put("ua", "No answer");
            } else {
                objWriteLyric.put("ua", edtWriteAnswer.getText().toString());
            }
            objWriteLyric.put("is_right", 0);

            if (mActivity instanceof TestLyricActivity) {
                if (TestLyricActivity.jsonArrayLyricWrite != null)
                    TestLyricActivity.jsonArrayLyricWrite.put(objWriteLyric);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        edtWriteAnswer.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        edtWriteAnswer.setBackgroundResource(R.drawable.shape_edit_text_answer_test_red);
        // The field then shows the model's right answer on a red background, so the user sees the
        // correction in place of what they typed.
        edtWriteAnswer.setText(testLyricModel.getRightAnswer());
        edtWriteAnswer.setFocusableInTouchMode(false);
        edtWriteAnswer.setFocusable(false);
        edtWriteAnswer.setEnabled(false);
        edtWriteAnswer.setFontDynamic("bold");
        showToolbarFalse();
        btnSkipLyricTypeFive.setEnabled(false);
        btnCheckLyricTypeFive.setEnabled(false);
    }

    /**
     * Logs a correctly ordered sentence built from shuffled lyric pieces, showing the true banner
     * and storing is_right 1.
     */
    public void selectSententceTrueWhenSelectTrueTypeFive(final ArrayList<String> listAnswerSentence,
                                                          TextView txtTime, int totalTime, String rightAnwser) {
        showToolbarTrue();
        String answer = "";
        JSONObject objWriteLyric = new JSONObject();
        try {
            objWriteLyric.put("sentence", testLyricModel.getSampleRefId() + "");
            objWriteLyric.put("time", totalTime - Integer.parseInt(txtTime.getText().toString()));
            objWriteLyric.put("ra", rightAnwser);
            // The chosen pieces are joined with single spaces only when every shuffled piece was
            // placed; ["a", "b", "c"] gives "a b c", and an incomplete selection is stored as "No
            // answer".
            if (listAnswerSentence.size() == testLyricModel.getLyricShuffle().size()) {
                for (int j = 0; j < listAnswerSentence.size(); j++) {
                    if (j != listAnswerSentence.size() - 1) {
                        answer += listAnswerSentence.get(j) + " ";
                    } else {
                        answer += listAnswerSentence.get(j);
                    }
                }
                objWriteLyric.put("ua", answer);
            } else {
                objWriteLyric.put("ua", "No answer");
            }
            objWriteLyric.put("is_right", 1);
            if (mActivity instanceof TestLyricActivity) {
                if (TestLyricActivity.jsonArrayLyricWrite != null)
                    TestLyricActivity.jsonArrayLyricWrite.put(objWriteLyric);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors selectSententceTrueWhenSelectTrueTypeFive for a wrong ordering: it shows the false
     * banner and stores is_right 0.
     */
    public void selectSententceTrueWhenSelectFalseTypeFive(final ArrayList<String> listAnswerSentence,
                                                           TextView txtTime, int totalTime, String rightAnwser) {
        showToolbarFalse();
        String answer = "";
        JSONObject objWriteLyric = new JSONObject();
        try {
            objWriteLyric.put("sentence", testLyricModel.getSampleRefId() + "");
            objWriteLyric.put("time", totalTime - Integer.parseInt(txtTime.getText().toString()));
            objWriteLyric.put("ra", rightAnwser);
            if (listAnswerSentence.size() == testLyricModel.getLyricShuffle().size()) {
                for (int j = 0; j < listAnswerSentence.size(); j++) {
                    if (j != listAnswerSentence.size() - 1) {
                        answer += listAnswerSentence.get(j) + " ";
                    } else {
                        answer += listAnswerSentence.get(j);
                    }
                }
                objWriteLyric.put("ua", answer);
            } else {
                objWriteLyric.put("ua", "No answer");
            }
            objWriteLyric.put("is_right", 0);
            if (mActivity instanceof TestLyricActivity) {
                if (TestLyricActivity.jsonArrayLyricWrite != null)
                    TestLyricActivity.jsonArrayLyricWrite.put(objWriteLyric);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showToolbarTrue() {
        // Cancelling first stops a previous banner's timer from firing its hide and status bar
        // reset while this banner is showing.
        if (countDownTimerShowFalseTrue != null)
            countDownTimerShowFalseTrue.cancel();
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxTrue.setAnimation(animation);
        rlBoxTrue.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));
        // onFinish fires after 1500 ms; the 1400 ms interval only allows a tick, and onTick does
        // nothing. At the end the banner slides away and the status bar returns to the tab colour.
        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Animation animation2 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.setAnimation(animation2);
                rlBoxTrue.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusbarTabMe));
            }
        }.start();

    }

    /**
     * Same flow as showToolbarTrue, using the false banner and the wrong-answer header colour.
     */
    public void showToolbarFalse() {
        if (countDownTimerShowFalseTrue != null)
            countDownTimerShowFalseTrue.cancel();
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.setAnimation(animation);
        rlBoxFalse.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));
        countDownTimerShowFalseTrue = new CountDownTimer(1500, 1400) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Animation animation2 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.setAnimation(animation2);
                rlBoxFalse.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusbarTabMe));

            }
        }.start();

    }

    /**
     * Does nothing before API 21, where setStatusBarColor is not available. When both the
     * requested colour and the navigation bar are black, the system bar background flag is
     * cleared; otherwise it is set, which setStatusBarColor needs in order to show.
     */
    public void changeColorStatusBar(int color) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }
}
