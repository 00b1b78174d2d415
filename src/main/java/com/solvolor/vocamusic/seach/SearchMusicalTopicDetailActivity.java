/*
 * Shows the detail screen for one musical topic, which arrives as a serializable intent extra
 * under "MUSICAL_TOPIC_MODEL"; when that extra is absent, nothing past the layout is set up.
 * onCreate styles the window and status bar, binds the views, loads the topic image and name, then
 * fills one shared container with tab fragments. The song fragment (tab 0) is added at start-up.
 * The band/singer fragment (tab 1) is created on its first selection. After that, switching tabs
 * hides and shows the existing fragments instead of replacing them, and each fragment gets the
 * same topic model through its arguments bundle.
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
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.MusicalTopicModel;
import com.solvolor.vocamusic.seach.fragment.TabSearchDetailTopicBandSingerFragment;
import com.solvolor.vocamusic.seach.fragment.TabSearchDetailTopicSongFragment;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SearchMusicalTopicDetailActivity extends AppCompatActivity {
    TabLayout tabLayout;
    RelativeLayout imgBack;
    TextView txtMusicalName;
    ImageView imgMusicalDetail;

    MusicalTopicModel musicalTopicModel;
    ImageLoaderConfiguration imageLoaderConfiguration;
    DisplayImageOptions displayImageOptions;

    /**
     * A null value here means that tab's fragment has not been added yet; the tab listener relies
     * on this to choose between adding and showing.
     */
    TabSearchDetailTopicSongFragment tabSearchDetailTopicSongFragment;
    TabSearchDetailTopicBandSingerFragment tabSearchDetailTopicBandSingerFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_musical_topic_detail_activity);

        // Returns null when the extra is missing, which skips every setup call below and leaves
        // the tabs and back button without listeners.
        musicalTopicModel = (MusicalTopicModel)getIntent().getSerializableExtra("MUSICAL_TOPIC_MODEL");
        if(musicalTopicModel != null) {
            changeColorStatusBar();
            initToolBarMyStyle();

            addControls();
            addDetailKind();
            // Tab fragments restored after recreation are dropped so the tabs start fresh.
            if (savedInstanceState != null) {
                FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    // Only fragments placed in the tab container are removed. Without this, the
                    // freshly created song fragment below would be stacked on top of the restored
                    // copies, because the fragment fields start out null again after recreation.
                    if (fragment.getId() == R.id.rlContentFragment) {
                        restoredTransaction.remove(fragment);
                    }
                }
                restoredTransaction.commit();
            }
            // The song list is added up front so the first tab shows content before any tab event
            // reaches the listener attached in addEvents.
            addTabSong();
            addEvents();
        }
    }

    /**
     * Besides adding the fragment, this assigns the field, and that is what the listener later
     * checks to know the song tab already exists.
     */
    private void addTabSong(){
        tabSearchDetailTopicSongFragment = new TabSearchDetailTopicSongFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MUSICAL_TOPIC_MODEL", musicalTopicModel);
        tabSearchDetailTopicSongFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rlContentFragment, tabSearchDetailTopicSongFragment);
        ft.commit();
    }

    private void addEvents() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 maps to songs and position 1 to band/singer; any other position
                // is ignored by this listener.
                if(tab.getPosition() == 0){
                    if(tabSearchDetailTopicSongFragment == null){
                        addTabSong();
                    }else {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.show(tabSearchDetailTopicSongFragment);
                        ft.commit();
                    }
                }else if(tab.getPosition() == 1){
                    if(tabSearchDetailTopicBandSingerFragment == null){
                        tabSearchDetailTopicBandSingerFragment = new TabSearchDetailTopicBandSingerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MUSICAL_TOPIC_MODEL", musicalTopicModel);
                        tabSearchDetailTopicBandSingerFragment.setArguments(bundle);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // Both fragments share the same container, so which one is visible is
                        // controlled only by the hide calls in onTabUnselected.
                        ft.add(R.id.rlContentFragment, tabSearchDetailTopicBandSingerFragment);
                        ft.commit();
                    }else {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.show(tabSearchDetailTopicBandSingerFragment);
                        ft.commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A tab can only be unselected after it was selected. The song fragment is created
                // in onCreate, and the band/singer fragment is created on its first selection, so
                // each hide here has a non-null target.
                if(tab.getPosition() == 0){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(tabSearchDetailTopicSongFragment);
                    ft.commit();
                }else if(tab.getPosition() == 1){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(tabSearchDetailTopicBandSingerFragment);
                    ft.commit();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps further taps during the exit animation from running
                // this handler again.
                imgBack.setEnabled(false);
                finish();
                // Called right after finish so the closing screen slides out to the right while
                // the screen underneath stays still.
                overridePendingTransition(R.anim.anim_static,
                        R.anim.anim_out_right);
            }
        });
    }

    private void addDetailKind() {
        // Before images are written to the disk cache they are resized to at most 480x320, and the
        // null argument means no extra bitmap processing is applied.
        imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this)
                .diskCacheExtraOptions(480, 320, null)
                .build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel. EXACTLY decodes
        // the image scaled to the target view size.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

        ImageLoader.getInstance().displayImage(musicalTopicModel.getMusicalTopicAppImg().toString(), imgMusicalDetail, displayImageOptions);
        txtMusicalName.setText(musicalTopicModel.getNameVietNam());
    }

    private void addControls() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        setBackgroundForTab(tabLayout);

        txtMusicalName = (TextView) findViewById(R.id.txtMusicalName);
        imgMusicalDetail = (ImageView) findViewById(R.id.imgMusicalDetail);
        imgBack = (RelativeLayout) findViewById(R.id.imgBack);
    }
    private void initToolBarMyStyle() {
        // API 19 is the lowest level where these window flags are applied. They let the layout
        // extend under the system bars and make the navigation bar translucent.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    private void setBackgroundForTab(TabLayout tabLayout) {
        // The TabLayout's first child is the strip that holds one view per tab. With two tabs,
        // index 0 gets the left selector and index 1 gets the right one, and any further tab would
        // also get the right one.
        ViewGroup linearLayout = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = linearLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup) linearLayout.getChildAt(i);
            if (i == 0) {
                tab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            } else {
                tab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
            }
        }
    }
    private void changeColorStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            int color = getResources().getColor(R.color.colorStatusBarAccount);

            // When both the chosen status color and the navigation bar are black, the flag is
            // cleared so the system draws its own bar backgrounds. Otherwise the flag is set,
            // which setStatusBarColor needs in order to take effect.
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }
}
