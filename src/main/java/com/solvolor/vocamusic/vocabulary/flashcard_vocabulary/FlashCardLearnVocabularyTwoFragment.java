/*
 * Shows the flash-card face with the word, its type in parentheses and the Vietnamese definition,
 * plus a speaker that plays the US pronunciation. onCreateView binds, fills and wires the views
 * only when onAttach captured an Activity. Playback uses the static isPlay flag and
 * mediaPlayerSound player of FlashcardItemLearnVocabularyFragment, also used by
 * FlashCardLearnVocabularyThreeFragment, so a tap is ignored while any card's clip is playing.
 * setBackgroundImgSpeaker is public and sets the speaker icon directly.
 */
package com.solvolor.vocamusic.vocabulary.flashcard_vocabulary;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;

import java.io.IOException;

public class FlashCardLearnVocabularyTwoFragment extends Fragment {
    TextView txtWord, txtWordType, txtDefineVi;
    ImageView imgSpeaker;
    VocabularyModel vocabularyModel;
    HelperFunction helperFunction;
    Activity mActivity;
    MediaPlayer mPlayer;
    Fragment fragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flash_card_learn_vocabulary_two_fragment, container, false);
        helperFunction = new HelperFunction();
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");
        // This branch depends on mActivity from onAttach: when it is null nothing is bound and the
        // logout helper is called with that null activity.
        if (mActivity != null) {
            addControls(view);
            addDataForFlashcardTwo();
            addEvents();
            fragment=getParentFragment();

        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }


        return view;

    }

    private void addControls(View view) {
        txtWord = view.findViewById(R.id.txtWord);
        txtWordType = view.findViewById(R.id.txtWordType);
        txtDefineVi = view.findViewById(R.id.txtDefineVi);
        imgSpeaker = view.findViewById(R.id.imgSpeaker);
    }

    private void addDataForFlashcardTwo() {
        txtDefineVi.setText(vocabularyModel.getDefinitionVi());
        // A word type of "verb" is shown as "(verb)".
        txtWordType.setText("(" + vocabularyModel.getWordType() + ")");
        txtWord.setText(vocabularyModel.getWord());

    }

    private void addEvents() {
        mPlayer = new MediaPlayer();
        // The starting icon follows the model's isPlaying flag; later changes come from the
        // playback callbacks or setBackgroundImgSpeaker.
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
    }
    /**
     * State 0 selects the idle speaker icon and any other value, for example 1 or -1, the active
     * one; before addControls has run imgSpeaker is null and the call does nothing.
     */
    public void setBackgroundImgSpeaker(int state){
        if (imgSpeaker!=null) {
            if(state==0){
                imgSpeaker.setImageResource(R.drawable.icon_speaker);
            }else {
                imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
            }
        }
    }
    public void turnOnSoundDefineEn() {
        // Any clip already playing through the shared player, from this or another card, makes the
        // tap a no-op.
        if (!FlashcardItemLearnVocabularyFragment.isPlay) {

            try {
                // The previous shared player, possibly created by another card, is released before
                // the field is replaced.
                if (FlashcardItemLearnVocabularyFragment.mediaPlayerSound != null) {
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound.release();
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound = null;
                }
                // isPlay is cleared in the catch if the data source throws, as no completion event
                // follows.
                FlashcardItemLearnVocabularyFragment.isPlay = true;
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound = new MediaPlayer();
                // The source URL is read from this card's own model.
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound.prepareAsync();

            } catch (IOException e) {
                FlashcardItemLearnVocabularyFragment.isPlay = false;
                e.printStackTrace();
            }


            // The active icon is set once preparation finishes and playback starts, not at tap
            // time.
            FlashcardItemLearnVocabularyFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound.start();
                    if (imgSpeaker != null) {
                        imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
                    }

                }

            });

            FlashcardItemLearnVocabularyFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing isPlay after releasing the finished player lets the next tap on any
                    // card start a clip; the icon returns to idle.
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        FlashcardItemLearnVocabularyFragment.isPlay = false;
                        if (imgSpeaker != null) {
                            imgSpeaker.setImageResource(R.drawable.icon_speaker);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; the guard in onCreateView depends on this field.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
}
