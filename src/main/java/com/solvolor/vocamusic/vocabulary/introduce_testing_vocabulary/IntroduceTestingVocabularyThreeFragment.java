/*
 * Introduction page whose notice TextView carries str_introduce_three_testing, parsed from HTML.
 * The resources come from the Activity captured in onAttach, which runs before the view is
 * created.
 */
package com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;

public class IntroduceTestingVocabularyThreeFragment extends Fragment{
    TextView txtNoticeContent;
    Activity mActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduce_testing_vocabulary_three_fragment, container, false);
        txtNoticeContent = (TextView) view.findViewById(R.id.txtNoticeContent);
        // The resource is fetched through mActivity, so this line depends on onAttach having
        // stored an Activity host first.
        txtNoticeContent.setText(Html.fromHtml(mActivity.getResources().getString(R.string.str_introduce_three_testing)));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.mActivity =(Activity) context;
        }
    }
}
