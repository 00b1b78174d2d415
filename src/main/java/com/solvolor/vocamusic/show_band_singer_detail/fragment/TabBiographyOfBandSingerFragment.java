/*
 * Fills a band's or singer's biography tab from the BandSingerModel passed under the
 * BAND_SINGER_INFO argument, without any network call. onCreateView binds the views, picks labels
 * by whether getIsBand returns 1, and loads the intro into a WebView as an HTML document.
 */
package com.solvolor.vocamusic.show_band_singer_detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;

public class TabBiographyOfBandSingerFragment extends Fragment {
    Activity mActivity;
    HelperFunction helperFunction;
    /**
     * Read once from the arguments in onCreateView; if it is null, the log-out routine runs
     * instead of binding views.
     */
    BandSingerModel bandSingerInfoFromServer;

    //khai bao bien cho cac phan tu
    LinearLayout lnMember;
    TextView txtNameBandSinger,txtTitleDate,txtDate,txtTitleNation,txtNational,txtCountMember;
    WebView wvBiography;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tab_biography_of_band_singer_fragment,container,false);
        //part init the common var
        helperFunction=new HelperFunction();
        bandSingerInfoFromServer=(BandSingerModel)getArguments().getSerializable("BAND_SINGER_INFO");
        // Views are bound only when the model is present; otherwise the view fields stay null.
        if(bandSingerInfoFromServer!=null){
            addControls(view);
            // A value of 1 selects the band labels and fills the member count; any other value
            // uses the singer labels and hides the member row.
            if(bandSingerInfoFromServer.getIsBand()==1){//la ban nhac
                // Each label gets a trailing space so the value text shown after it is separated
                // from it.
                txtTitleDate.setText(getActivity().getResources().getString(R.string.str_title_date_active)+" ");
                txtDate.setText(bandSingerInfoFromServer.getDateOfBirth());
                txtTitleNation.setText(getActivity().getResources().getString(R.string.str_title_nationality)+" ");
                txtNational.setText(bandSingerInfoFromServer.getCountry());
                txtCountMember.setText(bandSingerInfoFromServer.getMemberCount()+"");
            }else{//la ca si
                txtTitleDate.setText(getActivity().getResources().getString(R.string.str_title_date_of_birth)+" ");
                txtDate.setText(bandSingerInfoFromServer.getDateOfBirth());
                txtTitleNation.setText(getActivity().getResources().getString(R.string.str_title_place_of_birth)+" ");
                txtNational.setText(bandSingerInfoFromServer.getCountry());
                lnMember.setVisibility(View.GONE);//an linearlayout nay di vi ko hien thi gi
            }
            // The intro is inserted as raw markup, so any HTML tags it contains are rendered by
            // the WebView.
            String data = "<html><body>"+bandSingerInfoFromServer.getIntro()+"</html></body>";
            // A null base URL with explicit text/html and UTF-8 makes the WebView render this
            // string directly rather than load a page.
            wvBiography.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }else{
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }
    private void addControls(View view) {
        lnMember=(LinearLayout)view.findViewById(R.id.lnMember);
        txtNameBandSinger=(TextView) view.findViewById(R.id.txtNameBandSinger);
        txtTitleDate=(TextView) view.findViewById(R.id.txtTitleDate);
        txtDate=(TextView)view.findViewById(R.id.txtDate);
        txtTitleNation=(TextView)view.findViewById(R.id.txtTitleNation);
        txtNational=(TextView)view.findViewById(R.id.txtNational);
        txtCountMember=(TextView)view.findViewById(R.id.txtCountMember);
        wvBiography=(WebView)view.findViewById(R.id.wvBiography);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is used only for the log-out call in this fragment; the labels are read
        // through getActivity().
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }
}
