/*
 * Binds each vocabulary item to a row: the image comes through the global image loader, followed
 * by the word, the word type in parentheses, the English and Vietnamese definitions, and a speaker
 * icon that reflects the model's playing flag. A row tap hands the item to playSound, which owns a
 * single MediaPlayer field. The field is null while idle, set while a sound loads or plays, and
 * cleared on completion. The playing flag and notifyDataSetChanged tie the two together, so the
 * icon turns active once playback starts and turns back when it ends.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

/**
 * Word rows of a song's vocabulary: image, word, type and both definitions. Tapping a row plays
 * the word's sound; one sound at a time.
 */
public class VocabularyIntroAdapter extends ArrayAdapter<VocabularyModel> {
    Activity context;
    int resource;
    List<VocabularyModel> objects;
    /**
     * Non-null from the start of a load until completion or a bad source clears it; playSound
     * treats it as the busy marker.
     */
    MediaPlayer mPlayer;

    public VocabularyIntroAdapter(Activity context, int resource, List<VocabularyModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    static class ViewHolder {
        ImageView imgWord, imgSpeaker;
        TextView txtWord, txtWordType, txtDefineEn, txtDefineVi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VocabularyModel vocabularyModel = objects.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.imgWord = (ImageView) convertView.findViewById(R.id.imgWord);
            viewHolder.imgSpeaker = (ImageView) convertView.findViewById(R.id.imgSpeaker);
            viewHolder.txtWord = (TextView) convertView.findViewById(R.id.txtWord);
            viewHolder.txtWordType = (TextView) convertView.findViewById(R.id.txtWordType);
            viewHolder.txtDefineEn = (TextView) convertView.findViewById(R.id.txtDefineEn);
            viewHolder.txtDefineVi = (TextView) convertView.findViewById(R.id.txtDefineVi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // No options are passed, so the loader's default display options apply.
        ImageLoader.getInstance().displayImage(vocabularyModel.getImageUrl(), viewHolder.imgWord);
        viewHolder.txtWord.setText(vocabularyModel.getWord());
        // For example, a word type of noun shows as "(noun)".
        viewHolder.txtWordType.setText("(" + vocabularyModel.getWordType() + ")");
        viewHolder.txtDefineEn.setText(vocabularyModel.getDefinitionEn());
        viewHolder.txtDefineVi.setText(vocabularyModel.getDefinitionVi());
        // The icon follows the model rather than the row, so a recycled row shows the state of the
        // word it now holds.
        viewHolder.imgSpeaker.setImageResource(vocabularyModel.isPlaying() ? R.drawable.icon_speaker_active : R.drawable.icon_speaker);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(vocabularyModel);
            }
        });
        return convertView;
    }

    private void playSound(final VocabularyModel vocabularyModel) {
        // A tap while another sound loads or plays is ignored; it is neither queued nor allowed to
        // interrupt.
        if (mPlayer != null) {
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(vocabularyModel.getSoundUrl());
        } catch (IOException e) {
            e.printStackTrace();
            // Releasing and clearing the field after a bad source leaves the adapter idle, so
            // later taps can still play.
            mPlayer.release();
            mPlayer = null;
            return;
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once asynchronous preparation finishes, so the icon turns
                // active when sound actually begins.
                mp.start();
                vocabularyModel.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing frees the player, and nulling the field lets playSound accept the next
                // tap.
                mp.release();
                mPlayer = null;
                vocabularyModel.setPlaying(false);
                notifyDataSetChanged();
            }
        });
        // a sound that cannot load ends like a finished one, so the next tap can play
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // Asynchronous preparation keeps a network sound URL from blocking the UI thread; the
        // prepared listener then starts playback.
        mPlayer.prepareAsync();
    }
}
