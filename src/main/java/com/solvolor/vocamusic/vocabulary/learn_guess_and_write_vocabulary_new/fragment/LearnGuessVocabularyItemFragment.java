/*
 * Runs one card of a guess-the-word quiz: it fills four answer slots from the activity's static
 * button list and judges each tap, either from an answer already stored in the activity's static
 * lists or by posting the pick to the server in checkLearning. A right pick, or a wrong third
 * pick, plays a sound, slides in a coloured banner that a 1.5 second timer hides again, and
 * reveals a flash-card child fragment. Until then, the shared check button cycles four question
 * boxes through positionCard; once the card is revealed, the button asks the activity for the
 * relearn screen. Server replies also add new buttons and vocabulary to the activity's static
 * lists. Banner timers are cancelled on pause, and the effect players are released on destroy.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewSelect;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.LearningGuessButtonModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the static fields flashCardPosition, listTestingButton, listCard,
 * listRightPosition, listVocabulary and isClickPrevNext of LearnGuessVocabularyNewActivity, so
 * those must already hold data for the current card when this fragment is created.
 */
public class LearnGuessVocabularyItemFragment extends BaseFragment {

    HelperFunction helperFunction;
    VocabularyModel vocabularyModel;
    RelativeLayout rlBoxTopProgess;
    /**
     * The result banners, like txtCheck, rlBoxNext and rlBoxPrev, are found in the activity
     * layout, so every card fragment drives the same views.
     */
    RelativeLayout rlBoxTrue;
    RelativeLayout rlBoxFalse;
    RelativeLayout  rlBoxNext, rlBoxPrev;
    RelativeLayout rlBoxTypeOne, rlBoxTypeTwo, rlBoxTypeThree, rlBoxTypeFour;
    TextView txtCheck;
    TextView txtDefineWordEnQuestion;
    TextView txtSynonymQuestion;
    TextView txtDefineWordViQuestion;
    ImageView imgWordQuestion;
    TextView tvPronounce;
    ImageView imgSound;
    RelativeLayout backgroundOpacity;
    ScrollView scrollView;
    RelativeLayout rlContentFragment;

    /**
     * Slots in on-screen order; the list index equals the tag set in addDataForView and the slot
     * position used by both answer checks.
     */
    ArrayList<CustomizeTextViewSelect> listTextViewSelect;
    ArrayList<String> listWordDataForRandom;
    ArrayList<String> listWordShuffe;
    CustomizeTextViewSelect txtOne, txtTwo, txtThree, txtFour;
    Random rand = new Random();

    CountDownTimer countDownTimerTrue, countDownTimerFalse;
    DisplayImageOptions displayImageOptionsImgQuestion;

    /**
     * Counts judged picks on this card; the wrong-answer branches reveal the card when it reaches
     * 3.
     */
    int timesSelect = 0;
    /**
     * Short effect sounds, created once in onCreateView and reused for every pick.
     */
    MediaPlayer mediaPlayerFail = null;
    MediaPlayer mediaPlayerRight = null;
    /**
     * Slots already picked on this card, stored as strings such as "2"; the third-wrong reveal
     * searches for an index that is not in here.
     */
    ArrayList<String> listPosition = new ArrayList<>();
    ArrayList<String> listRemove;

