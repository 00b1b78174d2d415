/*
 * Builds the rows of a vocabulary test result list and plays each word's pronunciation when its
 * row is tapped. getView reuses row views through a ViewHolder in the view's tag and switches on
 * the item's type: types 1 and 3 are section headers with a count and a fixed title string, and
 * every other type is a word row with picture, word, word type, English and Vietnamese definitions
 * and a speaker icon. Word rows get a click listener from addEvents that streams the sound URL
 * through a MediaPlayer kept in a field. The isPlay field is shared by all rows, and the model's
 * playing flag decides which speaker icon getView draws.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.ResultVocabularyModel;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

/**
 * Adapter over ResultVocabularyModel items that holds the player and the play flag shared by every
 * row it builds.
 */
public class ResultVocabularyAdapter extends ArrayAdapter<ResultVocabularyModel> {
    Activity context = null;
    int    resource;
    HelperFunction helperFunction;

    /**
     * One player field shared by all rows; each accepted tap replaces it with a new instance,
     * which the prepared listener reads back to start playback.
     */
    MediaPlayer mPlayer;
    /**
     * Turns true once a sound starts and false when it completes; taps on any row are ignored
     * while it is true.
     */
    boolean isPlay = false;
    /**
     * Handed to ImageLoader as the display options for every word picture.
     */
    DisplayImageOptions displayImageOptions;
    List<ResultVocabularyModel> objects;

    public ResultVocabularyAdapter(Activity context, int resource, List<ResultVocabularyModel> objects) {
        super(context, resource, objects);

        this.context    = context;
        this.resource   = resource;
        this.objects     = objects;
        helperFunction  = new HelperFunction();

    }




    static class ViewHolder{
        RelativeLayout rlBoxItemVocabulary,rlBoxTitle;
        SelectableRoundedImageView imgWord;
        TextView txtWord, txtWordType,txtDefineEn,txtDefineVi, txtTitle,txtNumberMemory;
        ImageView imgSpeaker;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items are read from the list passed to the constructor, indexed by the row position.
        final ResultVocabularyModel resultVocabularyModel = objects.get(position);
        final  ViewHolder viewHolder;
        // Inflating and looking up child views happens only for a new row; recycled rows take the
        // cached holder back from the tag.
        if(convertView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(resource,null);

            viewHolder = new ViewHolder();
            viewHolder.rlBoxItemVocabulary = (RelativeLayout) convertView.findViewById(R.id.rlBoxItemVocabulary);
            viewHolder.imgWord= (SelectableRoundedImageView) convertView.findViewById(R.id.imgWord);
            viewHolder.txtWord     = (TextView) convertView.findViewById(R.id.txtWord);
            viewHolder.txtWordType     = (TextView) convertView.findViewById(R.id.txtWordType);
            viewHolder.txtDefineEn     = (TextView) convertView.findViewById(R.id.txtDefineEn);
            viewHolder.txtDefineVi     = (TextView) convertView.findViewById(R.id.txtDefineVi);
            viewHolder.imgSpeaker= (ImageView) convertView.findViewById(R.id.imgSpeaker);
            viewHolder.rlBoxTitle = (RelativeLayout) convertView.findViewById(R.id.rlBoxTitle);
            viewHolder.txtTitle     = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.txtNumberMemory = (TextView) convertView.findViewById(R.id.txtNumberMemory);
            convertView.setTag(viewHolder);
        }

        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Only types 1 and 3 are headers; type 2 and any other value fall through to the word row
        // layout.
        if(resultVocabularyModel.getType() == 1){
            viewHolder.rlBoxTitle.setVisibility(View.VISIBLE);
            viewHolder.rlBoxTitle.setBackgroundColor( context.getResources().getColor(R.color.colorTextFavourist));
            viewHolder.rlBoxItemVocabulary.setVisibility(View.GONE);
            // Appending "" makes a String; an int passed to setText would be read as a string
            // resource id.
            viewHolder.txtNumberMemory.setText(resultVocabularyModel.getNumber() +"");
            // Header titles come from string resources rather than the model, so the two header
            // types differ only in title and background color.
            viewHolder.txtTitle.setText(context.getResources().getString(R.string.str_title_word_miss_red));
        }
        else if(resultVocabularyModel.getType() == 3){
            viewHolder.rlBoxTitle.setVisibility(View.VISIBLE);
            viewHolder.rlBoxTitle.setBackgroundColor( context.getResources().getColor(R.color.colorTextLearning));
            viewHolder.rlBoxItemVocabulary.setVisibility(View.GONE);
            viewHolder.txtNumberMemory.setText(resultVocabularyModel.getNumber() +"");
            viewHolder.txtTitle.setText(context.getResources().getString(R.string.str_title_word_remember_blue));
        }
        else{
            viewHolder.rlBoxItemVocabulary.setVisibility(View.VISIBLE);
            viewHolder.rlBoxTitle.setVisibility(View.GONE);
            // Loads the word picture asynchronously into the row's image view through the shared
            // ImageLoader instance.
            ImageLoader.getInstance().displayImage(resultVocabularyModel.getImgUrl(), viewHolder.imgWord, displayImageOptions);

            viewHolder.txtWord.setText(resultVocabularyModel.getWord());
            // The word type is wrapped in parentheses, so "noun" shows as "(noun)".
            viewHolder.txtWordType.setText("(" + resultVocabularyModel.getWordType() + ")");
            viewHolder.txtDefineEn.setText(resultVocabularyModel.getDefinitionEn());
            viewHolder.txtDefineVi.setText(resultVocabularyModel.getDefinitionVi());

            //kiem tra trang thai play
            if(resultVocabularyModel.isPlaying()){
                // The icon is redrawn from the model's flag on every bind, so a recycled row shows
                // the state of its current item rather than of the item it showed before.
                viewHolder.imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
            }
            else{
                viewHolder.imgSpeaker.setImageResource(R.drawable.icon_speaker);
            }

            //xu ly lang nghe
            addEvents(viewHolder,resultVocabularyModel,position);

        }

