/*
 * Runs a tap-to-order word exercise: each shuffled string becomes a word view in the
 * rlTextViewSelect overlay, with a same-sized background placeholder in the FlowLayout marking its
 * home spot. Once the last word has been laid out, addRow builds the answer rows and
 * addEventForTextView wires the taps. Tapping a word moves it into the next free answer slot, or
 * back to its placeholder if it is already chosen. Answer slots are invisible "empty" views that
 * point to a word by id, and each row keeps a count of its remaining width. Scrolling calls
 * focusOnView, which lines the overlay words up again with their placeholders or rows, and
 * addListText reads the slots in order to build the answer.
 */
package com.solvolor.vocamusic.listen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeLinearlayoutBackground;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeLinnearlayoutRow;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListen;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Holds the views and several lists that run in parallel; word i, placeholder i and view id i all
 * share the same index, and later lookups such as listTextView.get(linkId) depend on that.
 */
public class HelperFunctionSelectWord {
    Activity mActivity;
    LinearLayout lnRow, lnBoxListTextView, lnBoxListRow;
    Button btnCheck;
    FlowLayout lnBoxSentence;
    ScrollView scrollView;
    RelativeLayout rlTextViewSelect;

    LinearLayout.LayoutParams paramLinearLayout;
    /**
     * Placeholders added to lnBoxSentence, one per shuffled word, at the same index as the word.
     */
    ArrayList<CustomizeLinearlayoutBackground> listLinerLayoutBackground;
    /**
     * Word views in the overlay; the index equals the view id, and that id is what slots store as
     * their link.
     */
    ArrayList<CustomizeTextViewListen> listTextView;
    /**
     * Answer rows in lnRow, filled in order from row 0; the index is the value stored by
     * setIndexRow.
     */
    ArrayList<CustomizeLinnearlayoutRow> listLinnearRow;
    /**
     * Invisible answer slots in the order they were created; a link id of -1 marks a freed slot,
     * and this order is the order of the built answer.
     */
    ArrayList<CustomizeTextViewListen> listTextViewEmpty;
    /**
     * Chosen words in tap order; only its size drives the button colours.
     */
    ArrayList<CustomizeTextViewListen> listTextViewSelect;

    ArrayList<String> listStringShuffe;
    /**
     * Only the size of the correct answer is used here, to decide the button colours.
     */
    ArrayList<String> listStringResultTrue;
    /**
     * Rebuilt by addListText; stays empty until that is called.
     */
    ArrayList<String> listStringResultSelect;

    HelperFunction helperFunction;

    /**
     * A dp offset, converted to pixels and subtracted from screen Y coordinates before they are
     * used as Y or translationY in the overlay.
     */
    int distanceOfTopWindowToLnRow = 0;

    /**
     * Minimum number of answer rows that addRow creates.
     */
    int lineDefault = 4;
    int lineSet = 2;

    /**
     * Stays null when the first constructor is used, and then the reset colouring is skipped.
     */
    RelativeLayout rlBoxReset;


    /**
     * Builds the exercise without a reset box; the views start being created and positioned as
     * soon as it is constructed.
     */
    public HelperFunctionSelectWord(Activity mActivity, LinearLayout lnRow, LinearLayout lnBoxListTextView,
                                    LinearLayout lnBoxListRow, Button btnCheck, FlowLayout lnBoxSentence,
                                    ScrollView scrollView, RelativeLayout rlTextViewSelect,
                                    ArrayList<String> listStringResultTrue, ArrayList<String> listStringShuffe,
                                    int distanceOfTopWindowToLnRow) {
        this.mActivity = mActivity;
        this.lnRow = lnRow;
        this.lnBoxListTextView = lnBoxListTextView;
        this.lnBoxListRow = lnBoxListRow;
        this.btnCheck = btnCheck;
        this.lnBoxSentence = lnBoxSentence;
        this.scrollView = scrollView;
        this.rlTextViewSelect = rlTextViewSelect;
        this.listStringResultTrue = listStringResultTrue;
        this.listStringShuffe = listStringShuffe;
        this.distanceOfTopWindowToLnRow = distanceOfTopWindowToLnRow;

        // The lists have to exist before addTextView, because its layout callbacks and the later
        // taps append to them.
        listLinerLayoutBackground = new ArrayList<>();
        listTextView = new ArrayList<>();
        listLinnearRow = new ArrayList<>();
        listTextViewEmpty = new ArrayList<>();
        listTextViewSelect = new ArrayList<>();
        listStringResultSelect = new ArrayList<>();

        addTextView();
        addEvents();
    }


