/*
 * Hosts a search screen with two tab fragments stacked in rlContentFragment, switched by TabLayout
 * through show and hide, so the fragments are not replaced. The all-music fragment is added on
 * first creation, and the my-music fragment is created only when tab 1 is first selected. After
 * the activity is recreated, both fragments are found again in the fragment manager, and the first
 * one is shown. The screen also colours the status bar and gives the tabs left and right
 * background selectors.
 */
package com.solvolor.vocamusic.seach;

import android.graphics.Color;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.seach.fragment.TabSearchMainAllMusicFragment;
import com.solvolor.vocamusic.seach.fragment.TabSearchMainMyMusicFragment;
import com.google.android.material.tabs.TabLayout;

public class SearchMainActivity extends AppCompatActivity {

    ImageView imgBack;
    Toolbar toolbar;
    TabLayout tabLayout;
    RelativeLayout mainLayout;
    HelperFunction helperFunction;

    TabSearchMainAllMusicFragment tabSearchMainAllMusicFragment;
    TabSearchMainMyMusicFragment tabSearchMainMyMusicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_activity);
        helperFunction = new HelperFunction();
        addControls();
        changeColorStatusBar();
        // A null bundle means a fresh start. After recreation, the fragment manager has already
        // restored the fragments, so adding one here would stack a duplicate.
        if (savedInstanceState == null) {
            tabSearchMainAllMusicFragment = new TabSearchMainAllMusicFragment();

            FragmentManager fragmentManager1 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
            fragmentTransaction1.add(R.id.rlContentFragment, tabSearchMainAllMusicFragment);
            fragmentTransaction1.commit();
        } else {
            // References are restored by matching on type. A fragment that was never created stays
            // null.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TabSearchMainAllMusicFragment) {
                    tabSearchMainAllMusicFragment = (TabSearchMainAllMusicFragment) fragment;
                } else if (fragment instanceof TabSearchMainMyMusicFragment) {
                    tabSearchMainMyMusicFragment = (TabSearchMainMyMusicFragment) fragment;
                }
            }
            // After recreation the first tab is showing, so if the my-music fragment exists it is
            // hidden behind the all-music one.
            if (tabSearchMainMyMusicFragment != null) {
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.show(tabSearchMainAllMusicFragment);
                fragmentTransaction1.hide(tabSearchMainMyMusicFragment);
                fragmentTransaction1.commit();
            }
        }

        initToolBarMyStyle();
        // Runs after addControls, because it needs tabLayout bound.
        setBackgroundForTab(tabLayout);

        addEvents();
    }


    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the existing all-music fragment. Position 1 creates and adds
                // the my-music fragment on its first visit and only shows it after that. The tab
                // being left is hidden in onTabUnselected.
                if(tab.getPosition() == 0){
                    FragmentManager fragmentManager1 = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                    fragmentTransaction1.show(tabSearchMainAllMusicFragment);
                    fragmentTransaction1.commit();
                }else if(tab.getPosition() == 1){
                    // First visit to tab 1. Adding a fragment also makes it visible, so no show
                    // call is needed.
                    if(tabSearchMainMyMusicFragment == null){
                        tabSearchMainMyMusicFragment = new TabSearchMainMyMusicFragment();
                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                        fragmentTransaction1.add(R.id.rlContentFragment, tabSearchMainMyMusicFragment);
                        fragmentTransaction1.commit();
                    }else{
                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                        fragmentTransaction1.show(tabSearchMainMyMusicFragment);
                        fragmentTransaction1.commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the fragment of the tab being left. Together with onTabSelected, each
                // switch commits one hide transaction and one show or add transaction.
                if(tab.getPosition() == 0){
                    FragmentManager fragmentManager1 = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                    fragmentTransaction1.hide(tabSearchMainAllMusicFragment);
                    fragmentTransaction1.commit();
                }else if(tab.getPosition() == 1){
                    if(tabSearchMainMyMusicFragment == null){
                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                        fragmentTransaction1.add(R.id.rlContentFragment, tabSearchMainMyMusicFragment);
                        fragmentTransaction1.commit();
                    }else{
                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                        fragmentTransaction1.hide(tabSearchMainMyMusicFragment);
                        fragmentTransaction1.commit();
                    }
                }
            }

            // Selecting the current tab again does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void addControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        // setupUI receives the root layout together with this activity.
        helperFunction.setupUI(findViewById(R.id.mainLayout),SearchMainActivity.this);
    }

    /**
     * Installs the toolbar as the action bar with its title hidden, so only the layout's own views
     * appear.
     */
    private void initToolBarMyStyle() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setBackgroundForTab(TabLayout tabLayout){
        // The first child of TabLayout holds one view per tab. With two tabs, index 0 gets the
        // left selector, and index 1 and any later tab get the right one.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j=0; j < tabsCount; j++){
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            if(j==0){
                vgTab.setBackgroundResource(R.drawable.selector_tab_search_white_left);
            }else{
                vgTab.setBackgroundResource(R.drawable.selector_tab_search_white_right);
            }

        }
    }

    /**
     * On Lollipop and newer, the system-bar background flag is cleared only when the status colour
     * and the navigation colour are both black. The status bar colour is then set either way.
     */
    private void changeColorStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window w = getWindow();
            int colorStart = getResources().getColor(R.color.colorStatusBarAccount);
            if(colorStart == Color.BLACK && w.getNavigationBarColor() == Color.BLACK) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }else{
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            w.setStatusBarColor(colorStart);
        }
    }


}
