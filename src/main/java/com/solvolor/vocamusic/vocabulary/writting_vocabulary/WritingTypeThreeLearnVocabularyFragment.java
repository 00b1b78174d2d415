/*
 * Runs a spelling exercise for one vocabulary item: the item's English definition and word type
 * are shown, and the word is spelled letter by letter into generated one-character boxes. The
 * fragment builds these boxes from the word, moves focus between them as letters are typed or
 * deleted, and grades them when the user presses the host's check button or the keyboard's Done
 * key. A correct answer plays a sound, shows the success box and a child flashcard fragment. A
 * wrong answer fills in the right letters, shows the error box for three seconds, then clears the
 * boxes for another try. The host activity's layout must supply the shared progress bar, bottom
 * bar, result boxes and check button. A layout listener on the activity's content view hides those
 * bars while the soft keyboard is open.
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
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write.FlashcardItemWhenTrueFragment;

import java.io.IOException;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class WritingTypeThreeLearnVocabularyFragment extends Fragment{

    /**
     * Item being practised; read from the "VOCABULARY_MODEL" argument and passed on to the
     * flashcard child fragment.
     */
    VocabularyModel vocabularyModel;


    RelativeLayout mainLayout;
    RelativeLayout rlBoxFlasCardFragment, rlBoxFalse, rlBoxTrue;
    RelativeLayout rlBoxTopProgess,rlBoxBottom;
    Activity mActivity;


    TextView txtDefineEnAndWordType,txtCheck;
    TextView txtTitleResult;
    ScrollView scrollViewWrite;
    /**
     * Column that holds one FlowLayout row per word of the answer, each row containing that word's
     * letter boxes.
     */
    LinearLayout lnListEdittext;//list edit text duoc add bang fragment


    HelperFunction helperFunction;

    /**
     * One EditText per non-space character of the word, in reading order, so index i lines up with
     * index i of strResultVocabularyNotSpace.
     */
    ArrayList<EditText> listEditext;

    /**
     * Set by the delete-key handler just before it clears the previous box, so the TextWatcher can
     * tell that change apart from typing; reset to 0 after every text change.
     */
    int myKeyCode = 0;

    String strResultVocabulary = "";//tu vung ket qua
    /**
     * Lower-cased answer with all spaces removed; "Ice cream" becomes "icecream", whose 8
     * characters are graded against 8 boxes.
     */
    String strResultVocabularyNotSpace = "";

    MediaPlayer mediaPlayerRightWrong,mediaPlayerSound;

    /**
     * Tracks whether the keyboard was last seen open, so the layout listener only animates on an
     * open or close transition, not on every layout pass.
     */
    boolean isOpened = false;//co hay khong keyboard hien hay khong
    View rootLayoutView;
    ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener;
    /**
     * Stays true while every graded box matches; one mismatch sets it false until the error
     * timer's onFinish restores it.
     */
    boolean isTest = true;

    /**
     * Guards the pronunciation player against starting a second playback while one is still
     * running.
     */
    boolean isPlay= false;

    /**
     * Kept so a new wrong answer cancels the pending timer before starting another one, keeping
     * the error box from being reset twice.
     */
    CountDownTimer countDownTimerFalse;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.writing_type_three_learning_vocabulary_fragment, container, false);
        // mActivity is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is available from here on.
        helperFunction = new HelperFunction();

        Bundle bundle =this.getArguments();
        vocabularyModel = (VocabularyModel) bundle.getSerializable("VOCABULARY_MODEL") ;
        if (vocabularyModel!=null){
            //An dien thong tin
            addControls(view);
            // addControls must run first, because the boxes' listeners use lnListEdittext and
            // txtCheck; the word is trimmed so no empty row is created for leading or trailing
            // spaces.
            addEditext(vocabularyModel.getWord().trim());
            setListenerToRootView();
            strResultVocabulary = vocabularyModel.getWord();

            strResultVocabularyNotSpace = strResultVocabulary.replace(" ","").toLowerCase();

            addDataForView();
            addEvents();
            addFragmentFlashCard();
        }else {
            // Without an item there is nothing to practise, so the user is logged out and stored
            // preferences are cleared instead of building the screen.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    /**
     * Loads the flashcard for the same item into rlBoxFlasCardFragment through the child fragment
     * manager; checkVocabularyEnter makes that container visible only once the answer is correct.
     */
    private void addFragmentFlashCard() {
            //mang tra ve
            Bundle bundle = new Bundle();
            bundle.putSerializable("VOCABULARY_MODEL",vocabularyModel);
            //chuyen sang fragment
            FlashcardItemWhenTrueFragment fragment = new FlashcardItemWhenTrueFragment();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.rlBoxFlasCardFragment, fragment);
                    fragmentTransaction.commit();
    }


    private void addDataForView() {
        // Builds HTML with the word type wrapped in a font tag coloured from a resource, followed
        // by the English definition as plain text.
        String a = "<font color='"+ mActivity.getResources().getColor(R.color.colorChooseKindTextSmall)+"'>"+vocabularyModel.getWordType()+"</font> "+vocabularyModel.getDefinitionEn();
        txtDefineEnAndWordType.setText(Html.fromHtml(a));
    }


    private void addEvents() {
        // The check button belongs to the host activity and is shared by every exercise, so its
        // click is bound here to grade this fragment's boxes.
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mActivity!=null){
                        checkVocabularyEnter();
                    }
            }
        });
    }

    /**
     * Binds views from two sources: the fragment's own layout and the host activity's window, and
     * then resets the shared controls to a neutral starting state.
     */
    private void addControls(View view) {
        txtDefineEnAndWordType= (TextView) view.findViewById(R.id.txtDefineEnAndWordType);//dinh nghia tieng anh
        scrollViewWrite= (ScrollView) view.findViewById(R.id.scrollViewWrite);//cho phep scooll neu tu qua dai va khong can thiet lap qua moi tinh
        rlBoxFlasCardFragment= (RelativeLayout) view.findViewById(R.id.rlBoxFlasCardFragment);
        txtTitleResult=(TextView) view.findViewById(R.id.txtTitleResult);
        lnListEdittext=(LinearLayout) view.findViewById(R.id.lnListEdittext);//danh sach edit text add tren nay

        mainLayout= (RelativeLayout) view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout,mActivity);
        //TOP
        rlBoxTopProgess=(RelativeLayout) mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxBottom=(RelativeLayout) mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTrue=(RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse=(RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        txtCheck=(TextView) mActivity.findViewById(R.id.txtCheck);

        // Giving focus to the main layout keeps any letter box from being focused and opening the
        // keyboard as soon as the screen appears.
        mainLayout.requestFocus();

        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        txtCheck.setClickable(true);
        txtCheck.setEnabled(true);
        // A gray check button marks that nothing has been entered yet; the TextWatcher later turns
        // it blue or green.
        txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);//set mau gray
    }

    /**
     * Creates one letter box per non-space character and starts a new FlowLayout row at each
     * space. For "ab c", boxes 0 and 1 go in the first row, the space adds a second row, and box 2
     * goes there. Each box's id is its index in listEditext.
     */
    private void addEditext(String word) {

        //Layout cho Edit text - CHI kich thuoc khong them id
        LinearLayout.LayoutParams paramsEditext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        float paddingEdittext= HelperFunction.convertDpToPixel(20, mActivity);//cao
        int paddingText= (int) HelperFunction.convertDpToPixel(6,mActivity);//rong
        // Fixed 20 dp width, so every box has the same size whatever letter it holds.
        paramsEditext.width=(int) HelperFunction.convertDpToPixel(20,mActivity);
        //bien
        int myIndexEdittext = 0;
        //listEditext
        listEditext= new ArrayList<>();

        //setup dong text cha
        final LinearLayout.LayoutParams paramsLinerContainText= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // First row, added to the column only when the loop meets the first letter at index 0.
        FlowLayout linerChunText = new FlowLayout(mActivity);

        //setup duoc can giua man hinh
        paramsLinerContainText.setMargins(0,0,0, (int) HelperFunction.convertDpToPixel(10,mActivity));
        paramsLinerContainText.gravity=Gravity.CENTER;
        linerChunText.setOrientation(LinearLayout.HORIZONTAL);
        linerChunText.setLayoutParams(paramsLinerContainText);

        // Rows share paramsLinerContainText: centred, with a 10 dp bottom margin.
        for (int i = 0; i <word.length() ; i++) {
            if (Character.toString(word.charAt(i)).toString().equalsIgnoreCase(" ")){
                //khởi tạo
                linerChunText = new FlowLayout(mActivity);
                //dinh huong tung hang dong cuon ngang hay doc
                linerChunText.setOrientation(LinearLayout.HORIZONTAL);

                //add vao
                lnListEdittext.addView(linerChunText);
                //tu nay thay vi add edit text thi add hang moi
                linerChunText.setLayoutParams(paramsLinerContainText);
            }else {

                //add hang dau tien
                if (i == 0) {
                    //add vao
                    lnListEdittext.addView(linerChunText);
                }

                linerChunText.setDuplicateParentStateEnabled(true);

                //khoi tao
                EditText editext= new EditText(mActivity);
                //setup kich thuoc text
                editext.setTextSize(16);
                //setup padding
                editext.setPadding(0,paddingText,0,paddingText);
                //setup kich thuoc
                editext.setLayoutParams(paramsEditext);
                //setup Id
                editext.setId(myIndexEdittext);
                //setup kieu nhap
                editext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editext.setGravity(Gravity.CENTER);

                InputFilter[] filterArray = new InputFilter[1];
                // A length filter of 1 limits each box to one character, and the TextWatcher
                // depends on that to move focus after every keystroke.
                filterArray[0] = new InputFilter.LengthFilter(1);
                editext.setFilters(filterArray);

                editext.setSingleLine(true);

                editext.getBackground().setColorFilter(Color.parseColor("#bdbdbd"), PorterDuff.Mode.SRC_ATOP);
                editext.setBackgroundResource(R.drawable.shape_editext_word);//set mau gray

                editext.setDuplicateParentStateEnabled(true);//enable layout cha khi add container

                listEditext.add(editext);
                //add view
                linerChunText.addView(editext);
                // The margin can only be set after addView, because the row creates the box's
                // layout params at that point.
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) editext.getLayoutParams();
                marginParams.rightMargin = (int) HelperFunction.convertDpToPixel(8,mActivity);
                editext.setLayoutParams(marginParams);


                // Each listener captures its box's own index, which is used to find the previous
                // or next box.
                final int finalIndex = myIndexEdittext;
                editext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // A filled last box is taken as meaning the word is complete, so the check
                        // button turns green; otherwise it turns blue.
                        if (!listEditext.get(listEditext.size()-1).getText().toString().equalsIgnoreCase("")){
                            txtCheck.setBackgroundResource(R.drawable.shape_button_song_green);//set mau green
                        }else {
                            txtCheck.setBackgroundResource(R.drawable.shape_btn_continue);//set mau xanh duong
                        }

                        // Focus moves to the next box unless this is the last box, or the change
                        // came from the delete handler (myKeyCode 67) and left the box empty.
                        // Example: boxes "a","b","" with focus on box 2; delete moves focus to box
                        // 1 and clears it, and this check then keeps focus on box 1 instead of
                        // jumping back to box 2.
                        if (finalIndex < listEditext.size()-1 && myKeyCode!=67 || !listEditext.get(finalIndex).getText().toString().equalsIgnoreCase("") && finalIndex < listEditext.size()-1){
                            listEditext.get(finalIndex+1).requestFocus();
                        }
                        myKeyCode = 0;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });


                editext.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down is handled, so one press of the delete key is acted on
                        // once.
                        if (event.getAction()== KeyEvent.ACTION_DOWN){
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DEL:
                                    //this is for backspace
                                    if (listEditext.get(finalIndex).getText().toString().equalsIgnoreCase("") && finalIndex-1>=0){
                                        myKeyCode = keyCode;
                                        listEditext.get(finalIndex-1).requestFocus();//previous editext
                                        listEditext.get(finalIndex-1).setText("");
                                    }
                                    // Returning false lets the EditText still apply its normal
                                    // delete on the current box.
                                    return false;
                            }
                        }
                        return false;
                    }
                });


                // Tapping a row focuses the first empty box in the whole word, not in this row,
                // and asks for the keyboard; when every box is filled it focuses the last box.
                linerChunText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j <listEditext.size() ; j++) {
                            EditText editexttt= listEditext.get(j);
                            if (editexttt.getText().toString().equalsIgnoreCase("")){
                                editexttt.requestFocus();
                                InputMethodManager imgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imgr.showSoftInput(editexttt, InputMethodManager.SHOW_IMPLICIT);
                                break;
                            }else {
                                if (j == listEditext.size()-1 && !editexttt.getText().toString().equalsIgnoreCase("")){
                                    editexttt.requestFocus();
                                    InputMethodManager imgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imgr.showSoftInput(editexttt, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }

                    }
                });

                // Touches are consumed so the EditText never places its own cursor; a tap instead
                // ends in the parent row's click handler, which picks the first empty box.
                editext.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {

                        final int action = MotionEventCompat.getActionMasked(ev);

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // Clearing focus on press and consuming the event keeps the
                                // touched box from taking focus by itself.
                                v.clearFocus();
                            return true;

                            case MotionEvent.ACTION_UP:

                                ViewParent layoutParent= v.getParent() ;

                                View v2= (View) layoutParent;

                                // Focus is set on the touched box, then the row's click handler
                                // moves it to the first empty box.
                                listEditext.get(finalIndex).requestFocus();

                                v2.performClick();

                            return true;

                            default:
                                return false;
                        }
                    }
                });


                //check khi nhan nut hoan tat
                editext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Action 5 is the keyboard's Next action; it is consumed so focus is not
                        // moved by the keyboard, and it shows a "word incomplete" toast while the
                        // last box is empty.
                        if( actionId  == 5) {
                            if(listEditext.get(listEditext.size()-1).getText().toString().equalsIgnoreCase("") ){
                                Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }else {
                            // Only the last box is given the Done action, so pressing it there
                            // hides the keyboard and grades the answer.
                            if( actionId  == 6){// when click button Done;
                                if (mActivity!=null){
                                    HelperFunction.hideSoftKeyboard(mActivity);
                                    checkVocabularyEnter();
                                }
                            }
                        }
                        return false;
                    }
                });

                //tang vi tri id
                myIndexEdittext++;
            }
        }
        // The last box gets Done instead of Next, and the no-extract flag keeps the keyboard from
        // switching to a full-screen text editor in landscape.
        listEditext.get(listEditext.size()-1).setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }


    /**
     * Grades only when the last box is filled and the number of boxes equals the length of the
     * answer without spaces; otherwise it does nothing, apart from the toast when the last box is
     * empty. Each box is compared without regard to case: matches turn to the true colour, and
     * mismatches are overwritten with the correct letter in the false colour.
     */
    private void checkVocabularyEnter() {
        if (!listEditext.get(listEditext.size()-1).getText().toString().equalsIgnoreCase("")){
            if (listEditext.size() == strResultVocabularyNotSpace.length()){
                for (int i = 0; i < listEditext.size(); i++) {
                    // An empty middle box compares "" with a letter and so counts as wrong.
                    if (Character.toString(strResultVocabularyNotSpace.charAt(i)).toString().equalsIgnoreCase(listEditext.get(i).getText().toString().toLowerCase())){

                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorTrueText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                    }else {
                        listEditext.get(i).setText(Character.toString(strResultVocabularyNotSpace.charAt(i)).toString());//set text dung
                        listEditext.get(i).setBackgroundColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                        isTest=false;
                    }
                }

                if (isTest){

                    // The right-answer sound, when it finishes, leads on to the item's
                    // pronunciation.
                    turnOnMp3WhenTrue();

                    // The shared check button is disabled so the solved word cannot be graded
                    // again.
                    txtCheck.setClickable(false);
                    txtCheck.setEnabled(false);
                    txtCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);//set mau gray


                    rlBoxFalse.clearAnimation();
                    //hiện khung true
                    Animation hide2 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);

                    scrollViewWrite.setVisibility(View.GONE);

                    rlBoxTrue.setVisibility(View.VISIBLE);
                    rlBoxTrue.startAnimation(hide2);

                    //hiện thẻ das cart
                    Animation hide1 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                    // A 300 ms offset lets the flashcard slide in after the success box.
                    hide1.setStartOffset(300);

                    rlBoxFlasCardFragment.setVisibility(View.VISIBLE);
                    rlBoxFlasCardFragment.startAnimation(hide1);

                }else {

                    // A previous error timer may still be pending from an earlier wrong answer.
                    if (countDownTimerFalse!=null)
                        countDownTimerFalse.cancel();

                    turnOnMp3WhenFalse();

                    // With a 2800 ms interval inside a 3000 ms span, onTick runs in effect once,
                    // at the start, to show the error box; onFinish runs after three seconds to
                    // reset the exercise.
                    countDownTimerFalse =  new CountDownTimer(3000, 2800) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            rlBoxFalse.clearAnimation();
                            //hiện khung false
                            Animation hide2 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                            rlBoxFalse.setVisibility(View.VISIBLE);
                            rlBoxFalse.startAnimation(hide2);
                        }

                        @Override
                        public void onFinish() {
                            rlBoxFalse.clearAnimation();
                            rlBoxFalse.setVisibility(View.GONE);

                            Animation in = AnimationUtils.loadAnimation(mActivity,R.anim.anim_hide_toolbar);
                            rlBoxFalse.setAnimation(in);

                            // Every box is emptied and returned to its default look, and focus
                            // goes back to the first box for another try.
                            for (int i = 0; i < listEditext.size(); i++) {
                                listEditext.get(i).setText("");
                                listEditext.get(0).requestFocus();
                                listEditext.get(i).setBackgroundResource(R.drawable.shape_editext_word);
                                listEditext.get(i).setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
                            }
                            // Graded state is reset here rather than at the start of
                            // checkVocabularyEnter, so it stays false throughout the error
                            // display.
                            isTest=true;
                        }
                    }.start();

                }
            }
        }else {
            Toast.makeText(mActivity, "Bạn chưa nhập đủ từ", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Attaches a layout listener to the activity's content view that treats a height gap of more
     * than 100 px, between the window's root view and the content view, as the soft keyboard being
     * open. On open it hides the title and bottom bar and animates the top progress bar away; on
     * close it shows them again. onDestroyView removes the listener, because the activity's view
     * outlives this fragment's views.
     */
    public void setListenerToRootView(){
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootLayoutView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(rootLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) { // Big enough to be keyboard shown

                            if (!isOpened){
                                //Ẩn toolbar
                                //Ẩn top và bottom
                                Animation hide = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                                // The top bar is set to GONE only when the hide animation ends, so
                                // it visibly slides out first.
                                rlBoxTopProgess.setAnimation(hide);
                                hide.setAnimationListener(new Animation.AnimationListener() {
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


                        } else if (isOpened){
                            //Hiện toolbar
                            //show top và bottom
                            rlBoxTopProgess.setVisibility(View.VISIBLE);
                            Animation show = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
                            rlBoxTopProgess.setAnimation(show);
                            show.setAnimationListener(new Animation.AnimationListener() {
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
     * Plays the right-answer sound; on completion the player is reset and released, and the
     * pronunciation is started.
     */
    private void turnOnMp3WhenTrue() {
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.right_answer);
        mediaPlayerRightWrong.start();
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp!=null){
                    mp.reset();
                    mp.release();
                    //gọi media
                    turnOnSoundDefinitionEnWhenAnwser();
                }
            }
        });
    }

    /**
     * Same chain as turnOnMp3WhenTrue, but with the wrong-answer sound.
     */
    private void turnOnMp3WhenFalse() {
        mediaPlayerRightWrong = new MediaPlayer();
        mediaPlayerRightWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mediaPlayerRightWrong.start();
        mediaPlayerRightWrong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp!=null){
                    mp.reset();
                    mp.release();
                    //gọi media
                    turnOnSoundDefinitionEnWhenAnwser();
                }
            }
        });
    }


    //sound khi chon
    private void turnOnSoundDefinitionEnWhenAnwser() {
        // While isPlay is true a new request is ignored; it is cleared when playback completes
        // or when setting up the player fails.
        if (!isPlay){
            try {
                // An earlier pronunciation player is released before a new one is created, so only
                // one player is held.
                if(mediaPlayerSound!=null){
                    mediaPlayerSound.release();
                    mediaPlayerSound=null;
                }
                isPlay = true;
                mediaPlayerSound = new MediaPlayer();
                // Streams the US pronunciation from the item's URL.
                mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // prepareAsync() fetches the URL in the background; the prepared listener set
                // below starts playback once it is ready.
                mediaPlayerSound.prepareAsync(); // might take long! (for buffering, etc)
            } catch (IOException e) {
                e.printStackTrace();
                isPlay = false;
            }
            // Playback can only start after asynchronous preparation finishes, so it is started
            // from this callback.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();
                }
            });

            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing the player after playback and clearing isPlay lets the next answer
                    // play the pronunciation again.
                    if (mp!=null){
                        mp.reset();
                        mp.release();

                        isPlay = false;
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity, which this fragment uses for resources, the host's views,
        // animations, sounds and the keyboard service.
        if (context instanceof Activity){
            mActivity=(Activity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added to the activity's view, not to this fragment's view, so it must
        // be removed here to stop it from touching this fragment's views after they are destroyed.
        if (rootLayoutView != null && rootLayoutListener != null) {
            rootLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener);
            rootLayoutListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases any player still held when the fragment is destroyed.
        if (mediaPlayerSound!=null){
            mediaPlayerSound.release();
            mediaPlayerSound=null;
        }

        if(mediaPlayerRightWrong!=null){
            mediaPlayerRightWrong.release();
            mediaPlayerRightWrong=null;
        }

    }

}