    /**
     * Same as the first constructor, but also keeps a reset box whose background follows how many
     * words are chosen.
     */
    public HelperFunctionSelectWord(Activity mActivity, LinearLayout lnRow, LinearLayout lnBoxListTextView,
                                    LinearLayout lnBoxListRow, Button btnCheck, FlowLayout lnBoxSentence,
                                    ScrollView scrollView, RelativeLayout rlTextViewSelect,
                                    ArrayList<String> listStringResultTrue, ArrayList<String> listStringShuffe,
                                    int distanceOfTopWindowToLnRow, RelativeLayout rlBoxReset) {
        this.mActivity = mActivity;
        this.lnRow = lnRow;
        this.lnBoxListTextView = lnBoxListTextView;
        this.lnBoxListRow = lnBoxListRow;
        this.btnCheck = btnCheck;
        this.lnBoxSentence = lnBoxSentence;
        this.scrollView = scrollView;
        this.rlTextViewSelect = rlTextViewSelect;
        this.listStringResultTrue = listStringResultTrue;
        this.listStringShuffe = listStringShuffe;
        this.distanceOfTopWindowToLnRow = distanceOfTopWindowToLnRow;
        this.rlBoxReset = rlBoxReset;

        listLinerLayoutBackground = new ArrayList<>();
        listTextView = new ArrayList<>();
        listLinnearRow = new ArrayList<>();
        listTextViewEmpty = new ArrayList<>();
        listTextViewSelect = new ArrayList<>();
        listStringResultSelect = new ArrayList<>();

        addTextView();
        addEvents();
    }


