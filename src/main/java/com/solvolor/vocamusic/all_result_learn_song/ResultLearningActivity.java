/*
 * Shows a learner's results for one song, identified by the "SONG_ID" intent extra, in two tabs.
 * Tab 0 is a results fragment and tab 1 is a ranking fragment. Both live in rlContentFragment and
 * are switched by show and hide rather than replaced. The results fragment is added at start, the
 * ranking one is created on first selection of tab 1, and each receives the song id as an
 * argument. Without a song id the tab setup is skipped and the helper logs the user out. Both the
 * back arrow and the hardware back key reopen the slideshow screen for the same song.
 */
package com.solvolor.vocamusic.all_result_learn_song;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.fragment.TabResultLearningFragment;
import com.solvolor.vocamusic.all_result_learn_song.fragment.TabResultLearningRankFragment;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;

public class ResultLearningActivity extends AppCompatActivity {
    TabLayout tabLayout;
    TabResultLearningFragment tabResultLearningFragment;
    TabResultLearningRankFragment tabResultLearningRankFragment;
    RelativeLayout rlBackgroundStep;
    TextView txtNumberCorrectOne;
    ImageView imgBack;
    String songId = "";
    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_learning_activity);
        //helper function
        helperFunction = new HelperFunction();
        Intent intent = getIntent();
        songId = intent.getStringExtra("SONG_ID");
        // Order matters here. addControls must find tabLayout before setBackgroundForTab and
        // addEvents use it.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            // Change color status bar
            changeColorStatusBar();
            addControls();
            setBackgroundForTab(tabLayout);
            addFragmentFirst();
            addEvents();
        } else {
            // A missing or empty id leaves the tabs unset and unbound and hands off to the
            // helper's logout.
            helperFunction.logOutAndDeleteSharepreference(this);
        }

        // This runs whether or not a song id was given, so the avatar always loads from the stored
        // profile when its URL is non-empty.
        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        //display image options for imageview
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // The later circle displayer replaces the fade-in one in the builder, so the avatar is
        // drawn round. An empty URI or a failed load shows the empty photo.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer())
                .build();
        HashMap<String, String> hashMapOne = helperFunction.getInfoUserIntoSharepreference(this);
        String uriAvatar = hashMapOne.get("avatar");
        if (!uriAvatar.isEmpty()) {
            ImageLoader.getInstance().displayImage(uriAvatar, imgAvatar, displayImageOptions);
        }
    }

    private void addFragmentFirst() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are looked up by tag first, so after the activity is recreated the restored
        // fragments are reused instead of being added a second time.
        tabResultLearningFragment = (TabResultLearningFragment) fragmentManager.findFragmentByTag("TAB_RESULT");
        tabResultLearningRankFragment = (TabResultLearningRankFragment) fragmentManager.findFragmentByTag("TAB_RANK");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (tabResultLearningFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("SONG_ID", songId);
            tabResultLearningFragment = new TabResultLearningFragment();
            tabResultLearningFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.rlContentFragment, tabResultLearningFragment, "TAB_RESULT");
        } else {
            fragmentTransaction.show(tabResultLearningFragment);
        }
        // A restored ranking fragment is hidden so the screen always opens on the results tab.
        if (tabResultLearningRankFragment != null) {
            fragmentTransaction.hide(tabResultLearningRankFragment);
        }
        fragmentTransaction.commit();
    }

    private void addEvents() {
        // Add event for tablayout
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 map to the results and ranking fragments. Any other position
                // is ignored.
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().show(tabResultLearningFragment).commit();
                } else if(tab.getPosition() == 1) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The ranking fragment is created lazily on the first visit to tab 1 and gets
                    // the same SONG_ID argument. Later visits only show it.
                    if (tabResultLearningRankFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SONG_ID", songId);
                        tabResultLearningRankFragment = new TabResultLearningRankFragment();
                        tabResultLearningRankFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.rlContentFragment, tabResultLearningRankFragment, "TAB_RANK");
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction.show(tabResultLearningRankFragment).commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // The tab being left is hidden so that only one fragment is visible in the
                    // shared container.
                    getSupportFragmentManager().beginTransaction().hide(tabResultLearningFragment).commit();
                } else if(tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().hide(tabResultLearningRankFragment).commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Add event for imgBack
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the results screen for the slideshow of the same song, sliding in from
                // the right, and finishes so back will not return here.
                Intent intent = new Intent(ResultLearningActivity.this, SlideShowSongActivity.class);
                intent.putExtra("SONG_ID", songId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

    }

    /**
     * Add control
     */
    private void addControls() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        rlBackgroundStep = (RelativeLayout) findViewById(R.id.rlBackgroundStep);
        txtNumberCorrectOne = (TextView) findViewById(R.id.txtNumberCorrectOne);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        // The step background is set to purple in code, overriding whatever colour the layout
        // gives it.
        rlBackgroundStep.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPurple));
    }

    /**
     * Set background for tab
     */
    private void setBackgroundForTab(TabLayout tabLayout) {
        // The TabLayout's first child is the strip that holds one view per tab. Tab 0 gets the
        // left-edge selector and every later tab gets the right-edge one.
        ViewGroup ticketsTab = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = ticketsTab.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup tabViewChild = (ViewGroup) ticketsTab.getChildAt(j);
            if (j == 0) {
                tabViewChild.setBackgroundResource(R.drawable.selector_tab_result_learning_left);
            } else {
                tabViewChild.setBackgroundResource(R.drawable.selector_tab_result_learning_right);
            }
        }
    }

    /**
     * Change color status bar
     */
    private void changeColorStatusBar() {
        // Change color for status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The same status bar rule as the menu screen applies: the flag is cleared only when
            // both this colour and the navigation bar are black.
            int color = getResources().getColor(R.color.colorStatusBarAccount);

            //if status bar and navigation bar are both black, stop drawing system bar backgrounds
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the slideshow for this song without a custom animation and finishes this
        // screen, and the key event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ResultLearningActivity.this, SlideShowSongActivity.class);
            intent.putExtra("SONG_ID", songId);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
