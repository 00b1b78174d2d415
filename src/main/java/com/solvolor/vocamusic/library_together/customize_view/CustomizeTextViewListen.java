/*
 * TextView item placed into CustomizeLinnearlayoutRow lists. It carries bookkeeping set by
 * callers: a linked id, the index of its row, a selection flag and several stored widths and
 * heights. Every constructor applies the unselected style through customizeTextViewNotSelect.
 * customizeTextViewSelect only swaps in layout params with a 6dp right margin and leaves the
 * background and flag alone, so callers change those separately.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

public class CustomizeTextViewListen extends TextView {

    int myWidthChange = 0;
    int myHeightChange = 0;

    public int linkIdTextView;

    public int getMyWidthHaveMargin() {
        return myWidthHaveMargin;
    }

    public void setMyWidthHaveMargin(int myWidthHaveMargin) {
        this.myWidthHaveMargin = myWidthHaveMargin;
    }

    int myWidthHaveMargin = 0;

    /**
     * Index of the row this view belongs to; it stays -1 until setIndexRow assigns one.
     */
    int indexRow = -1;

    public int getIndexRow() {
        return indexRow;
    }

    public void setIndexRow(int indexRow) {
        this.indexRow = indexRow;
    }

    boolean isMySelect = false;

    public boolean isMySelect() {
        return isMySelect;
    }

    public void setMySelect(boolean mySelect) {
        // Only stores the flag; the background and layout params are changed by the customize
        // methods, not here.
        isMySelect = mySelect;
    }

    public void setMyWidthChange(int myWidthChange) {
        this.myWidthChange = myWidthChange;
    }

    public void setMyHeightChange(int myHeightChange) {
        this.myHeightChange = myHeightChange;
    }

    public int getLinkIdTextView() {
        return linkIdTextView;
    }

    public void setLinkIdTextView(int linkIdTextView) {
        this.linkIdTextView = linkIdTextView;
    }

    public CustomizeTextViewListen(Context context) {
        super(context);

        customizeTextViewNotSelect(context);
    }

    public CustomizeTextViewListen(Context context, AttributeSet attrs) {
        super(context, attrs);

        customizeTextViewNotSelect(context);
    }

    public CustomizeTextViewListen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        customizeTextViewNotSelect(context);
    }

    public CustomizeTextViewListen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        customizeTextViewNotSelect(context);
    }

    /**
     * Resets the view to the unselected state: new wrap-content params with zero margins, centered
     * text, a 45dp minimum width, the normal background and isMySelect cleared. It can be called
     * again later to undo customizeTextViewSelect.
     */
    public void customizeTextViewNotSelect(Context context){
        HelperFunction helperFunction = new HelperFunction();

        int minWidthMy = (int) helperFunction.convertDpToPixel(45, context);

        paramTextViewNotSelect = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTextViewNotSelect.setMargins(0,0, 0,0);
        this.setLayoutParams(paramTextViewNotSelect);
        this.setGravity(Gravity.CENTER);
        this.setMinWidth(minWidthMy);
        this.isMySelect = false;
        setBackgroundResource(R.drawable.background_text_view_select_listen_nomal);

    }

    public void customizeTextViewSelect(Context context){
        HelperFunction helperFunction = new HelperFunction();

        int px5 = (int) helperFunction.convertDpToPixel(6, context);
        int px5w = (int) helperFunction.convertDpToPixel(1, context);

        // The new params replace the old ones, so any margins set earlier are lost and only the
        // 6dp right margin applies.
        paramTextViewSelect = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTextViewSelect.setMargins(0,0, px5,0);
        setLayoutParams(paramTextViewSelect);

    }

    LinearLayout.LayoutParams paramTextViewSelect;
    LinearLayout.LayoutParams paramTextViewNotSelect;
}
