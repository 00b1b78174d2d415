/*
 * Shows one page of band and singer choices in a grid. It takes the list from the fragment
 * arguments and builds the adapter with the host activity captured at attach time.
 */
package com.solvolor.vocamusic.choose_kind_and_band.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.BandSingerChooseAdapter;
import com.solvolor.vocamusic.library_together.model.BandSingerChoose;

import java.util.ArrayList;

/**
 * One page of ChooseBandSingerActivity: the bands/singers handed over in SENT_ARR_BAND_SINGER, in a
 * grid whose rows toggle their own check flag (the items are the activity's own objects).
 */
public class ChooseBandSingerFragment extends Fragment {
    GridView gvBandSinger;
    BandSingerChooseAdapter bandSingerChooseAdapter;
    /**
     * onAttach runs before onCreateView, so this is set by the time the adapter is built.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_band_singer_fragment, container, false);
        gvBandSinger = (GridView) view.findViewById(R.id.gvBandSinger);
        // The arguments must contain this list; the cast is unchecked.
        ArrayList<BandSingerChoose> listBandSinger = (ArrayList<BandSingerChoose>) getArguments().getSerializable("SENT_ARR_BAND_SINGER");
        // The fourth argument starts as a new empty list.
        bandSingerChooseAdapter = new BandSingerChooseAdapter(mActivity, R.layout.item_band_singer_choose, listBandSinger, new ArrayList<String>());
        gvBandSinger.setAdapter(bandSingerChooseAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
}
