/*
 * Circular step indicator TextView with a state from 0 to 2 and a position, both read from XML at
 * inflation. Every constructor first loads the regular Open Sans typeface. setStateAttributeSet
 * then reads the attributes and picks the background and text colour for the state. setState
 * applies the same mapping later from code, while position is read only from XML and has no
 * setter.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvolor.vocamusic.R;

public class CustomizeTextViewListenCircleSelect extends TextView {

    int state = 0;

    public int getPosition() {
        return position;
    }

    int position = 0;

    public int getState() {
        return state;
    }

    public CustomizeTextViewListenCircleSelect(Context context) {
        super(context);

        setFont();

        // With null, the state stays 0 but no background or colour is applied, unlike an XML view
        // whose state is 0.
        setStateAttributeSet(null);
    }

    public CustomizeTextViewListenCircleSelect(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont();

        setStateAttributeSet(attrs);
    }

    public CustomizeTextViewListenCircleSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFont();

        setStateAttributeSet(attrs);
    }

    public CustomizeTextViewListenCircleSelect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setFont();

        setStateAttributeSet(attrs);
    }

    public void setStateAttributeSet(AttributeSet attrs){
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomizeTextViewListenCircleSelect, 0, 0);

            // The state comes from index 1 and the position from index 0 of the styleable. Both
            // default to 0 when the attribute is missing.
            state = a.getInt(1, 0);
            position = a.getInt(0, 0);

            // States 0 and 1 share the small text colour and differ only in background, while
            // state 2 uses white text. Any other number is stored but leaves the background and
            // colour unchanged.
            if(state==0){
                setBackgroundResource(R.drawable.shape_circle_step_state_zero);
                setTextColor(getContext().getResources().getColor(R.color.colorChooseKindTextSmall));
            }else if(state==1){
                setBackgroundResource(R.drawable.shape_circle_step_state_one);
                setTextColor(getContext().getResources().getColor(R.color.colorChooseKindTextSmall));
            }else if(state==2){
                setBackgroundResource(R.drawable.shape_circle_step_state_two);
                setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            }

        }
    }

    /**
     * Stores the value before applying it, so getState returns, for example, 5 even though no look
     * matches it.
     */
    public void setState(int state) {

        this.state = state;

        if(state==0){
            setBackgroundResource(R.drawable.shape_circle_step_state_zero);
            setTextColor(getContext().getResources().getColor(R.color.colorChooseKindTextSmall));
        }else if(state==1){
            setBackgroundResource(R.drawable.shape_circle_step_state_one);
            setTextColor(getContext().getResources().getColor(R.color.colorChooseKindTextSmall));
        }else if(state==2){
            setBackgroundResource(R.drawable.shape_circle_step_state_two);
            setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        }

    }

    private void setFont(){

        Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensansregular.ttf");
        setTypeface(tfRobotoLight, Typeface.NORMAL);

    }

}
