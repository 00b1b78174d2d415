/*
 * Sets a ProgressBar's progress on every frame of a standard Animation. Duration and interpolator
 * come from the usual Animation setters, and the animation must be started on a view.
 */
package com.solvolor.vocamusic.library_together.my_library;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar smoothly from one value to another.
 */
public class ProgressBarAnimation extends Animation {

    private ProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime runs from 0 to 1. From 20 to 80 at 0.5 gives 50, and the int cast
        // truncates, so 20 to 25 at 0.5 gives 22.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
