/*
 * LinearLayout that always starts with the same drawable background, whichever constructor builds
 * it. It also carries an X and Y position pair that callers store and read back.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solvolor.vocamusic.R;

public class CustomizeLinearlayoutBackground extends LinearLayout {

    /**
     * Plain storage for the position pair, which this class never reads itself, so its meaning
     * comes from whoever sets it. Both values start at 0.
     */
    private int myPositionX, myPositionY;

    public int getMyPositionX() {
        return myPositionX;
    }

    public void setMyPositionX(int myPositionX) {
        this.myPositionX = myPositionX;
    }

    public int getMyPositionY() {
        return myPositionY;
    }

    public void setMyPositionY(int myPositionY) {
        this.myPositionY = myPositionY;
    }

    public CustomizeLinearlayoutBackground(Context context) {
        super(context);

        setBackgroundLinnearBackground();
    }

    public CustomizeLinearlayoutBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundLinnearBackground();
    }

    public CustomizeLinearlayoutBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundLinnearBackground();
    }

    public CustomizeLinearlayoutBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setBackgroundLinnearBackground();
    }

    /**
     * Public so callers can reapply the default background after replacing it. Because this runs
     * after super, a background set in XML is overridden.
     */
    public void setBackgroundLinnearBackground() {
        this.setBackgroundResource(R.drawable.background_linner_background_item_of_text_view);
    }

}
