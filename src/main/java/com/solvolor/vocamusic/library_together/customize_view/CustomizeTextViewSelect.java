/*
 * A TextView used as an answer choice: each constructor applies a semi-bold asset font, then reads
 * a choice position and a right-or-wrong flag from XML. Callers later mark the view green or red.
 * Views built in code, or without these attributes, keep the defaults.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvolor.vocamusic.R;

/**
 * position starts at 1 and isAnswerTrue at false. Only XML changes position here, while
 * isAnswerTrue also has a setter.
 */
public class CustomizeTextViewSelect extends TextView {
    // Vi tri cau tra loi:
    int position = 1;
    // cac bien son trang thai:
    boolean isAnswerTrue = false;


    public CustomizeTextViewSelect(Context context) {
        super(context);
        // Runs after super, so this font replaces any typeface or font family that the XML
        // attributes set.
        setFont();
        // Views built in code have no attribute set, so null leaves both defaults untouched.
        setPositionAndTrue(null);
    }

    public CustomizeTextViewSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
        setPositionAndTrue(attrs);
    }

    public CustomizeTextViewSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
        setPositionAndTrue(attrs);
    }

    public CustomizeTextViewSelect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
        setPositionAndTrue(attrs);
    }

    /* HAM XU LY*/
    // Function set Font
    private void setFont() {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensanssemibold.ttf");
        setTypeface(font, Typeface.NORMAL);
    }

    // Function read position and answer state from XML attributes:
    private void setPositionAndTrue(AttributeSet attrs) {
        if (attrs != null) {
            // Default style attribute and resource are both passed as 0, so any defStyleAttr the
            // constructor received is not consulted for these two values.
            TypedArray a = getContext().getTheme().
                    obtainStyledAttributes(attrs, R.styleable.CustomizeTextViewSelect, 0, 0);

            // Index 1 of the CustomizeTextViewSelect styleable array; when it is absent the value
            // is 1.
            position = a.getInt(1, 1);

            // Index 0 of the same array; when it is absent the flag stays false.
            isAnswerTrue = a.getBoolean(0, false);
        }
    }

    /* GETTER AND SETTER */

    public int getPosition() {
        return position;
    }

    public boolean isAnswerTrue() {
        return isAnswerTrue;
    }

    public void setAnswerTrue(boolean answerTrue) {
        isAnswerTrue = answerTrue;
    }

    // function set background khi dap an dung hoac sai:
    public void setBackgroundViewTrue() {
        this.setBackgroundResource(R.drawable.background_solid_txt_tested_green);
    }

    public void setBackgroundViewFalse() {
        this.setBackgroundResource(R.drawable.background_solid_txt_tested_red);
    }
}
