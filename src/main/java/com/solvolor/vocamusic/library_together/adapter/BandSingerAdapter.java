package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;

import com.solvolor.vocamusic.library_together.model.BandSingerModel;

import java.util.List;

/**
 * Band/singer grid adapter for the learning, search and library screens. Same rows and tap as
 * SingerAdapter (image, name, opens the band/singer page), shown with the layout it is given.
 */
public class BandSingerAdapter extends SingerAdapter {

    /**
     * Adds nothing to SingerAdapter; the layout passed as resource decides the look.
     */
    public BandSingerAdapter(Activity context, int resource, List<BandSingerModel> objects) {
        super(context, resource, objects);
    }
}
