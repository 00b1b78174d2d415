/*
 * Page three of a flash card. It shows the word, its type, pronunciation, English sample (HTML),
 * Vietnamese definition and Vietnamese sample, and it pulses the context button in an endless zoom
 * loop. Audio uses the static model, player and isPlay flag of FlashCardItemNewFragment. The
 * definition clip plays first, and its completion starts the sample clip. Playback starts when the
 * speaker is tapped and whenever setMenuVisibility(true) is called. The context button opens
 * ContextDialogActivity with the song id and the word. mActivity is inherited from BaseFragment.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.ContextDialogActivity;

import java.io.IOException;

public class FlashCartPageThreeFragment extends BaseFragment {
    ImageView imgSpeaker, imgContext;
    VocabularyModel vocabularyModel;
    TextView txtWord, txtWordType, txtPronounce, txtDefine, txtDefinitionVi, txtSampleVi;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;
    RelativeLayout rlContext;

    public FlashCartPageThreeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flash_card_learn_vocabulary_three_fragment, container, false);
        helperFunction = new HelperFunction();
        getArguments();
        // Uses the parent card's static model, so this page shows whichever card last ran
        // onCreateView.
        vocabularyModel = FlashCardItemNewFragment.vocabularyModel;
        if (vocabularyModel != null) {
            addControls(v);
            addDataForFLashcardThree();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void addControls(View v) {
        imgSpeaker = (ImageView) v.findViewById(R.id.imgSpeaker);
        imgContext = (ImageView) v.findViewById(R.id.imgContext);
        txtDefine = (TextView) v.findViewById(R.id.txtDefine);
        txtWord = (TextView) v.findViewById(R.id.txtWord);
        txtWordType = (TextView) v.findViewById(R.id.txtWordType);
        txtPronounce = (TextView) v.findViewById(R.id.txtPronounce);
        txtDefinitionVi = (TextView) v.findViewById(R.id.txtDefinitionVi);
        txtSampleVi = (TextView) v.findViewById(R.id.txtSampleVi);
        rlContext = (RelativeLayout) v.findViewById(R.id.rlContext);
        // The pulse starts as soon as the views are found.
        starAnimation();
    }

    /**
     * The loop runs zoom in, then zoom out from the first animation's end, then calls itself again
     * from the second animation's end. Each cycle loads fresh Animation objects. The null check
     * covers a layout that has no rlContext.
     */
    private void starAnimation() {
        if (rlContext != null) {
            Animation animationZoom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_speaking_circle_zoom_in);
            rlContext.startAnimation(animationZoom);
            animationZoom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation animationZoomOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_speaking_circle_zoom_out);
                    rlContext.startAnimation(animationZoomOut);
                    animationZoomOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            starAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    private void addDataForFLashcardThree() {
        txtWord.setText(vocabularyModel.getWord());
        // getWordType() must be non-null. An empty type shows nothing, and "noun" shows "(noun)".
        if (vocabularyModel.getWordType().isEmpty()) {
            txtWordType.setText("");
        } else {
            txtWordType.setText("(" + vocabularyModel.getWordType() + ")");
        }
        txtPronounce.setText(vocabularyModel.getPronounce());
        // The English sample is parsed as HTML markup with the one-argument fromHtml.
        txtDefine.setText(Html.fromHtml(vocabularyModel.getSampleEn()));
        txtDefinitionVi.setText(vocabularyModel.getDefinitionVi());
        txtSampleVi.setText(vocabularyModel.getSampleVi());
    }

    private void addEvents() {
        mPlayer = new MediaPlayer();
        // The starting icon follows the model's isPlaying flag, not the shared isPlay.
        if (vocabularyModel.isPlaying()) {
            imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));
        } else {
            imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
        }
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through turnOnDefinition, which does not check isPlay, so it restarts
                // the definition-then-sample sequence and releases any clip already playing.
                turnOnDefinition();
            }
        });

        imgContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ContextDialogActivity receives the extras "song_id" and "word". It opens with
                // anim_zoom_in as the enter animation and anim_static as the exit animation.
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("song_id", vocabularyModel.getSongId());
                intent.putExtra("word", vocabularyModel.getWord());
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    /**
     * Does nothing while isPlay is true or when the US sound URL is empty. Otherwise it releases
     * the old shared player, creates a new one and starts an asynchronous prepare. Playback starts
     * in onPrepared, and the speaker icon switches to active there.
     */
    public void turnOnSoundDefineEn() {
        if (!FlashCardItemNewFragment.isPlay) {
            if (!vocabularyModel.getSoundUsUrl().isEmpty()) {
                try {
                    if (FlashCardItemNewFragment.mediaPlayerSound != null) {
                        FlashCardItemNewFragment.mediaPlayerSound.release();
                        FlashCardItemNewFragment.mediaPlayerSound = null;
                    }
                    // The flag is set before preparing and cleared again if the data source fails.
                    FlashCardItemNewFragment.isPlay = true;
                    FlashCardItemNewFragment.mediaPlayerSound = new MediaPlayer();
                    FlashCardItemNewFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                    FlashCardItemNewFragment.mediaPlayerSound.prepareAsync();
                } catch (IOException e) {
                    FlashCardItemNewFragment.isPlay = false;
                    e.printStackTrace();
                }

                // The new player is built before setDataSource can throw, so the field is non-null
                // here even after an IOException.
                FlashCardItemNewFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        FlashCardItemNewFragment.mediaPlayerSound.start();
                        if (imgSpeaker != null) {
                            imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));
                        }

                    }
                });
                FlashCardItemNewFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(final MediaPlayer mp) {
                        // The completion listener resets and releases the finished player, clears
                        // isPlay and restores the idle icon. The null check on imgSpeaker covers a
                        // callback that arrives when there is no view.
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            FlashCardItemNewFragment.isPlay = false;
                            if(imgSpeaker != null){
                                imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow as turnOnSoundDefineEn, but it plays the sample sound and leaves the speaker icon
     * unchanged.
     */
    public void turnOnSoundSample() {
        if (!FlashCardItemNewFragment.isPlay) {
            if (!vocabularyModel.getSampleSound().isEmpty()) {
                try {
                    if (FlashCardItemNewFragment.mediaPlayerSound != null) {
                        FlashCardItemNewFragment.mediaPlayerSound.release();
                        FlashCardItemNewFragment.mediaPlayerSound = null;
                    }
                    FlashCardItemNewFragment.isPlay = true;
                    FlashCardItemNewFragment.mediaPlayerSound = new MediaPlayer();
                    FlashCardItemNewFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSampleSound());
                    FlashCardItemNewFragment.mediaPlayerSound.prepareAsync();
                } catch (IOException e) {
                    FlashCardItemNewFragment.isPlay = false;
                    e.printStackTrace();
                }

                FlashCardItemNewFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        FlashCardItemNewFragment.mediaPlayerSound.start();
                    }
                });
                FlashCardItemNewFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(final MediaPlayer mp) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            FlashCardItemNewFragment.isPlay = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * First step of the automatic sequence. It reads the static model, not this page's field, and
     * starts playing whether or not isPlay is set. isPlay stays true through the handoff to the
     * sample clip.
     */
    public void turnOnDefinition() {
        if (!FlashCardItemNewFragment.vocabularyModel.getSoundUsUrl().isEmpty()) {
            // The flag is set before any data source and cleared again on an IOException.
            FlashCardItemNewFragment.isPlay = true;
            try {
                if (FlashCardItemNewFragment.mediaPlayerSound != null) {
                    FlashCardItemNewFragment.mediaPlayerSound.release();
                    FlashCardItemNewFragment.mediaPlayerSound = null;
                }
                FlashCardItemNewFragment.mediaPlayerSound = new MediaPlayer();
                FlashCardItemNewFragment.mediaPlayerSound.setDataSource(FlashCardItemNewFragment.vocabularyModel.getSoundUsUrl());
                FlashCardItemNewFragment.mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                FlashCardItemNewFragment.isPlay = false;
                e.printStackTrace();
            }

            FlashCardItemNewFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    FlashCardItemNewFragment.mediaPlayerSound.start();
                    if (imgSpeaker != null) {
                        imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
                    }
                }
            });
            FlashCardItemNewFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(final MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        // When the definition clip finishes, the sample clip is started instead of
                        // clearing isPlay.
                        turnOnSampleWhenTrue();
                    }
                }
            });
        }
    }

    /**
     * Second step of the sequence. It plays the sample sound, and on completion it restores the
     * idle icon and clears isPlay. An IOException also clears isPlay.
     */
    public void turnOnSampleWhenTrue() {
        if (!FlashCardItemNewFragment.vocabularyModel.getSampleSound().isEmpty()) {
            try {
                if (FlashCardItemNewFragment.mediaPlayerSound != null) {
                    FlashCardItemNewFragment.mediaPlayerSound.release();
                    FlashCardItemNewFragment.mediaPlayerSound = null;
                }
                FlashCardItemNewFragment.mediaPlayerSound = new MediaPlayer();
                FlashCardItemNewFragment.mediaPlayerSound.setDataSource(FlashCardItemNewFragment.vocabularyModel.getSampleSound());
                FlashCardItemNewFragment.mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                FlashCardItemNewFragment.isPlay = false;
                e.printStackTrace();
            }

            FlashCardItemNewFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    FlashCardItemNewFragment.mediaPlayerSound.start();

                }
            });
            FlashCardItemNewFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(final MediaPlayer mp) {
                    if (mp != null) {
                        // The icon change comes before release, and the null check covers a
                        // callback that arrives when there is no view.
                        if (imgSpeaker != null) {
                            imgSpeaker.setImageResource(R.drawable.icon_speaker);
                        }
                        mp.reset();
                        mp.release();
                        FlashCardItemNewFragment.isPlay = false;
                    }
                }
            });
        }
    }
    /**
     * Each call with true starts the definition-then-sample sequence again. A false call does
     * nothing, so a clip already playing keeps playing. turnOnDefinition uses the static model, so
     * it works even before this page's onCreateView, and the callbacks null-check imgSpeaker for
     * that case.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            turnOnDefinition();
        }
    }
}
