/*
 * Runs a spelling exercise for one vocabulary word: it shows the word's pronunciation text, and
 * the learner types the word letter by letter into single-character boxes, with each
 * space-separated part of the word on its own flowing row. onCreateView reads the model from the
 * arguments, finds views in both its own layout and the host activity, builds the boxes and wires
 * the check button, while typing moves focus forward box by box and delete steps back. Grading
 * compares the boxes against the word with spaces removed, ignoring case: a full match plays a
 * sound, hides the input and reveals a child flashcard fragment, while any miss writes the
 * expected letters into the wrong boxes, plays another sound and clears every box after three
 * seconds. A global layout listener hides the activity's top bar, bottom bar and title while the
 * soft keyboard is open and restores them when it closes, and onDestroyView removes it.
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
 * The host activity owns the progress bar, bottom bar, check button and true/false result boxes,
 * which this fragment looks up by id and changes directly.
 */
public class WritingTypeOneLearnVocabularyFragment extends Fragment {
     HelperFunction helperFunction;
     VocabularyModel vocabularyModel;
     /**
      * Set in onAttach. Every activity view lookup, dp conversion, toast and sound in this class
      * goes through it, so none of them can run before the fragment is attached.
      */
     Activity mActivity;
     TextView txtPronounce;
     ScrollView scrollViewWrite;
     ImageView imgSpeakerPronounce;
     RelativeLayout rlBoxFlasCardFragment;
     TextView txtTitleResult;
     LinearLayout lnListEdittext;
     RelativeLayout rlBoxBottom;
     TextView txtCheck;
     /**
      * These four fields point at views in the activity's layout, not this fragment's, so any
      * change to them is visible to whatever else that activity shows.
      */
     RelativeLayout rlBoxTopProgess;
     RelativeLayout mainLayout;
     RelativeLayout rlBoxTrue;
     RelativeLayout rlBoxFalse;
     /**
      * Kept so that a new wrong answer can cancel a pending reset before it starts another one.
      */
     CountDownTimer countDownTimerFalse;
     /**
      * Kept so that onDestroyView can remove this exact instance from the view tree observer.
      */
     ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

     /**
      * Holds the delete key code (67, which is KeyEvent.KEYCODE_DEL) only between the key listener
      * clearing the previous box and the text change that this causes, so that this change does
      * not push focus forward again. Every text change sets it back to 0.
      */
     int myKeyCode = 0;
     /**
      * One box for each non-space character, in word order. A box's index in this list equals its
      * view id and the index captured by its listeners.
      */
     ArrayList<EditText> listEditext;

     String strResultVocabulary = "";
     /**
      * The model's word lowercased with its spaces removed, so it has one character per box. For
      * example, "Ice Cream" becomes "icecream", which gives 8 boxes over 2 rows.
      */
     String strResultVocabularyNotSpace = "";
     /**
      * The keyboard state from the last layout pass, so the bars are hidden or restored only when
      * that state changes.
      */
     boolean isOpened = false;
     /**
      * Starts true. A grading pass sets it false on the first wrong box, and the reset timer sets
      * it back to true once the boxes are cleared.
      */
     boolean isTest = true;
     boolean isPlay = false;
     MediaPlayer mediaPlayerSound;
     MediaPlayer mediaPlayerRightWrong;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so the word
     * comes in through the arguments bundle and not through a constructor parameter.
     */
    public WritingTypeOneLearnVocabularyFragment() {

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.writing_type_one_learning_vocabulary_fragment, container, false);
        helperFunction = new HelperFunction();

        // The arguments must carry a serializable VocabularyModel under "VOCABULARY_MODEL". If the
        // entry is missing, this yields null and takes the else branch.
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");

        //check vocabulary null
        if(vocabularyModel != null) {
            // Must run first: addEditext adds rows to lnListEdittext, and addEvents binds to
            // txtCheck, and both views are found here.
            addControls(view);

            strResultVocabulary =  vocabularyModel.getWord();
            // Trimming stops leading and trailing spaces from creating empty rows. The comparison
            // string below removes every space from the untrimmed word, so box count and letter
            // count agree when only spaces surround the word.
            addEditext(strResultVocabulary.trim());

            setListenerToRootView();
            // Must be computed before any grading, because checkVocabularyEnter reads one
            // character of it for each box.
            strResultVocabularyNotSpace =strResultVocabulary.replace(" ","");
            strResultVocabularyNotSpace = strResultVocabularyNotSpace.toLowerCase();

           addDataForView();
            addEvents();
            addFragmentFlashCard();

        }else {
           // Without a model no views are wired: it hands the activity to this helper and still
           // returns the bare inflated layout.
           helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }



    /**
     * Places the flashcard child fragment in rlBoxFlasCardFragment with the same model. That
     * container is made visible by the correct-answer path in checkVocabularyEnter.
     */
    private void addFragmentFlashCard() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        FlashcardItemWhenTrueFragment oppenTrueFragment = new FlashcardItemWhenTrueFragment();
        oppenTrueFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace keeps at most one flashcard fragment in the container.
        fragmentTransaction.replace(R.id.rlBoxFlasCardFragment, oppenTrueFragment);
        fragmentTransaction.commit();
    }

    private void addDataForView() {
        txtPronounce.setText(vocabularyModel.getPronounce());

    }

    /**
     * The check button grades only while the fragment is attached. The speaker icon plays the
     * word's pronunciation.
     */
    private void addEvents() {
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity != null ) {
                    checkVocabularyEnter();
                }
            }
        });
        imgSpeakerPronounce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               turnOnSoundDefinitionEn();
            }
        });

    }

    /**
     * Binds views from the inflated layout and from the activity, then resets the shared activity
     * views for a fresh attempt.
     */
    private void addControls(View view) {

        txtPronounce = view.findViewById(R.id.txtPronounce);
        imgSpeakerPronounce = view.findViewById(R.id.imgSpeakerPronounce);
        scrollViewWrite = view.findViewById(R.id.scrollViewWrite);
        rlBoxFlasCardFragment = view.findViewById(R.id.rlBoxFlasCardFragment);
        txtTitleResult = view.findViewById(R.id.txtTitleResult);
        lnListEdittext = view.findViewById(R.id.lnListEdittext);
        mainLayout = view.findViewById(R.id.mainLayout);

        helperFunction.setupUI(mainLayout, mActivity);

        // These ids are looked up through mActivity because they live in the activity's layout,
        // not in the view inflated here.
        rlBoxTopProgess = mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxBottom = mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        txtCheck = mActivity.findViewById(R.id.txtCheck);
        mainLayout.requestFocus();

        // Each new exercise starts with both result boxes hidden and the check button enabled and
        // gray, which undoes the disabled state that a correct answer leaves behind.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        txtCheck.setClickable(true);
        txtCheck.setEnabled(true);
        txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);


    }

    /**
     * Builds one box for each letter and splits the boxes into FlowLayout rows at spaces. For "ice
     * cream", it makes a first row of 3 boxes with ids 0 to 2 and a second row of 5 boxes with ids
     * 3 to 7.
     */
    private void addEditext(final String strResultVocabulary) {

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        HelperFunction.convertDpToPixel(20, mActivity);
       int paddingPx = (int) HelperFunction.convertDpToPixel(6, mActivity);
        // Each box is 20dp wide with 6dp vertical padding, and an 8dp right margin is added once
        // it sits in its row.
        param.width = (int) HelperFunction.convertDpToPixel(20, mActivity);
        listEditext = new ArrayList<>();

        final LinearLayout.LayoutParams paramsLnLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first row. It is attached to lnListEdittext only when the first character is
        // reached.
        FlowLayout lnLayout = new FlowLayout(mActivity);
        final int bottomMarginLinearLayout = (int) HelperFunction.convertDpToPixel(10, mActivity);

        paramsLnLayout.setMargins(0,0,0,bottomMarginLinearLayout);
        paramsLnLayout.gravity = Gravity.CENTER;
        lnLayout.setOrientation(LinearLayout.HORIZONTAL);
        lnLayout.setLayoutParams(paramsLnLayout);

        // Counts letters only, so spaces do not consume ids. For "a b", the two boxes get ids 0
        // and 1.
        int idEditText = 0;
        for (int i = 0; i < strResultVocabulary.length(); i++) {
            final String strChar = Character.toString(strResultVocabulary.charAt(i)).toString();
            // A space starts a new row that shares the same params (10dp bottom margin, centered).
            // Two spaces in a row leave an empty row between them.
            if (strChar.equalsIgnoreCase(" ")) {
                // each word gets its own row
                lnLayout = new FlowLayout(mActivity);
                lnLayout.setOrientation(LinearLayout.HORIZONTAL);
                lnListEdittext.addView(lnLayout);
                lnLayout.setLayoutParams(paramsLnLayout);
            } else {
                // After trimming, the first character is never a space, so the initial row is
                // attached here exactly once.
                if (i == 0) {
                    lnListEdittext.addView(lnLayout);
                }
                lnLayout.setDuplicateParentStateEnabled(true);

                EditText edt = new EditText(mActivity);
                edt.setTextSize(16);
                edt.setPadding(0, paddingPx, 0, paddingPx);
                edt.setLayoutParams(param);
                edt.setId(idEditText);
                // The visible-password variation with no suggestions keeps the keyboard from
                // predicting or autocorrecting the letters being tested.
                edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                edt.setGravity(Gravity.CENTER);
                // The length filter holds each box to a single character, so each keystroke fills
                // one box.
                edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                edt.setSingleLine(true);
                edt.getBackground().setColorFilter(Color.parseColor("#bdbdbd"), PorterDuff.Mode.SRC_ATOP);
                edt.setBackgroundResource(R.drawable.shape_editext_word);
                edt.setDuplicateParentStateEnabled(true);
                listEditext.add(edt);

                lnLayout.addView(edt);

                ViewGroup.MarginLayoutParams p =
                        (ViewGroup.MarginLayoutParams) edt.getLayoutParams();
                p.rightMargin = (int) HelperFunction.convertDpToPixel(8, mActivity);
                edt.setLayoutParams(p);


                // Captured per box, so every listener below knows its own position in listEditext.
                final int finalIdEditText = idEditText;
                edt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // check enable button check
                        if(!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
                            txtCheck.setBackgroundResource(R.drawable.shape_button_song_green);
                        }else {
                            txtCheck.setBackgroundResource(R.drawable.shape_btn_continue);
                        }
                        // Because && binds tighter than ||, focus moves to the next box when this
                        // box is not the last one and either the change did not come from a
                        // delete-back or this box now holds text. Typing "i" in box 0 of "ice"
                        // moves focus to box 1. Clearing box 0 from box 1 with delete sets
                        // myKeyCode to 67 and leaves box 0 empty, so focus stays on box 0.
                        if( finalIdEditText <  listEditext.size() -1 &&  myKeyCode != 67 || !listEditext.get(finalIdEditText).getText().toString().equalsIgnoreCase("") &&  finalIdEditText < listEditext.size() -1 ) {
                            listEditext.get(finalIdEditText+1).requestFocus();
                        }
                        myKeyCode = 0;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                    }


                });


                // Delete pressed in an empty box moves focus back one box and clears that box. Box
                // 0 has no previous box, so nothing happens there.
                edt.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // on delete in an empty box, go back to the previous box and clear it
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                if (listEditext.get(finalIdEditText).getText().toString().equalsIgnoreCase("")) {
                                    if(finalIdEditText -1 >= 0) {
                                        myKeyCode = keyCode;
                                        listEditext.get(finalIdEditText - 1).requestFocus();
                                        listEditext.get(finalIdEditText - 1).setText("");
                                    }
                                }

                                // Returning false lets the delete key still reach the box's own
                                // editing.
                                return false;
                            }

                        }

                        return false;
                    }
                });

                // Tapping a row focuses the first empty box anywhere in the list and shows the
                // keyboard. For example, with boxes 0 and 1 filled and box 2 empty, box 2 gets
                // focus. The last-box branch is reached only when every earlier box is filled, so
                // a full word focuses the last box.
                lnLayout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        for (int any = 0; any < listEditext.size(); any++) {
                            final EditText thisEdittext = listEditext.get(any);

                            if(thisEdittext.getText().toString().equalsIgnoreCase("")) {
                                thisEdittext.requestFocus();
                                InputMethodManager imm = (InputMethodManager)  mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(thisEdittext, InputMethodManager.SHOW_IMPLICIT);
                                break;
                            }


                            if(any == listEditext.size() - 1 && !thisEdittext.getText().toString().equalsIgnoreCase("")) {
                                thisEdittext.requestFocus();
                                InputMethodManager imm = (InputMethodManager)  mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(thisEdittext, InputMethodManager.SHOW_IMPLICIT);
                            }

                        }

                    }
                });


                // Routes taps through the row. Down is consumed and clears focus so the box does
                // not place its own cursor. Up focuses this box and then clicks the parent row,
                // whose listener moves focus to the first empty box.
                edt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {

                        int action = MotionEventCompat.getActionMasked(ev);
                        switch(action) {
                            case (MotionEvent.ACTION_DOWN) :
                                v.clearFocus();
                                return true;
                            case (MotionEvent.ACTION_MOVE) :

                                return false;
                            case (MotionEvent.ACTION_UP) :

                                View parent = (View) v.getParent();
                                listEditext.get(finalIdEditText).requestFocus();

                                parent.performClick();
                                return true;
                            case (MotionEvent.ACTION_CANCEL) :

                                return false;
                            default :
                                return false;
                        }

                    }
                });


                // Next is consumed (returns true), so the keyboard does not move focus on its own,
                // and it only shows a toast while the last box is empty. Done hides the keyboard
                // and grades.
                edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                           //Enter when click Next

                        if(actionId == EditorInfo.IME_ACTION_NEXT)
                        {
                            if (listEditext.get(listEditext.size() -  1).getText().toString().equalsIgnoreCase("")) {
                                Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }else if( actionId == EditorInfo.IME_ACTION_DONE)
                        {
                            //Enter when click Done
                            if(mActivity != null ) {
                                helperFunction.hideSoftKeyboard(mActivity);
                                checkVocabularyEnter();
                            }
                        }
                        return false;
                    }
                });

                idEditText++;

            }

        }
        // Only the last box gets the Done action, and the fullscreen extract editor is disabled.
        // This reads the last element, so the word must contain at least one non-space letter.
        listEditext.get(listEditext.size() -  1).setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Grades the boxes against strResultVocabularyNotSpace, but only when the last box is filled.
     * Otherwise it shows a toast.
     */
    private void checkVocabularyEnter() {
        if(!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
            // Grading runs only when the number of boxes equals the number of letters. If they
            // differ, nothing visible happens.
            if (listEditext.size() == strResultVocabularyNotSpace.length()) {
                String strResult = "";
                for (int any = 0; any < listEditext.size(); any++) {
                    strResult = Character.toString(strResultVocabularyNotSpace.charAt(any)).toString();

                    // The entry is lowercased and compared ignoring case, so "I" typed for "i"
                    // counts as correct.
                    if (strResult.equalsIgnoreCase(listEditext.get(any).getText().toString().toLowerCase())) {
                        listEditext.get(any).setBackgroundColor(mActivity.getResources().getColor(R.color.colorTrueText));
                        listEditext.get(any).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

                    } else {

                        // A wrong box is overwritten with the expected letter and colored with the
                        // false color, so the learner sees the answer during the three-second
                        // window.
                        listEditext.get(any).setText(Character.toString(strResultVocabularyNotSpace.charAt(any)).toString());
                        listEditext.get(any).setBackgroundColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        listEditext.get(any).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                        isTest = false;
                    }

                }

                //check is true
                if (isTest) {
                    turnOnMp3WhenTrue();
                    // Disables the check button so a correct answer cannot be graded again. The
                    // input is hidden, and the flashcard container appears 300ms after the true
                    // box.
                    txtCheck.setClickable(false);
                    txtCheck.setEnabled(false);
                    txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    rlBoxFalse.clearAnimation();

                    final Animation animAppear = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                    scrollViewWrite.setVisibility(View.GONE);
                    rlBoxTrue.setVisibility(View.VISIBLE);
                    rlBoxTrue.startAnimation(animAppear);
                    final Animation animAppear2 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                    animAppear2.setStartOffset(300);
                    rlBoxFlasCardFragment.setVisibility(View.VISIBLE);
                    rlBoxFlasCardFragment.startAnimation(animAppear2);


                } else {
                    // Cancels any reset still pending from an earlier wrong attempt, so it cannot
                    // clear the boxes in the middle of this one.
                    if(countDownTimerFalse != null) {
                        countDownTimerFalse.cancel();
                    }
                    //turn false mp3
                    turnOnMp3WhenFalse();

                    // Counts down 3000ms with ticks 2800ms apart. onTick shows the false box with
                    // the show animation, and onFinish hides it and resets the attempt.
                    countDownTimerFalse = new CountDownTimer(3000, 2800) {
                        public void onTick(long millisUntilFinished) {
                            rlBoxFalse.clearAnimation();
                            final Animation animAppear = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                            rlBoxFalse.setVisibility(View.VISIBLE);
                            rlBoxFalse.startAnimation(animAppear);
                        }

                        // Hides the false box, then empties every box, restores its background and
                        // text color, and focuses box 0. Setting isTest to true lets the next
                        // check start as correct until a miss is found.
                        public void onFinish() {
                            rlBoxFalse.clearAnimation();
                            rlBoxFalse.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                            rlBoxFalse.setAnimation(animation);
                            for (int any = 0; any < listEditext.size(); any++) {
                                listEditext.get(any).setText("");
                                listEditext.get(0).requestFocus();
                                listEditext.get(any).setBackgroundResource(R.drawable.shape_editext_word);
                                listEditext.get(any).setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));

                            }
                            isTest = true;
                        }
                    }.start();

                }
            }
        }else {
            Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Watches layout passes on the activity's content view to detect the soft keyboard and to hide
     * or restore the surrounding bars.
     */
    public void setListenerToRootView(){
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        globalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener(){

                    @Override
                    public void onGlobalLayout() {
                        // a large height difference means the soft keyboard is shown
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) {
                            // Acts only on the closed-to-open transition: the top bar animates out
                            // and is set GONE when the animation ends, while the title and bottom
                            // bar hide at once.
                            if (!isOpened) {
                                final Animation animToolbar = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);

                               rlBoxTopProgess.setAnimation(animToolbar);
                                animToolbar.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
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
                        } else if (isOpened) {
                            rlBoxTopProgess.setVisibility(View.VISIBLE);

                            final Animation animToolbar = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                            rlBoxTopProgess.setAnimation(animToolbar);
                            animToolbar.setAnimationListener(new Animation.AnimationListener() {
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
                };
        // Added to the content view's tree, which is the same view whose tree onDestroyView
        // removes it from.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Releases any earlier player and prepares the word's US sound URL asynchronously. When
     * preparation finishes, playback starts and the speaker icon turns active. When playback
     * completes, the player is reset and released and the icon is restored.
     */
    private void turnOnSoundDefinitionEn() {
        // isPlay blocks a second playback while one is running. The completion listener clears
        // it, and so does a failed setup in the catch block.
        if (!isPlay) {
            try {
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }

                isPlay = true;
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // prepareAsync returns at once, so the listeners set below are in place before
                // preparation completes.
                mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                isPlay = false;
            }
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();
                    if(imgSpeakerPronounce !=null) {
                        imgSpeakerPronounce.setImageResource(R.drawable.icon_speaker_active);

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
                        if(imgSpeakerPronounce !=null) {
                            imgSpeakerPronounce.setImageResource(R.drawable.icon_speaker);
                        }
                    }
                }

            });
        }
    }

    /**
     * Same playback as turnOnSoundDefinitionEn, but without the speaker icon changes. It runs
     * after the right or wrong answer clip finishes.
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
                mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                isPlay = false;
            }
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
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
     * MediaPlayer.create returns an already prepared player for the raw resource, so start can be
     * called right away. When the clip finishes, the player is released and the pronunciation
     * plays.
     */
    private void turnOnMp3WhenTrue(){
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = mediaPlayerRightWrong.create(mActivity, R.raw.right_answer);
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
     * The wrong-answer counterpart: it plays the wrong clip, then releases it and plays the
     * pronunciation.
     */
    private void turnOnMp3WhenFalse(){
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = mediaPlayerRightWrong.create(mActivity, R.raw.wrong_answer);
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
     * Stores the host only when the context is an Activity. Everything in onCreateView depends on
     * this having happened first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mActivity =(Activity) context;
        }
    }

    /**
     * Removes the keyboard listener when the view goes away, so it stops touching the activity
     * bars. Clearing the field lets the removal happen at most once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (globalLayoutListener != null && mActivity != null) {
            mActivity.getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }

    /**
     * Releases both media players and drops the references when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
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
