/*
 * Lets the learner type a listened answer one letter at a time, with one single-character box for
 * each non-space character and one FlowLayout row for each word, then sends the letters to a
 * service and shows the verdict. onCreateView reads the model, song id and token from the
 * arguments, finds views (many of them in the host activity's layout), builds the boxes from the
 * model's right answer, and wires up the check button and a keyboard-visibility listener.
 * checkVocabularyEnter gathers the box text and calls checkLearning, whose response picks
 * checkTrue or checkFalse, colours each box, and writes the new token and any next learning item
 * into static fields of LearnListenWriteActivity. One CountDownTimer field holds the pending
 * true/false banner; pause, resume and destroy cancel, restart or release it.
 */
package com.solvolor.vocamusic.listen.learn_listen_word;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperListenLearnWriteModel;
import com.solvolor.vocamusic.library_together.model.ListenLearnWriteModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFuncitonLearnListen;

import java.util.ArrayList;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnListenWriteItemFragment extends BaseFragment {

    /**
     * Set to KEYCODE_DEL when backspace in an empty box steps back and clears the previous box.
     * The onTextChanged fired by that clearing then does not push focus forward again. It is reset
     * to 0 after every text change, so it suppresses only one move.
     */
    int myKeyCode = 0;

    LinearLayout lnBoxWebView;
    RelativeLayout rlBoxTrue, rlBoxFalse, rlBoxNext,rlBoxPrev;
    TextView txtTitleEnter;

    LinearLayout mainLayout;

    RelativeLayout rlVideo;

    Button btnCheck;

    RelativeLayout rlToolbar;
    /**
     * Whether the keyboard counted as open at the last layout pass, so the header views are hidden
     * or shown only when that state changes.
     */
    boolean isOpened = false;

    private int currentApiVersion;
    HelperFunction helperFunction;
    /**
     * Boxes in answer order, one per non-space character. A box's position here equals its view id
     * and the index its listeners capture. The right answer needs at least one non-space
     * character, because the last box is read without a size check.
     */
    ArrayList<EditText> listEditext;
    MediaPlayer mediaPlayerWrong, mediaPlayerRight;
    /**
     * Holds the banner timer while one is pending; each onFinish sets it back to null.
     */
    CountDownTimer countDownTimerShowBoxTrueFalse;

    RelativeLayout rlBoxTopProgess, rlBoxRelearn, rlBoxRestart;
    RelativeLayout rlBoxBottom;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    LinearLayout lnListEdittext;

    //model
    ListenLearnWriteModel listenLearnWriteModel;

    HelperFuncitonLearnListen helperFuncitonLearnListen;
    WebView webView;
    /**
     * The right answer as given, and a copy with spaces removed and lower-cased. For example,
     * "Hello World" becomes "helloworld", whose length 10 equals the number of boxes built.
     */
    String strResultListen = "", strResultListenNotSpace = "";

    /**
     * Starts true, becomes false when the service marks any letter wrong, and goes back to true
     * when the wrong banner ends.
     */
    boolean isTest = true;
    /**
     * Sent with each check and replaced by the token in every successful response.
     */
    String token = "";
    String songId = "";

    public LearnListenWriteItemFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.learn_listen_write_item_fragment, container, false);

        changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));

        helperFunction = new HelperFunction();

        // The bundle is used without a null check, so arguments are required. The serialized model
        // under this key decides whether the screen is built at all.
        Bundle bundle = getArguments();
        listenLearnWriteModel = (ListenLearnWriteModel) bundle.getSerializable("LEARN_WRITE_MODEL");
        songId = bundle.getString("SONG_ID", "");
        token = bundle.getString("TOKEN", "");

        // The order matters here. addControls must find webView before the helper is created with
        // it, and initDataForFragment must set strResultListen before the boxes are built from it.
        // A missing model skips all of this and goes to the logout helper instead.
        if (listenLearnWriteModel != null) {
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            mediaPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            addControls(rootView);
            helperFuncitonLearnListen = new HelperFuncitonLearnListen(mActivity, listenLearnWriteModel, webView);
            initDataForFragment();
            helperFuncitonLearnListen.addDataForTextViewSententce();

            // Trimming makes the first character a non-space, so the first row is attached at k ==
            // 0 and no empty row comes first.
            addEditext(strResultListen.trim());

            addEvents();
            setListenerToRootView();

        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        // Hide the navigation bar
        currentApiVersion = Build.VERSION.SDK_INT;
        // The immersive sticky flags hide the navigation bar. The SDK check guards flags that
        // exist only from KitKat on.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        return rootView;
    }

    /**
     * Must run before addEditext and before any check, because the box count is compared with the
     * length of the stripped answer.
     */
    private void initDataForFragment() {
        strResultListen = listenLearnWriteModel.getRightAnswer();
        strResultListenNotSpace = strResultListen.replace(" ", "").toLowerCase();
    }

    /**
     * The toolbar, video area, check button, banners and prev/next boxes belong to the host
     * activity, so they are looked up through mActivity. Only the box container, title, web view
     * and main layout come from this fragment's view. The check button is reset to its grey
     * "check" state, and the banners are hidden.
     */
    private void addControls(View view) {
        rlToolbar = mActivity.findViewById(R.id.rlToolbar);
        rlVideo = mActivity.findViewById(R.id.rlVideo);

        lnListEdittext = view.findViewById(R.id.lnListEdittext);
        lnBoxWebView = view.findViewById(R.id.lnBoxWebView);

        txtTitleEnter = view.findViewById(R.id.txtTitleEnter);

        rlBoxTopProgess = mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxRelearn = rlBoxTopProgess = mActivity.findViewById(R.id.rlBoxRelearn);
        rlBoxRestart = rlBoxTopProgess = mActivity.findViewById(R.id.rlBoxRestart);
        rlBoxBottom = mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        rlBoxNext = mActivity.findViewById(R.id.rlBoxNext);
        rlBoxPrev = mActivity.findViewById(R.id.rlBoxPrev);
        btnCheck = mActivity.findViewById(R.id.btnCheck);
        webView = view.findViewById(R.id.webView);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);

        helperFunction.setupUI(mainLayout, mActivity);

        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        btnCheck.setText(mActivity.getResources().getString(R.string.str_btn_check));
        btnCheck.setVisibility(View.VISIBLE);

        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        rlBoxRelearn.setVisibility(View.GONE);
        rlBoxRestart.setVisibility(View.GONE);
    }


    /**
     * Walks the answer one character at a time. Each space starts a new row, and each other
     * character adds a box to the current row. For "ab cd": 'a' attaches the first row and becomes
     * box 0, 'b' becomes box 1, the space adds row two, and 'c' and 'd' become boxes 2 and 3.
     */
    private void addEditext(final String speechResult) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Boxes have 6dp vertical padding and a fixed width of 20dp, and an 8dp right margin is
        // added below; the margin is converted to pixels for the current screen.
        int padding = (int) HelperFunction.convertDpToPixel(6f, mActivity);

        int width = (int) HelperFunction.convertDpToPixel(20f, mActivity);
        lparams.width = width;

        listEditext = new ArrayList<>();

        LinearLayout.LayoutParams lparamsFloatLayout = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        FlowLayout lastLayout = new FlowLayout(mActivity);

        // All rows share one params object with a 10dp bottom margin and centre gravity, so every
        // word row is spaced and centred the same way.
        lparamsFloatLayout.setMargins(0, 0, 0, (int) HelperFunction.convertDpToPixel(10f, mActivity));
        lparamsFloatLayout.gravity = Gravity.CENTER;

        lastLayout.setOrientation(LinearLayout.HORIZONTAL);
        lastLayout.setLayoutParams(lparamsFloatLayout);

        // Counts boxes only, while k also counts spaces. In "ab cd", 'c' is at k = 3 but is box 2.
        final int[] i = {0};
        for (int k = 0; k < speechResult.length(); k++) {
            // A space makes no box. Two spaces in a row would each add a row, and the first of
            // those rows would stay empty.
            if (Character.toString(speechResult.charAt(k)).toString().equalsIgnoreCase(" ")) {
                lastLayout = new FlowLayout(mActivity);
                lastLayout.setOrientation(LinearLayout.HORIZONTAL);
                lnListEdittext.addView(lastLayout);
                lastLayout.setLayoutParams(lparamsFloatLayout);

                continue;
            }

            // The first row is attached only here, when the first character is reached; this
            // relies on the input being trimmed.
            if (k == 0) {
                lnListEdittext.addView(lastLayout);
            }

            lastLayout.setDuplicateParentStateEnabled(true);

            EditText editText = new EditText(mActivity);
            editText.setTextSize(16f);
            editText.setPadding(0, padding, 0, padding);
            editText.setLayoutParams(lparams);
            editText.setId(i[0]);
            editText.setGravity(Gravity.CENTER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setSingleLine(true);
            editText.getBackground().setColorFilter(Color.parseColor("#bdbdbd"), PorterDuff.Mode.SRC_ATOP);
            editText.setDuplicateParentStateEnabled(true);
            // This replaces the filter array set a few lines above. The box ends up holding at
            // most one character, and typed letters are turned to upper case.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new InputFilter.AllCaps()});
            listEditext.add(editText);
            editText.setBackgroundResource(R.drawable.shape_editext_word);
            lastLayout.addView(editText);

            //Code to create margin between each edittex
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) editText.getLayoutParams();
            int margin = (int) HelperFunction.convertDpToPixel(8f, mActivity);
            marginLayoutParams.rightMargin = margin;
            editText.setLayoutParams(marginLayoutParams);

            // position of this box, captured for its listeners
            final int index = i[0];

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The check button turns green as soon as the last box has text. Earlier boxes
                    // are not checked here.
                    if (!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
                        btnCheck.setBackgroundResource(R.drawable.shape_button_song_green);
                    } else {
                        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    }

                    // move focus to the next box unless the change came from backspace
                    if (index < listEditext.size() - 1 && myKeyCode != KeyEvent.KEYCODE_DEL || (!listEditext.get(index).getText().toString().equalsIgnoreCase("") && index < listEditext.size() - 1)) {
                        listEditext.get(index + 1).requestFocus();
                    }

                    myKeyCode = 0;
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Backspace in an empty box that is not the first moves focus back and clears
                    // the previous box. Returning false lets the box still handle the key.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        //this is for backspace
                        if (keyCode == KeyEvent.KEYCODE_DEL && listEditext.get(index).getText().toString().equalsIgnoreCase("") && index - 1 >= 0) {
                            myKeyCode = keyCode;
                            listEditext.get(index - 1).requestFocus();
                            listEditext.get(index - 1).setText("");
                        }
                        return false;
                    }
                    return false;
                }
            });

            // Tapping a row focuses the first empty box across all rows, not just this row, and
            // asks for the keyboard. When every box is filled, the last box gets focus instead.
            lastLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < listEditext.size(); i++) {
                        EditText mEditText = listEditext.get(i);
                        if (mEditText.getText().toString().equalsIgnoreCase("")) {

                            mEditText.requestFocus();

                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);

                            break;
                        } else if (i == listEditext.size() - 1 && !mEditText.getText().toString().equalsIgnoreCase("")) {
                            mEditText.requestFocus();

                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            });

            // A touch never lands on the touched box directly. Down clears focus and consumes the
            // event. Up focuses this box and then clicks its parent row, whose listener moves
            // focus to the first empty box.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (MotionEventCompat.getActionMasked(event)) {

                        case MotionEvent.ACTION_DOWN:
                            v.clearFocus();
                            return true;

                        case MotionEvent.ACTION_UP:
                            View tempFocus = (View) v.getParent();
                            listEditext.get(index).requestFocus();
                            tempFocus.performClick();
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    return false;
                }
            });

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Next is consumed, so the keyboard does not move focus on its own; the
                    // TextWatcher handles forward moves. A toast warns when the last box is still
                    // empty.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {

                        if (listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {

                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_you_enter_not_enought), Toast.LENGTH_SHORT).show();
                        }
                        return true; // consume.
                    } else if (actionId == EditorInfo.IME_ACTION_DONE) {

                        if (mActivity != null) {
                            checkVocabularyEnter();
                        }
                    }
                    return false;
                }
            });
            i[0]++;
        }

        // Done on the last box starts the check. The flag keeps the keyboard from taking over the
        // screen with a full-screen extract editor in landscape.
        listEditext.get(listEditext.size() - 1).setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Hides the keyboard first. The last box must have text, and the box count must equal the
     * length of the stripped answer; otherwise nothing is sent. Letters are joined with "_", so
     * boxes H, E, L, L, O become "H_E_L_L_O".
     */
    private void checkVocabularyEnter() {
        HelperFunction.hideSoftKeyboard(mActivity);
        if (!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {

            if (listEditext.size() == strResultListenNotSpace.length()) {
                ArrayList<String> listAnswer = new ArrayList<>();
                for (int i = 0; i < listEditext.size(); i++) {
                    listAnswer.add(listEditext.get(i).getText().toString());
                }

                checkLearning(token, TextUtils.join("_", listAnswer));
            }

        } else {
            Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
        }
    }

    private void addEvents() {
        // The button and the keyboard's Done action both go through checkVocabularyEnter, so both
        // follow the same rules.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    checkVocabularyEnter();
                }
            }
        });
    }


    /**
     * Plays the right-answer sound and cancels any pending banner before showing the true banner.
     * A 1500 ms timer then hides the banner and restores the green status bar. It also tells the
     * activity, hides the web view box, shows the relearn box and hides the check button;
     * showLnBoxWebView brings the web view box back.
     */
    public void checkTrue() {
        turnOnMp3WhenTrue();

        if (countDownTimerShowBoxTrueFalse != null) {
            countDownTimerShowBoxTrueFalse.cancel();
        }

        Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxTrue.startAnimation(myAnim);
        rlBoxTrue.setVisibility(View.VISIBLE);


        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));


        countDownTimerShowBoxTrueFalse = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                countDownTimerShowBoxTrueFalse = null;

                Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.startAnimation(myAnim);
                rlBoxTrue.setVisibility(View.GONE);

                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));

            }
        };
        countDownTimerShowBoxTrueFalse.start();

        rlBoxFalse.setVisibility(View.GONE);

        if (mActivity instanceof LearnListenWriteActivity) {
            ((LearnListenWriteActivity) mActivity).fragmentCallWhenTrue();

            lnBoxWebView.setVisibility(View.GONE);
        }

        rlBoxRelearn.setVisibility(View.VISIBLE);
        btnCheck.setVisibility(View.GONE);
    }

    public void showLnBoxWebView(){
        if (lnBoxWebView != null){
            lnBoxWebView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Plays the wrong sound, shows the false banner and disables the check button for 3000 ms.
     * When the timer ends, every box is cleared, restyled, enabled and made focusable again, focus
     * returns to box 0 and isTest goes back to true. This undoes the locking that checkLearning
     * applied before calling here.
     */
    private void checkFalse() {
        turnOnMp3WhenWrong();

        if (countDownTimerShowBoxTrueFalse != null) {
            countDownTimerShowBoxTrueFalse.cancel();
        }

        Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.startAnimation(myAnim);
        rlBoxFalse.setVisibility(View.VISIBLE);

        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));

        btnCheck.setEnabled(false);
        countDownTimerShowBoxTrueFalse = new CountDownTimer(3000, 2900) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                countDownTimerShowBoxTrueFalse = null;

                Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.startAnimation(myAnim);
                rlBoxFalse.setVisibility(View.GONE);

                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));

                for (int i = 0; i < listEditext.size(); i++) {
                    listEditext.get(i).setText("");
                    listEditext.get(0).requestFocus();

                    listEditext.get(i).setBackgroundResource(R.drawable.shape_editext_word);
                    listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));

                    listEditext.get(i).setEnabled(true);
                    listEditext.get(i).setFocusableInTouchMode(true);
                    listEditext.get(i).setFocusable(true);
                }

                btnCheck.setEnabled(true);

                isTest = true;
            }
        };
        countDownTimerShowBoxTrueFalse.start();

        // The button stays visible but grey, since every box will be empty after the reset.
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
    }

    private void turnOnMp3WhenTrue() {
        // The null checks matter because destroyObject releases and clears both players.
        if (mediaPlayerRight != null) {
            mediaPlayerRight.start();
        }
    }

    private void turnOnMp3WhenWrong() {
        if (mediaPlayerWrong != null) {
            mediaPlayerWrong.start();
        }
    }

    /**
     * Colouring the status bar needs Lollipop or later, and the window must draw system bar
     * backgrounds for setStatusBarColor to show. The flag is cleared only when the new colour and
     * the navigation bar colour are both black.
     */
    public void changeColorStatusBar(int newColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();

            // clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
            if (newColor == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // finally change the color
            window.setStatusBarColor(newColor);
        }
    }

    /**
     * Treats a gap of more than 100 pixels between the decor root height and the content height as
     * the keyboard being open. While it is open, the title, toolbar and video are hidden to make
     * room for the boxes; they come back when it closes. The listener is added once per created
     * view.
     */
    public void setListenerToRootView() {
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // a large height diff is taken as the keyboard being shown

                    if (!isOpened) {
                        txtTitleEnter.setVisibility(View.GONE);
                        rlToolbar.setVisibility(View.GONE);
                        rlVideo.setVisibility(View.GONE);
                    }

                    isOpened = true;
                } else if (isOpened == true) {
                    txtTitleEnter.setVisibility(View.VISIBLE);
                    rlToolbar.setVisibility(View.VISIBLE);
                    rlVideo.setVisibility(View.VISIBLE);

                    isOpened = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sound players and stops any banner timer along with the fragment.
        destroyObject();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The timer is cancelled but its reference is kept, and both banners are hidden. onResume
        // can then see that a banner was pending.
        if (countDownTimerShowBoxTrueFalse != null) {
            countDownTimerShowBoxTrueFalse.cancel();

            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (countDownTimerShowBoxTrueFalse != null) {
            // start() runs the whole countdown again from its full length. For a wrong answer, the
            // reset of the boxes and button therefore still happens about three seconds after
            // resume, even though the banner is already hidden.
            countDownTimerShowBoxTrueFalse.start();
        }
    }

    /**
     * Releases both players and sets them to null, so later sound calls are skipped. It also
     * cancels a pending banner timer and hides both banners.
     */
    public void destroyObject() {
        if (mediaPlayerWrong != null) {
            mediaPlayerWrong.release();
            mediaPlayerWrong = null;
        }

        if (mediaPlayerRight != null) {
            mediaPlayerRight.release();
            mediaPlayerRight = null;
        }

        if (countDownTimerShowBoxTrueFalse != null) {
            countDownTimerShowBoxTrueFalse.cancel();

            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the answer together with the user id and login token read from shared preferences, the
     * song id, the current token and the activity's current card position. The urlCallService
     * entry tells TaskTogether which endpoint to call. The request runs asynchronously, and the
     * listener reacts to its reply.
     */
    private void checkLearning(final String token, String answer) {

        Boolean isInternetPresent = false;

        ConnectionDetector cd = new ConnectionDetector(mActivity);

        isInternetPresent = cd.isConnectingToInternet();

        // Without a connection, the helper's connection message is shown.
        if (!isInternetPresent) {

            HelperFunction.connectionMessage(mActivity);
        }

        Config config = new Config();

        HashMap<String, String> infoUserIntoSharepreferenceHashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);

        HashMap<String, String> arrParam = new HashMap<>();
        arrParam.put("urlCallService", "https://api.example/check-learning-listen");
        arrParam.put("user_id", infoUserIntoSharepreferenceHashMap.get("user_id"));
        arrParam.put("login_token", infoUserIntoSharepreferenceHashMap.get("login_token"));
        arrParam.put("song_id", songId);
        arrParam.put("token", token);
        arrParam.put("answer", answer);
        // card_pos is read from the activity's static index at the time of the call.
        arrParam.put("card_pos", String.valueOf(LearnListenWriteActivity.indexAtFragment));

        TaskTogether task = new TaskTogether(mActivity, false);

        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject jsonResult = new JSONObject(data);

                    // Only a reply with is_success == 1 is acted on. Any other reply changes
                    // nothing on screen.
                    if (jsonResult.has("is_success") && jsonResult.getInt("is_success") == 1) {

                        // The new token is stored both in the activity's static field and in this
                        // fragment, so the next check sends it.
                        if (jsonResult.has("token")) {
                            LearnListenWriteActivity.token = jsonResult.getString("token");
                            LearnListenWriteItemFragment.this.token = jsonResult.getString("token");
                        }

                        if (jsonResult.has("is_right")) {
                            // For a right answer, prev/next navigation is allowed and Next turns
                            // blue; Prev turns blue only when this is not the first card. Then
                            // every box covered by the answer array is locked in the right-answer
                            // colour. The array must not be longer than the list of boxes.
                            if (jsonResult.getInt("is_right") == 1) {

                                LearnListenWriteActivity.isClickPrevNext = true;

                                rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);

                                if (LearnListenWriteActivity.indexAtFragment > 0) {
                                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                                }

                                checkTrue();


                                if (jsonResult.has("answer")) {
                                    JSONArray jsonArrAnswer = new JSONArray(jsonResult.getString("answer"));

                                    for (int i = 0; i < jsonArrAnswer.length(); i++) {
                                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorTrueText));
                                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

                                        listEditext.get(i).setEnabled(false);
                                        listEditext.get(i).setFocusableInTouchMode(false);
                                        listEditext.get(i).setFocusable(false);
                                    }
                                }

                            } else {

                                // For a wrong answer, each entry equal to 1 locks its box as
                                // right, and any other value gives the box the false background.
                                // Every box covered by the array is disabled and locked.
                                // checkFalse then clears and unlocks all boxes after its 3000 ms
                                // banner.
                                if (jsonResult.has("answer")) {
                                    JSONArray jsonArrAnswer = new JSONArray(jsonResult.getString("answer"));

                                    for (int i = 0; i < jsonArrAnswer.length(); i++) {
                                        if (jsonArrAnswer.getInt(i) == 1) {
                                            listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorTrueText));
                                            listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

                                            listEditext.get(i).setEnabled(false);
                                            listEditext.get(i).setFocusableInTouchMode(false);
                                            listEditext.get(i).setFocusable(false);

                                        } else {
                                            listEditext.get(i).setBackgroundResource(R.drawable.background_text_false);
                                            listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

                                            isTest = false;

                                            listEditext.get(i).setEnabled(false);
                                            listEditext.get(i).setFocusableInTouchMode(false);
                                            listEditext.get(i).setFocusable(false);
                                        }
                                    }
                                }

                                checkFalse();
                            }
                        }

                        // When learning_data passes isJSONValid, it is turned into a model. The
                        // model is added to the activity's list only if its listen ref id is not
                        // already in arrListId, so a repeated item is not added twice.
                        if (jsonResult.has("learning_data")){
                            if (isJSONValid(jsonResult.getString("learning_data"))){
                                ListenLearnWriteModel listenLearnWriteModel = new HelperListenLearnWriteModel().getListenWriteModel(jsonResult.getString("learning_data"));

                                if (!LearnListenWriteActivity.arrListId.contains(listenLearnWriteModel.getListenRefId())){
                                    LearnListenWriteActivity.arrListId.add(listenLearnWriteModel.getListenRefId());
                                    LearnListenWriteActivity.listListenWrite.add(listenLearnWriteModel);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed leaves the screen as it was; the error is only
                    // printed.
                    e.printStackTrace();
                }
            }
        });

        task.execute(arrParam);
    }

}
