/*
 * Hosts the top-favourites screen: a toolbar with back and search buttons above a TabLayout whose
 * tabs swap child fragments in rlContentFragment. onCreate binds views, styles the toolbar and tab
 * backgrounds, clears any fragments restored from saved state, adds the song fragment as the first
 * content and then attaches the listeners. Tab position 0 maps to TabSongChildTopFavouristFragment
 * and position 1 to TabBandSingerChildTopFavouristFragment. Each fragment is added once and
 * afterwards only shown or hidden, so both stay in the container and keep their state between
 * switches.
 */
package com.solvolor.vocamusic.tab_library;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.seach.SearchMainActivity;
import com.solvolor.vocamusic.tab_library.fragment.TabBandSingerChildTopFavouristFragment;
import com.solvolor.vocamusic.tab_library.fragment.TabSongChildTopFavouristFragment;
import com.google.android.material.tabs.TabLayout;

public class TopFavouritesActivity extends AppCompatActivity {
    Toolbar toolbarTopFavourist;
    TabLayout tabLayoutTopFavourist;
    ImageView imgBack, imgSearch;

    /**
     * A null field means that fragment was never added; the tab listener uses this to choose
     * between add and show.
     */
    TabSongChildTopFavouristFragment tabSongChildTopFavouristFragment;
    TabBandSingerChildTopFavouristFragment tabBandSingerChildTopFavouristFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_favourites_activity);
        addControls();
        initToolBarMyStyle();
        setBackgroundForTab(tabLayoutTopFavourist);
        // After recreation the fragment manager brings back the old fragments while these fields
        // are null again; removing them synchronously with commitNow, before addFragmentsContent,
        // keeps copies from stacking in rlContentFragment.
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                restoredTransaction.remove(fragment);
            }
            restoredTransaction.commitNow();
        }
        addFragmentsContent();
        addEvents();
    }

    private void addFragmentsContent() {
        // Each call creates a new instance and commits it asynchronously with the fade animations.
        tabSongChildTopFavouristFragment = new TabSongChildTopFavouristFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_out_fragment);
        fragmentTransaction.add(R.id.rlContentFragment, tabSongChildTopFavouristFragment);
        fragmentTransaction.commit();
    }

    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button stops a second tap from calling finish again during the
                // exit animation.
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TopFavouritesActivity.this, SearchMainActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(TopFavouritesActivity.this.getApplicationContext(), R.anim.anim_in_right,
                                R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        tabLayoutTopFavourist.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (tabSongChildTopFavouristFragment == null) {
                        addFragmentsContent();
                    } else {
                        // Show undoes the hide from onTabUnselected; unlike the add paths, no
                        // animation is set here.
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.show(tabSongChildTopFavouristFragment);
                        fragmentTransaction.commit();
                    }
                } else if (tab.getPosition() == 1) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_out_fragment);
                    // On the first selection of position 1, the fragment is added on top of the
                    // hidden song fragment; later selections only show it.
                    if (tabBandSingerChildTopFavouristFragment == null) {
                        tabBandSingerChildTopFavouristFragment = new TabBandSingerChildTopFavouristFragment();
                        fragmentTransaction.add(R.id.rlContentFragment, tabBandSingerChildTopFavouristFragment);
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction.show(tabBandSingerChildTopFavouristFragment);
                        fragmentTransaction.commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout reports the old tab as unselected when another is picked, so the
                // previous fragment is hidden while the new one is shown.
                if (tab.getPosition() == 0) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Hiding instead of removing keeps the fragment's view and data, so switching
                    // back needs no reload.
                    fragmentTransaction.hide(tabSongChildTopFavouristFragment);
                    fragmentTransaction.commit();
                } else if (tab.getPosition() == 1) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.hide(tabBandSingerChildTopFavouristFragment);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void addControls() {
        toolbarTopFavourist = (Toolbar) findViewById(R.id.toolbarTopFavourist);
        tabLayoutTopFavourist = (TabLayout) findViewById(R.id.tabLayoutTopFavourist);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
    }

    private void initToolBarMyStyle() {
        // From KitKat on, FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar, so the
        // toolbar grows to 73dp with 25dp of top padding to push its content below that area. The
        // cast requires the toolbar's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setSupportActionBar(toolbarTopFavourist);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            int height = (int) HelperFunction.convertDpToPixel(73, this);
            int top = (int) HelperFunction.convertDpToPixel(25, this);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarTopFavourist.getLayoutParams();
            params.height = height;
            toolbarTopFavourist.setLayoutParams(params);
            toolbarTopFavourist.setPadding(0, top, 0, 0);
        } else {
            // Older versions keep the toolbar at its layout size and only install it as the action
            // bar without a title.
            setSupportActionBar(toolbarTopFavourist);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


    }

    private void setBackgroundForTab(TabLayout tabLayout) {
        // The first child of the TabLayout is treated as the strip holding one view per tab; index
        // 0 gets the left selector and every later tab the right one, e.g. two tabs give left then
        // right.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            if (j == 0) {
                vgTab.setBackgroundResource(R.drawable.selector_tab_top_favourist_left);
            } else {
                vgTab.setBackgroundResource(R.drawable.selector_tab_top_favourist_right);
            }
        }
    }
}
