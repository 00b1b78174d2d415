/*
 * Fourth introduction page of the listening test. It inflates its layout and shows
 * str_introduce_four_testing, rendered from HTML markup into styled text, in txtNoticeContent. The
 * resources are read through the Activity saved in onAttach.
 */
package com.solvolor.vocamusic.listen.introduce_testing_listen;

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

public class IntroduceTestingListenFourFragment extends Fragment {
    TextView txtNoticeContent;
    Activity mActivity;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduce_testing_vocabulary_four_fragment, container,false);

        txtNoticeContent = (TextView) view.findViewById(R.id.txtNoticeContent);
        txtNoticeContent.setText(Html.fromHtml(mActivity.getResources().getString(R.string.str_introduce_four_testing)));

        return view;
    }

    /**
     * onAttach runs before onCreateView, so mActivity is already set when onCreateView reads the
     * string through it. It stays null only if the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }
}
