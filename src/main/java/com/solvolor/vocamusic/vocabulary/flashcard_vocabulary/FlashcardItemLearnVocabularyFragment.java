/*
 * Runs one spelling card of a vocabulary flashcard deck: it shows the word's image, a small pager
 * for the card's pages, and one single-letter EditText per non-space letter, grouped into one
 * wrapping row per space-separated word. Typing moves focus forward and deletes walk it back. The
 * host activity's Check button or the keyboard's Done key runs checkVocabularyEnter, which
 * compares each box with the word lowercased and stripped of spaces. A result plays a right or
 * wrong sound, shows a result box for about three seconds, clears the boxes, and chains
 * pronunciation sounds through a MediaPlayer shared by every instance. onAttach must supply the
 * activity before onCreateView, because views and resources are reached through it, and onPause
 * and onDestroy cancel the timers and release the players.
 */
package com.solvolor.vocamusic.vocabulary.flashcard_vocabulary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerFlashCardLearnVocabularyAdapter;
import com.solvolor.vocamusic.library_together.customize_view.CustomHeightViewPagerFlashCard;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * One instance is created per card and reads its word from the "VOCABULARY_MODEL" argument, so the
 * fragment must be created with an arguments Bundle holding that key.
 */
public class FlashcardItemLearnVocabularyFragment extends Fragment{

