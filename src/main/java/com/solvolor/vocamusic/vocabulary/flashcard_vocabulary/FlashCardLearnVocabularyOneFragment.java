/*
 * Shows one flash-card face for a word: its type, italic and tinted, before the English
 * definition, plus a synonyms line shown only when synonyms exist. onCreateView reads the model
 * from the arguments and fills the views in addControls, which reads colors and strings through
 * the Activity captured in onAttach, a step the fragment lifecycle runs first.
 */
package com.solvolor.vocamusic.vocabulary.flashcard_vocabulary;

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

public class FlashCardLearnVocabularyOneFragment extends Fragment {
    TextView txtDefineWordEn;
    VocabularyModel vocabularyModel;
    Activity mActivity;
    HelperFunction helperFunction;
    TextView txtSynonym;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flash_card_learn_vocabulary_one_fragment, container, false);
        helperFunction=new HelperFunction();
        // The caller must put the model as a Serializable under the "VOCABULARY_MODEL" argument
        // key; a missing model sends the host activity to the logout helper instead of filling the
        // card.
        vocabularyModel= (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");
        if (vocabularyModel!=null)
        {
            addControls(view);
        }else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;

    }
    private void addControls(View view) {
        txtDefineWordEn=view.findViewById(R.id.txtDefineWordEn);
        txtSynonym=view.findViewById(R.id.txtSynonym);
        // With word type "noun" and definition "a dog" the rendered text reads "(noun) a dog",
        // with "(noun)" italic and tinted by colorChooseKindTextSmall.
        String str= "<font color='"+mActivity.getResources().getColor(R.color.colorChooseKindTextSmall)+"'><i>("+vocabularyModel.getWordType()+")</i></font> "+vocabularyModel.getDefinitionEn();

        txtDefineWordEn.setText(Html.fromHtml(str));
        // An empty synonyms string skips this block, so txtSynonym keeps the visibility set in the
        // layout.
        if (!vocabularyModel.getSynonyms().equalsIgnoreCase(""))
        {
            String strSynonym="<font color='"+mActivity.getResources().getColor(R.color.colorChooseKindTextSmall)+"'>"+mActivity.getResources().getString(R.string.str_synonym)+"</font> "+vocabularyModel.getSynonyms();
            txtSynonym.setText(Html.fromHtml(strSynonym));
            txtSynonym.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity=(Activity) context;
        }

    }
}
