/*
 * Runs a spelling exercise for one word. The VocabularyModel in the arguments is split into one
 * single-letter EditText per non-space character, and each space in the word starts a new
 * FlowLayout row. Listeners on every box move focus forward as letters are typed and backward on
 * delete. The host activity's check button calls checkVocabularyEnter, which compares the boxes
 * index by index with the lowercased, space-free word. A full match plays a cue, locks the button
 * and reveals the true box and a child flashcard fragment. A miss writes the answer into the wrong
 * boxes, plays another cue and clears all boxes after a timer. Either cue is followed by the
 * word's streamed US pronunciation. A layout listener hides the activity's bars while the soft
 * keyboard is open.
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

public class WritingTypeTwoLearnVocabularyFragment extends Fragment {
    /**
     * Set only in onAttach, and only when the context is an Activity. addControls, addEditext and
     * setListenerToRootView dereference it directly, so they depend on onAttach having run before
     * onCreateView.
     */
    Activity mActivity;
    TextView txtDefineVi, txtWordType, txtTitleResult;
    LinearLayout lnListEdittext;
    RelativeLayout mainLayout, rlBoxBottom, rlBoxTopProgess, rlBoxTrue, rlBoxFalse, rlBoxFlasCardFragment;
    HelperFunction helperFunction;
    TextView txtCheck;
    ScrollView scrollViewWrite;
    /**
     * Pending timer that clears the boxes after a wrong answer. A new wrong check cancels it
     * before starting another, so each miss gets its own full window instead of stacked timers.
     */
    CountDownTimer countDownTimerFalse;

    /**
     * mediaPlayerSound plays the pronunciation and mediaPlayerRightWrong plays the right or wrong
     * cue. onDestroy releases both.
     */
    MediaPlayer mediaPlayerSound, mediaPlayerRightWrong;

    /**
     * The key listener sets this to KEYCODE_DEL just before it clears the previous box. The text
     * watcher reads it to avoid pushing focus forward again after that clear, then resets it to 0.
     */
    int myKeyCode = 0;
    /**
     * The second string is the first with spaces removed and lowercased. For example, "Ice Cream"
     * becomes "icecream", so its index i lines up with listEditext index i during checking.
     */
    String strResultVocabulary = "", strResultVocabularyNotSpace = "";

    /**
     * One box per non-space character, in word order. Each box's view id equals its index here.
     */
    ArrayList<EditText> listEditext;

    VocabularyModel vocabularyModel;

    /**
     * isOpened records whether the keyboard was last seen open, so the bar animations run only on
     * changes. isTest starts true, any mismatch in a check sets it false, and the clearing timer
     * sets it back to true. isPlay guards the pronunciation player.
     */
    boolean isOpened = false, isTest = true, isPlay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.writing_type_two_learning_vocabulary_fragment, container, false);
        helperFunction = new HelperFunction();
        // If the arguments lack this key, the cast yields null and the else branch runs. A null
        // arguments Bundle itself would throw here.
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");

        if (vocabularyModel != null) {
            addControls(view);
            strResultVocabulary = vocabularyModel.getWord();
            // Trimming makes index 0 a letter. That matters because addEditext attaches the first
            // row only when it meets a letter at j == 0.
            addEditext(strResultVocabulary.trim());
            setListenerToRootView();
            // Built from the untrimmed word, but trimming only drops spaces, so its length still
            // matches the number of boxes created above.
            strResultVocabularyNotSpace = strResultVocabulary.replace(" ", "").toLowerCase();
            addDataForView();
            addEvents();
            addFragmentFlashCard();
        } else {
            // Without a model no controls are wired. The inflated view is still returned, and the
            // activity is handed to helperFunction.logOutAndDeleteSharepreference.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    /**
     * Passes the same model under the same key to a FlashcardItemWhenTrueFragment placed in
     * rlBoxFlasCardFragment through the child fragment manager, so it is tied to this fragment.
     * checkVocabularyEnter makes that container visible and animates it on a correct answer.
     */
    private void addFragmentFlashCard() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL",vocabularyModel);
        FlashcardItemWhenTrueFragment flashcardItemWhenTrueFragment = new FlashcardItemWhenTrueFragment();
        flashcardItemWhenTrueFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.rlBoxFlasCardFragment,flashcardItemWhenTrueFragment);
        transaction.commit();
    }

    private void addDataForView() {
        txtDefineVi.setText(vocabularyModel.getDefinitionVi());
        // For example, a word type of noun is shown as "(noun)".
        txtWordType.setText("(" + vocabularyModel.getWordType() + ")");
    }

    private void addEvents() {
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the check when no activity was attached, because checkVocabularyEnter
                // reads colors and shows toasts through mActivity.
                if (mActivity != null) {
                    checkVocabularyEnter();
                }
            }
        });
    }

    /**
     * Looks up the fragment's own views, then views that belong to the host activity. Those
     * activity views are put back to a fresh state for this word: both result boxes are hidden,
     * and the check button is enabled with the gray background.
     */
    private void addControls(View view) {
        txtDefineVi = (TextView) view.findViewById(R.id.txtDefineVi);
        txtWordType = (TextView) view.findViewById(R.id.txtWordType);
        scrollViewWrite = (ScrollView) view.findViewById(R.id.scrollViewWrite);
        rlBoxFlasCardFragment = (RelativeLayout) view.findViewById(R.id.rlBoxFlasCardFragment);

        txtTitleResult = (TextView) view.findViewById(R.id.txtTitleResult);

        lnListEdittext = (LinearLayout) view.findViewById(R.id.lnListEdittext);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout, mActivity);

        // Views owned by the host activity
        rlBoxTopProgess = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxBottom = (RelativeLayout) mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        txtCheck = (TextView) mActivity.findViewById(R.id.txtCheck);

        mainLayout.requestFocus();

        rlBoxTrue.setVisibility(View.GONE);

        rlBoxFalse.setVisibility(View.GONE);
        txtCheck.setClickable(true);
        txtCheck.setEnabled(true);
        txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
    }

    /**
     * Builds the letter rows inside lnListEdittext. Precondition: the word must contain at least
     * one non-space character, because the last line indexes listEditext.size() - 1, which throws
     * on an empty list.
     */
    private void addEditext(String strResultVocabulary) {
        LinearLayout.LayoutParams editext_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int value_padding_3dp = (int) HelperFunction.convertDpToPixel(20, mActivity);
        int value_padding_8dp = (int) HelperFunction.convertDpToPixel(6, mActivity);
        // Every box uses these params, so each box is a fixed 20dp wide, with 6dp top and bottom
        // padding set below.
        editext_params.width = (int) HelperFunction.convertDpToPixel(20, mActivity);
        listEditext = new ArrayList<>();


        // These row params give every row a 10dp bottom margin and centered gravity. The space
        // branch reuses them for each new row.
        LinearLayout.LayoutParams firs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FlowLayout flowLayout = new FlowLayout(mActivity);
        firs.setMargins(0, 0, 0, (int) HelperFunction.convertDpToPixel(10, mActivity));
        firs.gravity = Gravity.CENTER;
        flowLayout.setOrientation(FlowLayout.HORIZONTAL);
        flowLayout.setLayoutParams(firs);

        // i counts letters only, while j walks every character, so the two drift apart after each
        // space. In "ice cream", the c at j = 4 gets i = 3.
        int i = 0;
        for (int j = 0; j < strResultVocabulary.length(); j++) {
            // A space starts a new row of letter boxes
            if (Character.toString(strResultVocabulary.charAt(j)).toString().equalsIgnoreCase(" ")) {
                // The new row is attached at once and receives the letters that follow. Two spaces
                // in a row would attach an empty row.
                flowLayout = new FlowLayout(mActivity);
                flowLayout.setOrientation(FlowLayout.HORIZONTAL);
                lnListEdittext.addView(flowLayout);
                flowLayout.setLayoutParams(firs);
            } else {
                // The first row is attached lazily when the loop meets the first letter. This
                // works only because the word was trimmed, so j == 0 is never a space.
                if (j == 0) {
                    lnListEdittext.addView(flowLayout);
                }
                flowLayout.setDuplicateParentStateEnabled(true);

                EditText editext_for_word = new EditText(mActivity);
                editext_for_word.setTextSize(16);
                editext_for_word.setPadding(0, value_padding_8dp, 0, value_padding_8dp);

                editext_for_word.setLayoutParams(editext_params);

                editext_for_word.setId(i);
                editext_for_word.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editext_for_word.setGravity(Gravity.CENTER);
                // Caps each box at one character. The focus-forward logic in the watcher relies on
                // one keystroke filling a box.
                editext_for_word.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                editext_for_word.setSingleLine(true);
                editext_for_word.getBackground().setColorFilter(Color.parseColor("#bdbdbd"), PorterDuff.Mode.SRC_ATOP);
                editext_for_word.setBackgroundResource(R.drawable.shape_editext_word);
                editext_for_word.setDuplicateParentStateEnabled(true);
                listEditext.add(editext_for_word);
                flowLayout.addView(editext_for_word);
                // Adds an 8dp right margin to the box's params after it joins the row, which
                // spaces the boxes apart.
                ViewGroup.MarginLayoutParams viewGroup = (ViewGroup.MarginLayoutParams) editext_for_word.getLayoutParams();
                int value_margin_8dp = (int) HelperFunction.convertDpToPixel(8, mActivity);
                viewGroup.rightMargin = value_margin_8dp;
                editext_for_word.setLayoutParams(viewGroup);

                // Captures this box's letter index for the listeners below. They use it to reach
                // the box itself and its neighbours in listEditext.
                final int finalI = i;
                editext_for_word.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The check button turns green only when the last box holds a character.
                        // Earlier empty boxes do not affect the color.
                        if (!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
                            txtCheck.setBackgroundResource(R.drawable.shape_button_song_green);
                        } else {
                            txtCheck.setBackgroundResource(R.drawable.shape_btn_continue);
                        }

                        // The && parts bind tighter than ||. Focus moves to the next box when this
                        // box is not the last and either the change did not come from a delete-key
                        // step or the box now holds text. Typing into box 2 of 5 moves focus to
                        // box 3. The delete-key clear of box 1 leaves focus on box 1.
                        if (finalI < listEditext.size() - 1 && myKeyCode != KeyEvent.KEYCODE_DEL || !listEditext.get(finalI).getText().toString().equalsIgnoreCase("") && finalI < listEditext.size() - 1) {
                            listEditext.get(finalI + 1).requestFocus();
                        }
                        // Resetting here limits the delete-key suppression to the single change
                        // that follows it.
                        myKeyCode = 0;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                editext_for_word.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {

                        // Only key-down events are handled. Returning false always lets the box
                        // process the key normally as well.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // Delete in an already empty box steps back: it focuses the previous
                            // box and erases it. With boxes "ab_" and focus on the third, delete
                            // moves to the second and removes the b. The first box has no previous
                            // box, so nothing happens there.
                            if (listEditext.get(finalI).getText().toString().equalsIgnoreCase("")) {
                                if (finalI - 1 >= 0) {
                                    myKeyCode = keyCode;
                                    listEditext.get(finalI - 1).requestFocus();
                                    listEditext.get(finalI - 1).setText("");
                                }

                            }
                        }
                        return false;
                    }
                });

                // Every row gets the same listener. A tap focuses the first empty box across all
                // rows and shows the keyboard. If every box is filled, the loop reaches the last
                // box and focuses that one instead.
                flowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int k = 0; k < listEditext.size(); k++) {
                            EditText edt = listEditext.get(k);
                            if (edt.getText().toString().equalsIgnoreCase("")) {
                                edt.requestFocus();
                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
                                break;
                            } else if (k == listEditext.size() - 1 && !edt.getText().toString().equalsIgnoreCase("")) {
                                edt.requestFocus();
                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }

                    }
                });

                // On key-down, focus is cleared and the event consumed, so the EditText does not
                // place its own cursor. On key-up, the box takes focus and clicks its row, and the
                // row listener then moves focus to the first empty box. A tap on any box therefore
                // ends on the first gap, or on the last box when all are filled.
                editext_for_word.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = MotionEventCompat.getActionMasked(event);
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                v.clearFocus();
                                return true;
                            case MotionEvent.ACTION_UP:
                                View parent = (View) v.getParent();
                                listEditext.get(finalI).requestFocus();
                                parent.performClick();
                                return true;
                        }
                        return false;
                    }
                });

                editext_for_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // If the last box is still empty, the NEXT action shows a short toast. It
                        // always consumes NEXT, so the keyboard does not move focus by itself.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            if (listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
                                Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }

                        // DONE hides the keyboard and runs the same check as the button, again
                        // only while an activity is attached.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (mActivity != null) {
                                HelperFunction.hideSoftKeyboard(mActivity);
                                checkVocabularyEnter();
                            }
                            return false;
                        }
                        return false;
                    }
                });
                i++;
            }
        }

        // Only the last box gets the DONE action, so the keyboard's action key there runs the
        // check. The no-extract flag stops the fullscreen landscape editor from covering the
        // boxes.
        listEditext.get(listEditext.size() - 1).setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Checking runs only when the last box is filled. The comparison is case-insensitive, letter
     * by letter. For the answer "cat" typed as "cAr", c and a turn the true color, while the third
     * box is rewritten to t, turns the false color, and isTest becomes false.
     */
    private void checkVocabularyEnter() {

        if (!listEditext.get(listEditext.size() - 1).getText().toString().equalsIgnoreCase("")) {
            // If the number of boxes ever differs from the number of letters, the method does
            // nothing: no colors, sounds or toast.
            if (listEditext.size() == strResultVocabularyNotSpace.length()) {
                StringBuilder strStringBuilder = new StringBuilder();
                for (int i = 0; i < listEditext.size(); i++) {
                    if (Character.toString(strResultVocabularyNotSpace.charAt(i)).toString().equalsIgnoreCase(listEditext.get(i).getText().toString().toLowerCase())) {
                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorTrueText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                    } else {
                        listEditext.get(i).setText(Character.toString(strResultVocabularyNotSpace.charAt(i)).toString());
                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                        isTest = false;
                    }
                }
                // On a correct answer: play the cue, lock and gray the check button, hide the
                // writing area, slide in the true box, then the flashcard 300ms later.
                if (isTest) {
                    turnOnMp3WhenTrue();
                    txtCheck.setClickable(false);
                    txtCheck.setEnabled(false);
                    txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    rlBoxFalse.clearAnimation();
                    Animation animationShowToolBar = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                    scrollViewWrite.setVisibility(View.GONE);

                    rlBoxTrue.setVisibility(View.VISIBLE);
                    rlBoxTrue.startAnimation(animationShowToolBar);

                    Animation animationFlashCard = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                    animationFlashCard.setStartOffset(300);
                    rlBoxFlasCardFragment.setVisibility(View.VISIBLE);
                    rlBoxFlasCardFragment.startAnimation(animationFlashCard);
                } else {
                    if (countDownTimerFalse != null) {
                        countDownTimerFalse.cancel();
                    }
                    turnOnMp3WhenFalse();
                    // The 2800ms interval sits inside a 3000ms span, so onTick runs once, right at
                    // start. That shows the false box immediately, and onFinish hides it about
                    // three seconds later.
                    countDownTimerFalse = new CountDownTimer(3000, 2800) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            rlBoxFalse.clearAnimation();
                            Animation animationShowToolBar = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                            rlBoxFalse.setVisibility(View.VISIBLE);
                            rlBoxFalse.startAnimation(animationShowToolBar);
                        }

                        @Override
                        public void onFinish() {
                            rlBoxFalse.clearAnimation();
                            rlBoxFalse.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                            rlBoxFalse.setAnimation(animation);

                            // Resets every box to empty with its original background and text
                            // color, and returns focus to the first box so the learner can type
                            // the word again.
                            for (int h = 0; h < listEditext.size(); h++) {
                                listEditext.get(h).setText("");
                                listEditext.get(0).requestFocus();
                                listEditext.get(h).setBackgroundResource(R.drawable.shape_editext_word);
                                listEditext.get(h).setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
                            }
                            // Restored only here, so a check made while the timer runs still
                            // starts with isTest false.
                            isTest = true;

                        }
                    }.start();

                }
            }
        } else {
            Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * MediaPlayer.create returns a player that is already prepared, so it can start at once. On
     * completion it is reset and released, then the pronunciation is played, giving the order cue
     * first, word second.
     */
    private void turnOnMp3WhenTrue() {
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.right_answer);
        mediaPlayerRightWrong.start();
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    turnOnSoundDefinitionEnWhenAnwser();
                }
            }
        });

    }

    /**
     * Same sequence as the true cue, with the wrong-answer sound: the cue plays, its player is
     * released on completion, then the pronunciation follows.
     */
    private void turnOnMp3WhenFalse() {
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mediaPlayerRightWrong.start();
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    turnOnSoundDefinitionEnWhenAnwser();
                }
            }
        });

    }

    private void turnOnSoundDefinitionEnWhenAnwser() {
        // isPlay blocks a second pronunciation while one is playing. It is cleared on completion
        // or when setting up the player fails.
        if (!isPlay) {
            try {
                // Releases a player left from an earlier answer, so only one pronunciation player
                // is held at a time.
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                isPlay = true;
                mediaPlayerSound = new MediaPlayer();
                // Streams from the model's US sound URL. An IOException here clears isPlay in the
                // catch below.
                mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // prepareAsync() returns at once, and onPrepared is delivered later on this
                // thread, after the listeners below are set.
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
                    // Reset and release happen on completion, and clearing isPlay lets the next
                    // answer's cue start a new pronunciation.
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
     * The listener is registered on the activity's content view, whose tree can outlive this
     * fragment. It therefore removes itself on the first layout after the fragment is no longer
     * added.
     */
    public void setListenerToRootView() {
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAdded()) {
                    activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // A large height difference means the soft keyboard is shown
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // Both heights are raw pixels. With a root of 1920 and content of 1100, the
                // difference of 820 counts as keyboard open. With content of 1850, the difference
                // of 70 does not.
                if (heightDiff > 100) {
                    // Runs only on the change to open. The top bar slides out and is set to GONE
                    // when its animation ends, while the title and bottom bar disappear at once.
                    if (!isOpened) {
                        Animation animationHideToolBar = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                        rlBoxTopProgess.setAnimation(animationHideToolBar);

                        animationHideToolBar.setAnimationListener(new Animation.AnimationListener() {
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
                    Animation animationShowToolBar = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);

                    rlBoxTopProgess.setAnimation(animationShowToolBar);
                    animationShowToolBar.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Keeps the host activity for view lookups, resources, toasts, sounds and the keyboard
     * listener used throughout this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Releases whichever players are still referenced and clears the fields, so nothing keeps
     * playing after the fragment is destroyed.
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
