/*
 * Runs one vocabulary question in which the learner types a word that matches the shown
 * definitions, synonyms, picture and pronunciation, then sends the typed word to a remote check.
 * onCreateView reads the model, song id and token from the arguments, then wires views, fills them
 * and attaches listeners in that order. A check passes from checkTextEnterInput to checkLearning,
 * and the server reply calls enterTrue or enterFalse. These show a timed banner, recolor the
 * status bar and lock the input; a right answer also slides in a flash card child fragment. State
 * is shared with LearnWriteVocabularyNewActivity through its static token, card position, word
 * lists and prev/next flag, and through toolbar views looked up in the activity.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnWriteVocabularyNewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every step here uses mActivity, inherited from BaseFragment, for resources, the window and the
 * toolbar views shared with the host activity.
 */
public class LearnWriteVocabularyItemFragment extends BaseFragment {
    /**
     * Built in addDataForView and used only for the question picture.
     */
    DisplayImageOptions displayImageOptionsImgQuestion;
    HelperFunction helperFunction;
    VocabularyModel vocabularyModel;
    TextView txtDefineWordEnQuestion, txtSynonymQuestion, txtDefineWordViQuestion, tvPronounce;
    ImageView imgWordQuestion, imgSound;
    RelativeLayout rlBoxtitle, backgroundOpacity, rlContentFragment, rlBoxBottom, rlBoxTopProgess, rlBoxTrue, rlBoxFalse, rlBoxNext, rlBoxPrev;
    TextView txtCheck, txtCheckShow, txtCheckHide;
    /**
     * Sound-effect players are created only when a model arrives and are nulled in destroyObject,
     * so the play calls in openToolbarTrue and openToolbarFalse check for null first.
     */
    MediaPlayer mediaPlayerFail = null;
    MediaPlayer mediaPlayerRight = null;
    boolean isOpened = false;
    /**
     * Set true when the wrong-answer timer starts and cleared when that timer finishes or a right
     * answer arrives; onResumeObject reads it to restart the timer that onPause cancelled.
     */
    boolean isFalseTimerPending = false;
    /**
     * Index of the visible question card, 0 to 3 while cycling; openToolbarTrue sets it to 4,
     * which makes eventTxtCheck open the relearn guide instead of cycling.
     */
    int positionCard = 0;
    /**
     * Pronunciation player; playSound releases and replaces it on each tap.
     */
    MediaPlayer mpPlayer;

    /**
     * Sent with each check and replaced by the token in every successful reply, so the next check
     * sends the latest value.
     */
    String token = "";
    String songId = "";

    RelativeLayout rlBoxTypeOne, rlBoxTypeTwo, rlBoxTypeThree, rlBoxTypeFour;
    CustomizeEdittext edtAnswer;
    ScrollView scrollView;

