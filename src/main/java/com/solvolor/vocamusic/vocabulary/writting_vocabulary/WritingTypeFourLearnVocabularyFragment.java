/*
 * Runs a spelling exercise for one vocabulary word. The word from the fragment arguments is laid
 * out as one single-letter input box per non-space character, with one flow row per
 * space-separated part. Text, key, touch and editor-action listeners on the boxes move focus
 * forward as letters are typed and back on delete, and a check button in the host activity
 * compares the boxes letter by letter with the space-free, lower-cased word. A correct answer
 * plays a success sound, hides the input and reveals a result box and a flashcard child fragment;
 * a wrong answer fills in the right letters, shows a failure box and clears every box after three
 * seconds. The pronunciation is loaded from the model's US sound URL on open, from the speaker
 * button and after each feedback sound, guarded by the shared isPlay flag, while a global layout
 * listener hides or restores the activity's header and footer as the soft keyboard opens and
 * closes.
 */
package com.solvolor.vocamusic.vocabulary.writting_vocabulary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write.FlashcardItemWhenTrueFragment;

import java.io.IOException;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Needs a Serializable VocabularyModel under the key VOCABULARY_MODEL, and a host activity whose
 * layout contains the progress, bottom, true, false and check views looked up in addControls.
 */
public class WritingTypeFourLearnVocabularyFragment extends Fragment {

    /**
     * Host activity, set in onAttach; used as the context for views, sounds, resources and the
     * keyboard service, and null until the fragment is attached.
     */
    Activity mActivity;
    VocabularyModel vocabularyModel;

    RelativeLayout mainLayout, rlBoxTopProgess,rlBoxBottom, rlBoxTrue, rlBoxFalse, rlBoxFlasCardFragment;

    HelperFunction helperFunction;
    ImageView imgSpeaker;
    TextView txtCheck, txtTitleResult;
    MediaPlayer mediaPlayerSound, mediaPlayerRightWrong;

    /**
     * Set to KEYCODE_DEL by the delete handler just before it clears the previous box, so that
     * box's text watcher does not push focus forward again; the watcher resets it to 0 after every
     * change.
     */
    int myKeyCode =0;
    /**
     * Word as given by the model; the boxes are built from its trimmed form.
     */
    String strResultVocabulary ="";
    /**
     * Expected answer with every space removed and lower-cased, so index i lines up with box i;
     * for "Ice Cream" it is "icecream", eight characters for eight boxes.
     */
    String strResultVocabularyNotSpace="";

    /**
     * True while the layout listener judges the soft keyboard open, so the header and footer are
     * hidden or restored once per opening or closing, not on every layout pass.
     */
    boolean isOpened = false;
    /**
     * Stays true unless a letter in the current check is wrong; the wrong-answer timer sets it
     * back to true when it clears the boxes.
     */
    boolean isTest = true;

    /**
     * Input boxes in letter order; each box's index equals its view id and its position in
     * strResultVocabularyNotSpace.
     */
    ArrayList<EditText> listEditext;
    LinearLayout lnListEdittext;

    ScrollView scrollViewWrite;
    /**
     * Timer for the current wrong-answer display, kept so a new wrong check can cancel the pending
     * reset and start a fresh one.
     */
    CountDownTimer countDownTimerFalse;
    /**
     * Set while the pronunciation player is loading or playing, so further requests are ignored
     * instead of starting overlapping playback.
     */
    boolean isPlay = false;


    public WritingTypeFourLearnVocabularyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.writing_type_four_learning_vocabulary_fragment, container, false);
        helperFunction = new HelperFunction();
        // The argument must hold a VocabularyModel under VOCABULARY_MODEL; without it the user is
        // logged out through the helper and the layout is returned without boxes.
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");

        if (vocabularyModel != null) {
            // addControls must run first: the box builder adds rows to lnListEdittext and its
            // watchers restyle txtCheck, both looked up there.
            addControls(view);
            strResultVocabulary = vocabularyModel.getWord();

            // Trimming keeps leading and trailing spaces from creating empty rows; the answer
            // below is built from the untrimmed word, but since all spaces are removed its length
            // matches the box count either way.
            addEditext(strResultVocabulary.trim());
            setListenerToRootView();
            // doi thanh chu thuong
            strResultVocabularyNotSpace = strResultVocabulary.replace(" ", "");
            strResultVocabularyNotSpace = strResultVocabularyNotSpace.toLowerCase();

            addDataForView();
            addEvents();
            // Pronounces the word once as soon as the exercise opens.
            turnOnSoundDefinitionEnWhenAnwser();

            // The flashcard is loaded now but only made visible, with an animation, after a
            // correct check.
            addFragmentFlashCard();

        }else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    /**
     * Passes the same model under the same key to the flashcard fragment and places it in
     * rlBoxFlasCardFragment through the child fragment manager, which ties it to this fragment's
     * lifecycle.
     */
    private void addFragmentFlashCard() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        FlashcardItemWhenTrueFragment flashcardItemWhenTrueFragment = new FlashcardItemWhenTrueFragment();
        flashcardItemWhenTrueFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.rlBoxFlasCardFragment, flashcardItemWhenTrueFragment);
        transaction.commit();

    }


    private void addEvents() {
        // The check button belongs to the host activity, so each new instance of this fragment
        // replaces its click listener with its own.
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActivity is null before onAttach, and the check needs it for colors, animations
                // and sounds.
                if (mActivity != null) {
                    checkVocabularyEnter();
                }
            }
        });

        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnSoundDefinitionEn();
            }
        });
    }



    private void addControls(View view) {
        imgSpeaker = view.findViewById(R.id.imgSpeaker);
        scrollViewWrite = view.findViewById(R.id.scrollViewWrite);
        rlBoxFlasCardFragment = view.findViewById(R.id.rlBoxFlasCardFragment);
        txtTitleResult = view.findViewById(R.id.txtTitleResult);
        lnListEdittext = view.findViewById(R.id.lnListEdittext);
        mainLayout = view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout, mActivity);
        // These views come from the activity, not from the fragment's own view, so the host layout
        // must provide them.
        rlBoxTopProgess = mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxBottom = mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        txtCheck = mActivity.findViewById(R.id.txtCheck);

        mainLayout.requestFocus();

        // Resets the shared host controls for this word: result boxes hidden, check button enabled
        // and gray until the last box holds a letter.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        txtCheck.setClickable(true);
        txtCheck.setEnabled(true);
        txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);

    }

    /**
     * Builds one EditText per non-space character, starting a new FlowLayout row at each space,
     * and wires the focus listeners; it expects at least one non-space character, since it ends by
     * setting IME options on the last box.
     */
    private void addEditext(String strResultVocabulary) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int darts = (int) HelperFunction.convertDpToPixel(20, mActivity);
        int paddingPx8 = (int) HelperFunction.convertDpToPixel(6, mActivity);
        // Boxes are 20 dp wide with 6 dp vertical padding, enough for one centered character.
        layoutParams.width = (int) HelperFunction.convertDpToPixel(20, mActivity);

        listEditext = new ArrayList<>();

        // Row params shared by every row: wrap content, centered, with a 10 dp bottom margin
        // between rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FlowLayout flowLayout = new FlowLayout(mActivity);
        params.setMargins(0, 0, 0, (int) HelperFunction.convertDpToPixel(10, mActivity));
        params.gravity = Gravity.CENTER;
        // horizontal
        flowLayout.setOrientation(FlowLayout.HORIZONTAL);
        flowLayout.setLayoutParams(params);

        // Counts letters only, so the boxes get dense indexes from 0 even when spaces are skipped.
        int inc = 0;
        for (int i = 0; i < strResultVocabulary.length(); i++) {

            String letter = Character.toString(strResultVocabulary.charAt(i));
            letter = letter.toString();

            // o dau neu la khoang trang thi phai tao mot view bao gom nhieu view <><><

            if (letter.equalsIgnoreCase(" ")) {
                // A space starts a new row that later letters go into, e.g. "ice cream" gives rows
                // of 3 and 5 boxes; consecutive spaces add empty rows.
                flowLayout = new FlowLayout(mActivity);
                flowLayout.setOrientation(FlowLayout.HORIZONTAL);
                lnListEdittext.addView(flowLayout);
                flowLayout.setLayoutParams(params);

            } else {
                // The first row is attached only when its first letter arrives; because the word
                // is trimmed, index 0 is always a letter.
                if (i == 0) {
                    lnListEdittext.addView(flowLayout);
                }
                flowLayout.setDuplicateParentStateEnabled(true);

                final EditText edt = new EditText(mActivity);
                edt.setTextSize(16);
                edt.setPadding(0, paddingPx8, 0, paddingPx8);
                edt.setLayoutParams(layoutParams);
                // Ids run from 0 to n-1 in letter order, the same as the list index.
                edt.setId(inc);
                // The visible-password variation with no suggestions keeps the keyboard from
                // autocorrecting or predicting single letters.
                edt.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edt.setGravity(Gravity.CENTER);
                // Each box holds at most one character.
                edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                edt.setSingleLine(true);
                edt.getBackground().setColorFilter(Color.parseColor("#bdbdbd"), PorterDuff.Mode.SRC_ATOP);
                edt.setBackgroundResource(R.drawable.shape_editext_word);
                edt.setDuplicateParentStateEnabled(true);
                listEditext.add(edt);

                flowLayout.addView(edt);

                // Copy of this box's index captured by the listeners below.
                final int finalInc = inc;
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) edt.getLayoutParams();
                marginParams.rightMargin = (int) HelperFunction.convertDpToPixel(8, mActivity);
                edt.setLayoutParams(marginParams);

                edt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The button turns green once the last box holds a letter, the same
                        // condition checkVocabularyEnter requires before checking.
                        if (!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
                            txtCheck.setBackgroundResource(R.drawable.shape_button_song_green);
                        } else {
                            txtCheck.setBackgroundResource(R.drawable.shape_btn_continue);
                        }
                        // Moves focus to the next box after typing. When the delete handler clears
                        // the previous box, myKeyCode is KEYCODE_DEL and that box is now empty, so
                        // both tests fail and focus stays there; e.g. delete in empty box 3
                        // focuses and clears box 2 without bouncing back to box 3.
                        if ((finalInc < listEditext.size() - 1 && myKeyCode != KeyEvent.KEYCODE_DEL) || ( !listEditext.get(finalInc).getText().toString().equalsIgnoreCase("") && finalInc < listEditext.size() - 1)) {
                            listEditext.get(finalInc + 1).requestFocus();
                        }
                        // Reset after every change so only the change caused by the delete handler
                        // counts as a deletion.
                        myKeyCode = 0;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                edt.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Acts on key-down only, so one press is handled once.
                        if (event.getAction() != KeyEvent.ACTION_DOWN)
                            return false;
                        // Delete in an empty box steps back: it flags the deletion, focuses the
                        // previous box and clears it. Box 0 has no previous box, so nothing
                        // happens there.
                        if (keyCode == KeyEvent.KEYCODE_DEL && listEditext.get(finalInc).getText().toString().equalsIgnoreCase("") && (finalInc - 1) >= 0) {
                            myKeyCode = keyCode;
                            listEditext.get(finalInc - 1).requestFocus();
                            listEditext.get(finalInc - 1).setText("");
                        }
                        // Returns false so the delete key still reaches the box's default
                        // handling.
                        return false;
                    }
                });

                // Tapping a row focuses the first empty box of the whole word, not of that row,
                // and asks for the keyboard; if every box is filled, the last box gets focus
                // instead.
                flowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < listEditext.size(); i++) {
                            EditText editText = listEditext.get(i);
                            if (editText.getText().toString().equalsIgnoreCase("")) {
                                editText.requestFocus();
                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                break;
                            }else {
                                // Reached only when all earlier boxes were filled, because the
                                // loop breaks at the first empty one.
                                if (i == listEditext.size() - 1 && !editText.getText().toString().equalsIgnoreCase("")) {
                                    editText.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }

                    }
                });

                edt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Taps are redirected: down clears focus and consumes the event, up clicks
                        // the row, so the learner cannot pick a box out of order.
                        final int action = MotionEventCompat.getActionMasked(event);

                        switch (action) {
                            case MotionEvent.ACTION_DOWN: {
                                view.clearFocus();
                                return true;
                            }
                            case MotionEvent.ACTION_UP: {
                                final View parent = (View) view.getParent();
                                listEditext.get(finalInc).requestFocus();
                                // The row's click listener then moves focus to the first empty
                                // box, overriding the focus just requested.
                                parent.performClick();
                                return true;
                            }
                            default: {
                                break;
                            }
                        }
                        return false;
                    }
                });

                edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Next is consumed here so focus movement stays with the text watcher; a
                        // toast appears while the last box is still empty.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            if (listEditext.get(listEditext.size()-1).getText().toString().equalsIgnoreCase("")) {
                                Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
                            }

                            return true;
                        }else if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (mActivity != null) {
                                helperFunction.hideSoftKeyboard(mActivity);
                                checkVocabularyEnter();
                            }
                        }
                        return false;
                    }
                });
                inc++;

            }
        }
        // set ime
        listEditext.get(listEditext.size() - 1).setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

    }


    /**
     * Requires the last box to be filled; then, if the box count equals the expected length,
     * compares each box with the same position of strResultVocabularyNotSpace ignoring case,
     * colors each box, and branches on isTest into the correct or wrong presentation.
     */
    private void checkVocabularyEnter() {
        // neu nhu moi ky tu cuoi cung da nhap thi
        if (!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
            if (listEditext.size() == strResultVocabularyNotSpace.length()) {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < listEditext.size(); i++) {
                     String letter = Character.toString(strResultVocabularyNotSpace.charAt(i));
                     letter = letter.toString();
                     String letterAccWrite = listEditext.get(i).getText().toString().toLowerCase();
                    // Right letters get the true color; a wrong letter is replaced by the expected
                    // one and marks the whole answer wrong, so the learner sees the correct
                    // spelling in place.
                    if (letter.equalsIgnoreCase(letterAccWrite)) {
                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorTrueText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                    }else {
                        String letterString = Character.toString(strResultVocabularyNotSpace.charAt(i));
                        letterString = letterString.toString();
                        listEditext.get(i).setText(letterString);
                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                        isTest = false;
                    }

                }



                // All letters matched: the check button is disabled and grayed so the answer
                // cannot be checked again, any wrong-answer animation is cleared, the input is
                // hidden and the result box slides in, followed 300 ms later by the flashcard.
                if (isTest) {
                    turnOnMp3WhenTrue();
                    txtCheck.setClickable(false);
                    txtCheck.setEnabled(false);
                    txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    rlBoxFalse.clearAnimation();
                    //phan tich ket qua va hien popup

                    Animation animationShow = AnimationUtils.loadAnimation(mActivity,
                            R.anim.anim_show_toolbar);

                    scrollViewWrite.setVisibility(View.GONE);
                    rlBoxTrue.setVisibility(View.VISIBLE);
                    rlBoxTrue.startAnimation(animationShow);

                    Animation animationShowFlashCard = AnimationUtils.loadAnimation(mActivity,
                            R.anim.anim_show_toolbar);
                    animationShowFlashCard.setStartOffset(300);
                    rlBoxFlasCardFragment.setVisibility(View.VISIBLE);
                    rlBoxFlasCardFragment.startAnimation(animationShowFlashCard);




                } else {
                    // Cancelling the earlier timer makes a quick second wrong check restart the
                    // three-second display instead of letting the old timer clear the boxes early.
                    if (countDownTimerFalse != null) {
                        countDownTimerFalse.cancel();
                    }

                    turnOnMp3WhenFalse();

                    // Total 3000 ms with a 2800 ms interval: the first tick, fired on start, shows
                    // the wrong box, and onFinish hides it and resets the input three seconds
                    // later.
                    countDownTimerFalse = new CountDownTimer(3000, 3000 - 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            rlBoxFalse.clearAnimation();
                            Animation animationShowFalse = AnimationUtils.loadAnimation(mActivity,
                                    R.anim.anim_show_toolbar);

                            rlBoxFalse.setVisibility(View.VISIBLE);
                            rlBoxFalse.startAnimation(animationShowFalse);
                        }

                        @Override
                        public void onFinish() {
                            rlBoxFalse.clearAnimation();
                            rlBoxFalse.setVisibility(View.GONE);
                            Animation animationHideFalse = AnimationUtils.loadAnimation(mActivity,
                                    R.anim.anim_hide_toolbar);
                            rlBoxFalse.setAnimation(animationHideFalse);
                            // Clears every box, restores the default look and returns focus to the
                            // first box so the learner retypes the whole word; isTest is then
                            // reset for the next check.
                            for (int j = 0; j< listEditext.size(); j++) {
                                listEditext.get(j).setText("");
                                listEditext.get(0).requestFocus();
                                listEditext.get(j).setBackgroundResource(R.drawable.shape_editext_word);
                                listEditext.get(j).setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
                            }
                            isTest = true;

                        }
                    }.start();
                }
            }

        }else {
            // Reached whenever the last box is empty, even if the earlier boxes are filled.
            Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Watches the activity's content view: when the root view is more than 100 px taller than the
     * content, the keyboard is taken as open and the header, bottom bar and result title are
     * hidden; when the gap closes they come back after the header's show animation.
     */
    public void setListenerToRootView(){
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // The listener sits on the activity's view tree, which outlives this fragment, so
                // it removes itself at the first layout after the fragment is detached.
                if (!isAdded()) {
                    activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }

                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // 99% of the time the height diff will be due to a keyboard.

                    // Hides only on the transition to open, although layout passes repeat while
                    // the keyboard stays up.
                    if (isOpened == false) {
                        Animation animationHide = AnimationUtils.loadAnimation(mActivity,
                                R.anim.anim_hide_toolbar);
                        rlBoxTopProgess.setAnimation(animationHide);
                        animationHide.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The header is removed only once its hide animation ends; the
                                // title and bottom bar go at once.
                                rlBoxTopProgess.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        txtTitleResult.setVisibility(View.GONE);
                        rlBoxBottom.setVisibility(View.GONE);

                    }
                    isOpened = true;
                }else if (isOpened == true){
                    // Keyboard closed after being open: the header is made visible before
                    // animating in, and the bottom bar and title return when the animation ends.
                    rlBoxTopProgess.setVisibility(View.VISIBLE);
                    Animation animationShow = AnimationUtils.loadAnimation(mActivity,
                            R.anim.anim_show_toolbar);

                    rlBoxTopProgess.setAnimation(animationShow);
                    animationShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rlBoxTopProgess.setVisibility(View.VISIBLE);
                            rlBoxBottom.setVisibility(View.VISIBLE);
                            txtTitleResult.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    isOpened = false;
                }
            }
        });
    }

    private void addDataForView() {



    }


    /**
     * Plays the word's US pronunciation for the speaker button, switching the speaker icon to
     * active while it plays and back when it completes.
     */
    private void turnOnSoundDefinitionEn() {
        // isPlay blocks a second start while the word is still playing; it is cleared in the
        // completion listener or when loading the sound fails.
        if (!isPlay) {
            try {
                if (mediaPlayerSound != null) {
                    // The previous player is released before a new one is created, so one
                    // pronunciation player is held at a time.
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                isPlay = true;
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // prepareAsync() returns at once; the prepared listener set below starts playback.
                mediaPlayerSound.prepareAsync(); // might take long! (for buffering, etc)
            } catch (IOException e) {
                e.printStackTrace();
                isPlay = false;
            }
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayerSound.start();
                    if (imgSpeaker != null) {
                        imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
                    }
                }
            });
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        isPlay = false;
                        if (imgSpeaker != null) {
                            imgSpeaker.setImageResource(R.drawable.icon_speaker);
                        }

                    }
                }
            });
        }

    }
    /**
     * Same playback without the speaker icon; used when the exercise opens and after each right or
     * wrong sound, and skipped while isPlay is still set.
     */
    private void turnOnSoundDefinitionEnWhenAnwser() {
        if (!isPlay) {
            try {
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                isPlay = true;
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                mediaPlayerSound.prepareAsync(); // might take long! (for buffering, etc)
            } catch (IOException e) {
                e.printStackTrace();
                isPlay = false;
            }
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayerSound.start();
                }
            });
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        isPlay = false;
                    }
                }
            });
        }

    }


    /**
     * MediaPlayer.create loads the bundled right-answer sound already prepared, so it starts at
     * once; when it ends the player is released and the word is pronounced again.
     */
    private void turnOnMp3WhenTrue() {
        // play mp3 here
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.right_answer);
        mediaPlayerRightWrong.start();
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    turnOnSoundDefinitionEnWhenAnwser();
                }
            }
        });
    }

    /**
     * Plays the bundled wrong-answer sound, then releases it and replays the word, while the timer
     * in checkVocabularyEnter handles the visual reset.
     */
    private void turnOnMp3WhenFalse() {
        // play mp3 here
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mediaPlayerRightWrong.start();
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    turnOnSoundDefinitionEnWhenAnwser();
                }
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; otherwise mActivity stays null and the click handlers
        // skip the check.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }


    @Override
    public void onDestroy() {
        // Releases both players so neither keeps playing or holding media resources after the
        // fragment is destroyed.
        super.onDestroy();
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
            mediaPlayerSound = null;
        }
        if (mediaPlayerRightWrong != null) {
            mediaPlayerRightWrong.release();
            mediaPlayerRightWrong = null;
        }

    }
}
