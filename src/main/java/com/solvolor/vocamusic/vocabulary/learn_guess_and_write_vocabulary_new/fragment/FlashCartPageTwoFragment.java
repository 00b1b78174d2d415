/*
 * Shows the back of a vocabulary flashcard (the word, its word type in parentheses and its
 * Vietnamese definition) and plays the card's US pronunciation when the speaker icon is tapped.
 * onCreateView reads a VocabularyModel from the arguments, then binds the views, fills them and
 * wires the click handler. Playback state lives in two static fields on FlashCardItemNewFragment,
 * isPlay and mediaPlayerSound, which every card shares. Because of that, a tap starts a new sound
 * only when no other card is flagged as playing.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;

import java.io.IOException;

public class FlashCartPageTwoFragment extends Fragment {

    /**
     * Bound in addControls, so they stay null unless onCreateView ran with an attached Activity.
     */
    TextView txtWord, txtWordType, txtDefineVi;
    ImageView imgSpeaker;
    /**
     * Read from the "VOCABULARY_MODEL" argument; callers must supply a Serializable
     * VocabularyModel under that key because the value is cast without a check.
     */
    VocabularyModel vocabularyModel;
    HelperFunction helperFunction;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView; it serves as the
     * Context for every drawable lookup in this class.
     */
    Activity mActivity;
    MediaPlayer mPlayer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view                    =   inflater.inflate(R.layout.flash_card_learn_vocabulary_two_fragment,container,false);
        helperFunction               =   new HelperFunction();
        vocabularyModel              =   (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");
        // The UI is bound, filled and wired only with an attached Activity, because addEvents and
        // the playback callbacks load drawables through it.
        if (mActivity != null){
            addControls(view);
            addDataForFlashcardTwo();
            addEvents();
        }else{
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        txtWord                     =   (TextView)  view.findViewById(R.id.txtWord);
        txtWordType                 =   (TextView)  view.findViewById(R.id.txtWordType);
        txtDefineVi                 =   (TextView)  view.findViewById(R.id.txtDefineVi);
        imgSpeaker                  =   (ImageView) view.findViewById(R.id.imgSpeaker);
    }

    private void addDataForFlashcardTwo() {
        txtDefineVi.setText(vocabularyModel.getDefinitionVi());
        // The word type is wrapped in parentheses, so "noun" is shown as "(noun)".
        txtWordType.setText("("+vocabularyModel.getWordType()+")");
        txtWord.setText(vocabularyModel.getWord());
    }

    //addEvent
    private void addEvents(){
        mPlayer                     =   new MediaPlayer();
        // The icon's first state comes from the model's isPlaying flag rather than from the shared
        // static isPlay.
        if (vocabularyModel.isPlaying()){
            imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));
        }else{
            imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
        }

        /*
         * event onclick image sound
         * */
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOnSoundDefineEn();
            }
        });
    }

    /*
     * hàm play sound khi click vào icon loa
     * */
    public void turnOnSoundDefineEn(){
        // While any card has the shared isPlay flag set, taps here do nothing, so at most one
        // pronunciation is started at a time.
        if (!FlashCardItemNewFragment.isPlay){
            try {
                if (FlashCardItemNewFragment.mediaPlayerSound != null){
                    // A player left over from an earlier tap is released before the static field
                    // is pointed at a new one, freeing its native resources.
                    FlashCardItemNewFragment.mediaPlayerSound.release();
                    FlashCardItemNewFragment.mediaPlayerSound = null;
                }
                // Set before preparing; cleared again if setDataSource throws IOException, or by
                // the completion listener once playback ends or preparing fails.
                FlashCardItemNewFragment.isPlay           = true;
                FlashCardItemNewFragment.mediaPlayerSound = new MediaPlayer();
                FlashCardItemNewFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // prepareAsync() loads the URL off the calling thread and reports back through
                // the listeners.
                FlashCardItemNewFragment.mediaPlayerSound.prepareAsync();
            } catch (IOException e) {
                FlashCardItemNewFragment.isPlay = false;
                e.printStackTrace();
            }

            // The listeners are attached right after prepareAsync(); its callbacks arrive later
            // on this thread.
            FlashCardItemNewFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback and the active icon wait for asynchronous preparation to finish, so
                    // the icon turns active only when audio actually begins.
                    FlashCardItemNewFragment.mediaPlayerSound.start();
                    if (imgSpeaker != null){
                        imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));
                    }
                }
            });

            FlashCardItemNewFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null){
                        // Resetting and releasing the finished player, then clearing isPlay, is
                        // what lets the next tap on any card start a sound; the icon goes back to
                        // inactive.
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        FlashCardItemNewFragment.isPlay = false;
                        if (imgSpeaker != null){
                            imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves mActivity null.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }
}
