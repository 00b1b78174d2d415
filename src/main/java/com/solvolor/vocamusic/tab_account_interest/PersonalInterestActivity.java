/*
 * Hosts two tabs, the favourite-song fragment and the singer-care fragment, which share one
 * container view. addFragmentsContent, run from addControls during onCreate, ensures the
 * favourite-song fragment is attached and visible before any tab event. The singer-care fragment
 * is created only when its tab is first selected. The tab listener then shows the fragment for the
 * selected tab and hides the one for the deselected tab, so both stay attached. The buttons close
 * the screen, open search, or return a result asking the caller to open the library.
 */
package com.solvolor.vocamusic.tab_account_interest;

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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.seach.SearchMainActivity;
import com.solvolor.vocamusic.tab_account_interest.fragment.PersonalTabSingerCareFragment;
import com.solvolor.vocamusic.tab_account_interest.fragment.SongFavoriteTabFragment;
import com.google.android.material.tabs.TabLayout;

public class PersonalInterestActivity extends BaseActivity {

    Toolbar toolbarPersonalInterest;
    TabLayout tabLayoutPersonalInterest;
    RelativeLayout rlContentFragment;
    RelativeLayout rlBack;
    ImageView imgSearch;
    ImageView imgAdd;
    ImageView imgLoader;

    HelperFunction helperFunction;
    Config config;

    SongFavoriteTabFragment songFavoriteTabFragment;
    PersonalTabSingerCareFragment personalTabSingerCareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_interest_activity);
        helperFunction = new HelperFunction();
        config = new Config();

        addControls();
        initToolBarMyStyle();
        setBackgroundForTab(tabLayoutPersonalInterest);

        addEvents();
    }

    private void addControls() {
        toolbarPersonalInterest = findViewById(R.id.toolbarPersonalInterest);
        tabLayoutPersonalInterest = findViewById(R.id.tabLayoutPersonalInterest);
        rlContentFragment = findViewById(R.id.rlContentFragment);
        rlBack = findViewById(R.id.rlBack);
        imgSearch = findViewById(R.id.imgSearch);
        imgAdd = findViewById(R.id.imgAdd);
        addFragmentsContent();
    }

    private void addFragmentsContent() {
        // Fragments are looked up by tag first because the fragment manager restores them after
        // recreation. Adding new ones every time would stack duplicates in rlContentFragment.
        songFavoriteTabFragment = (SongFavoriteTabFragment) getSupportFragmentManager().findFragmentByTag("songFavoriteTab");
        personalTabSingerCareFragment = (PersonalTabSingerCareFragment) getSupportFragmentManager().findFragmentByTag("singerCareTab");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (songFavoriteTabFragment == null) {
            songFavoriteTabFragment = new SongFavoriteTabFragment();
            fragmentTransaction.add(R.id.rlContentFragment, songFavoriteTabFragment, "songFavoriteTab");
        } else {
            // Restored fragments are reused and matched to the first tab, which starts selected.
            fragmentTransaction.show(songFavoriteTabFragment);
        }
        // A restored singer-care fragment is hidden so that only the first tab's content shows. It
        // stays in the field and is reused when tab 1 is selected.
        if (personalTabSingerCareFragment != null) {
            fragmentTransaction.hide(personalTabSingerCareFragment);
        }
        // Committed during onCreate, before any tab callback can run, so songFavoriteTabFragment
        // is non-null whenever the listener shows or hides it.
        fragmentTransaction.commit();
    }

    private void initToolBarMyStyle() {
        // On API 19 and above the window may extend under the system bars. The toolbar is
        // therefore made 73dp tall with 25dp of top padding to push its contents down.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            setSupportActionBar(toolbarPersonalInterest);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            int sizeHeightActionBar = (int) HelperFunction.convertDpToPixel(73, this);
            int pixelForPadding = (int) HelperFunction.convertDpToPixel(25, this);
            RelativeLayout.LayoutParams layoutParamsActionBar = (RelativeLayout.LayoutParams) toolbarPersonalInterest.getLayoutParams();
            layoutParamsActionBar.height = sizeHeightActionBar;
            toolbarPersonalInterest.setLayoutParams(layoutParamsActionBar);
            toolbarPersonalInterest.setPadding(0, pixelForPadding, 0, 0);
        } else {
            setSupportActionBar(toolbarPersonalInterest);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * The TabLayout's first child is the strip holding one view per tab. Tab 0 gets the left
     * selector background and every other tab gets the right one.
     */
    private void setBackgroundForTab(TabLayout tabLayout) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int i = 0; i < tabsCount; i++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);

            if (i == 0) {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_interest_left);
            } else {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_interest_right);
            }
        }
    }

    private void addEvents() {
        tabLayoutPersonalInterest.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 and 1 are handled, and any other tab shows nothing.
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().show(songFavoriteTabFragment).commit();
                } else if (tab.getPosition() == 1) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Added on first selection under the same tag that addFragmentsContent
                    // searches for after recreation.
                    if (personalTabSingerCareFragment == null) {
                        personalTabSingerCareFragment = new PersonalTabSingerCareFragment();
                        fragmentTransaction.add(R.id.rlContentFragment, personalTabSingerCareFragment, "singerCareTab");
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction.show(personalTabSingerCareFragment).commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hiding rather than removing keeps each fragment and its views for when its tab
                // is selected again. Position 1 can only be unselected after being selected, so
                // its fragment exists by then.
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().hide(songFavoriteTabFragment).commit();
                } else if (tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().hide(personalTabSingerCareFragment).commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps during the exit animation cannot call finish again.
                rlBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSearchMainActivity = new Intent(PersonalInterestActivity.this, SearchMainActivity.class);
                Bundle translateBundleSeachMainActivity =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intentSearchMainActivity, translateBundleSeachMainActivity);
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with result code 101 and TRUE_OPEN_LIBRARY set, leaving the caller to
                // act on it.
                Intent intentMain = new Intent();
                intentMain.putExtra("TRUE_OPEN_LIBRARY", true);
                setResult(101, intentMain);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

}
