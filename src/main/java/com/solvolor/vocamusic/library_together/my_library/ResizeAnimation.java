/*
 * Animates a view's height by rewriting its layout params on each frame and requesting a new
 * layout.
 */
package com.solvolor.vocamusic.library_together.my_library;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's height from startHeight to startHeight + addHeight.
 */
public class ResizeAnimation extends Animation {

    private View view;
    private int addHeight;
    private int startHeight;

    public ResizeAnimation(View view, int addHeight, int startHeight) {
        this.view = view;
        this.addHeight = addHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Start 100 with add 200 gives 150 px at 0.25. A negative addHeight shrinks the view
        // instead.
        view.getLayoutParams().height = (int) (startHeight + addHeight * interpolatedTime);
        view.requestLayout();
    }

    /**
     * Returning true tells the animation system that the view's bounds change while the animation
     * runs.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
