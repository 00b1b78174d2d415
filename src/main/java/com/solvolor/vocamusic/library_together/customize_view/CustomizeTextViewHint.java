/*
 * TextView showing a numbered hint slot that switches between two looks. Every constructor calls
 * customizeTextView for the unselected style: wrap-content size, 58dp minimum width, 13sp centered
 * text and the start background. setMySelected then switches between the selected look, which
 * shows strHint, and the unselected look, which shows numberView. setStrHint and setNumberView
 * only store values, so call setMySelected afterwards to display them.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

public class CustomizeTextViewHint extends TextView{

    /**
     * Number shown while the view is unselected; it starts at 1.
     */
    int numberView = 1;

    String strHint = "";

    boolean isMySelected = false;

    public CustomizeTextViewHint(Context context) {
        super(context);

        customizeTextView(context);
    }

    public CustomizeTextViewHint(Context context, AttributeSet attrs) {
        super(context, attrs);

        customizeTextView(context);
    }

    public CustomizeTextViewHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        customizeTextView(context);
    }

    public CustomizeTextViewHint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        customizeTextView(context);
    }

    public void customizeTextView(Context context){

        HelperFunction helperFunction = new HelperFunction();

        int px5 = (int) helperFunction.convertDpToPixel(6, context);
        int px5w = (int) helperFunction.convertDpToPixel(1, context);

        paramTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right margin is the 6dp value. The bottom margin is the 1dp pixel value halved with
        // integer division, so a value of 3 gives 1 and a value of 1 gives 0.
        paramTextView.setMargins(0,0, px5, px5w/2);
        this.setMinWidth((int) helperFunction.convertDpToPixel(58, context));
        this.setTextSize(13f);
        this.setLayoutParams(paramTextView);
        this.setBackgroundResource(R.drawable.background_textview_hint_start);
        this.setGravity(Gravity.CENTER);
        // The text stays empty after construction; nothing is displayed until setMySelected writes
        // the number or the hint.
        this.setTextColor(context.getResources().getColor(R.color.colorNumberTextViewHint));

    }

    public boolean isMySelected() {
        return isMySelected;
    }

    public void setMySelected(boolean mySelected) {
        isMySelected = mySelected;

        if(isMySelected){
            this.setBackgroundResource(R.drawable.background_textview_hint_select);
            this.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            this.setText(strHint);
        }else{
            this.setBackgroundResource(R.drawable.background_textview_hint_start);
            this.setTextColor(getContext().getResources().getColor(R.color.colorNumberTextViewHint));
            this.setText(numberView+"");
        }
    }

    public void setStrHint(String strHint) {
        this.strHint = strHint;
    }

    public void setNumberView(int numberView) {
        this.numberView = numberView;
    }

    LinearLayout.LayoutParams paramTextView;

}
