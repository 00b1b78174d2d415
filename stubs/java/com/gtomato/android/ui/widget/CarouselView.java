package com.gtomato.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain stand-in for gtomato's CarouselView (no registry here serves it): a horizontal
 * RecyclerView; infinite scrolling is only remembered.
 */
public class CarouselView extends RecyclerView {

    private boolean infinite;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setInfinite(boolean infinite) {
        // The value is only stored, and scrolling never wraps here.
        this.infinite = infinite;
    }
}