    /**
     * All four timers are cancelled in both pauseObject and destroyObject.
     */
    CountDownTimer countDownTimerTrue, countDownTimerFalse, countDownTimerDelayShowResult, countDownTimerBottom;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.learn_write_vocabulary_item_fragment, container, false);
        helperFunction = new HelperFunction();

        //get data from bundle
        Bundle bundle = getArguments();
        // These keys must match the ones the creator puts in the arguments; a missing song id or
        // token becomes an empty string.
        vocabularyModel = (VocabularyModel) bundle.getSerializable("VOCABULARY_MODEL");
        songId = bundle.getString("SONG_ID", "");
        token = bundle.getString("TOKEN", "");

        // Resets the status bar to the normal color on creation, undoing any right or wrong banner
        // color left by another question.
        changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));

        // Without a model no view is wired or filled and no listener is set, and control passes to
        // helperFunction.logOutAndDeleteSharepreference.
        if (vocabularyModel != null) {
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerFail.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            mediaPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Order matters: addControls assigns the view fields that addDataForView and addEvents
            // dereference.
            addControls(v);
            addDataForView();
            addEvents();
            setListenerToRootView();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return v;
    }

    private void addEvents() {
        // txtCheck belongs to the activity layout, so this fragment takes over its click; what a
        // tap does depends on positionCard.
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventTxtCheck();
            }
        });

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound();
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Colors both check buttons green while the input holds any text and gray when it
                // is empty, as a hint that a check can be sent.
                if (!edtAnswer.getText().toString().equalsIgnoreCase("")) {
                    txtCheckShow.setBackgroundResource(R.drawable.shape_button_song_green);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_button_song_green);
                } else {
                    txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The keyboard's Done key submits the same way the check buttons do.
        edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkTextEnterInput();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the check.
                return false;
            }
        });

        //event btn show
        txtCheckShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The check fires on the press itself, not on release, and consuming the down
                // event stops it from also reaching other handlers.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    checkTextEnterInput();
                    return true; // Consumed
                } else {
                    return false;
                }
            }
        });

        // Same press-to-check behavior as txtCheckShow, so either button submits the answer.
        txtCheckHide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    checkTextEnterInput();
                    return true; // Consumed
                } else {
                    return false;
                }
            }
        });
    }

    //cycle through the question cards, or open the relearn guide once answered
    private void eventTxtCheck() {
        // Stops any running animation on cards one to three so that a quick second tap does not
        // overlap a hide that is still running.
        rlBoxTypeOne.clearAnimation();
        rlBoxTypeTwo.clearAnimation();
        rlBoxTypeThree.clearAnimation();
        // Cycle order is One, Three, Two, Four, then back to One: positionCard 0 hides One and
        // shows Three, 1 hides Three and shows Two, 2 hides Two and shows Four, 3 hides Four and
        // shows One and wraps to 0.
        if (positionCard == 0) {
            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeOne.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The visibility swap waits for the animation to end, so the old card finishes
                    // its zoom and fade before the next card appears.
                    rlBoxTypeOne.setVisibility(View.GONE);
                    rlBoxTypeThree.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The position advances at once rather than at animation end, so a tap during the
            // animation already acts on the next card.
            positionCard++;
        } else if (positionCard == 1) {
            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeThree.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlBoxTypeThree.setVisibility(View.GONE);
                    rlBoxTypeTwo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            positionCard++;
        } else if (positionCard == 2) {
            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeTwo.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlBoxTypeTwo.setVisibility(View.GONE);
                    rlBoxTypeFour.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            positionCard = 3;
        } else if (positionCard == 3) {
            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeFour.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlBoxTypeFour.setVisibility(View.GONE);
                    rlBoxTypeOne.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            positionCard = 0;
        } else {
            //check if open activity learn word
            if (mActivity instanceof LearnWriteVocabularyNewActivity) {
                txtCheck.setText(mActivity.getResources().getString(R.string.str_watch_guide_btn));
                txtCheck.setBackgroundResource(R.drawable.btn_yellow);

                //add relearn guide
                ((LearnWriteVocabularyNewActivity) mActivity).addFragmentRelearn();


                // Both prev and next buttons are grayed while the relearn guide is shown.
                if (rlBoxPrev != null && rlBoxNext != null) {
                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }

        }
    }

    private void addControls(View v) {
        // These views come from the activity layout, not this fragment's view, so every question
        // fragment the activity hosts holds references to the same toolbar and bottom bar.
        rlBoxBottom = (RelativeLayout) mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTopProgess = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        txtCheck = (TextView) mActivity.findViewById(R.id.txtCheck);
        rlBoxNext = (RelativeLayout) mActivity.findViewById(R.id.rlBoxNext);
        rlBoxPrev = (RelativeLayout) mActivity.findViewById(R.id.rlBoxPrev);

        //list type card
        rlBoxTypeOne = (RelativeLayout) v.findViewById(R.id.rlBoxTypeOne);
        rlBoxTypeTwo = (RelativeLayout) v.findViewById(R.id.rlBoxTypeTwo);
        rlBoxTypeThree = (RelativeLayout) v.findViewById(R.id.rlBoxTypeThree);
        rlBoxTypeFour = (RelativeLayout) v.findViewById(R.id.rlBoxTypeFour);

        txtDefineWordEnQuestion = (TextView) v.findViewById(R.id.txtDefineWordEnQuestion);
        txtSynonymQuestion = (TextView) v.findViewById(R.id.txtSynonymQuestion);
        txtDefineWordViQuestion = (TextView) v.findViewById(R.id.txtDefineWordViQuestion);
        imgWordQuestion = (ImageView) v.findViewById(R.id.imgWordQuestion);
        tvPronounce = (TextView) v.findViewById(R.id.tvPronounce);
        imgSound = (ImageView) v.findViewById(R.id.imgSound);
        txtCheckShow = (TextView) v.findViewById(R.id.txtCheckShow);
        txtCheckHide = (TextView) v.findViewById(R.id.txtCheckHide);
        rlBoxtitle = (RelativeLayout) v.findViewById(R.id.rlBoxtitle);
        backgroundOpacity = (RelativeLayout) v.findViewById(R.id.backgroundOpacity);

        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        rlContentFragment = (RelativeLayout) v.findViewById(R.id.rlContentFragment);

        edtAnswer = (CustomizeEdittext) v.findViewById(R.id.edtAnswer);

        helperFunction.setupUI(scrollView, mActivity);
    }

    private void addDataForView() {
        //add text
        String txtSpOptionB = "";
        // With a word type, a colored italic prefix is put before the definition; for type "noun"
        // and definition "a sound" the text reads "(noun) a sound".
        if (vocabularyModel.getWordType().isEmpty()) {
            txtSpOptionB = vocabularyModel.getDefinitionEn();
        } else {
            txtSpOptionB = "<font color='" + mActivity.getResources().getColor(R.color.colorTextGray) + "'>" + "<i>" + "(" + vocabularyModel.getWordType() + ")" + "</i>" + "</font> " + vocabularyModel.getDefinitionEn();
        }
        txtDefineWordEnQuestion.setText(Html.fromHtml(txtSpOptionB));

        //add synonyms
        if (vocabularyModel.getSynonyms().isEmpty()) {
            txtSynonymQuestion.setVisibility(View.GONE);
        } else {
            String txtSynonym = "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'>" + mActivity.getResources().getString(R.string.str_synonym) + "</font> " + vocabularyModel.getSynonyms();
            txtSynonymQuestion.setText(Html.fromHtml(txtSynonym));
            txtSynonymQuestion.setVisibility(View.VISIBLE);
        }

        // Same prefix rule as the first definition, but with the color used for the synonym label.
        String txtViet = "";
        if (vocabularyModel.getWordType().isEmpty()) {
            txtViet = vocabularyModel.getDefinitionVi();
        } else {
            txtViet = "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'>" + "<i>" + "(" + vocabularyModel.getWordType() + ")" + "</i>" + "</font> " + vocabularyModel.getDefinitionVi();
        }
        txtDefineWordViQuestion.setText(Html.fromHtml(txtViet));
        tvPronounce.setText(vocabularyModel.getPronounce());

        // Initializes the shared ImageLoader with the helper's configuration before any display
        // call uses it.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // Caches on disk and in memory, fades in over 300 ms, shows empty_photo on failure or an
        // empty URL, and decodes as RGB_565, which takes 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        displayImageOptionsImgQuestion = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoader.getInstance().displayImage(vocabularyModel.getImageUrl().toString(), imgWordQuestion, displayImageOptionsImgQuestion);
    }

    public void checkTextEnterInput() {
        // An empty input only shows a toast; no request is sent.
        if (edtAnswer.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_please_enter_result), Toast.LENGTH_SHORT).show();
        } else {
            //call check đáp án
            checkLearning(token, edtAnswer.getText().toString());

            HelperFunction.hideSoftKeyboard(mActivity);
        }
    }

    private void enterTrue() {
        // Replaces the typed text with the model's stored word, so the green box always shows the
        // word as stored.
        edtAnswer.setText(vocabularyModel.getWord());
        edtAnswer.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        edtAnswer.setBackgroundResource(R.drawable.shape_edit_text_answer_test_green);
        edtAnswer.setFontDynamic("bold");

        // Disabling the input and both check buttons stops a second submission for a card already
        // answered right.
        edtAnswer.setEnabled(false);

        txtCheckShow.setEnabled(false);
        txtCheckHide.setEnabled(false);

        // Next turns active; prev turns active only when flashCardPosition is above 0, that is,
        // when this is not the first card.
        rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
        if (LearnWriteVocabularyNewActivity.flashCardPosition > 0) {
            rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
        }

        openToolbarTrue();

        // Cancelling the earlier delay keeps only one showFlashCard pending.
        if (countDownTimerDelayShowResult != null) {
            countDownTimerDelayShowResult.cancel();
        }

        // onFinish fires after about 300 ms, letting the banner start before the flash card slides
        // in; the 200 ms ticks do nothing.
        countDownTimerDelayShowResult = new CountDownTimer(300, 200) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showFlashCard();
            }
        }.start();


    }

    /**
     * Unlike enterTrue, this leaves positionCard and the prev/next buttons unchanged; the input is
     * unlocked again by the wrong-answer timer.
     */
    private void enterFalse() {
        edtAnswer.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        edtAnswer.setBackgroundResource(R.drawable.shape_edit_text_answer_test_red);
        edtAnswer.setFontDynamic("bold");
        edtAnswer.setEnabled(false);

        txtCheckShow.setEnabled(false);
        txtCheckHide.setEnabled(false);

        openToolbarFalse();
    }

    public void showFlashCard() {
        // The card fragment is placed into rlContentFragment before that container starts sliding
        // in.
        addFragmentFlashCard();
        Animation anim3 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        anim3.setDuration(500);

        // Setting the animation and then making the view visible makes the 500 ms slide-in run on
        // the next draw.
        rlContentFragment.setAnimation(anim3);
        rlContentFragment.setVisibility(View.VISIBLE);

        anim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //append background opacity
                Animation anim4 = AnimationUtils.loadAnimation(mActivity, R.anim.anim_fade_in);

                backgroundOpacity.setAnimation(anim4);
                backgroundOpacity.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity's static prev/next flag is set only once the card has fully
                // arrived, then the overlay is removed.
                LearnWriteVocabularyNewActivity.isClickPrevNext = true;
                backgroundOpacity.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void openToolbarTrue() {
        if (mediaPlayerRight != null) {
            mediaPlayerRight.start();
        }

        // Both banner timers are cancelled and the pending flag is cleared, so a later resume
        // cannot restart the wrong-answer reset after a right answer.
        if (countDownTimerFalse != null) {
            countDownTimerFalse.cancel();
        }
        isFalseTimerPending = false;

        if (countDownTimerTrue != null) {
            countDownTimerTrue.cancel();
        }


        // Hides a wrong banner that may still be showing before the right banner drops in.
        rlBoxFalse.setVisibility(View.GONE);
        Animation txtTopIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxTrue.setAnimation(txtTopIn);
        rlBoxTrue.setVisibility(View.VISIBLE);

        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));

        // onFinish fires after about 2 seconds, hiding the banner and restoring the normal status
        // bar color; the tick is unused.
        countDownTimerTrue = new CountDownTimer(2000, 1900) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Animation txtTopOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.setAnimation(txtTopOut);
                rlBoxTrue.setVisibility(View.GONE);

                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }

        }.start();

        //add text for button
        positionCard = 4;
        txtCheck.setText(mActivity.getResources().getString(R.string.str_review_card));
        txtCheck.setBackgroundResource(R.drawable.btn_purple);

    }

    private void openToolbarFalse() {
        if (mediaPlayerFail != null) {
            mediaPlayerFail.start();
        }

        if (countDownTimerFalse != null) {
            countDownTimerFalse.cancel();
        }

        if (countDownTimerTrue != null) {
            countDownTimerTrue.cancel();
        }


        // Hides a right banner that may still be showing before the wrong banner drops in.
        rlBoxTrue.setVisibility(View.GONE);
        Animation txtTopIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.setAnimation(txtTopIn);
        rlBoxFalse.setVisibility(View.VISIBLE);

        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));

        // Set before the timer starts so a pause at any point in the 2 seconds lets onResumeObject
        // restart it.
        isFalseTimerPending = true;
        countDownTimerFalse = new CountDownTimer(2000, 1900) {
            public void onTick(long millisUntilFinished) {
            }

            // After about 2 seconds the input is reset for another try: the text, including any
            // right answer shown from the reply, is cleared, the style restored and the controls
            // re-enabled.
            public void onFinish() {
                Animation txtTopOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.setAnimation(txtTopOut);
                rlBoxFalse.setVisibility(View.GONE);

                edtAnswer.setText("");
                edtAnswer.setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
                edtAnswer.setBackgroundResource(R.drawable.shape_edit_text_answer_test);
                edtAnswer.setFontDynamic("regular");
                edtAnswer.setEnabled(true);

                txtCheckShow.setEnabled(true);
                txtCheckHide.setEnabled(true);
                isFalseTimerPending = false;

                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }

        }.start();
    }

    public void addFragmentFlashCard() {
        // A new card fragment gets the same model; replace swaps out any card already in the
        // container, so repeated calls do not stack cards.
        FlashCardItemNewFragment flashCardItemNewFragment = new FlashCardItemNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        flashCardItemNewFragment.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlContentFragment, flashCardItemNewFragment);

        // This commit does not throw if state was already saved, such as when the delay timer
        // fires during a pause, but the change may then be lost when state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setListenerToRootView() {
        // Registers a global layout listener on the activity's content view; its callback body is
        // empty, so layout passes run no code here.
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });
    }

    public void changeColorStatusBar(int color) {
        // Status bar coloring needs API 21 or later; on older versions the bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            // For black, the system-bar drawing flag is cleared only when the navigation bar is
            // also black; every other color adds the flag so setStatusBarColor takes effect.
            if (color == Color.BLACK) {
                if (window.getNavigationBarColor() == Color.BLACK) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    /**
     * Lifecycle hooks forward to pauseObject and onResumeObject, which stop and restart the banner
     * timers.
     */
    @Override
    public void onResume() {
        super.onResume();
        onResumeObject();
    }

    /**
     * Only timers are stopped here; the players stay alive for after resume.
     */
    private void pauseObject() {
        if (countDownTimerTrue != null) {
            countDownTimerTrue.cancel();
        }
        if (countDownTimerFalse != null) {
            countDownTimerFalse.cancel();
        }
        if (countDownTimerDelayShowResult != null) {
            countDownTimerDelayShowResult.cancel();
        }
        if (countDownTimerBottom != null) {
            countDownTimerBottom.cancel();
        }
    }

    /**
     * Cancels all timers and releases both effect players, nulling them so later play calls are
     * skipped.
     */
    public void destroyObject() {
        if (countDownTimerTrue != null) {
            countDownTimerTrue.cancel();
        }
        if (countDownTimerFalse != null) {
            countDownTimerFalse.cancel();
        }
        if (mediaPlayerRight != null) {
            mediaPlayerRight.release();
            mediaPlayerRight = null;
        }
        if (mediaPlayerFail != null) {
            mediaPlayerFail.release();
            mediaPlayerFail = null;
        }

        if (countDownTimerDelayShowResult != null) {
            countDownTimerDelayShowResult.cancel();
        }
        if (countDownTimerBottom != null) {
            countDownTimerBottom.cancel();
        }
    }

    private void onResumeObject() {
        // CountDownTimer.start runs the full 2000 ms again, so after a resume the wrong-answer
        // reset happens 2 seconds later, not at the remaining time.
        if (isFalseTimerPending && countDownTimerFalse != null) {
            countDownTimerFalse.start();
        }
        // Both banners are hidden on resume because only the wrong-answer timer is restarted; the
        // reset still runs while its banner stays hidden.
        if (rlBoxTrue != null && rlBoxFalse != null) {
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);


        }
    }

    //call api check learning
    private void checkLearning(String tokenAnswer, String wordAnswer) {
        // With no connection a message is shown, but the request below is still built and
        // executed.
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(mActivity);
        }

        Config config = new Config();
        // User id and login token come from stored preferences via the helper and go with each
        // check.
        HashMap<String, String> sessionAccountUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> hashMapPassParam = new HashMap<>();
        // The endpoint is passed to TaskTogether inside the parameter map under the urlCallService
        // key.
        hashMapPassParam.put("urlCallService", "https://musicapp.example/check-learning-vocabulary");
        hashMapPassParam.put("user_id", sessionAccountUser.get("user_id"));
        hashMapPassParam.put("login_token", sessionAccountUser.get("login_token"));
        hashMapPassParam.put("song_id", songId);
        hashMapPassParam.put("token", tokenAnswer);
        hashMapPassParam.put("word", wordAnswer);
        // The activity's static card position tells the server which card is being answered.
        hashMapPassParam.put("card_pos", String.valueOf(LearnWriteVocabularyNewActivity.flashCardPosition));

        TaskTogether newUserRegister = new TaskTogether(mActivity, false);

        newUserRegister.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a reply with is_success equal to 1 is acted on; any other reply changes
                    // nothing, and a parse error is printed and ignored.
                    if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {
                        if (jsonObject.has("token")) {
                            // The new token is stored both on the activity and here so both use it
                            // for the next check.
                            LearnWriteVocabularyNewActivity.token = jsonObject.getString("token");
                            token = jsonObject.getString("token");
                        }

                        if (jsonObject.has("is_right")) {
                            if (jsonObject.getInt("is_right") == 1) {
                                //if enter true
                                enterTrue();
                            } else {
                                //if enter false
                                enterFalse();

                                //set result
                                if (jsonObject.has("right_answer")) {
                                    // Set after enterFalse has styled the input red, so the right
                                    // answer shows for about 2 seconds until the wrong-answer
                                    // timer clears it.
                                    edtAnswer.setText(jsonObject.getString("right_answer"));
                                }
                            }
                        }

                        // A word from learning_data is added to the activity's static lists only
                        // if its word id is not yet in arrListWord, so a word is never queued
                        // twice.
                        if (jsonObject.has("learning_data")) {
                            VocabularyModel vocabularyModel = new HelperVocabularyModel().getVocabularyModel(jsonObject.getString("learning_data"));
                            //check tồn tại
                            if (!LearnWriteVocabularyNewActivity.arrListWord.contains(vocabularyModel.getWordId())) {
                                LearnWriteVocabularyNewActivity.arrListWord.add(vocabularyModel.getWordId());
                                LearnWriteVocabularyNewActivity.listVocabulary.add(vocabularyModel);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs the request asynchronously; the listener above handles the reply.
        newUserRegister.execute(hashMapPassParam);
    }

    //play sound
    public void playSound() {

        try {
            // The previous player is released first, so at most one pronunciation player is held
            // in mpPlayer.
            if (mpPlayer != null) {
                mpPlayer.release();
                mpPlayer = null;
            }

            mpPlayer = new MediaPlayer();
            // Loads the model's US sound URL and prepares it asynchronously; playback starts from
            // the prepared callback.
            mpPlayer.setDataSource(vocabularyModel.getSoundUsUrl());
            mpPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts playback once prepared and switches the speaker icon to its active image.
        mpPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mpPlayer.start();
                if (imgSound != null) {
                    imgSound.setImageResource(R.drawable.icon_speaker_active);
                }
            }
        });

        // On completion the icon returns to normal and the finished player is reset and released.
        mpPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    if (imgSound != null) {
                        imgSound.setImageResource(R.drawable.icon_speaker);
                    }
                    mp.reset();
                    mp.release();
                }
            }
        });
    }
}
