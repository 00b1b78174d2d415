/*
 * Shows the Vietnamese-definition side of a writing flashcard: the word, its word type and the
 * Vietnamese definition, plus one speaker that streams the US pronunciation. After the
 * VocabularyModel is read from the arguments, views are bound, filled and wired in that order, and
 * the parent fragment is stored only when the model exists. Playback shares the static player and
 * isPlay flag of FlashcardItemWhenTrueFragment with the other card fragments.
 * setBackgroundImgSpeaker lets other code set the speaker icon directly.
 */
package com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write;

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

public class FlashCardLearnVocabularyWriteTwoFragment extends Fragment {
    Activity mActivity;

    TextView txtDefineVi;
    TextView txtWordType;
    TextView txtWord;

    ImageView imgSpeaker;
    VocabularyModel vocabularyModel;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;
    Fragment fragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.flash_card_learn_vocabulary_two_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = this.getArguments();
        // A missing model skips binding, filling and the parent-fragment lookup, and calls the
        // logout helper with the activity kept by onAttach.
        vocabularyModel = (VocabularyModel) bundle.getSerializable("VOCABULARY_MODEL");
        if (vocabularyModel != null) {
            addControls(view);
            addDataForFlashcardTwo();
            addEvents();
            // getParentFragment gives null when this fragment is hosted directly by an activity
            // rather than inside another fragment.
            fragment = this.getParentFragment();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addControls(View view) {
        txtWord = (TextView) view.findViewById(R.id.txtWord);
        txtWordType = (TextView) view.findViewById(R.id.txtWordType);
        txtDefineVi = (TextView) view.findViewById(R.id.txtDefineVi);
        imgSpeaker = (ImageView) view.findViewById(R.id.imgSpeaker);

    }


    private void addDataForFlashcardTwo() {
        txtDefineVi.setText(vocabularyModel.getDefinitionVi());
        // Unlike the example card, the word type is shown as stored, without parentheses.
        txtWordType.setText(vocabularyModel.getWordType());
        txtWord.setText(vocabularyModel.getWord());
    }

    private void addEvents() {
        mPlayer = new MediaPlayer();
        // The starting icon comes from the model's isPlaying flag; the shared isPlay flag is not
        // consulted here.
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

    // 0 shows the idle speaker icon, any other value the active one
    public void setBackgroundImgSpeaker(int val){
        // Before onCreateView has bound the views, or when the model was missing, imgSpeaker is
        // null and the call does nothing; for example, setBackgroundImgSpeaker(2) shows the active
        // icon just as 1 would.
        if(imgSpeaker!=null){
            if(val==0){
                imgSpeaker.setImageResource(R.drawable.icon_speaker);
            }else{
                imgSpeaker.setImageResource(R.drawable.icon_speaker_active);

            }
        }

    }
    // Uses the player shared with FlashcardItemWhenTrueFragment so only one sound plays at a time
    public void turnOnSoundDefineEn() {
        // While any sound on the shared player is playing, a tap here is ignored; there is no
        // queue.
        if (!FlashcardItemWhenTrueFragment.isPlay) {
            try {

                // The shared player left from the previous sound is released and the field
                // cleared, so each tap builds a fresh player.
                if (FlashcardItemWhenTrueFragment.mediaPlayerSound != null) {
                    FlashcardItemWhenTrueFragment.mediaPlayerSound.release();
                    FlashcardItemWhenTrueFragment.mediaPlayerSound = null;
                }
                // The flag is raised before preparing and lowered again if an IOException occurs.
                FlashcardItemWhenTrueFragment.isPlay = true;
                FlashcardItemWhenTrueFragment.mediaPlayerSound = new MediaPlayer();
                FlashcardItemWhenTrueFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // Asynchronous prepare reports back on this thread's looper, after the prepared
                // listener below has been attached.
                FlashcardItemWhenTrueFragment.mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                FlashcardItemWhenTrueFragment.isPlay = false;
            }

            FlashcardItemWhenTrueFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins in the prepared callback, and the icon turns active only
                    // then, so a slow stream leaves the idle icon showing until it is ready.
                    FlashcardItemWhenTrueFragment.mediaPlayerSound.start();
                    if (imgSpeaker != null) {
                        imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
                    }
                }
            });
            FlashcardItemWhenTrueFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // End of playback resets and releases the player, lowers the shared flag so
                    // any speaker using it can play again, and restores the idle icon if
                    // imgSpeaker is set.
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;

        }
    }
}
