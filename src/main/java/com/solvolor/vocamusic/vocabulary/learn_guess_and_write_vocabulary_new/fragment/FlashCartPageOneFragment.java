/*
 * Fills page one of a flash card from the VocabularyModel in its own arguments. It shows the
 * English definition after the word type, which is set in a colored italic span, and shows a
 * synonyms line only when synonyms are present.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;

public class FlashCartPageOneFragment extends Fragment {
    TextView txtDefineWordEn, txtSynonym;
    VocabularyModel vocabularyModel;
    Activity mActivity;
    HelperFunction helperFunction;
    public FlashCartPageOneFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flash_card_learn_vocabulary_one_fragment, container, false);
        helperFunction = new HelperFunction();
        // Unlike page three, this page takes the model from its own arguments, not from the card's
        // static field.
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");
        if (vocabularyModel != null) {
            addControls(v);
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return v;
    }
    private void addControls(View v) {
        txtDefineWordEn = (TextView) v.findViewById(R.id.txtDefineWordEn);
        txtSynonym = (TextView) v.findViewById(R.id.txtSynonym);
        // getColor returns a packed ARGB int, which is written into the font color attribute as a
        // decimal number. A noun, for example, renders as "(noun) " in italics followed by the
        // definition. mActivity must be attached before this runs.
        String txtDefine = "<font color='" + ContextCompat.getColor(mActivity, R.color.colorChooseKindTextSmall) + "'><i>(" + vocabularyModel.getWordType() + ")</i></font> " + vocabularyModel.getDefinitionEn();
        txtDefineWordEn.setText(fromHtml(txtDefine));
        // getSynonyms() must be non-null. When it is empty, txtSynonym keeps the visibility set in
        // the layout.
        if (!vocabularyModel.getSynonyms().equalsIgnoreCase("")) {
            String txtDefineSynonyms = "<font color='" + ContextCompat.getColor(mActivity, R.color.colorChooseKindTextSmall) + "'>" + mActivity.getResources().getString(R.string.str_synonym) + "</font> " + vocabularyModel.getSynonyms();
            txtSynonym.setText(fromHtml(txtDefineSynonyms));
            txtSynonym.setVisibility(View.VISIBLE);
        }

    }
    /**
     * The one-argument Html.fromHtml was deprecated in API 24 (N). FROM_HTML_MODE_LEGACY
     * reproduces its behavior on newer devices.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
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
