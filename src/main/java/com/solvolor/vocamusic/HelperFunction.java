/*
 * Static and instance helpers used across screens. They convert screen units, downsample bitmaps,
 * hide the keyboard, and set up and call the shared image loader. They also read and write the
 * signed-in user's preferences. User fields are written from the sign-in JSON and read back only
 * through the fixed key list. Logout clears a fixed set of preference files and restarts at the
 * introduce screen.
 */
package com.solvolor.vocamusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.solvolor.vocamusic.introduce_vocamusic.IntroduceVocaMusicActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Shared helpers: stored user info and settings, screen units, keyboard, images.
 * User info lives in the "user_info" preferences; each data string lives in a preferences file
 * named after its key (so clearing the "login_status" file forgets the login).
 */
public class HelperFunction {

    public static String lang = "en";

    private static final String USER_INFO = "user_info";
    /**
     * getInfoUserIntoSharepreference returns only these keys. Any other field saved from the user
     * JSON stays stored but is not returned.
     */
    private static final String[] USER_KEYS = {"user_id", "login_token", "email", "first_name", "last_name",
            "avatar", "phone", "job", "province_id", "district_id", "music_coin"};
    // Preference files that belong to the signed-in user and go on logout.
    private static final String[] LOGIN_PREFS = {USER_INFO, "login_status", "password", "facebook_id",
            "card_code_pref", "count_like_learn_care"};

    public static void connectionMessage(Context context) {
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * DENSITY_DEFAULT is 160 dpi. For example, 10 dp on a 480 dpi screen gives 10 * 480 / 160 = 30
     * px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, so the full bitmap is not held before the
        // sample size is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // The sample size doubles while the halved image still meets both requested sizes. A
        // 2000x1000 source with a 400x300 request stops at 2, decoding 1000x500, because a sample
        // size of 4 would make the height 250, below 300.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // This does nothing when no view has focus.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // Touching anything but a text field hides the keyboard.
    public void setupUI(View view, final Activity activity) {
        // setOnTouchListener replaces any touch listener already set on these views.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            // The walk goes down the whole view tree, so text fields nested deep in layouts are
            // still skipped, while their containers hide the keyboard.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    public ImageLoaderConfiguration buiderConfigImageLoader(Context context) {
        // This sets a 50 MB disk cache. LIFO loads the most recently requested images first. The
        // application passes this configuration to ImageLoader.init at start-up.
        return new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
    }

    // imageOnLoading / imageOnFail are drawable ids (0 = none); circle crops the image round.
    public void displayImage(Context context, ImageView imageView, String url, int imageOnLoading, int imageOnFail, boolean circle) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(imageOnLoading)
                .showImageOnFail(imageOnFail)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        // This relies on the ImageLoader singleton having been initialised with
        // buiderConfigImageLoader.
        ImageLoader.getInstance().displayImage(url, imageView, builder.build());
    }

    // Page size for a grid: as many items as fill one screen and one more row.
    public int getLimitForScreen(Context context, float itemWidthDp, float spacingDp, float edgePaddingDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        // Adding one spacing to the numerator accounts for n items needing only n - 1 gaps. A
        // 360x640 dp screen with 100 dp items, 10 dp spacing and 10 dp edge padding gives (360 -
        // 20 + 10) / 110 = 3 columns.
        int columns = Math.max(1, (int) ((widthDp - 2 * edgePaddingDp + spacingDp) / (itemWidthDp + spacingDp)));
        // In the same example there are 640 / 110 = 5 full rows, plus one for a partial row,
        // making 6. The result is 3 * (6 + 1) = 21 items.
        int rows = (int) (heightDp / (itemWidthDp + spacingDp)) + 1;
        return columns * (rows + 1);
    }

    // Enlarges the text from start up to (not including) the first occurrence of character.
    public CharSequence setFontSizeSomeTextViewFromFistToCharracter(String text, float proportion, int start, String character) {
        SpannableString spannable = new SpannableString(text);
        int end = text.indexOf(character);
        // If the character is missing (indexOf gives -1) or appears before start, the span runs to
        // the end of the text.
        if (end < start) {
            end = text.length();
        }
        spannable.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void storeDataString(Context context, String key, String value) {
        // Each key gets its own preferences file with the same name. commit writes synchronously
        // before returning.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // Returns the literal "" when nothing is stored.
    public String getDataString(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "");
    }

    // Stores every field of the user info JSON text, plus the email.
    public void saveInfoUserIntoSharepreference(Context context, String userInfo, String email) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        try {
            // Every top-level JSON field is stored as text; optString turns numbers into strings.
            // If the text is not valid JSON, only a stack trace is printed, and the email is still
            // saved.
            JSONObject jsonObject = new JSONObject(userInfo);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                editor.putString(key, jsonObject.optString(key, ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The email is put after the JSON fields, so it overrides any "email" field in userInfo.
        editor.putString("email", email);
        editor.commit();
    }

    public HashMap<String, String> getInfoUserIntoSharepreference(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        HashMap<String, String> userInfo = new HashMap<>();
        for (String key : USER_KEYS) {
            // A key that was never stored maps to the default "", never to null.
            userInfo.put(key, preferences.getString(key, ""));
        }
        return userInfo;
    }

    public void setInfoUserIntoSharepreference(Context context, HashMap<String, String> userInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
        // Only keys in the map are written; other stored fields are left as they are.
        for (String key : userInfo.keySet()) {
            editor.putString(key, userInfo.get(key));
        }
        editor.commit();
    }

    public void storeDataUserInfoItem(Context context, String key, String value) {
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void removeInfoUserIntoSharepreference(Context context) {
        // This clears the user_info file only; login_status, password and the other login files
        // remain.
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().clear().commit();
    }

    // Forgets the signed-in user and goes back to the introduce screen as a fresh task.
    public void logOutAndDeleteSharepreference(Context context) {
        // Data strings outside LOGIN_PREFS survive logout, such as the hotline, android_link,
        // version_code and is_forced values stored at sign-up.
        for (String name : LOGIN_PREFS) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        Intent intent = new Intent(context, IntroduceVocaMusicActivity.class);
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK removes the old back
        // stack, so Back cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
