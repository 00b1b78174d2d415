/*
 * Shows one flash-card face with the word, its type and an example sentence that the user can
 * switch between English and Vietnamese, and plays either the pronunciation or the example audio.
 * Views are bound in addControls, filled in addDataForFLashcardThree and wired in addEvents, all
 * only when the argument model is present. Both sound methods use the static isPlay flag and
 * mediaPlayerSound player of FlashcardItemLearnVocabularyFragment, also used by
 * FlashCardLearnVocabularyTwoFragment. A new clip is refused while isPlay is true, and the old
 * player is released before a new one is built.
 */
package com.solvolor.vocamusic.vocabulary.flashcard_vocabulary;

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

public class FlashCardLearnVocabularyThreeFragment extends Fragment {
    TextView txtWordType, txtWord, txtDefine, txtEnOrVi;
    ImageView imgSpeaker;
    ImageView imgSpeakerSample;
    VocabularyModel vocabularyModel;
    Activity mActivity;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;
    RelativeLayout rlBoxViOrEn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flash_card_learn_vocabulary_three_fragment, container, false);
        helperFunction = new HelperFunction();
        // The model arrives under the "VOCABULARY_MODEL" argument key; without it no view is
        // bound, filled or wired and the host activity goes to the logout helper.
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");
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

    private void addControls(View view) {
        rlBoxViOrEn = view.findViewById(R.id.rlBoxViOrEn);
        imgSpeaker = view.findViewById(R.id.imgSpeaker);
        txtDefine = view.findViewById(R.id.txtDefine);
        txtWord = view.findViewById(R.id.txtWord);
        txtWordType = view.findViewById(R.id.txtWordType);
        imgSpeakerSample = view.findViewById(R.id.imgSpeakerSample);
        txtEnOrVi = view.findViewById(R.id.txtEnOrVi);
    }

    /**
     * The example starts in English and is parsed as HTML, so markup in the sample text is
     * rendered rather than shown as tags.
     */
    private void addDataForFLashcardThree() {
        txtWord.setText(vocabularyModel.getWord());
        txtWordType.setText("(" + vocabularyModel.getWordType() + ")");
        txtDefine.setText(Html.fromHtml(vocabularyModel.getSampleEn()));
    }

    private void addEvents() {
        mPlayer = new MediaPlayer();
        // The starting icon follows the model's isPlaying flag rather than the shared isPlay
        // state.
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
        // imgSpeakerSample is looked up in addControls.
        imgSpeakerSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnSoundSample();

            }
        });
        rlBoxViOrEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtEnOrVi is looked up from the layout in addControls.
                String str = txtEnOrVi.getText().toString();
                // The label names the language the next tap switches to: with "Vi" showing, a tap
                // shows the Vietnamese sample and relabels to "En"; any other label, compared
                // case-insensitively, switches to the English sample and "Vi".
                if (str.equalsIgnoreCase("Vi")) {
                    txtEnOrVi.setText("En");
                    txtDefine.setText(Html.fromHtml(vocabularyModel.getSampleVi()));
                } else {
                    txtEnOrVi.setText("Vi");
                    txtDefine.setText(Html.fromHtml(vocabularyModel.getSampleEn()));
                }

            }
        });
    }

    public void turnOnSoundDefineEn() {
        // A tap while any clip is playing through the shared player, from this card or another, is
        // ignored rather than queued.
        if (!FlashcardItemLearnVocabularyFragment.isPlay) {

            try {
                // The previous shared player is released before its reference is overwritten by
                // the new one.
                if (FlashcardItemLearnVocabularyFragment.mediaPlayerSound != null) {
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound.release();
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound = null;
                }
                // isPlay is set before preparing; a failed data source clears it again, otherwise
                // the completion callback clears it (also when preparing fails).
                FlashcardItemLearnVocabularyFragment.isPlay = true;
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound = new MediaPlayer();
                // The URL comes from this fragment's vocabularyModel, the word of its own card.
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());
                // prepareAsync() returns at once; the listeners below are set before it reports back.
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound.prepareAsync();

            } catch (IOException e) {
                // Only an IOException from setDataSource is caught here; clearing isPlay undoes
                // the flag set just above.
                FlashcardItemLearnVocabularyFragment.isPlay = false;
                e.printStackTrace();
            }


            // Playback starts only once preparation completes, and the active icon is set here
            // rather than at tap time.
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
                    // Resetting and releasing the finished player and clearing isPlay reopens the
                    // shared gate for the next tap on any card, and the icon returns to idle.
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

    /**
     * Same flow as turnOnSoundDefineEn but plays the model's sample sound and drives
     * imgSpeakerSample's icon, so only the example speaker lights up.
     */
    public void turnOnSoundSample() {
        if (!FlashcardItemLearnVocabularyFragment.isPlay) {

            try {
                if (FlashcardItemLearnVocabularyFragment.mediaPlayerSound != null) {
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound.release();
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound = null;
                }
                FlashcardItemLearnVocabularyFragment.isPlay = true;
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound = new MediaPlayer();
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound.setDataSource(vocabularyModel.getSampleSound());
                FlashcardItemLearnVocabularyFragment.mediaPlayerSound.prepareAsync();

            } catch (IOException e) {
                FlashcardItemLearnVocabularyFragment.isPlay = false;
                e.printStackTrace();
            }


            FlashcardItemLearnVocabularyFragment.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    FlashcardItemLearnVocabularyFragment.mediaPlayerSound.start();
                    if (imgSpeakerSample != null) {
                        imgSpeakerSample.setImageResource(R.drawable.icon_speaker_active);
                    }

                }

            });

            FlashcardItemLearnVocabularyFragment.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        FlashcardItemLearnVocabularyFragment.isPlay = false;
                        if (imgSpeakerSample != null) {
                            imgSpeakerSample.setImageResource(R.drawable.icon_speaker);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null if the host context is not an Activity; the logout helper in
        // onCreateView receives this field.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }


}