        return convertView;
    }

    /**
     * Sets the tap handler again on each bind, replacing any listener left on a recycled row so
     * the tap acts on the current item. The inner listeners capture this holder and model, and the
     * playing state is also written to the model so getView draws the right icon when the row is
     * redrawn.
     */
    private void addEvents(final ViewHolder viewHolder, final ResultVocabularyModel resultVocabularyModel, final int position) {
        //lang nghe am thanh
        viewHolder.rlBoxItemVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //kiem tra trang thai dang bo tai hay khong. neu khong co gi thi tien hanh
                if (isPlay == false) {
                    // A new player is created only while isPlay is false, and isPlay turns true
                    // inside onPrepared, after preparation has finished.
                    try {

                        mPlayer = new MediaPlayer();
                        //tien hanh stream music
                        mPlayer.setDataSource(resultVocabularyModel.getSoundUrl());
                        // prepareAsync() loads the sound URL off the UI thread, and the prepared
                        // event is delivered after this click handler returns.
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        // If setting the source fails, execution carries on and the listeners are
                        // still attached to the unprepared player.
                        e.printStackTrace();
                    }

                    //setup trang thai play nhac
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        // Runs once the stream is ready: starts playback, marks both the model and
                        // the adapter as playing, and switches the row's icon to the active one.
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mPlayer.start();
                            //cap nhat lai giao dien
                            viewHolder.imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
                            resultVocabularyModel.setPlaying(true);
                            isPlay = true;

                            //cap nhat giao dien khi thay doi trang thai
                            if (resultVocabularyModel.isPlaying()) {
                                viewHolder.imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
                            } else {
                                viewHolder.imgSpeaker.setImageResource(R.drawable.icon_speaker);
                            }
                        }
                    });

                    //setup trang thai khi play xong
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        // Runs when playback ends: frees the player and clears both flags so a
                        // later tap can play again and the normal icon comes back.
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp != null) {
                                //lam moi
                                mp.reset();
                                // A released player can't be used again, which is why every
                                // accepted tap builds a new one.
                                mp.release();
                                //reset lai trang thai playing
                                isPlay = false;
                                //gan lai trang thai playing la false
                                resultVocabularyModel.setPlaying(false);
                                //cap nhat lai giao dien
                                viewHolder.imgSpeaker.setImageResource(R.drawable.icon_speaker);
                            }
                        }
                    });
                }
            }
        });
    }

}
