/*
 * Shows one notification passed in the intent as a NotificationModel under the key
 * NOTIFICATION_MODEL, rendering its content as HTML in a WebView with a close image. The status
 * bar is recolored first, before the extra is checked. When the extra is missing, no views are
 * bound and the activity is handed to helperFunction.logOutAndDeleteSharepreference instead.
 */
package com.solvolor.vocamusic.tab_nofication;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.model.NotificationModel;

public class NotificationContentActivity extends BaseActivity{
    ImageView imgClose;
    NotificationModel notificationModel;
    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_content_activity);
        changeColorStatusBar();
        helperFunction = new HelperFunction();
        // getSerializableExtra returns null when the key is absent, which is the case the check
        // below separates out.
        notificationModel = (NotificationModel) getIntent().getSerializableExtra("NOTIFICATION_MODEL");
        if(notificationModel != null){
            addControls();
            addEvents();
        }else{
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    /*
        add events
     */
    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the image stops repeated taps from finishing again; the close plays
                // anim_zoom_out on this screen while the one behind stays still.
                imgClose.setEnabled(false);
                NotificationContentActivity.this.finish();
                NotificationContentActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

    /*
        add controls
     */
    private void addControls() {
        WebView wvContent = (WebView) findViewById(R.id.wvContent);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        // The content is inserted unchanged into a minimal page whose body sets the font and pads
        // 10px on the left, right and bottom with none on top, so the WebView renders the
        // notification's own markup inside that frame.
        String html = "<!DOCTYPE html><html><body style='padding: 0px 10px 10px; font-family: helvetica;'>" + notificationModel.getContent() + "</body></html>";
        // loadDataWithBaseURL takes the page inline as-is; the encoding names utf-8 so non-ASCII
        // text shows correctly.
        wvContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /*
        change color status bar
     */
    private void changeColorStatusBar() {
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();

            int colorStatusBar = this.getResources().getColor(R.color.colorStatusBarAccount);

            // The color set below is painted only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set;
            // the flag is cleared when both the status and navigation colors are black, and added
            // otherwise.
            if(colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK){
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }else{
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            window.setStatusBarColor(colorStatusBar);
        }
    }
}