    /**
     * Every scroll change of scrollView re-runs focusOnView, so the overlay words follow the
     * scrolled placeholders and rows.
     */
    public void addEvents() {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                focusOnView();
            }
        });
    }

    /**
     * For each shuffled string, creates a placeholder and a word view with the same id and
     * registers a one-time layout callback on the word.
     */
    public void addTextView() {
        paramLinearLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinearLayout.setMargins(0, 0, 30, 0);
        // 6dp right and 10dp bottom spacing between placeholders; the 6dp matches the margin added
        // into the width-with-margin below.
        int marginRight = (int) HelperFunction.convertDpToPixel(6, mActivity);
        int marginBottom = (int) HelperFunction.convertDpToPixel(10, mActivity);
        for (int i = 0; i < listStringShuffe.size(); i++) {
            final int finalI = i;

            //LinearLayout for backgruond textview
            final CustomizeLinearlayoutBackground customizeLinearlayoutBackground = new CustomizeLinearlayoutBackground(mActivity);
            // The id equals the loop index; eventWhenClick uses it to find the placeholder and
            // slots use it to find the word.
            customizeLinearlayoutBackground.setId(i);
            customizeLinearlayoutBackground.setLayoutParams(paramLinearLayout);
            lnBoxSentence.addView(customizeLinearlayoutBackground);

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) customizeLinearlayoutBackground.getLayoutParams();
            marginLayoutParams.rightMargin = marginRight;
            marginLayoutParams.bottomMargin = marginBottom;
            customizeLinearlayoutBackground.setLayoutParams(marginLayoutParams);


            //TextView
            final CustomizeTextViewListen customizeTextViewListen = new CustomizeTextViewListen(mActivity);
            customizeTextViewListen.setId(i);
            customizeTextViewListen.setText(listStringShuffe.get(i));
            customizeTextViewListen.setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
            // The word lives in the overlay, not in the flow layout, so it can be animated freely;
            // it is placed over its placeholder later.
            rlTextViewSelect.addView(customizeTextViewListen);

            listLinerLayoutBackground.add(customizeLinearlayoutBackground);
            listTextView.add(customizeTextViewListen);


            //add event for textview when use GlobalLayout => Callback when textView be rending
            ViewTreeObserver viewTreeObserver = customizeTextViewListen.getViewTreeObserver(); //Lay ra 1viewTreeObserver de biet duoc khi nao thi textView duoc ve len man hinh
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            //Huy su Ket noi nay ngay lap tuc khi su kien duoc kich hoat => Chi duoc kich hoat 1 lan
                            customizeTextViewListen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            customizeTextViewListen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Measured size is only known after layout, which is why it is recorded
                        // inside this callback.
                        customizeTextViewListen.setMyWidthChange(customizeTextViewListen.getMeasuredWidth());
                        customizeTextViewListen.setMyHeightChange(customizeTextViewListen.getMeasuredHeight());

                        // Width plus 6dp; for example, a word 100px wide gives 112px if 6dp
                        // converts to 12px. Row space is charged with this value.
                        customizeTextViewListen.setMyWidthHaveMargin((int) (customizeTextViewListen.getMeasuredWidth()
                                + HelperFunction.convertDpToPixel(6, mActivity)));

                        // The placeholder takes the word's size, so the flow layout keeps a gap
                        // exactly where the word starts.
                        customizeLinearlayoutBackground.setMinimumWidth(customizeTextViewListen.getWidth());
                        customizeLinearlayoutBackground.setMinimumHeight(customizeTextViewListen.getHeight());

                        // Only the callback of the last word builds the rows and attaches the
                        // touch handlers, using the widths recorded so far.
                        if (listStringShuffe.size() - 1 == finalI) {
                            addRow();
                            addEventForTextView();
                        }
                    }
                });
            }
        }
    }

    /**
     * Attaches a touch handler to each word: ACTION_DOWN runs eventWhenClick, DOWN and UP are
     * consumed, and other actions are passed on.
     */
    public void addEventForTextView() {
        for (int i = 0; i < listTextView.size(); i++) {
            listTextView.get(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            eventWhenClick(v);
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Toggles a word: an unchosen word goes to a freed slot or to a new slot at the end of the
     * rows, and a chosen word goes back to its placeholder; then the button backgrounds are
     * updated.
     */
    public void eventWhenClick(View v) {
        final CustomizeTextViewListen customizeTextViewListen = (CustomizeTextViewListen) v;

        if (!customizeTextViewListen.isMySelect()) { //Neu chua duoc chon => Di chuyen den sentence
            listTextViewSelect.add(customizeTextViewListen);
            customizeTextViewListen.setMySelect(true);

            //Find position textViewEmpty match
            boolean isCheck = false;
            // Defaults to the last slot, but it is only read when isCheck finds a freed slot.
            int position = listTextViewEmpty.size() - 1;
            for (int i = 0; i < listTextViewEmpty.size(); i++) {
                if (listTextViewEmpty.get(i).getLinkIdTextView() == -1) { // Chua luu position textview click
                    position = i;
                    isCheck = true;
                    break;
                }
            }

            // No freed slot, so a new one is needed: a row qualifies when it is the last row or
            // the row after it is empty, which makes the rows fill in order from row 0.
            if (!isCheck) { //Chua duoc gan
                for (int i = 0; i < listLinnearRow.size(); i++) {
                    if ((i + 1 < listLinnearRow.size() && listLinnearRow.get(i + 1).getListTextViewInRow().size() == 0) ||
                            i + 1 == listLinnearRow.size()) { // row sau trong || row sau khong ton tai
                        // Added only if the word fits in the row's remaining width; otherwise the
                        // loop tries the next row.
                        if (listLinnearRow.get(i).getMyWidthMore() >= customizeTextViewListen.getMyWidthHaveMargin()) { //Chieu dai cua row > textview roi => Them vao
                            int[] location = new int[2];
                            customizeTextViewListen.getLocationOnScreen(location);
                            int recentX = location[0];
                            int recentY = location[1];

                            //row pending
                            int[] locationRow = new int[2];
                            listLinnearRow.get(i).getLocationOnScreen(locationRow);

                            // X is the row's left edge plus the width already used; for example,
                            // with row width 600 and 450 remaining, the word goes 150px into the
                            // row.
                            float newX = locationRow[0] + listLinnearRow.get(i).getMyWidth() - listLinnearRow.get(i).getMyWidthMore();
                            // Uses 5dp less of the offset, so a word in a row sits 5dp lower than
                            // a plain converted Y would place it.
                            float newY = (int) (locationRow[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow - 5, mActivity));

                            AnimatorSet animSet = new AnimatorSet();
                            // Both animations start from the word's current screen position
                            // converted to overlay coordinates, so the word slides from where it
                            // is shown.
                            animSet.playTogether(ObjectAnimator.ofFloat(v, "translationX", recentX, newX),
                                    ObjectAnimator.ofFloat(v, "translationY", recentY - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity), newY));
                            animSet.setDuration(350);
                            animSet.start();

                            // Records the row, charges its width to the row and adds the word to
                            // the row's list, keeping the row's remaining width in step with its
                            // contents.
                            customizeTextViewListen.setIndexRow(i);
                            listLinnearRow.get(i).setMyWidthMoreDecrease(customizeTextViewListen.getMyWidthHaveMargin());
                            listLinnearRow.get(i).getListTextViewInRow().add(customizeTextViewListen);


                            //Them 1 textview Empty
                            CustomizeTextViewListen customizeTextViewListenEmpty = new CustomizeTextViewListen(mActivity);
                            listTextViewEmpty.add(customizeTextViewListenEmpty);
                            customizeTextViewListenEmpty.setAlpha(0);
                            customizeTextViewListenEmpty.setClickable(false);
                            customizeTextViewListenEmpty.setIndexRow(customizeTextViewListen.getIndexRow());
                            customizeTextViewListenEmpty.setMinimumWidth(customizeTextViewListen.getWidth());
                            customizeTextViewListenEmpty.setMinimumHeight(customizeTextViewListen.getHeight());
                            customizeTextViewListenEmpty.setMyWidthHaveMargin(customizeTextViewListen.getMyWidthHaveMargin());
                            rlTextViewSelect.addView(customizeTextViewListenEmpty);
                            customizeTextViewListenEmpty.setX(newX);
                            customizeTextViewListenEmpty.setY(newY);
                            customizeTextViewListenEmpty.setLinkIdTextView(v.getId());

                            // Stops at the first row that fits, so each tap creates at most one
                            // slot.
                            break;
                        }
                    }
                }
            } else {
                // Reuses the first freed slot, so a word chosen after another was removed fills
                // that gap.
                listTextViewEmpty.get(position).setLinkIdTextView(v.getId());
                //Neu do dai khong bang => Them logic xu ly
                if (v.getWidth() != listTextViewEmpty.get(position).getWidth()) {
                    int positionRow = listTextViewEmpty.get(position).getIndexRow();
                    // The slot's old width is returned to its row and the new word's width is
                    // charged; for example, 200 remaining with old 112 and new 140 gives 172.
                    listLinnearRow.get(positionRow).setMyWidthMoreIncrease(listTextViewEmpty.get(position).getMyWidthHaveMargin());
                    listLinnearRow.get(positionRow).setMyWidthMoreDecrease(customizeTextViewListen.getMyWidthHaveMargin());

                    listTextViewEmpty.get(position).setMinimumWidth(v.getWidth());
                    listTextViewEmpty.get(position).setMyWidthHaveMargin(customizeTextViewListen.getMyWidthHaveMargin());

                    //Bug: VD: Khong nen de textviewEmpty thu 1 dai, tu dong xuong dong
                    int[] locationTextViewEmpty = new int[2];
                    listTextViewEmpty.get(position).getLocationOnScreen(locationTextViewEmpty);
                    // Overflow means the slot's right edge is past row 0's width plus 16dp; it can
                    // only wrap when a row below exists.
                    if (locationTextViewEmpty[0] + listTextViewEmpty.get(position).getMyWidthHaveMargin()
                            > listLinnearRow.get(0).getWidth() + HelperFunction.convertDpToPixel(16, mActivity)
                            && positionRow + 1 < listLinnearRow.size()) { //Lon hon chieu dai man hinh
                        listLinnearRow.get(positionRow).setMyWidthMoreIncrease(listTextViewEmpty.get(position).getMyWidthHaveMargin());
                        int nextRow = positionRow + 1;
                        // The slot wraps only when a next row exists, and that row is charged for
                        // it.
                        if (nextRow < listLinnearRow.size()) { //Lon hon => Ko the xuong dong duoc
                            listLinnearRow.get(nextRow).setMyWidthMoreDecrease(customizeTextViewListen.getMyWidthHaveMargin());
                        }

                        // A wrapped slot starts 16dp from the left and one row height lower, and
                        // its row index goes up by one.
                        listTextViewEmpty.get(position).setX(HelperFunction.convertDpToPixel(16, mActivity));
                        listTextViewEmpty.get(position).setY(locationTextViewEmpty[1]
                                + listLinnearRow.get(0).getMyHeight() - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity));
                        listTextViewEmpty.get(position).setIndexRow(listTextViewEmpty.get(position).getIndexRow() + 1);
                        listTextViewEmpty.get(position).requestLayout(); // Thao tac sau cac thao tac set vi tri
                    }
                    //End bug

                    for (int i = position; i < listTextViewEmpty.size(); i++) {
                        if (i + 1 < listTextViewEmpty.size()) {
                            int[] firstLocation = new int[2];
                            listTextViewEmpty.get(i).getLocationOnScreen(firstLocation);

                            int[] nextLocation = new int[2];
                            listTextViewEmpty.get(i + 1).getLocationOnScreen(nextLocation);

                            if (listTextViewEmpty.get(i).getIndexRow() == listTextViewEmpty.get(i + 1).getIndexRow()) { //Cung hang => Thay doi vi tri
                                // The next slot's X is this slot's screen X plus its
                                // width-with-margin, which packs the slots with no gaps.
                                listTextViewEmpty.get(i + 1).setX(firstLocation[0] + listTextViewEmpty.get(i).getMyWidthHaveMargin());
                                listTextViewEmpty.get(i + 1).requestLayout(); // Thao tac sau cac thao tac set vi tri

                                int[] secondLo = new int[2];
                                listTextViewEmpty.get(i + 1).getLocationOnScreen(secondLo);

                                if (secondLo[0] + listTextViewEmpty.get(i + 1).getMyWidthHaveMargin()
                                        > listLinnearRow.get(0).getWidth() + HelperFunction.convertDpToPixel(16, mActivity)
                                        && listTextViewEmpty.get(i + 1).getIndexRow() + 1 < listLinnearRow.size()) {
                                    // A wrapped slot's width is returned to its old row here and
                                    // charged to its new row after its index is incremented.
                                    listLinnearRow.get(listTextViewEmpty.get(i + 1).getIndexRow()).setMyWidthMoreIncrease(listTextViewEmpty.get(i + 1).getMyWidthHaveMargin());

                                    float newX = HelperFunction.convertDpToPixel(16, mActivity);
                                    float newY = secondLo[1] + listLinnearRow.get(0).getMyHeight()
                                            - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity);

                                    listTextViewEmpty.get(i + 1).setX(newX);
                                    listTextViewEmpty.get(i + 1).setY(newY);
                                    // The wrapped row is counted from the overflowing slot's own
                                    // row, so it lands one row below where it was.
                                    listTextViewEmpty.get(i + 1).setIndexRow(listTextViewEmpty.get(i + 1).getIndexRow() + 1);
                                    listTextViewEmpty.get(i + 1).requestLayout(); // Thao tac sau cac thao tac set vi tri
                                    listLinnearRow.get(listTextViewEmpty.get(i + 1).getIndexRow()).setMyWidthMoreDecrease(listTextViewEmpty.get(i + 1).getMyWidthHaveMargin());
                                }
                            } else {
                                // When the next slot is on another row, the loop steps to the next
                                // row and goes on to the next slot without moving anything. It
                                // stops once positionRow passes the last row.
                                positionRow++;
                                if (positionRow > listLinnearRow.size() - 1) {
                                    break;
                                }
                            }
                        }
                    }


                    //Update row for textView if before position is textView
                    for (int i = position + 1; i < listTextViewEmpty.size(); i++) {
                        if (listTextViewEmpty.get(i).getLinkIdTextView() != -1) {
                            int[] locationItem = new int[2];
                            listTextViewEmpty.get(i).getLocationOnScreen(locationItem);

                            int[] locationLink = new int[2];
                            listTextView.get(listTextViewEmpty.get(i).getLinkIdTextView()).getLocationOnScreen(locationLink);

                            // The horizontal distance from the word to its slot, added to the
                            // word's current X to give the end point of the animation.
                            float distance = (float) locationItem[0] - (float) locationLink[0];
                            float newY = locationItem[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity);
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.playTogether(ObjectAnimator.ofFloat(listTextView.get(listTextViewEmpty.get(i).getLinkIdTextView()),
                                    "translationX", locationLink[0], locationLink[0] + distance),
                                    ObjectAnimator.ofFloat(listTextView.get(listTextViewEmpty.get(i).getLinkIdTextView()),
                                            "translationY", locationLink[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity), newY));
                            animSet.setDuration(150);
                            animSet.start();

                            listTextView.get(listTextViewEmpty.get(i).getLinkIdTextView()).setIndexRow(listTextViewEmpty.get(i).getIndexRow());
                        }
                    }
                }

                //Move textView to the linked empty slot
                int[] location = new int[2];
                // The tapped word is moved last, after the reflow, so it lands on the slot's final
                // position.
                customizeTextViewListen.getLocationOnScreen(location);

                int[] locationLinked = new int[2];
                listTextViewEmpty.get(position).getLocationOnScreen(locationLinked);

                float distance = (float) locationLinked[0] - (float) location[0];
                float newY = locationLinked[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(ObjectAnimator.ofFloat(v, "translationX", location[0], location[0] + distance),
                        ObjectAnimator.ofFloat(v, "translationY", location[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity), newY));
                animSet.setDuration(350);
                animSet.start();

                // The word takes the slot's row index, which may have changed if the slot wrapped.
                customizeTextViewListen.setIndexRow(listTextViewEmpty.get(position).getIndexRow());
            }
        } else {
            // Unselects the word and sends it back to the screen position of the placeholder with
            // the same id.
            listTextViewSelect.remove(customizeTextViewListen);
            customizeTextViewListen.setMySelect(false);
            customizeTextViewListen.setIndexRow(-1);

            int[] location = new int[2];
            customizeTextViewListen.getLocationOnScreen(location);


            int[] locationLinked = new int[2];
            listLinerLayoutBackground.get(v.getId()).getLocationOnScreen(locationLinked);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(ObjectAnimator.ofFloat(v, "translationX", location[0], locationLinked[0]),
                    ObjectAnimator.ofFloat(v, "translationY", location[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity)
                            , locationLinked[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity)));
            animSet.setDuration(350);
            animSet.start();

            //remove empty
            for (int i = 0; i < listTextViewEmpty.size(); i++) {
                if (listTextViewEmpty.get(i).getLinkIdTextView() == v.getId()) {
                    listTextViewEmpty.get(i).setLinkIdTextView(-1);
                }
            }
        }


        //Reset
        if (rlBoxReset != null) {
            if(listStringResultTrue.size() < 2) {
                rlBoxReset.setBackgroundResource(R.drawable.shape_button_song_blue);
            }else {
                if(listTextViewSelect.size() >= 2) {
                    rlBoxReset.setBackgroundResource(R.drawable.shape_button_song_blue);
                }else {
                    rlBoxReset.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }
        }


        //Check button
        if (listTextViewSelect.size() == listStringResultTrue.size()) {
            btnCheck.setBackgroundResource(R.drawable.shape_button_song_green);
        } else {
            btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        }
    }


    /**
     * Creates the answer rows: usable width is lnBoxListRow minus 32dp, and the row count is the
     * total word width divided by that width, plus 2, with lineDefault as the minimum.
     */
    public void addRow() {
        int wholeWidthListRow = (int) (lnBoxListRow.getWidth() - HelperFunction.convertDpToPixel(16 * 2, mActivity));

        //Size Textview
        int sumWidthTextView = 0;
        for (int i = 0; i < listTextView.size(); i++) {
            sumWidthTextView = sumWidthTextView + (int) listTextView.get(i).getMyWidthHaveMargin();
        }

        //So row set = tong do dai textview / chieu dai row
        lineSet = (int) (sumWidthTextView / wholeWidthListRow) + 2;

        if (lineSet < lineDefault) {
            lineSet = lineDefault;
        }

        for (int i = 0; i < lineSet; i++) {
            CustomizeLinnearlayoutRow customizeLinnearlayoutRow = new CustomizeLinnearlayoutRow(mActivity);
            lnRow.addView(customizeLinnearlayoutRow);
            customizeLinnearlayoutRow.setId(i);
            // Each row's own width is lnRow's measured width, not the reduced width used for the
            // count.
            customizeLinnearlayoutRow.setMyWidth(lnRow.getMeasuredWidth());
            listLinnearRow.add(customizeLinnearlayoutRow);
        }


        //Add event for _textview
        for (int i = 0; i < listLinerLayoutBackground.size(); i++) {
            final int finalI1 = i;
            ViewTreeObserver viewTreeObserver = listLinerLayoutBackground.get(i).getViewTreeObserver(); //Lay ra 1viewTreeObserver de biet duoc khi nao thi textView duoc ve len man hinh
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            //Huy su Ket noi nay ngay lap tuc khi su kien duoc kich hoat => Chi duoc kich hoat 1 lan
                            listLinerLayoutBackground.get(finalI1).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            listLinerLayoutBackground.get(finalI1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        //Lay vi tri cua TextView hien tai => Gan vi tri nay cho textView pending
                        int[] location = new int[2];
                        listLinerLayoutBackground.get(finalI1).getLocationOnScreen(location);
                        listLinerLayoutBackground.get(finalI1).setMyPositionX(location[0]);
                        listLinerLayoutBackground.get(finalI1).setMyPositionY(location[1]);

                        listTextView.get(finalI1).setX(listLinerLayoutBackground.get(finalI1).getMyPositionX());
                        listTextView.get(finalI1).setY(listLinerLayoutBackground.get(finalI1).getMyPositionY()
                                - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity));
                        listTextView.get(finalI1).requestLayout(); //Thao tac sau cac thao tac set vi tri
                    }
                });
            }
        }
    }


    /**
     * Fills listStringResultSelect with the text of linked words in slot order, skipping freed
     * slots, so the answer follows the slot positions rather than tap order.
     */
    public void addListText() {
        listStringResultSelect.clear();

        for (int i = 0; i < listTextViewEmpty.size(); i++) {
            if (listTextViewEmpty.get(i).getLinkIdTextView() != -1) {
                listStringResultSelect.add(listTextView.get(listTextViewEmpty.get(i).getLinkIdTextView()).getText().toString());
            }
        }
    }


    /**
     * The getters return the live lists, not copies; changes made by the caller affect this
     * object's state.
     */
    public ArrayList<CustomizeTextViewListen> getArrayListCusTomizeTextViewSelect() {
        return listTextViewSelect;
    }

    public ArrayList<CustomizeTextViewListen> getListTextViewEmpty() {
        return listTextViewEmpty;
    }

    public ArrayList<CustomizeTextViewListen> getListTextView() {
        return listTextView;
    }

    public ArrayList<String> getArrayStringResultSelect() {
        return listStringResultSelect;
    }

    /**
     * Disables every word view; since Android only calls a touch listener on an enabled view, taps
     * stop moving words.
     */
    public void setEnableForTextViewListen() {
        for (int i = 0; i < listTextView.size(); i++) {
            listTextView.get(i).setEnabled(false);
        }
    }


    /**
     * Posted to a Handler so the repositioning runs after the current scroll callback, when screen
     * locations are up to date.
     */
    public void focusOnView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //TextView
                for (int i = 0; i < listLinerLayoutBackground.size(); i++) {
                    // Unchosen words are pinned again over their placeholders, and chosen words in
                    // a row keep their X and only follow the row's new Y.
                    if (!listTextView.get(i).isMySelect()) { // textView no click
                        //Lay vi tri cua TextView hien tai => Gan vi tri nay cho textView pending
                        int[] location = new int[2];
                        listLinerLayoutBackground.get(i).getLocationOnScreen(location);
                        listLinerLayoutBackground.get(i).setMyPositionX(location[0]);
                        listLinerLayoutBackground.get(i).setMyPositionY(location[1]);

                        listTextView.get(i).setX(listLinerLayoutBackground.get(i).getMyPositionX());
                        listTextView.get(i).setY(listLinerLayoutBackground.get(i).getMyPositionY()
                                - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow, mActivity));
                        listTextView.get(i).requestLayout(); //Thao tac sau cac thao tac set vi tri
                    } else if (listTextView.get(i).getIndexRow() != -1) {
                        int[] location3 = new int[2];
                        listLinnearRow.get(listTextView.get(i).getIndexRow()).getLocationOnScreen(location3);
                        listTextView.get(i).setY(location3[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow - 5, mActivity));
                        listTextView.get(i).requestLayout(); //Thao tac sau cac thao tac set vi tri
                    }

                }

                //TextViewEmpty
                for (int i = 0; i < listTextViewEmpty.size(); i++) {
                    // Slots follow their row's Y in the same way, with the same 5dp lower offset
                    // used when a word is placed in a row.
                    if (listTextViewEmpty.get(i).getIndexRow() != -1) {
                        int[] location = new int[2];
                        listLinnearRow.get(listTextViewEmpty.get(i).getIndexRow()).getLocationOnScreen(location);
                        listTextViewEmpty.get(i).setY(location[1] - HelperFunction.convertDpToPixel(distanceOfTopWindowToLnRow - 5, mActivity));
                    }
                }
            }
        });
    }
}