    /**
     * 0 to 3 selects which question box the next check tap hides; 4 is set once the card is
     * revealed and sends the next tap to the relearn branch.
     */
    int positionCard = 0;
    MediaPlayer mpPlayer;
    /**
     * Sent to the server as song_id in checkLearning.
     */
    String songId = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learn_guess_vocabulary_item_fragment, container, false);

        helperFunction = new HelperFunction();

        // Get data.
        Bundle bundle = getArguments();
        // All three arguments are read before any view work, because the guard below decides
        // whether the screen is built at all.
        songId = bundle.getString("SONG_ID", "");
        vocabularyModel = (VocabularyModel) bundle.getSerializable("VOCABULARY_MODEL");
        listWordDataForRandom = bundle.getStringArrayList("LIST_WORD_DATA");

        changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
        // Without both the word and the word list, no controls are bound and
        // helperFunction.logOutAndDeleteSharepreference runs instead.
        if (vocabularyModel != null && listWordDataForRandom != null) {

            // Both effect players are prepared once here and only released in destroyObject, so
            // each pick simply calls start.
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerFail.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            mediaPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Init data.
            listWordShuffe = new ArrayList<>();
            // This list has to exist before addControls, which appends the four slots to it;
            // addDataForView then reads those slots, and addEvents needs the controls found.
            listTextViewSelect = new ArrayList<>();
            // Init and add controls for view.
            addControls(view);
            // Add data into each component.
            addDataForView();
            // Add all event
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addEvents() {
        // Next guess.
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // txtCheck belongs to the activity layout, so setting this listener replaces any
               // listener an earlier card fragment set on the same button.
               eventTxtCheck();
            }
        });

        // Event play sound.
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound();
            }
        });
    }

    /**
     * While positionCard is 0 to 3, each tap hides the current question box and shows the next
     * one, in the order One, Three, Two, Four and back to One. For example, at 2 the tap hides
     * Two, shows Four and moves to 3. The visibility swap waits for the hide animation to end, but
     * positionCard advances at once. Any value outside 0 to 3 (in practice the 4 set at reveal)
     * goes to the relearn branch.
     */
    private void eventTxtCheck() {
        // Clears any hide animation still attached from an earlier tap before a new one starts on
        // one of the boxes.
        rlBoxTypeOne.clearAnimation();
        rlBoxTypeTwo.clearAnimation();
        rlBoxTypeThree.clearAnimation();
        rlBoxTypeFour.clearAnimation();

        if (positionCard == 0) {
            Animation animHideType = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeOne.startAnimation(animHideType);
            animHideType.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlBoxTypeOne.setVisibility(View.GONE);
                    rlBoxTypeThree.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            positionCard++;

        } else if (positionCard == 1) {
            Animation animHideType = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeThree.startAnimation(animHideType);
            animHideType.setAnimationListener(new Animation.AnimationListener() {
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
            Animation animHideType = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeTwo.startAnimation(animHideType);
            animHideType.setAnimationListener(new Animation.AnimationListener() {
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
            positionCard++;

        } else if (positionCard == 3) {
            Animation animHideType = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_question_zoom_and_alspha);
            rlBoxTypeFour.startAnimation(animHideType);
            animHideType.setAnimationListener(new Animation.AnimationListener() {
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
            // Wraps back to 0 rather than reaching 4, so the boxes keep cycling until a pick
            // reveals the card.
            positionCard = 0;
        } else {
            // The relearn step needs the concrete activity type; hosted anywhere else, this tap
            // changes nothing.
            if (mActivity instanceof LearnGuessVocabularyNewActivity) {
                txtCheck.setText(mActivity.getResources().getString(R.string.str_watch_guide_btn));
                txtCheck.setBackgroundResource(R.drawable.btn_yellow);

                ((LearnGuessVocabularyNewActivity) mActivity).addFragmentRelearn();

                // Prev and next turn grey while the relearn screen is shown.
                if (rlBoxPrev != null && rlBoxNext != null) {
                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }
        }
    }

    /**
     * The shared quiz controls (banners, check button, prev and next) are looked up in the
     * activity, while the question boxes and answer slots come from this fragment's inflated view.
     */
    private void addControls(View view) {
        rlBoxTopProgess = mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        txtCheck = mActivity.findViewById(R.id.txtCheck);
        rlBoxNext = mActivity.findViewById(R.id.rlBoxNext);
        rlBoxPrev = mActivity.findViewById(R.id.rlBoxPrev);

        rlBoxTypeOne = view.findViewById(R.id.rlBoxTypeOne);
        rlBoxTypeTwo = view.findViewById(R.id.rlBoxTypeTwo);
        rlBoxTypeThree = view.findViewById(R.id.rlBoxTypeThree);
        rlBoxTypeFour = view.findViewById(R.id.rlBoxTypeFour);
        txtDefineWordEnQuestion = view.findViewById(R.id.txtDefineWordEnQuestion);
        txtSynonymQuestion = view.findViewById(R.id.txtSynonymQuestion);
        txtDefineWordViQuestion = view.findViewById(R.id.txtDefineWordViQuestion);
        imgWordQuestion = view.findViewById(R.id.imgWordQuestion);
        tvPronounce = view.findViewById(R.id.tvPronounce);
        imgSound = view.findViewById(R.id.imgSound);
        backgroundOpacity = view.findViewById(R.id.backgroundOpacity);
        scrollView = view.findViewById(R.id.scrollView);
        rlContentFragment = view.findViewById(R.id.rlContentFragment);

        txtOne = (CustomizeTextViewSelect) view.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewSelect) view.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewSelect) view.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewSelect) view.findViewById(R.id.txtFour);

        // The add order fixes slot indices 0 to 3 as txtOne to txtFour, which matches the tags set
        // later and the if-chains that colour slots by index.
        listTextViewSelect.add(txtOne);
        listTextViewSelect.add(txtTwo);
        listTextViewSelect.add(txtThree);
        listTextViewSelect.add(txtFour);
    }

    private void addDataForView() {
        String defineEn = "";
        // With a word type, the English definition is prefixed by the type in italics and a
        // separate colour; with an empty type, the plain definition is shown.
        if (vocabularyModel.getWordType().isEmpty()) {
            defineEn = vocabularyModel.getDefinitionEn();
        } else {
            defineEn += "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'><i>(" + vocabularyModel.getWordType() + ")</i></font> " + vocabularyModel.getDefinitionEn();
        }
        txtDefineWordEnQuestion.setText(Html.fromHtml(defineEn));

        // An empty synonyms string hides the synonym line entirely instead of showing an empty
        // label.
        if (vocabularyModel.getSynonyms().equalsIgnoreCase("")) {
            txtSynonymQuestion.setVisibility(View.GONE);
        } else {
            String synonym = "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'>" + mActivity.getResources().getString(R.string.str_synonym) + "</font> " + vocabularyModel.getSynonyms();
            txtSynonymQuestion.setText(Html.fromHtml(synonym));
            txtSynonymQuestion.setVisibility(View.VISIBLE);
        }

        String define = "";
        // getDefinitionVi follows the same word-type prefix rule as the English definition above.
        if (vocabularyModel.getWordType().isEmpty()) {
            define = vocabularyModel.getDefinitionVi();
        } else {
            define += "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'><i>(" + vocabularyModel.getWordType() + ")</i></font> " + vocabularyModel.getDefinitionVi();
        }
        txtDefineWordViQuestion.setText(Html.fromHtml(define));
        tvPronounce.setText(vocabularyModel.getPronounce());
        // Photo question.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // The image is cached on disk and in memory, faded in over 300 ms and decoded as RGB_565;
        // a failed load or an empty URI shows empty_photo.
        displayImageOptionsImgQuestion = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageLoader.getInstance().displayImage(vocabularyModel.getImageUrl().toString(), imgWordQuestion, displayImageOptionsImgQuestion);

        // The pick history restarts whenever the slots are filled, so reveal searches only see
        // picks on this card.
        listPosition.clear();

        // Card n owns buttons 4n to 4n+3 of listTestingButton. For flashCardPosition 2, the loop
        // reads indices 8 to 11 into slots 8%4=0 through 11%4=3, so the list must hold at least
        // 4(n+1) entries.
        for (int i = LearnGuessVocabularyNewActivity.flashCardPosition * 4; i < (LearnGuessVocabularyNewActivity.flashCardPosition + 1) * 4; i++) {
            listTextViewSelect.get(i % 4).setText(LearnGuessVocabularyNewActivity.listTestingButton.get(i).getName());
            listTextViewSelect.get(i % 4).setTag(i % 4);
            addEventForTextViewSelect(listTextViewSelect.get( i % 4));
        }
    }

    private void addEventForTextViewSelect(final CustomizeTextViewSelect view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the slot index 0 to 3. Disabling the slot at once stops a second tap
                // from being counted again while a server reply is pending.
                final int positionOfView = (int) view.getTag();
                listPosition.add(String.valueOf(positionOfView));
                view.setEnabled(false);
                // Uses the same index formula as addDataForView: four times the card position plus
                // the slot index.
                LearningGuessButtonModel learningGuessButtonModel = LearnGuessVocabularyNewActivity.listTestingButton.get(LearnGuessVocabularyNewActivity.flashCardPosition * 4 + positionOfView);
                // A card already in listCard has its right slot stored in listRightPosition, so
                // the pick is judged here without a network call; otherwise the server decides in
                // checkLearning.
                if (LearnGuessVocabularyNewActivity.listCard.contains(LearnGuessVocabularyNewActivity.flashCardPosition)) {
                    int rightPosition = LearnGuessVocabularyNewActivity.listRightPosition.get(LearnGuessVocabularyNewActivity.flashCardPosition);
                    // Incremented only for judged picks, so the third-wrong test below sees every
                    // local pick.
                    timesSelect += 1;
                    if (rightPosition == positionOfView) {
                        if (rightPosition == 0) {
                            txtOne.setBackgroundViewTrue();
                        } else if (rightPosition == 1) {
                            txtTwo.setBackgroundViewTrue();
                        } else if (rightPosition == 2) {
                            txtThree.setBackgroundViewTrue();
                        } else if (rightPosition == 3) {
                            txtFour.setBackgroundViewTrue();
                        }
                        openToolbarTrue();
                    } else {
                        if (positionOfView == 0) {
                            txtOne.setBackgroundViewFalse();
                            txtOne.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                        } else if (positionOfView == 1) {
                            txtTwo.setBackgroundViewFalse();
                            txtTwo.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                        } else if (positionOfView == 2) {
                            txtThree.setBackgroundViewFalse();
                            txtThree.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                        } else if (positionOfView == 3) {
                            txtFour.setBackgroundViewFalse();
                            txtFour.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                        }
                        // After three wrong picks, only one slot is left unpicked, and it is
                        // marked as the answer. For example, after wrong picks 0, 2 and 3, the
                        // loop stops at 1.
                        if (timesSelect == 3) {
                            for (int i = 0; i < listTextViewSelect.size(); i++) {
                                if (!listPosition.contains(String.valueOf(i))) {
                                    listTextViewSelect.get(i).setBackgroundViewTrue();
                                    break;
                                }
                            }
                        }
                        openToolbarFalse();
                    }
                } else {
                    // The server path increments timesSelect and colours slots only when its reply
                    // arrives.
                    checkLearning(learningGuessButtonModel.getId(), learningGuessButtonModel.getName(), positionOfView);
                }
            }
        });
    }

    /**
     * Reveals the word's flash card over the question area and turns the navigation buttons back
     * on.
     */
    public void showFlashCard() {
        rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
        // A previous card exists only past position 0, so Prev turns blue only then.
        if (LearnGuessVocabularyNewActivity.flashCardPosition > 0) {
            rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
        }
        addFragmentFlashCard();
        final Animation mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        mAnimation.setDuration(500);
        rlContentFragment.setAnimation(mAnimation);
        rlContentFragment.setVisibility(View.VISIBLE);

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A dimming overlay fades in as the card starts sliding and is hidden again when
                // the slide ends.
                Animation animFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_fade_in);
                backgroundOpacity.setAnimation(animFadeIn);
                backgroundOpacity.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity's static isClickPrevNext flag is set only when the 500 ms slide-in
                // has finished.
                LearnGuessVocabularyNewActivity.isClickPrevNext = true;
                backgroundOpacity.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Moves the check button out of the question-box cycle, so its next tap takes the relearn
        // branch.
        positionCard = 4;
    }

    /**
     * Handles a right pick: it plays the sound, shows the green banner for 1.5 seconds and reveals
     * the card.
     */
    private void openToolbarTrue() {
        if (mediaPlayerRight != null) {
            mediaPlayerRight.start();
        }
        // Both timers are cancelled so a timer left from an earlier pick cannot hide this banner
        // or reset the status bar colour while it is showing.
        if (countDownTimerFalse != null) {
            countDownTimerFalse.cancel();
        }
        if (countDownTimerTrue != null) {
            countDownTimerTrue.cancel();
        }
        rlBoxFalse.setVisibility(View.GONE);

        final Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);

        rlBoxTrue.setAnimation(myAnim);
        rlBoxTrue.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));
        // Lasts 1500 ms. With a 1400 ms interval and an empty onTick, its only effect is onFinish
        // sliding the banner out and restoring the default status bar colour.
        countDownTimerTrue = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                final Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.setAnimation(myAnim);
                rlBoxTrue.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }
        }.start();

        showFlashCard();

        // Sets positionCard to 4 just as showFlashCard does, and relabels the check button as
        // review-card with a purple background.
        positionCard = 4;
        txtCheck.setText(mActivity.getResources().getString(R.string.str_review_card));
        txtCheck.setBackgroundResource(R.drawable.btn_purple);
    }

    /**
     * Follows the same banner sequence as openToolbarTrue, with the wrong-answer sound, banner and
     * colour.
     */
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
        rlBoxTrue.setVisibility(View.GONE);
        final Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.setAnimation(myAnim);
        rlBoxFalse.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));
        countDownTimerFalse = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                final Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);

                rlBoxFalse.setAnimation(myAnim);
                rlBoxFalse.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarAccount));
            }
        }.start();

        // A wrong pick reveals the card only when it was the third judged pick; earlier wrong
        // picks leave the question open.
        if (timesSelect == 3) {
            showFlashCard();
            positionCard = 4;
            txtCheck.setText(mActivity.getResources().getString(R.string.str_review_card));
            txtCheck.setBackgroundResource(R.drawable.btn_purple);
        }
    }

    /**
     * Uses the child fragment manager, so the card lives inside this fragment's rlContentFragment,
     * and replace drops any card from an earlier call. commitAllowingStateLoss lets the commit go
     * through even after state has been saved, such as when a server reply arrives after pause.
     */
    public void addFragmentFlashCard() {
        FlashCardItemNewFragment flashCardNewVoca = new FlashCardItemNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        flashCardNewVoca.setArguments(bundle);
        FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.rlContentFragment, flashCardNewVoca);
        fragTransaction.commitAllowingStateLoss();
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

    @Override
    public void onResume() {
        super.onResume();
        onResumeObject();
    }

    /**
     * On Lollipop and later, setStatusBarColor only takes effect while
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The flag is therefore added for every colour
     * except black on a black navigation bar, where it is cleared; older versions are left
     * unchanged.
     */
    @SuppressLint("NewApi")
    public void changeColorStatusBar(int c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            final int black = Color.BLACK;
            if (c == black && window.getNavigationBarColor() == black) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(c);
        }
    }

    /**
     * The short effect players are not stopped here, so they stay prepared for the next answer;
     * destroyObject releases them.
     */
    private void pauseObject() {
        // Cancelling the timers also stops them from hiding the banners, which is why
        // onResumeObject hides the banners directly.
        if (countDownTimerTrue != null) {
            countDownTimerTrue.cancel();
        }
        if (countDownTimerFalse != null) {
            countDownTimerFalse.cancel();
        }
    }

    /**
     * Setting the players to null makes the null checks in openToolbarTrue and openToolbarFalse
     * skip the sound if a server reply is still handled after destroy.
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
    }

    private void onResumeObject() {
        // Hides any banner that was left visible because its timer was cancelled on pause. The
        // null check covers a resume when addControls never ran because arguments were missing.
        if (rlBoxTrue != null && rlBoxFalse != null) {
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the picked button's id and name, with the stored user credentials and the song id,
     * through TaskTogether. Marking the slot, counting the pick and choosing the banner all happen
     * later, in the reply handler, not when the tap occurs.
     */
    private void checkLearning(String id, String name, final int position) {
        // Check connection.
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // When there is no connection, a message is shown and the slot is made selectable again
        // without sending the request.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(mActivity);
            listPosition.remove(String.valueOf(position));
            listTextViewSelect.get(position).setEnabled(true);
            return;
        }
        // Get info user into sharepreference.
        Config objConfig = new Config();
        // user_id and login_token are copied from the stored user info into the request map under
        // the same keys.
        HashMap<String,String> sharepreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String,String> sendDataServer = new HashMap<>();
        sendDataServer.put("urlCallService", "https://api.example/check-learning-vocabulary");
        sendDataServer.put("user_id", sharepreference.get("user_id"));
        sendDataServer.put("login_token", sharepreference.get("login_token"));
        sendDataServer.put("song_id", songId);
        sendDataServer.put("token", id);
        sendDataServer.put("word", name);

        TaskTogether ca = new TaskTogether(mActivity, false);
        ca.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // Get data from server.
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a reply with is_success equal to 1 and an is_right field is acted on;
                    // any other reply leaves the slot disabled and listed in listPosition without
                    // colouring it.
                    if (jsonObject.has("is_success")) {
                        if (jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("is_right")) {
                                int isRight = jsonObject.getInt("is_right");
                                timesSelect += 1;
                                if (isRight == 1) {
                                    if (position == 0) {
                                        txtOne.setBackgroundViewTrue();
                                    } else if (position == 1) {
                                        txtTwo.setBackgroundViewTrue();
                                    } else if (position == 2) {
                                        txtThree.setBackgroundViewTrue();
                                    } else if (position == 3) {
                                        txtFour.setBackgroundViewTrue();
                                    }
                                    // Stores the confirmed right slot at the current card's index,
                                    // which the local branch reads back with
                                    // get(flashCardPosition) on later picks.
                                    LearnGuessVocabularyNewActivity.listRightPosition.add(LearnGuessVocabularyNewActivity.flashCardPosition, position);
                                    openToolbarTrue();
                                } else {
                                    if (position == 0) {
                                        txtOne.setBackgroundViewFalse();
                                        txtOne.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                    } else if (position == 1) {
                                        txtTwo.setBackgroundViewFalse();
                                        txtTwo.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                    } else if (position == 2) {
                                        txtThree.setBackgroundViewFalse();
                                        txtThree.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                    } else if (position == 3) {
                                        txtFour.setBackgroundViewFalse();
                                        txtFour.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                    }
                                    // Same third-wrong reveal as the local branch, except that the
                                    // revealed slot is also stored as this card's right position.
                                    if (timesSelect == 3) {
                                        for (int i = 0; i < listTextViewSelect.size(); i++) {
                                            if (!listPosition.contains(String.valueOf(i))) {
                                                LearnGuessVocabularyNewActivity.listRightPosition.add(LearnGuessVocabularyNewActivity.flashCardPosition, i);
                                                listTextViewSelect.get(i).setBackgroundViewTrue();
                                                break;
                                            }
                                        }
                                    }
                                    openToolbarFalse();
                                }
                                // When testing_data is present, the current card joins listCard,
                                // so later picks on it are judged locally, and the buttons it
                                // carries are appended to listTestingButton.
                                if (jsonObject.has("testing_data")) {
                                    LearnGuessVocabularyNewActivity.listCard.add(LearnGuessVocabularyNewActivity.flashCardPosition);
                                    insertListTestingButton(jsonObject.getString("testing_data"));
                                }

                                if (jsonObject.has("learning_data")) {
                                    HelperVocabularyModel helperVocabularyModel = new HelperVocabularyModel();
                                    // This local variable shadows the field, so the fragment's own
                                    // word stays unchanged; the parsed word is only appended to
                                    // the activity's listVocabulary.
                                    VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(jsonObject.getString("learning_data"));
                                    LearnGuessVocabularyNewActivity.listVocabulary.add(vocabularyModel);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, and nothing on screen changes for that pick.
                    e.printStackTrace();
                }
            }
        });
        ca.execute(sendDataServer);
    }

    /**
     * Each array element becomes one button, and a missing id or name is simply left unset.
     * Buttons are appended in array order, which decides the indices that later cards read four at
     * a time. A parse error stops the loop but keeps the buttons already added.
     */
    private void insertListTestingButton(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                LearningGuessButtonModel learningGuessButtonModel = new LearningGuessButtonModel();
                if( jsonObject.has("id") ) {
                    learningGuessButtonModel.setId(jsonObject.getString("id"));
                }
                if( jsonObject.has("name") ) {
                    learningGuessButtonModel.setName(jsonObject.getString("name"));
                }
                LearnGuessVocabularyNewActivity.listTestingButton.add(learningGuessButtonModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases any earlier player first so repeated taps never overlap. The new player prepares
     * the word's sound URL asynchronously, starts in onPrepared and switches the speaker icon to
     * active; on completion it restores the icon and resets and releases itself.
     */
    public void playSound() {
        try {
            if (mpPlayer != null) {
                mpPlayer.release();
                mpPlayer = null;
            }
            mpPlayer = new MediaPlayer();
            mpPlayer.setDataSource(vocabularyModel.getSoundUsUrl());
            mpPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }


        mpPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mpPlayer.start();
                if (imgSound != null) {
                    imgSound.setImageResource(R.drawable.icon_speaker_active);
                }
            }
        });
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
