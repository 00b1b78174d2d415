/*
 * Binds each word to a row showing the word with its type, the Vietnamese definition, and a
 * checkbox that mirrors the model's checked flag. The model is the only store of selection: the
 * checkbox listener writes to it, and a row tap toggles the checkbox so the same listener runs.
 * Because the state lives in the model, each bind rebuilds a recycled row from it.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;

import java.util.List;

/**
 * Word rows of the "choose words to relearn" dialog. Ticking a row sets the model's checked flag,
 * which the caller reads when the user starts learning.
 */
public class VocabularySelectDialogAdapter extends ArrayAdapter<VocabularyModel> {
    Activity context;
    int resource;
    List<VocabularyModel> objects;

    public VocabularySelectDialogAdapter(Activity context, int resource, List<VocabularyModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    static class ViewHolder {
        TextView txtWord, txtDefineVi;
        CheckBox chkWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VocabularyModel vocabularyModel = objects.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.txtWord = (TextView) convertView.findViewById(R.id.txtWord);
            viewHolder.txtDefineVi = (TextView) convertView.findViewById(R.id.txtDefineVi);
            viewHolder.chkWord = (CheckBox) convertView.findViewById(R.id.chkWord);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, the word run with type verb shows as "run (verb)".
        viewHolder.txtWord.setText(vocabularyModel.getWord() + " (" + vocabularyModel.getWordType() + ")");
        viewHolder.txtDefineVi.setText(vocabularyModel.getDefinitionVi());
        // the recycled row must not report the old word's state
        viewHolder.chkWord.setOnCheckedChangeListener(null);
        // Set while no listener is attached, so restoring the model's value writes nothing back.
        viewHolder.chkWord.setChecked(vocabularyModel.isChecked());
        viewHolder.chkWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs for taps on the box and for the row-tap toggle alike.
                vocabularyModel.setChecked(isChecked);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box rather than the model keeps the two in step through the one
                // listener.
                viewHolder.chkWord.toggle();
            }
        });
        return convertView;
    }
}
