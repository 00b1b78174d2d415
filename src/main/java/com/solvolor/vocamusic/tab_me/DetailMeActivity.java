/*
 * Shows a fixed screen of eight text blocks, each filled from a string resource parsed as HTML,
 * with a back image that closes it. onCreate inflates the layout and then runs addControls,
 * addData, addEvents and changeColorStatusBar in that order. addData and addEvents both use the
 * view fields that addControls looks up, so they must run after it.
 */
package com.solvolor.vocamusic.tab_me;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

public class DetailMeActivity extends AppCompatActivity{
    TextView txtOne, txtTwo, txtThree, txtFour;
    TextView txtFive, txtSix, txtSeven, txtEight;

    ImageView imgBack;

    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_me_activity);

        helperFunction = new HelperFunction();

        addControls();
        addData();
        addEvents();
        changeColorStatusBar();
    }

    /*
        add events
     */
    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the image stops a second tap from calling finish and the transition
                // again while the screen is closing.
                imgBack.setEnabled(false);
                DetailMeActivity.this.finish();
                // Runs right after finish so the close uses these animations: anim_static for the
                // screen underneath and anim_out_right for this one sliding away.
                DetailMeActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    /*
        add controls
     */
    private void addControls() {
        txtOne = (TextView) this.findViewById(R.id.txtOne);
        txtTwo = (TextView) this.findViewById(R.id.txtTwo);
        txtThree = (TextView) this.findViewById(R.id.txtThree);
        txtFour = (TextView) this.findViewById(R.id.txtFour);
        txtFive = (TextView) this.findViewById(R.id.txtFive);
        txtSix = (TextView) this.findViewById(R.id.txtSix);
        txtSeven = (TextView) this.findViewById(R.id.txtSeven);
        txtEight = (TextView) this.findViewById(R.id.txtEight);
        imgBack = (ImageView) this.findViewById(R.id.imgBack);
    }

    /*
        add data
     */
    private void addData() {
        // Html.fromHtml turns markup inside each string resource into styled text, so tags in the
        // resource show as formatting rather than as literal characters.
        txtOne.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_one)));
        txtTwo.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_two)));
        txtThree.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_three)));
        txtFour.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_four)));
        txtFive.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_five)));
        txtSix.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_six)));
        txtSeven.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_seven)));
        txtEight.setText(Html.fromHtml(getResources().getString(R.string.str_title_content_find_me_eight)));
    }

    /*
        change color status bar
     */
    private void changeColorStatusBar() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();

            int colorStatusBar = this.getResources().getColor(R.color.colorStatusBarAccount);

            // The window paints the color given to setStatusBarColor only while
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set; the flag is cleared when both this color
            // and the navigation bar are black, and added in every other case.
            if(colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK){
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }else{
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            window.setStatusBarColor(colorStatusBar);
        }
    }
}
