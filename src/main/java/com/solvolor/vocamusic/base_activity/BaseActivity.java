/*
 * Base class for the app's activities, giving them shared image loading through Universal Image
 * Loader, the suspended, banned and captcha dialogs, and small validation helpers. The captcha
 * flow ties most of it together. displayImageCaptcha loads a challenge image and its title through
 * displayImage and sends the tapped point to the server through TaskTogether. Depending on the
 * reply, it restarts the activity with checkCaptchaRight, logs the user out through
 * displaySuspendedDialog, or loads a new challenge. The helperFunction field supplies the stored
 * user_id and login_token for those requests and clears them on logout.
 */
package com.solvolor.vocamusic.base_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.introduce_vocamusic.IntroduceVocaMusicActivity;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    protected int quantity = 0;
    protected Config config = new Config();
    protected HelperFunction helperFunction = new HelperFunction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
    }

    /**
     * Loads imageURL into imageHolder with disk and memory caching. Callers in this class pass 0
     * for width and height, which takes the branch that builds display options and starts the
     * load.
     */
    protected void displayImage(Activity mActivity, ImageView imageHolder, String imageURL, int width, int height, boolean isRounded) {
        // The loader singleton is given the configuration from imageLoaderConfiguration before
        // every display call.
        ImageLoader.getInstance().init(imageLoaderConfiguration(mActivity));
        if (width == 0) {
            if (isRounded) {
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. A corner radius of
                // 1000 px exceeds half the short side of any view under 2000 px, so the image is
                // drawn as a circle or pill shape.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000)).build();

                ImageLoader.getInstance().displayImage(imageURL, imageHolder, options);
            } else {
                // Non-rounded images fade in over 300 ms instead.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new FadeInBitmapDisplayer(300)).build();

                ImageLoader.getInstance().displayImage(imageURL, imageHolder, options);
            }
        } else {
            new ImageSize(width, height);
        }
    }

    /**
     * Builds the loader settings: an LRU memory cache of 2 * 1024 * 1024 = 2,097,152 bytes and a
     * disk cache of 50 * 1024 * 1024 = 52,428,800 bytes holding up to 100 files. Decoded images
     * are sized for about 480 x 800 in memory, and only one size per image URI is kept in memory.
     */
    public ImageLoaderConfiguration imageLoaderConfiguration(final Activity mActivity) {
        return new ImageLoaderConfiguration.Builder(mActivity)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .writeDebugLogs()
                .diskCacheExtraOptions(480, 320, null)
                .build();
    }

    /**
     * Relaunches this activity with its own intent once a captcha is solved. The zero transitions
     * on both sides of startActivity suppress the animation so the reload looks in place.
     */
    protected void checkCaptchaRight() {
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Divides a pixel distance by xdpi / 160. For example, on a screen with xdpi 320, 300 px gives
     * 300 / 2.0 = 150. The horizontal physical dpi is used for both axes.
     */
    private int convertPxToDp(int px) {
        return Math.round(px / (Resources.getSystem()
                .getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Shows message in a non-cancelable dialog whose close view both dismisses it and logs the
     * user out.
     */
    protected void displaySuspendedDialog(String message) {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.suspended_dialog);
        dialog.setCancelable(false);

        TextView tvClose = dialog.findViewById(R.id.tvClose);

        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(message);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stored user info and the whole login_status preference file are cleared before
                // the introduction screen starts. commit writes synchronously, so the data is gone
                // when that screen reads it.
                helperFunction.removeInfoUserIntoSharepreference(BaseActivity.this);
                SharedPreferences loginPreference = getSharedPreferences("login_status", MODE_PRIVATE);
                SharedPreferences.Editor loginPreferenceEditor = loginPreference.edit();
                loginPreferenceEditor.clear();
                loginPreferenceEditor.commit();
                Intent intent = new Intent(BaseActivity.this, IntroduceVocaMusicActivity.class);
                // NEW_TASK with CLEAR_TASK drops every existing activity in the task, so Back
                // cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // A dialog shown while the activity is finishing would attach to a window that is going
        // away, so it is only shown on a live activity.
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
            dialog.show();
        }
    }

    /**
     * Shows a non-cancelable dialog. Note the crossover: content goes into tvMsg and message into
     * tvContent.
     */
    protected void displayBannedDialog(String message, String content) {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.banned_dialog);
        dialog.setCancelable(false);

        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        tvMsg.setText(content);
        tvContent.setText(message);

        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
            dialog.show();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Hands the low-memory signal to VocaMusicApplication.deleteCache with this activity as
        // context.
        VocaMusicApplication.deleteCache(BaseActivity.this);
    }

    protected boolean isValidEmail(CharSequence target) {
        if (target != null) {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        } else {
            return false;
        }
    }

    /**
     * Wires btnBack to close this screen. The screen below stays still with anim_static while this
     * one leaves with anim_out_right.
     */
    protected void closePage(RelativeLayout btnBack) {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    /**
     * Shows a non-cancelable captcha dialog that stays open until the server accepts a tap or
     * reports a suspension.
     */
    protected void displayImageCaptcha(final Activity mActivity) {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.captcha_image_dialog);
        dialog.setCancelable(false);

        final ImageView imgCaptcha = dialog.findViewById(R.id.imgCaptcha);
        ImageView imgTitle = dialog.findViewById(R.id.imgTitle);
        Random r = new Random();
        // One random value is shared by the image URL (segment 2) and the title URL (segment 1),
        // so both belong to the same challenge. Each new value also gives a URL the URL-keyed
        // image caches have not stored yet.
        final double rr = r.nextDouble();

        // Expects the stored user info to contain user_id and login_token; a missing key makes the
        // toString calls throw.
        HashMap<String, String> data = helperFunction.getInfoUserIntoSharepreference(BaseActivity.this);
        String urlRandom = "https://musicapp.example/captcha/" + data.get("user_id").toString() + "/" + data.get("login_token").toString() + "/2/" + rr;
        displayImage(mActivity, imgCaptcha, urlRandom, 0, 0, false);
        String urlRanTitle = "https://musicapp.example/captcha/" + data.get("user_id").toString() + "/" + data.get("login_token").toString() + "/1/" + rr;
        displayImage(mActivity, imgTitle, urlRanTitle, 0, 0, false);

        imgCaptcha.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch coordinates arrive in pixels relative to the image and are sent in dp. For
                // example, a tap at (300, 120) px with xdpi 320 posts cx=150 and cy=60.
                int x = convertPxToDp((int) event.getX());
                int y = convertPxToDp((int) event.getY());

                HashMap<String, String> params = new HashMap<String, String>();
                // Keeps the soft keyboard hidden while the captcha is being answered.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                params.put("urlCallService", "https://musicapp.example/captcha");
                params.put("user_id", data.get("user_id").toString());
                params.put("login_token", data.get("login_token").toString());
                params.put("cx", String.valueOf(x));
                params.put("cy", String.valueOf(y));
                TaskTogether getUserInfo = new TaskTogether(BaseActivity.this, false);
                getUserInfo.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String result) {
                        try {
                            JSONObject json_result_get_data_login = new JSONObject(result);

                            // An is_success of 1 closes the dialog and reloads the activity. If
                            // is_success is absent, getInt throws JSONException, which lands in
                            // the catch below.
                            if (Integer.valueOf(json_result_get_data_login.getInt("is_success")) == 1) {
                                dialog.dismiss();
                                checkCaptchaRight();
                            } else {
                                // A suspended account replaces the captcha with the suspended
                                // dialog, showing the server's message.
                                if (json_result_get_data_login.has("is_suspended") &&
                                        json_result_get_data_login.getInt("is_suspended") == 1) {
                                    dialog.dismiss();
                                    String title = json_result_get_data_login.getString("message");
                                    displaySuspendedDialog(title);
                                } else {
                                    // Any other failure fetches a fresh challenge pair with a new
                                    // random value and shows the invalid-captcha toast.
                                    final double rr = r.nextDouble();
                                    String urlRandom = "https://musicapp.example/captcha/" + data.get("user_id").toString() + "/" + data.get("login_token").toString() + "/2/" + rr;
                                    displayImage(mActivity, imgCaptcha, urlRandom, 0, 0, false);
                                    String urlRanTitle = "https://musicapp.example/captcha/" + data.get("user_id").toString() + "/" + data.get("login_token").toString() + "/1/" + rr;
                                    displayImage(mActivity, imgTitle, urlRanTitle, 0, 0, false);
                                    Toast.makeText(BaseActivity.this, getResources().getString(R.string.invalid_captcha), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                getUserInfo.execute(params);
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
            dialog.show();
        }
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array. For example,
     * "{\"a\":1}" and "[1,2]" give true, while "abc" fails both parses and gives false.
     */
    protected boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
