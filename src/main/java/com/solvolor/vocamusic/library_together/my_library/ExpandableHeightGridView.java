/*
 * Lets a GridView report the full height of all its rows instead of scrolling inside itself. The
 * switch is the expanded flag, which is read only in onMeasure.
 */
package com.solvolor.vocamusic.library_together.my_library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, when expanded, is as tall as all its rows (for use inside a ScrollView).
 */
public class ExpandableHeightGridView extends GridView {

    /**
     * False by default, giving plain GridView measuring. setExpanded requests no new layout, so a
     * change shows on the next measure pass.
     */
    private boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with MEASURED_SIZE_MASK, the largest size a spec can carry, lets GridView
            // measure every row rather than be limited by the parent.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            // Storing the measured height in the layout params keeps the grid at full height in
            // later layouts.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
