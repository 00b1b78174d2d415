/*
 * Shows a two-tab screen whose tabs switch between a list of learned songs and a list of learned
 * bands or singers, stacked in the shared container rlContentFragment. The song fragment is added
 * at creation or reused after restore. The band/singer fragment is created only when tab 1 is
 * first picked. Switching tabs hides one fragment and shows the other instead of replacing it. The
 * back button and the add button both close the screen with a slide-out animation, and the add
 * button also returns result code 101 with the extra TRUE_OPEN_LIBRARY. The search icon opens
 * SearchMainActivity.
 */
package com.solvolor.vocamusic.tab_account_learning;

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
import com.solvolor.vocamusic.tab_account_learning.fragment.PersonalTabBandSingerLearnFragment;
import com.solvolor.vocamusic.tab_account_learning.fragment.PersonalTabSongLearnFragment;
import com.google.android.material.tabs.TabLayout;

public class PersonalLearningActivity extends BaseActivity {
    Toolbar toolbarPersonalLearning;
    TabLayout tabLayoutPersonalLearning;
    RelativeLayout rlContentFragment, rlBack;
    /**
     * Both fragments can sit in rlContentFragment at once and only their visibility changes, so
     * each keeps its loaded list when the user switches tabs.
     */
    PersonalTabSongLearnFragment personalTabSongLearnFragment;
    PersonalTabBandSingerLearnFragment personalTabBandSingerLearnFragment;
    ImageView imgSearch, imgAdd;

    HelperFunction helperFunction;
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_learning_activity);

        helperFunction = new HelperFunction();
        config = new Config();

        // Must run first: it binds the views that initToolBarMyStyle, setBackgroundForTab and
        // addEvents read, which would otherwise still be null.
        addControls();

        initToolBarMyStyle();
        setBackgroundForTab(tabLayoutPersonalLearning);

        addEvents();
    }

    private void addControls() {
        toolbarPersonalLearning = findViewById(R.id.toolbarPersonalLearning);
        tabLayoutPersonalLearning = findViewById(R.id.tabLayoutPersonalLearning);
        rlContentFragment = findViewById(R.id.rlContentFragment);
        rlBack = findViewById(R.id.rlBack);
        imgSearch = findViewById(R.id.imgSearch);
        imgAdd = findViewById(R.id.imgAdd);

        addFragmentsContent();
    }

    private void addFragmentsContent() {
        // Looking fragments up by tag finds the ones the fragment manager restored after the
        // activity was recreated, so a second copy is not added on top of them.
        personalTabSongLearnFragment = (PersonalTabSongLearnFragment)
                getSupportFragmentManager().findFragmentByTag("personalTabSongLearn");
        personalTabBandSingerLearnFragment = (PersonalTabBandSingerLearnFragment)
                getSupportFragmentManager().findFragmentByTag("personalTabBandSingerLearn");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (personalTabSongLearnFragment == null) {
            personalTabSongLearnFragment = new PersonalTabSongLearnFragment();
            fragmentTransaction.add(R.id.rlContentFragment, personalTabSongLearnFragment, "personalTabSongLearn");
        } else {
            // Restored fragments are reused and matched to tab 0, which starts selected.
            fragmentTransaction.show(personalTabSongLearnFragment);
        }
        // Tab 0 is selected at start, so a restored band/singer fragment must be hidden here. If
        // nothing was restored it stays null until tab 1 is first chosen.
        if (personalTabBandSingerLearnFragment != null) {
            fragmentTransaction.hide(personalTabBandSingerLearnFragment);
        }
        fragmentTransaction.commit();
    }

    private void initToolBarMyStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // draw behind the system bars, with a translucent navigation bar
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            setSupportActionBar(toolbarPersonalLearning);
            // Safe to dereference because setSupportActionBar was just given the toolbar. The
            // title is hidden so the toolbar shows only the layout's own views.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // The toolbar is made taller and padded at the top so its content sits below the
            // status bar area, which the window now draws under because of FLAG_LAYOUT_NO_LIMITS.
            int heightToolbar = (int) HelperFunction.convertDpToPixel(73f, this);
            int paddingTopToolbar = (int) HelperFunction.convertDpToPixel(25f, this);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) toolbarPersonalLearning.getLayoutParams();
            layoutParams.height = heightToolbar;
            toolbarPersonalLearning.setLayoutParams(layoutParams);
            toolbarPersonalLearning.setPadding(0, paddingTopToolbar, 0, 0);
        } else {
            setSupportActionBar(toolbarPersonalLearning);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void setBackgroundForTab(TabLayout tabLayout) {
        // The first child of a TabLayout is the strip holding one view per tab. The first tab gets
        // the left-hand selector and every other tab gets the right-hand one.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);


            if (j == 0) {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            } else {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
            }
        }
    }

    private void addEvents() {
        tabLayoutPersonalLearning.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // TabLayout calls onTabUnselected for the tab being left, and that hides its
                // fragment, so only the chosen fragment stays visible.
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().show(
                            personalTabSongLearnFragment).commit();
                } else if (tab.getPosition() == 1) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // The first choice of tab 1 creates the band/singer fragment and adds it under
                    // the tag that addFragmentsContent later looks up after a restore.
                    if (personalTabBandSingerLearnFragment == null) {
                        personalTabBandSingerLearnFragment = new PersonalTabBandSingerLearnFragment();
                        fragmentTransaction.add(R.id.rlContentFragment, personalTabBandSingerLearnFragment, "personalTabBandSingerLearn");
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction.show(personalTabBandSingerLearnFragment).commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().hide(
                            personalTabSongLearnFragment).commit();
                } else if (tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().hide(
                            personalTabBandSingerLearnFragment).commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap during the closing animation cannot call finish again.
                rlBack.setEnabled(false);

                finish();
                // Called right after finish so that this screen slides out to the right while the
                // screen beneath stays still.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentI = new Intent(PersonalLearningActivity.this, SearchMainActivity.class);
                Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intentI, anim);
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("TRUE_OPEN_LIBRARY", true);
                // Delivered to whichever activity started this one for a result, as code 101 with
                // TRUE_OPEN_LIBRARY set to true.
                setResult(101, returnIntent);
                finish();

                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }
}