    /**
     * Set in onAttach and used as the Context for every view, resource and sound; addControls also
     * uses it to find views in the activity's own layout, which all cards share.
     */
    Activity mActivity;
    private FragmentActivity myContext;
    ViewPagerFlashCardLearnVocabularyAdapter viewPagerFlashCardLearnVocabularyAdapter;
    HelperFunction helperFunction;
    TextView txtToogleOne, txtToogleTwo, txtToogleThree;
    ViewPager viewPager;
    LinearLayout lnListEdittext,lnBoxPink;
    /**
     * rlBoxTopProgess, rlBoxBottom, rlBoxFalse and rlBoxTrue belong to the activity layout, not
     * this fragment's view, so every card in the activity drives the same four boxes.
     */
    RelativeLayout mainLayout, rlBoxTopProgess, rlBoxBottom, rlBoxFalse, rlBoxTrue;
    VocabularyModel vocabularyModel;
    /**
     * Holds KEYCODE_DEL from the key listener until the next text change, so onTextChanged can
     * tell a deletion from typing; onTextChanged sets it back to 0 after every change.
     */
    int myKeyCode = 0;
    /**
     * strResultVocabularyNotSpace is the word lowercased with spaces removed, so index i matches
     * box i in listEditext; for "Ice cream" it is "icecream", with 8 boxes.
     */
    String strResultVocabulary = "", strResultVocabularyNotSpace = "";
    /**
     * Boxes in letter order, skipping spaces; the last entry is the box tested for completeness
     * and the only one given the Done action.
     */
    ArrayList<EditText> listEditext;
    /**
     * isOpened records whether the keyboard was seen as open on the last layout pass. isTest stays
     * true until a check finds a wrong letter. isCheck is true from the start of a check until its
     * timer finishes, and while it is true, reaching page 2 plays nothing.
     */
    boolean isOpened = false,isTest = true, isCheck = false;
    CountDownTimer countDownTimerTrue, countDownTimerFalse;
    TextView txtCheck;
    /**
     * Static, so all card instances share one pronunciation player, and starting a pronunciation
     * on any card releases whatever another card was playing.
     */
    static MediaPlayer mediaPlayerSound;
    /**
     * Set true when a pronunciation chain starts and false when it ends or its data source fails.
     */
    static  boolean isPlay;
    /**
     * Plays the short right or wrong feedback sound; its completion listener releases it and
     * starts the pronunciation chain.
     */
    MediaPlayer mediaPlayerRightWrong;
    ImageView imgWord;
    DisplayImageOptions displayImageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.flashcard_item_learn_vocabulary_fragment, container, false);

        helperFunction = new HelperFunction();

        // Each instance of this fragment keeps its own vocabularyModel, and the sound methods
        // play that card's word.
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");

        // A missing model sends the user through the helper's logout path and returns the inflated
        // layout without boxes or listeners.
        if (vocabularyModel != null) {
            // Order matters: addControls finds txtCheck, the pager and the activity's boxes that
            // addEditext, setListenerToRootView and addEvents use.
            addControls(view);
            strResultVocabulary = vocabularyModel.getWord();
            addEditext(strResultVocabulary.trim());
            setListenerToRootView();
            strResultVocabularyNotSpace = strResultVocabulary.replace(" ", "").toLowerCase();
            addEvents();
            insertImage();
        }else{
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void insertImage() {

        // Configures the global image loader with the helper's settings on every card before any
        // image is requested.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));

        /*DisplayImageOptions Config*/
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Loads the image asynchronously into imgWord, caching it in memory and on disk; a failed
        // load or an empty URI shows empty_photo, and RGB_565 keeps decoded bitmaps at 2 bytes per
        // pixel.
        ImageLoader.getInstance().displayImage(vocabularyModel.getImageUrl().toString(), imgWord, displayImageOptions);
    }

    // ************************************ Function addEvents
    private void addEvents() {
        // txtCheck lives in the activity, and a view keeps one click listener, so the card that
        // ran addEvents last is the one the Check button checks.
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity != null) {
                   checkVocabularyEnter();
                }
            }
        });

        // The three dots txtToogleOne to txtToogleThree mirror pages 0 to 2.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All dots are reset to gray first, so exactly one is highlighted afterwards; for
                // position 1 only the second dot is filled.
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);

                if(position == 0){
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                }else if(position == 1){
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                }else if(position == 2){
                    // A correct check jumps to page 2 itself while isCheck is true; skipping here
                    // leaves the third dot gray and stops the pronunciation from starting twice,
                    // since the right-answer sound's completion starts it.
                    if(!isCheck){
                        txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                        turnOnDefinitionWhenFalse();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // ************************************ Function addControls
    private void addControls(View view) {
        lnBoxPink = (LinearLayout) view.findViewById(R.id.lnBoxPink);
        viewPager = (CustomHeightViewPagerFlashCard) view.findViewById(R.id.viewPager);

        // The pager uses this fragment's child fragment manager, so each card keeps its own pages.
        viewPagerFlashCardLearnVocabularyAdapter = new ViewPagerFlashCardLearnVocabularyAdapter(getChildFragmentManager(), vocabularyModel);
        viewPager.setAdapter(viewPagerFlashCardLearnVocabularyAdapter);

        txtToogleOne = (TextView) view.findViewById(R.id.txtToogleOne);
        txtToogleTwo = (TextView) view.findViewById(R.id.txtToogleTwo);
        txtToogleThree = (TextView) view.findViewById(R.id.txtToogleThree);

        imgWord = (ImageView) view.findViewById(R.id.imgWord);

        lnListEdittext = (LinearLayout) view.findViewById(R.id.lnListEdittext);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout,mActivity);

        // These views are looked up in the activity, so its layout must contain all five or the
        // calls below fail.
        rlBoxTopProgess = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxBottom = (RelativeLayout) mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        txtCheck = (TextView) mActivity.findViewById(R.id.txtCheck);
        mainLayout.requestFocus();

        // Creating any card resets the shared Check button to gray with the check label and hides
        // both result boxes.
        txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        txtCheck.setText(mActivity.getResources().getString(R.string.str_btn_check));

        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
    }

    // ************************************ Function addEditext
    private void addEditext(String strResultVocabulary) {

        // One params object, 20 dp wide and wrapping in height, is handed to every box.
        LinearLayout.LayoutParams layoutParamsEditext=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        int padding = (int)HelperFunction.convertDpToPixel(6, mActivity);

        layoutParamsEditext.width = (int) HelperFunction.convertDpToPixel(20,mActivity );

        listEditext =  new ArrayList<>();

        // Every word row shares these params: centered, with a 10 dp bottom margin.
        LinearLayout.LayoutParams layoutParamsSpace=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );

        FlowLayout myLinearLayoutSpace=new FlowLayout(mActivity);
        layoutParamsSpace.setMargins(0,0,0,(int) HelperFunction.convertDpToPixel(10,mActivity ));
        layoutParamsSpace.gravity = Gravity.CENTER;
        myLinearLayoutSpace.setOrientation(FlowLayout.HORIZONTAL);
        myLinearLayoutSpace.setLayoutParams(layoutParamsSpace);

        // For "ice cream", j=4 is the second 'c' and gets i=3, which matches "icecream".charAt(3).
        int i = 0;
        for (int j = 0; j < strResultVocabulary.length(); j++) {

            // A space starts a new row and adds it at once, so the following letters flow into it;
            // two spaces in a row leave an empty row.
            if(Character.toString(strResultVocabulary.charAt(j)).toString().equalsIgnoreCase(" ")){
                myLinearLayoutSpace = new FlowLayout(mActivity);
                myLinearLayoutSpace.setOrientation(FlowLayout.HORIZONTAL);
                lnListEdittext.addView(myLinearLayoutSpace);
                myLinearLayoutSpace.setLayoutParams(layoutParamsSpace);
            } else {
                // The row created before the loop is only attached when the first character is a
                // letter, which trimming guarantees for a non-empty word.
                if(j == 0){
                    lnListEdittext.addView(myLinearLayoutSpace);
                }

                myLinearLayoutSpace.setDuplicateParentStateEnabled(true);

                final EditText myEditText=new EditText(mActivity);
                myEditText.setTextSize(16);
                // Asks the keyboard for plain characters without word suggestions, which fits
                // one-letter boxes.
                myEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                myEditText.setPadding(0,padding,0,padding);
                myEditText.setLayoutParams(layoutParamsEditext);

                myEditText.setId(i);
                myEditText.setGravity(Gravity.CENTER);
                // Each box holds at most one character, so typing into a full box is rejected and
                // each change is a single character added or removed.
                myEditText.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(1) // Max number of char
                });
                myEditText.setSingleLine(true);
                myEditText.getBackground().setColorFilter(Color.parseColor("#bdbdbd"), PorterDuff.Mode.SRC_ATOP);
                myEditText.setDuplicateParentStateEnabled(true);

                listEditext.add(myEditText);
                myEditText.setBackgroundResource(R.drawable.shape_editext_word);
                myLinearLayoutSpace.addView(myEditText);

                ViewGroup.MarginLayoutParams marginParams1 = (ViewGroup.MarginLayoutParams) myEditText.getLayoutParams();
                marginParams1.rightMargin = (int) HelperFunction.convertDpToPixel(8,mActivity);
                myEditText.setLayoutParams(marginParams1);

                // Captures this box's index, because i keeps changing after the listener is made.
                final int finalI1 = i;
                myEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // The Check button turns green once the last box has a character and gray
                        // when it is empty; earlier boxes are not looked at.
                        if(!listEditext.get(listEditext.size()-1).getText().toString().equalsIgnoreCase("")){
                            txtCheck.setBackgroundResource(R.drawable.shape_button_song_green);
                        }else {
                            txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        }

                        // Focus advances unless this is the last box or the change came from
                        // delete with the box now empty. Typing 'a' in box 1 of 5 focuses box 2;
                        // deleting box 1's letter keeps focus there.
                        if((finalI1 < listEditext.size()-1 && myKeyCode != KeyEvent.KEYCODE_DEL) || (!listEditext.get(finalI1).getText().toString().equalsIgnoreCase("") && finalI1 < listEditext.size()-1)) {
                            listEditext.get(finalI1+1).requestFocus();
                        }
                        myKeyCode = 0;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                final int finalI = i;
                myEditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only ACTION_DOWN is handled, and returning false lets the EditText still
                        // apply the key, so delete removes this box's own character normally.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) { return false;}
                        if (keyCode == KeyEvent.KEYCODE_DEL) { myKeyCode = keyCode; }
                        // Delete on an already empty box moves focus back and clears the previous
                        // box; myKeyCode stays DEL through that setText, so the previous box's
                        // watcher does not push focus forward again. Box 0 has no previous box and
                        // does nothing.
                        if ((keyCode == KeyEvent.KEYCODE_DEL )&& (listEditext.get(finalI).getText().toString().equalsIgnoreCase(""))) {
                            if(finalI-1 >= 0) {

                                myKeyCode = keyCode;
                                listEditext.get(finalI - 1).requestFocus();
                                listEditext.get(finalI - 1).setText("");
                            }
                        }

                        return false;
                    }
                });

                // Tapping a row, directly or through a box's touch listener, focuses the first
                // empty box of the whole word and asks for the soft keyboard; when every box is
                // filled, the last box gets focus. The listener reads listEditext at click time,
                // so setting it once per letter on the same row changes nothing.
                myLinearLayoutSpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i = 0;i < listEditext.size();i++){
                            EditText myEditText = listEditext.get(i);
                            if(myEditText.getText().toString().equalsIgnoreCase("")){
                                myEditText.requestFocus();
                                InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(myEditText, InputMethodManager.SHOW_IMPLICIT);
                                return;
                            }else if(i == listEditext.size()-1 && !myEditText.getText().toString().equalsIgnoreCase("")){
                                myEditText.requestFocus();
                                InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(myEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                });

                final int finalI2 = i;
                // The touch listener consumes down and up, so the EditText never places its own
                // cursor. On up it hands the tap to the row, so typing lands in the first empty
                // box: with boxes "a", "", "", tapping the third box focuses the second.
                myEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        final int action = MotionEventCompat.getActionMasked(event);
                        switch (action & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {
                                v.clearFocus();
                                return true;
                            }

                            case MotionEvent.ACTION_UP: {
                                View parent = (View)v.getParent();
                                listEditext.get(finalI2).requestFocus();
                                parent.performClick();
                                return true;
                            }
                        }

                        return false;
                    }
                });

                myEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Next, which the earlier boxes get, is consumed and only warns when the
                        // last box is empty, so the keyboard never moves focus itself.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {

                            if(listEditext.get(listEditext.size()-1).getText().toString().equalsIgnoreCase("")){
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_you_enter_not_enought), Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }else if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if(mActivity != null) {
                                checkVocabularyEnter();
                            }
                        }
                        return false;
                    }
                });
                i++;
            }
        }
        listEditext.get(listEditext.size() - 1).setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Marks the card as checking, colors each box right or wrong, and starts the matching sound
     * and a three-second result timer. isCheck is set before the completeness test, so a check
     * refused below leaves it true until a later timer finishes.
     */
    private void checkVocabularyEnter() {

        isCheck = true;
        // Only the last box decides completeness; an earlier empty box compares "" with a letter
        // and is colored wrong.
        if(!listEditext.get(listEditext.size()-1).getText().toString().equalsIgnoreCase("")) {

            // The lengths match when spaces are the word's only separators; if they differ,
            // nothing is colored or played.
            if (listEditext.size() == strResultVocabularyNotSpace.length()) {
                for (int i = 0; i < listEditext.size(); i++) {
                    // Comparison ignores case on both sides: with target "icecream", a box holding
                    // "I" at index 0 is colored colorTrueText.
                    if (Character.toString(strResultVocabularyNotSpace.charAt(i)).toString().equalsIgnoreCase(listEditext.get(i).getText().toString().toLowerCase())) {
                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorTrueText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                    } else {
                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                        // The loop keeps going after a mismatch, so every box is colored, not only
                        // up to the first wrong one.
                        isTest = false;
                    }
                }

                if (isTest) {
                    turnOnMp3WhenTrue();
                    // Shows page 2 at once; isCheck is already true, so onPageSelected starts no
                    // sound and the chain from turnOnMp3WhenTrue plays the pronunciation.
                    viewPager.setCurrentItem(2);

                    // Canceling an earlier timer keeps two result cycles from hiding and clearing
                    // the boxes at different times.
                    if (countDownTimerTrue != null) {
                        countDownTimerTrue.cancel();
                    }

                    // A 3000 ms timer with a 2800 ms interval runs onTick at its start, which
                    // animates the box in, and onFinish at about 3000 ms, which hides it and
                    // resets the card.
                    countDownTimerTrue = new CountDownTimer(3000, 2800) {

                        public void onTick(long millisUntilFinished) {

                            rlBoxTrue.clearAnimation();
                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);

                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The box becomes visible only when the show animation ends.
                                    rlBoxTrue.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            rlBoxTrue.setAnimation(animation);
                        }

                        // Hides the box, clears and restyles every box and resets both flags, so
                        // the user can spell the word again.
                        public void onFinish() {
                            rlBoxTrue.clearAnimation();
                            rlBoxTrue.setVisibility(View.GONE);

                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                            rlBoxTrue.setAnimation(animation);

                            for (int i = 0; i < listEditext.size(); i++) {
                                listEditext.get(i).setText("");
                                // Clearing box i makes its watcher move focus to box i+1, so box 0
                                // is focused again after each clear to leave focus on the first
                                // box.
                                listEditext.get(0).requestFocus();
                                listEditext.get(i).setBackgroundResource(R.drawable.shape_editext_word);
                                listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
                            }

                            // Restoring isTest here is required, because the comparison loop can
                            // only set it false.
                            isTest = true;
                            isCheck = false;
                        }
                    }.start();
                } else {

                    // A wrong answer keeps the current page; the wrong sound's completion plays
                    // the word's pronunciation.
                    turnOnMp3WhenFalse();

                    if (countDownTimerFalse != null) {
                        countDownTimerFalse.cancel();
                    }

                    countDownTimerFalse = new CountDownTimer(3000, 2800) {

                        public void onTick(long millisUntilFinished) {

                            rlBoxFalse.clearAnimation();
                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);

                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    rlBoxFalse.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            rlBoxFalse.setAnimation(animation);
                        }

                        // Same reset as the correct case, so both outcomes return the card to an
                        // empty, editable state.
                        public void onFinish() {
                            rlBoxFalse.clearAnimation();
                            rlBoxFalse.setVisibility(View.GONE);

                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                            rlBoxFalse.setAnimation(animation);

                            for (int i = 0; i < listEditext.size(); i++) {
                                listEditext.get(i).setText("");
                                listEditext.get(0).requestFocus();
                                listEditext.get(i).setBackgroundResource(R.drawable.shape_editext_word);
                                listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
                            }

                            isTest = true;
                            isCheck = false;

                        }
                    }.start();
                }
            }

        }else {
            // Shown when the last box is empty, whatever the earlier boxes hold.
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_you_enter_not_enought), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the activity's top and bottom bars and the pink box while the soft keyboard is open,
     * and brings them back when it closes, judged from layout changes of the activity's content
     * view.
     */
    public void setListenerToRootView() {
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The content view shrinks when the keyboard resizes the window: a root of
                        // 1920 px and content of 1100 px give 820, which is over the 100 px
                        // threshold.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                        if (heightDiff > 100) { // a large height difference is taken as the soft keyboard being shown
                            // Layout passes fire often, so isOpened makes the hide run only on the
                            // closed-to-open change.
                            if (isOpened == false) {

                                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                                rlBoxTopProgess.setAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The top bar goes away only after its hide animation
                                        // ends, while the bottom bar and pink box go at once.
                                        rlBoxTopProgess.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                rlBoxBottom.setVisibility(View.GONE);
                                lnBoxPink.setVisibility(View.GONE);

                            }
                            isOpened = true;

                        } else if (isOpened == true) {
                            rlBoxTopProgess.setVisibility(View.VISIBLE);
                            lnBoxPink.setVisibility(View.VISIBLE);

                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                            rlBoxTopProgess.setAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    rlBoxTopProgess.setVisibility(View.VISIBLE);
                                    rlBoxBottom.setVisibility(View.VISIBLE);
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


    private void turnOnMp3WhenTrue() {
        // MediaPlayer.create returns a player that is already prepared, so start can follow right
        // away.
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.right_answer);
        mediaPlayerRightWrong.start();
        // The feedback player releases itself when done and then starts the pronunciation, so the
        // word is only heard after the right sound ends.
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    turnOnDefinitionWhenTrue();
                }
            }
        });
    }

    /**
     * Wrong-answer counterpart: the wrong sound plays, then only the pronunciation follows, with
     * no sample sound.
     */
    private void turnOnMp3WhenFalse() {
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mediaPlayerRightWrong.start();
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    turnOnDefinitionWhenFalse();
                }
            }
        });
    }


    /**
     * First step of the correct-answer chain: releases the shared player, streams the US
     * pronunciation, and when it completes, turnOnSampleWhenTrue plays the sample sound.
     */
    public void turnOnDefinitionWhenTrue() {
        isPlay = true;
        try {
            if (mediaPlayerSound != null) {
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }
            mediaPlayerSound = new MediaPlayer();
            mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
            // prepareAsync returns at once, and the prepared listener attached below starts the
            // sound once the stream is ready.
            mediaPlayerSound.prepareAsync();
        } catch (IOException e) {
            isPlay = false;
            e.printStackTrace();
        }

        mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts through the static field rather than mp, so it acts on whichever player
                // the field holds when preparation ends.
                mediaPlayerSound.start();
            }
        });

        mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    turnOnSampleWhenTrue();
                }
            }
        });
    }

    /**
     * Last step of the correct-answer chain: streams the sample sound into a new shared player and
     * clears isPlay when it ends.
     */
    public void turnOnSampleWhenTrue() {

        try {
            if (mediaPlayerSound != null) {
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }
            mediaPlayerSound = new MediaPlayer();
            mediaPlayerSound.setDataSource(vocabularyModel.getSampleSound());
            mediaPlayerSound.prepareAsync();
        } catch (IOException e) {
            isPlay = false;
            e.printStackTrace();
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

    /**
     * Plays only the US pronunciation and ends the chain; it runs after the wrong sound and when
     * the pager reaches page 2 outside a check. If setting the data source fails, the new player
     * is released and no listeners are attached.
     */
    public void turnOnDefinitionWhenFalse() {
        isPlay = true;

        try {
            if (mediaPlayerSound != null) {
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }
            mediaPlayerSound = new MediaPlayer();
            mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
        } catch (IOException e) {
            isPlay = false;
            e.printStackTrace();
            mediaPlayerSound.release();
            mediaPlayerSound = null;
            return;
        }

        mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayerSound.start();
            }
        });

        // Called after the prepared listener is attached, so the listener is in place before
        // preparation can report back.
        mediaPlayerSound.prepareAsync();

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

    /**
     * The framework calls this before onCreateView, which is why mActivity is ready there; a
     * Context that is not an Activity leaves mActivity null.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity){
            mActivity =(Activity) activity;
            myContext=(FragmentActivity) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    /**
     * Leaving the card stops its timers and sounds; because the pronunciation player is static,
     * this also stops one another card started.
     */
    @Override
    public void onPause() {
        super.onPause();
        destroyObject();
    }

    /**
     * Canceling a timer before onFinish leaves the boxes colored and isCheck and isTest unchanged.
     * Calling this twice, as pause then destroy do, finds the players already null and only
     * cancels the timers again.
     */
    public void destroyObject(){

        if(countDownTimerTrue != null){
            countDownTimerTrue.cancel();
        }

        if(countDownTimerFalse != null){
            countDownTimerFalse.cancel();
        }

        if (mediaPlayerRightWrong != null) {
            mediaPlayerRightWrong.release();
            mediaPlayerRightWrong = null;
        }

        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
            mediaPlayerSound = null;
        }
    }
}
