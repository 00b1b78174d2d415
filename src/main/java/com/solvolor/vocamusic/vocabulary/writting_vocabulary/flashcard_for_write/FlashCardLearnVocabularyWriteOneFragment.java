/*
 * Shows the English-definition side of a writing flashcard. The word type appears in coloured
 * italics in parentheses, followed by the English definition. When the word has synonyms, a
 * coloured label and the synonyms appear as well. The VocabularyModel comes from the fragment
 * arguments under "VOCABULARY_MODEL"; without it, the view is returned unfilled and the helper's
 * logout routine is called with the host activity. onAttach stores that activity before
 * onCreateView runs, and addControls reads colours and strings through it.
 */
package com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;

public class FlashCardLearnVocabularyWriteOneFragment extends Fragment {

    TextView txtDefineWordEn;
    TextView txtSynonym;

    Activity mActivity;
    VocabularyModel vocabularyModel;
    HelperFunction helperFunction;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.flash_card_learn_vocabulary_one_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = this.getArguments();
        vocabularyModel = (VocabularyModel) bundle.getSerializable("VOCABULARY_MODEL");
        if (vocabularyModel != null) {
            addControls(view);
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }


    private void addControls(View view) {

        txtDefineWordEn = (TextView) view.findViewById(R.id.txtDefineWordEn);

        txtSynonym = (TextView) view.findViewById(R.id.txtSynonym);

        // For word type "noun" and definition "a short song", the HTML is the coloured italic
        // "(noun)", a space, then "a short song"; the colour is the int returned by getColor,
        // written in decimal.
        String defineWordEn = "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'><i>" + "(" + vocabularyModel.getWordType() + ")" + "</i></font>" + " " + vocabularyModel.getDefinitionEn();

        txtDefineWordEn.setText(Html.fromHtml(defineWordEn));

        // An empty synonym string leaves txtSynonym at whatever visibility the layout gives it;
        // only a non-empty one fills and shows it.
        if (!vocabularyModel.getSynonyms().equalsIgnoreCase("")) {
            String synonym = "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'>" + mActivity.getResources().getString(R.string.str_synonym) + "</font>" + " " + vocabularyModel.getSynonyms();
            txtSynonym.setText(Html.fromHtml(synonym));
            txtSynonym.setVisibility(View.VISIBLE);
        }

    }

}
