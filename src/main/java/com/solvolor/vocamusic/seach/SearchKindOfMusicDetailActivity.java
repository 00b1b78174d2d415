/*
 * Shows the details of one music kind, passed in the intent as "KIND_OF_MUSIC_MODEL": a header
 * image, the Vietnamese name and two tabs. The screen is built only when that extra is present.
 * Both tab fragments share the container rlContentFragment. Each is added the first time its tab
 * is selected and after that is hidden and shown rather than replaced, so its state lasts across
 * tab switches. The song tab is added at start, and the second tab's fragment is created only when
 * that tab is first chosen. On recreation, fragments the system restored into the container are
 * removed before the song tab is added again.
 */
package com.solvolor.vocamusic.seach;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.KindOfMusicModel;
import com.solvolor.vocamusic.seach.fragment.TabSearchDetailKindBandSingerFragment;
import com.solvolor.vocamusic.seach.fragment.TabSearchDetailKindSongFragment;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SearchKindOfMusicDetailActivity extends AppCompatActivity {

    TabLayout tabLayout;
    RelativeLayout imgBack;
    /**
     * Null when the intent has no such extra; the whole screen setup is then skipped and the
     * layout stays empty.
     */
    KindOfMusicModel kindOfMusicModel;
    /**
     * The two fragment fields stay null until their tab is first used, and the tab listener relies
     * on null to choose between add and show.
     */
    TabSearchDetailKindSongFragment tabSearchDetailKindSongFragment;
    TabSearchDetailKindBandSingerFragment tabSearchDetailKindBandSingerFragment;

    //Kind of music detail
    TextView txtKindName;
    ImageView imgKindDetail;
    //ImageLoader
    ImageLoaderConfiguration imageLoaderConfiguration;
    DisplayImageOptions displayImageOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_kind_of_music_detail_activity);
        //Kind of music model receives data from the previous activity
        kindOfMusicModel = (KindOfMusicModel) getIntent().getSerializableExtra("KIND_OF_MUSIC_MODEL");
        //Check kindOfMusicModel
        if (kindOfMusicModel != null) {
            changeColorStatusBar();
            initToolBarMyStyle();
            // Must run before addDetailKind, the tab setup and addEvents, which all use the views
            // it binds.
            addControls();
            addDetailKind();
            // Tab fragments restored after recreation are dropped so the tabs start fresh.
            if (savedInstanceState != null) {
                // After recreation the fragment fields are null again, so without this removal the
                // restored fragments would stay in the container beside the new ones and could
                // never be hidden by the listener.
                FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment.getId() == R.id.rlContentFragment) {
                        restoredTransaction.remove(fragment);
                    }
                }
                restoredTransaction.commit();
            }
            // The first tab's content is added directly, because no selection event fires for it;
            // the listener below handles only later changes.
            addTabSong();
            addEvents();
        }


    }

    private void addTabSong() {
        tabSearchDetailKindSongFragment = new TabSearchDetailKindSongFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KIND_OF_MUSIC_MODEL", kindOfMusicModel);
        tabSearchDetailKindSongFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rlContentFragment, tabSearchDetailKindSongFragment);
        fragmentTransaction.commit();
    }

    private void addEvents() {
        // Unselect and select calls pair up: the old tab's fragment is hidden and the new one is
        // added or shown. For example, moving from tab 0 to tab 1 the first time hides the song
        // fragment and adds a new band and singer fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (tabSearchDetailKindSongFragment == null) {
                        addTabSong();
                    } else {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.show(tabSearchDetailKindSongFragment);
                        fragmentTransaction.commit();
                    }
                } else if (tab.getPosition() == 1) {
                    if (tabSearchDetailKindBandSingerFragment == null) {
                        tabSearchDetailKindBandSingerFragment = new TabSearchDetailKindBandSingerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KIND_OF_MUSIC_MODEL", kindOfMusicModel);
                        tabSearchDetailKindBandSingerFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.rlContentFragment, tabSearchDetailKindBandSingerFragment);
                        fragmentTransaction.commit();
                    } else {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.show(tabSearchDetailKindBandSingerFragment);
                        fragmentTransaction.commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tab 0's fragment always exists after addTabSong. Tab 1 can only be unselected
                // after it has been selected, and selecting it creates its fragment.
                if (tab.getPosition() == 0) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.hide(tabSearchDetailKindSongFragment);
                    fragmentTransaction.commit();
                } else if (tab.getPosition() == 1) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.hide(tabSearchDetailKindBandSingerFragment);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addDetailKind() {
        // Universal Image Loader
        imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this).diskCacheExtraOptions(480, 320, null).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no
        // alpha) and scaled exactly to the target view size.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        ImageLoader.getInstance().displayImage(kindOfMusicModel.getKindAppImgDetail().toString(), imgKindDetail, displayImageOptions);
        // The header always shows the Vietnamese name, never the English one.
        txtKindName.setText(kindOfMusicModel.getNameVietNam());
    }

    private void addControls() {
        tabLayout = findViewById(R.id.tabLayout);
        setBackgroundForTab(tabLayout);
        txtKindName = findViewById(R.id.txtKindName);
        imgKindDetail = findViewById(R.id.imgKindDetail);
        imgBack = findViewById(R.id.imgBack);
    }

    private void initToolBarMyStyle() {
        // From API 19 on, the window lays out past the system bars and the navigation bar is
        // translucent, so the header image can sit under them.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = this.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void setBackgroundForTab(TabLayout tabLayout) {
        // The first child of the TabLayout is the strip that holds the tab views. Tab index 0 gets
        // the left selector and every other tab gets the right one; with two tabs, index 0 is left
        // and index 1 is right. This runs inside addControls, so the tabs must already be defined
        // in the layout.
        ViewGroup parent = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = parent.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup) parent.getChildAt(i);
            if (i == 0) {
                tab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            } else {
                tab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
            }
        }
    }

    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorStatusbar = this.getResources().getColor(R.color.colorStatusBarAccount);
            int colorBlack = Color.BLACK;
            // The flag is cleared only when the status bar and navigation bar are both black.
            // Otherwise it is added, which the status bar colour below needs in order to show.
            if (colorStatusbar == colorBlack && window.getNavigationBarColor() == colorBlack) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatusbar);
        }
    }
}
