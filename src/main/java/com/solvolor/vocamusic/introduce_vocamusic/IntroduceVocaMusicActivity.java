/*
 * Serves as the entry screen that either signs a returning user back in or shows the introduction
 * pages. onCreate reads the stored login_status: an empty value shows the intro pager with its dot
 * indicator and start button, while any other value hides them and sends a sign-in built from
 * stored credentials, "1" for email and password, "2" for Google, anything else for Facebook.
 * processAsysTaskForGoogleFacebook runs that request through AuthTask; success stores user and
 * update data and opens PersonalActivity, while a failed or unparsable reply falls back to the
 * intro controls.
 */
package com.solvolor.vocamusic.introduce_vocamusic;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.auth.SignInActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.ViewpagerIntroduceVocamusicAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.AuthTask;
import com.solvolor.vocamusic.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceVocaMusicActivity extends BaseActivity {
    LinearLayout lnListToogle;
    ViewpagerIntroduceVocamusicAdapter viewpagerIntroduceVocamusicAdapter;
    ViewPager viewPager;

    /**
     * Parallel lists filled in addControls: entry i holds child i of lnListToogle and its first
     * TextView, and onPageSelected uses pager page i as the index into both.
     */
    ArrayList<TextView> listTextViewToggle;
    ArrayList<LinearLayout> listLinnearToogle;
    Button btnStartNow;

    HelperFunction helperFunction;
    ImageView imgBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_voca_music_activity);
        listTextViewToggle = new ArrayList<>();
        listLinnearToogle = new ArrayList<>();
        helperFunction = new HelperFunction();
        addControls();
        String loginStatus = helperFunction.getDataString(this, "login_status");
        // A stored status means the user signed in before, so the intro controls stay hidden while
        // the automatic sign-in runs and imgBg remains visible meanwhile.
        if (!"".equals(loginStatus)) {
            lnListToogle.setVisibility(View.GONE);
            btnStartNow.setVisibility(View.GONE);
            Config config = new Config();
            if (loginStatus.equalsIgnoreCase("1")) {
                HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(this);
                String email = (String) hashMap.get("email");
                // The password comes from its own stored key, not from the user info map, and is
                // sent with the email to the email sign-in service.
                String password = helperFunction.getDataString(this, "password");

                HashMap<String, String> param = new HashMap<>();
                param.put("urlCallService", "https://api.example/sign-in");
                param.put("email", email);
                param.put("password", password);

                processAsysTaskForGoogleFacebook(param);
            } else {
                // lam truomg hop dang nhap bang google
                if (loginStatus.equalsIgnoreCase("2")) {
                    HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(this);
                    String email = (String) hashMap.get("email");
                    // Built as first name, space, last name; a missing part becomes the text null,
                    // e.g. first name "An" with no last name gives "An null".
                    String fullName = hashMap.get("first_name") + " " + hashMap.get("last_name");
                    String avatar = (String) hashMap.get("avatar");
                    // create param
                    HashMap<String, String> param = new HashMap<>();
                    param.put("urlCallService", "https://api.example/sign-in-google-facebook");
                    param.put("email", email.trim());
                    param.put("full_name", fullName);
                    param.put("avatar", avatar);
                    // The Google branch sends an empty facebook_id, the only field that differs
                    // from the Facebook branch below.
                    param.put("facebook_id", "");
                    processAsysTaskForGoogleFacebook(param);

                } else {
                    // lam truomg hop dang nhap bang facebook
                    HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(this);
                    String email = (String) hashMap.get("email");
                    String fullName = hashMap.get("first_name") + " " + hashMap.get("last_name");
                    String avatar = (String) hashMap.get("avatar");
                    // Any status other than "1" or "2" lands here and is treated as Facebook, with
                    // the id read from its own stored key.
                    String facebookId = helperFunction.getDataString(this, "facebook_id");
                    // create param
                    HashMap<String, String> param = new HashMap<>();
                    param.put("urlCallService", "https://api.example/sign-in-google-facebook");
                    param.put("email", email.trim());
                    param.put("full_name", fullName);
                    param.put("avatar", avatar);
                    param.put("facebook_id", facebookId);
                    processAsysTaskForGoogleFacebook(param);
                }
            }
        } else {
            // First visit: the background image is hidden and the intro UI is wired and animated
            // at once.
            imgBg.setVisibility(View.GONE);
            addEvents();
            addAnimActivity();

        }
    }


    private void addControls() {
        imgBg = (ImageView) findViewById(R.id.imgBg);
        lnListToogle = (LinearLayout) findViewById(R.id.lnListToogle);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnStartNow = (Button) findViewById(R.id.btnStartNow);
        // set adapter for viewpager
        viewpagerIntroduceVocamusicAdapter = new ViewpagerIntroduceVocamusicAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewpagerIntroduceVocamusicAdapter);
        // add textview to listTextView
        for (int i = 0; i < lnListToogle.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) lnListToogle.getChildAt(i);
            TextView textView = (TextView) linearLayout.getChildAt(0);
            listTextViewToggle.add(textView);
            listLinnearToogle.add(linearLayout);
        }

    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // gán vị trí mặc định cho các ds form
                setWidthHeightStartToogle();
                // Example: selecting page 2 after the reset leaves every dot at 5dp and 0.7 alpha
                // except dot 2, which grows to 14dp at full opacity; position must be a valid
                // index, so the indicator row needs at least as many children as the adapter has
                // pages.
                listTextViewToggle.get(position).getLayoutParams().width = (int) helperFunction.convertDpToPixel(14, IntroduceVocaMusicActivity.this);
                listTextViewToggle.get(position).getLayoutParams().height = (int) helperFunction.convertDpToPixel(14, IntroduceVocaMusicActivity.this);
                listLinnearToogle.get(position).setAlpha(1f);
                listTextViewToggle.get(position).requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        btnStartNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the intro opens sign-in, and finishing keeps this screen off the back
                // stack.
                Intent intent = new Intent(IntroduceVocaMusicActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();

            }
        });

    }

    /**
     * Resets every dot to 5dp and 0.7 alpha so onPageSelected can then enlarge only the current
     * one; changing layout params alone has no visible effect until requestLayout runs.
     */
    public void setWidthHeightStartToogle() {
        for (int i = 0; i < listTextViewToggle.size(); i++) {
            listTextViewToggle.get(i).getLayoutParams().width = (int) helperFunction.convertDpToPixel(5, this);
            listTextViewToggle.get(i).getLayoutParams().height = (int) helperFunction.convertDpToPixel(5, this);
            listLinnearToogle.get(i).setAlpha(0.7f);
            listLinnearToogle.get(i).requestLayout();
        }

    }

    private void addAnimActivity() {
        // add anim for toglle
        Animation anim1 = AnimationUtils.loadAnimation(IntroduceVocaMusicActivity.this, R.anim.anim_left_to_right);
        // Offsets are in milliseconds: the indicator slides in after 2.5 s and the start button
        // half a second later, at 3 s.
        anim1.setStartOffset(2500);
        lnListToogle.startAnimation(anim1);
        // add anim for btn start now
        Animation anim2 = AnimationUtils.loadAnimation(IntroduceVocaMusicActivity.this, R.anim.anim_right_to_left);
        anim2.setStartOffset(3000);
        btnStartNow.startAnimation(anim2);

    }

    /**
     * Moves the pager to index 1, the second page; being public, it can be called from outside
     * this class.
     */
    public void changePageForFragmentOneCall() {
        viewPager.setCurrentItem(1);
    }

    private void showIntroduceControls() {
        lnListToogle.setVisibility(View.VISIBLE);
        btnStartNow.setVisibility(View.VISIBLE);
        imgBg.setVisibility(View.GONE);
        // In the auto sign-in path onCreate never ran addEvents, so the page listener and button
        // click are attached here for the first time.
        addEvents();
        addAnimActivity();
    }

    private void processAsysTaskForGoogleFacebook(HashMap<String, String> param) {

        // With no connection a message is shown, and the request is still executed.
        if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }
        AuthTask asysncTaskGoogleFacebook = new AuthTask(IntroduceVocaMusicActivity.this);
        asysncTaskGoogleFacebook.setDataDownloadListener(new AuthTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // An empty reply counts as a failed sign-in and reveals the intro instead of
                // leaving only the background image.
                if (data.isEmpty()) {
                    showIntroduceControls();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // isSuccess = 0 -> thatbai, isSuccess = 1 -> thanhcong
                        int isSuccess = Integer.parseInt(jsonObject.getString("isSuccess"));
                        if (isSuccess == 1) {
                            String userInformation = jsonObject.getString("userInfo");
                            String email = jsonObject.getString("email");
                            // push data userInformation into sharepreference
                            helperFunction.saveInfoUserIntoSharepreference(getApplicationContext(), userInformation, email);
                            // lấy hotline
                            String hotline = "";
                            if (jsonObject.has("hotline"))
                                hotline = jsonObject.getString("hotline");
                            // The hotline is stored on every success, as an empty string when the
                            // reply lacks it, so an older value is overwritten.
                            helperFunction.storeDataString(IntroduceVocaMusicActivity.this, "hotline", hotline);
                            // lấy thông tin update version
                            int version_code = 0;
                            int is_forced = 0;
                            String android_link = "";

                            if (jsonObject.has("version_code_android"))
                                version_code = jsonObject.getInt("version_code_android");
                            if (jsonObject.has("is_forced"))
                                is_forced = jsonObject.getInt("is_forced");
                            if (jsonObject.has("android_link"))
                                android_link = jsonObject.getString("android_link");
                            helperFunction.storeDataString(IntroduceVocaMusicActivity.this, "android_link", android_link);
                            helperFunction.storeDataString(IntroduceVocaMusicActivity.this, "version_code", String.valueOf(version_code));
                            helperFunction.storeDataString(IntroduceVocaMusicActivity.this, "is_forced", String.valueOf(is_forced));
                            // PersonalActivity slides in over a static exit animation, and
                            // finishing removes this screen from the back stack.
                            Intent intent = new Intent(IntroduceVocaMusicActivity.this, PersonalActivity.class);
                            Bundle translateAnim = ActivityOptions.makeCustomAnimation(
                                    getApplicationContext(),
                                    R.anim.anim_in,
                                    R.anim.anim_static)
                                    .toBundle();
                            startActivity(intent, translateAnim);
                            finish();
                        } else {
                            // Any isSuccess other than 1, e.g. 0, reveals the same intro controls
                            // that showIntroduceControls shows.
                            lnListToogle.setVisibility(View.VISIBLE);
                            btnStartNow.setVisibility(View.VISIBLE);
                            imgBg.setVisibility(View.GONE);
                            addEvents();
                            addAnimActivity();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply missing userInfo or email, or one that is not JSON at all, also
                        // falls back to the intro controls.
                        showIntroduceControls();
                    } catch (IllegalArgumentException e) {
                        // Reached when isSuccess is not a number: stored user data is cleared, and
                        // the intro controls are not shown in this case.
                        helperFunction.logOutAndDeleteSharepreference(IntroduceVocaMusicActivity.this);
                    }

                }
            }
        });
        asysncTaskGoogleFacebook.execute(param);
    }
}
