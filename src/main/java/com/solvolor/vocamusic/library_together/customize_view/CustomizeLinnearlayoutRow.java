/*
 * LinearLayout used as a single row that holds CustomizeTextViewListen children and tracks how
 * much horizontal space is left in it. Every constructor calls customizeLinnear, which fixes the
 * row at 40dp high with bottom gravity and a bottom-border background. Callers set the full width
 * with setMyWidth, then shrink or grow the remaining width with the decrease and increase methods
 * as views are placed or removed. Two lists hold the row's text views.
 */
package com.solvolor.vocamusic.library_together.customize_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

import java.util.ArrayList;

public class CustomizeLinnearlayoutRow extends LinearLayout {

    HelperFunction helperFunction;

    //variable help for show in right row or list answer customize
    int myWidth = 0;
    int myHeight = 0;

    /**
     * Remaining width in the row, which setMyWidth and setMyWidthMoreStart reset to myWidth. For
     * example, a width of 600 minus two decreases of 150 leaves 300, and one increase of 150
     * brings it back to 450. No bound is checked, so the value can go below zero.
     */
    int myWidthMore = 0;

    ArrayList<CustomizeTextViewListen> listTextViewInRow = new ArrayList<>();
        ArrayList<CustomizeTextViewListen> listTextViewInRowMerge = new ArrayList<>();

    public ArrayList<CustomizeTextViewListen> getListTextViewInRowMerge() {
        return listTextViewInRowMerge;
    }

    /**
     * Both list setters replace the reference, so the row then shares the caller's list instead of
     * keeping its own, and the getters return that same live list.
     */
    public void setListTextViewInRowMerge(ArrayList<CustomizeTextViewListen> listTextViewInRowMerge) {
        this.listTextViewInRowMerge = listTextViewInRowMerge;
    }

    public ArrayList<CustomizeTextViewListen> getListTextViewInRow() {
        return listTextViewInRow;
    }

    public void setListTextViewInRow(ArrayList<CustomizeTextViewListen> listTextViewInRow) {
        this.listTextViewInRow = listTextViewInRow;
    }

    public int getMyWidth() {
        return myWidth;
    }

    public void setMyWidth(int myWidth) {
        this.myWidth = myWidth;

        //for defaulty
        this.myWidthMore = myWidth;
    }

    public CustomizeLinnearlayoutRow(Context context) {
        super(context);

        customizeLinnear(context);
    }

    public CustomizeLinnearlayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        customizeLinnear(context);
    }

    public CustomizeLinnearlayoutRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        customizeLinnear(context);
    }

    public CustomizeLinnearlayoutRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        customizeLinnear(context);
    }

    public void customizeLinnear(Context context){
        helperFunction = new HelperFunction();

        //init linnear
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The height is overwritten with the 40dp pixel value, so only the MATCH_PARENT width from
        // the constructor call survives. myHeight is set to the same value below.
        layoutParams.height = (int) helperFunction.convertDpToPixel(40, context);
        setLayoutParams(layoutParams);
        setGravity(Gravity.BOTTOM);
        setBackgroundResource(R.drawable.background_linnear_border_bottom_row);

        setMyHeight((int) helperFunction.convertDpToPixel(40, context));

    }

    public int getMyHeight() {
        return myHeight;
    }

    public void setMyHeight(int myHeight) {
        this.myHeight = myHeight;
    }

    public int getMyWidthMore() {
        return myWidthMore;
    }

    public void setMyWidthMoreStart(){
        myWidthMore = myWidth;
    }

    public void setMyWidthMoreDecrease(int widthMore){
        this.myWidthMore -= widthMore;
    }

    public void setMyWidthMoreIncrease(int widthMore){
        this.myWidthMore += widthMore;
    }

}
