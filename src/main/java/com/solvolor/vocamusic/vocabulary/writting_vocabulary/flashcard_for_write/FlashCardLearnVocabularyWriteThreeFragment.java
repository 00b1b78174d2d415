/*
 * Shows the example side of a writing flashcard: the word, its type in parentheses and the English
 * sample sentence, with two speaker icons. onCreateView reads the VocabularyModel from the
 * arguments, then binds views, fills them and wires listeners in that order, because the later
 * steps dereference the fields the binding sets. Tapping the language box swaps the sample between
 * the English and Vietnamese texts, and each speaker streams a different URL from the model. Both
 * speakers go through the static player and isPlay flag kept on FlashcardItemWhenTrueFragment, so
 * a tap while any sound is playing is ignored rather than queued.
 */
package com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;

import java.io.IOException;

public class FlashCardLearnVocabularyWriteThreeFragment extends Fragment{

    HelperFunction helperFunction;

    RelativeLayout rlBoxViOrEn;
    ImageView imgSpeaker;
    TextView txtDefine;
    TextView txtEnOrVi;
    TextView txtWord;
    TextView txtWordType;
    Activity mActivity;
    VocabularyModel vocabularyModel;
    MediaPlayer mPlayer;
    ImageView imgSpeakerSample;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.flash_card_learn_vocabulary_three_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = this.getArguments();
        // A null model skips all view setup, so the layout is returned with its default contents
        // after the logout helper is called with the activity stored in onAttach.
        vocabularyModel = (VocabularyModel) bundle.getSerializable("VOCABULARY_MODEL");
        if (vocabularyModel != null) {
            addControls(view);
            addDataForFLashcardThree();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; mActivity is what the null-model branch passes to the
        // logout helper.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }


    /**
     * Looks up every view field; addDataForFLashcardThree and addEvents rely on these being set
     * first.
     */
    private void addControls(View view) {

        rlBoxViOrEn = (RelativeLayout) view.findViewById(R.id.rlBoxViOrEn);
        imgSpeaker = (ImageView) view.findViewById(R.id.imgSpeaker);
        txtDefine = (TextView) view.findViewById(R.id.txtDefine);
        txtWord = (TextView) view.findViewById(R.id.txtWord);
        txtWordType = (TextView) view.findViewById(R.id.txtWordType);
        txtEnOrVi = (TextView) view.findViewById(R.id.txtEnOrVi);
        imgSpeakerSample = (ImageView) view.findViewById(R.id.imgSpeakerSample);

    }



    private void addDataForFLashcardThree() {
        txtWord.setText(vocabularyModel.getWord());
        // Word type "verb" shows as "(verb)".
        txtWordType.setText("(" + vocabularyModel.getWordType() + ")");
        // The English sample is parsed as HTML, so markup in it is rendered rather than shown as
        // text; the Vietnamese sample gets the same treatment when toggled.
        txtDefine.setText(Html.fromHtml(vocabularyModel.getSampleEn()));
    }


    private void addEvents() {

        mPlayer = new MediaPlayer();

        // The initial icon follows the model's own isPlaying flag, not the shared isPlay flag that
        // governs whether a tap plays.
        if (vocabularyModel.isPlaying()) {
            imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
        } else {
            imgSpeaker.setImageResource(R.drawable.icon_speaker);
        }

        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnSoundDefineEn();
            }
        });

        imgSpeakerSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnSoundSample();
            }
        });

        // Toggle the sample sentence between English and Vietnamese
        rlBoxViOrEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the language the next tap switches to: with label "Vi", a tap
                // shows the Vietnamese sample and relabels to "En"; any other label text, compared
                // case-insensitively, leads back to English.
                if (txtEnOrVi.getText().toString().equalsIgnoreCase("Vi")) {
                    txtEnOrVi.setText("En");
                    txtDefine.setText(Html.fromHtml(vocabularyModel.getSampleVi()));
                } else {
                    txtEnOrVi.setText("Vi");
                    txtDefine.setText(Html.fromHtml(vocabularyModel.getSampleEn()));
                }
            }
        });

    }


    // Uses the player shared with FlashcardItemWhenTrueFragment so only one sound plays at a time
    public void turnOnSoundDefineEn() {
        // The static isPlay flag blocks a new sound while any card's sound is playing, and the
        // flag is cleared in the completion listener or when preparing fails.
        if (!FlashcardItemWhenTrueFragment.isPlay) {
            try {

                // Any earlier player still held in the shared field is released and the field
                // cleared before a new player is built for this card.
                if (FlashcardItemWhenTrueFragment.mediaPlayerSound != null) {
                    FlashcardItemWhenTrueFragment.mediaPlayerSound.release();
                    FlashcardItemWhenTrueFragment.mediaPlayerSound = null;
                }
                // isPlay is set before preparing; if prepare throws, completion never fires, so
                // the flag is cleared in the catch block.
                FlashcardItemWhenTrueFragment.isPlay = true;
                FlashcardItemWhenTrueFragment.mediaPlayerSound = new MediaPlayer();
                // The data source is the model's US sound URL; an IOException here leaves the new
                // player in the shared field, so the listener calls below still have a non-null
                // target.
                FlashcardItemWhenTrueFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // prepareAsync() reports back on this thread's looper, after the prepared listener
                // below has been attached.
                FlashcardItemWhenTrueFragment.mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                FlashcardItemWhenTrueFragment.isPlay = false;
            }

            FlashcardItemWhenTrueFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once preparation finishes, and the speaker turns active
                    // at that moment rather than on tap.
                    FlashcardItemWhenTrueFragment.mediaPlayerSound.start();
                    if (imgSpeaker != null) {
                        imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
                    }
                }
            });
            FlashcardItemWhenTrueFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends, the player is reset and released, the shared flag is
                    // lowered so the next tap can play, and the speaker icon returns to idle.
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        FlashcardItemWhenTrueFragment.isPlay = false;
                        if (imgSpeaker != null) {
                            imgSpeaker.setImageResource(R.drawable.icon_speaker);
                        }
                    }
                }
            });
        }
    }




    /**
     * Plays the model's sample-sentence sound with the same gate, release and listener sequence as
     * turnOnSoundDefineEn, but lights imgSpeakerSample instead of imgSpeaker. Because both methods
     * check the same static flag, tapping the sample speaker while the pronunciation is still
     * playing does nothing.
     */
    public void turnOnSoundSample() {
        if (!FlashcardItemWhenTrueFragment.isPlay) {
            try {

                if (FlashcardItemWhenTrueFragment.mediaPlayerSound != null) {
                    FlashcardItemWhenTrueFragment.mediaPlayerSound.release();
                    FlashcardItemWhenTrueFragment.mediaPlayerSound = null;
                }
                // The flag goes up before preparing, and the catch lowers it again if the sample
                // URL cannot be set.
                FlashcardItemWhenTrueFragment.isPlay = true;
                FlashcardItemWhenTrueFragment.mediaPlayerSound = new MediaPlayer();
                FlashcardItemWhenTrueFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSampleSound());
                FlashcardItemWhenTrueFragment.mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                FlashcardItemWhenTrueFragment.isPlay = false;
            }

            FlashcardItemWhenTrueFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    FlashcardItemWhenTrueFragment.mediaPlayerSound.start();
                    if (imgSpeakerSample != null) {
                        imgSpeakerSample.setImageResource(R.drawable.icon_speaker_active);
                    }
                }
            });
            FlashcardItemWhenTrueFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        // Lowering the shared flag here is what re-enables the speakers in these
                        // fragments, on this card and on others that use the same player.
                        FlashcardItemWhenTrueFragment.isPlay = false;
                        if (imgSpeakerSample != null) {
                            imgSpeakerSample.setImageResource(R.drawable.icon_speaker);
                        }
                    }
                }
            });
        }
    }


}
