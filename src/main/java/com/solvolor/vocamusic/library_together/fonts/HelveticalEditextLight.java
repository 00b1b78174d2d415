/*
 * An EditText whose three constructors each apply the light Helvetica Neue asset font after the
 * base constructor has read its XML attributes.
 */
package com.solvolor.vocamusic.library_together.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class HelveticalEditextLight extends EditText {
    public HelveticalEditextLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HelveticalEditextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelveticalEditextLight(Context context) {
        super(context);
        init();
    }

    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/HELVETICA-NEUE-LIGHT.TTF");
        // Style 0 is Typeface.NORMAL: the loaded face is used unchanged, with no synthetic bold or
        // skew.
        setTypeface(tf,0);
    }
}
