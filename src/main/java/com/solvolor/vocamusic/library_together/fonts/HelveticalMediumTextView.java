/*
 * A TextView whose constructors each load the medium Helvetica Neue font from the app's assets and
 * apply it once the base constructor finishes.
 */
package com.solvolor.vocamusic.library_together.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom textView set font Helvetica Medium style.
 */
public class HelveticalMediumTextView extends TextView {

    // Constructors:
    public HelveticalMediumTextView(Context context) {
        super(context);
        // Placed after super so the asset font wins over any typeface set in XML.
        setFont();
    }

    public HelveticalMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public HelveticalMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    // Setting custom font.
    private void setFont() {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/HELVETICA-NEUE-MEDIUM.TTF");
        // NORMAL uses the medium face unchanged, with no synthetic bold or skew added by the view.
        setTypeface(font, Typeface.NORMAL);
    }
}
