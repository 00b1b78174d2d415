/*
 * Answer option TextView that uses the regular Open Sans typeface and reads a position and a
 * correct-answer flag from XML through the CustomizeTextViewSelect styleable. Callers mark the
 * outcome with setBackgroundViewTrue or setBackgroundViewFalse, which swap in the green or red
 * tested background.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvolor.vocamusic.R;

public class CustomizeTextViewListenSelect extends TextView {

    /**
     * Defaults to 1, both here and when the XML omits the attribute, so a view built from code
     * keeps 1.
     */
    int position = 1;

    boolean isAnswerTrue = false;

    public int getPosition() {
        return position;
    }

    public boolean isAnswerTrue() {
        return isAnswerTrue;
    }

    /**
     * Lets code override the flag read from XML; it does not change the background.
     */
    public void setAnswerTrue(boolean answerTrue) {
        isAnswerTrue = answerTrue;
    }

    public CustomizeTextViewListenSelect(Context context) {
        super(context);

        setFont();

        setPositionAndTrue(null);
    }

    public CustomizeTextViewListenSelect(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont();

        setPositionAndTrue(attrs);
    }

    public CustomizeTextViewListenSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFont();

        setPositionAndTrue(attrs);
    }

    public CustomizeTextViewListenSelect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setFont();

        setPositionAndTrue(attrs);
    }

    private void setFont(){

        Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensansregular.ttf");
        setTypeface(tfRobotoLight, Typeface.NORMAL);

    }

    private void setPositionAndTrue(AttributeSet attrs){

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomizeTextViewSelect, 0, 0);

            // The position is read from index 1 and the flag from index 0; a missing flag means
            // false.
            position = a.getInt(1, 1);
            isAnswerTrue = a.getBoolean(0, false);

        }

    }

    public void setBackgroundViewTrue(){
        this.setBackgroundResource(R.drawable.background_solid_txt_tested_green);
    }

    public void setBackgroundViewFalse(){
        this.setBackgroundResource(R.drawable.background_solid_txt_tested_red);
    }

}
