/*
 * Hosts a two-tab song library. Selecting a tab shows its child fragment in lnFragmentTab, and
 * unselecting a tab hides that tab's child, so each child is created once and then only shown or
 * hidden. Children are added with tags, so after recreation the child fragment manager's existing
 * instances are found and reused rather than added a second time. The cells of the tab strip also
 * get left and right selector backgrounds.
 */
package com.solvolor.vocamusic.personal.fragment_tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.tab_library.fragment.TabSongChildTabLibraryFragment;
import com.solvolor.vocamusic.tab_library.fragment.TabSongMoreChildTabLibraryFragment;
import com.google.android.material.tabs.TabLayout;

public class TabLibraryFragment extends Fragment {
    public TabLibraryFragment() {
    }

    /**
     * These tags let findFragmentByTag recover children restored by the child fragment manager, so
     * a new view does not add duplicates.
     */
    private static final String TAG_TAB_SONG = "tabSongChildTabLibraryFragment";
    private static final String TAG_TAB_SONG_MORE = "tabSongMoreChildTabLibraryFragment";

    //region Init controls
    TabLayout tabLayoutLibrarySong;
    TabSongChildTabLibraryFragment tabSongChildTabLibraryFragment;
    TabSongMoreChildTabLibraryFragment tabSongMoreChildTabLibraryFragment;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain tabLayoutLibrarySong and the lnFragmentTab container that every
        // transaction below targets.
        View view = inflater.inflate(R.layout.tab_libary_fragment, container, false);

        //region Init controls
        tabLayoutLibrarySong = (TabLayout) view.findViewById(R.id.tabLayoutLibrarySong);
        setBackgroundForTab(tabLayoutLibrarySong);
        tabSongChildTabLibraryFragment = (TabSongChildTabLibraryFragment) getChildFragmentManager().findFragmentByTag(TAG_TAB_SONG);
        tabSongMoreChildTabLibraryFragment = (TabSongMoreChildTabLibraryFragment) getChildFragmentManager().findFragmentByTag(TAG_TAB_SONG_MORE);
        // Tab 0's child is added up front, or reused if the manager already holds it, so the
        // initially selected tab has content. The select handler later only shows it again.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_in_fragment);
        if (tabSongChildTabLibraryFragment == null) {
            tabSongChildTabLibraryFragment = new TabSongChildTabLibraryFragment();
            fragmentTransaction.add(R.id.lnFragmentTab, tabSongChildTabLibraryFragment, TAG_TAB_SONG);
        } else {
            fragmentTransaction.show(tabSongChildTabLibraryFragment);
        }
        // A restored tab 1 child is hidden here, so only tab 0's content is visible at start.
        if (tabSongMoreChildTabLibraryFragment != null) {
            fragmentTransaction.hide(tabSongMoreChildTabLibraryFragment);
        }
        fragmentTransaction.commit();

        tabLayoutLibrarySong.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // Tab 1's child is created and added on its first selection only; on later
                // selections it is just shown again.
                if (tab.getPosition() == 0) {
                    if (tabSongChildTabLibraryFragment == null) {
                        tabSongChildTabLibraryFragment = new TabSongChildTabLibraryFragment();
                        fragmentTransaction.add(R.id.lnFragmentTab, tabSongChildTabLibraryFragment, TAG_TAB_SONG);
                    } else {
                        fragmentTransaction.show(tabSongChildTabLibraryFragment);
                    }
                } else if (tab.getPosition() == 1) {
                    if (tabSongMoreChildTabLibraryFragment == null) {
                        tabSongMoreChildTabLibraryFragment = new TabSongMoreChildTabLibraryFragment();
                        fragmentTransaction.add(R.id.lnFragmentTab, tabSongMoreChildTabLibraryFragment, TAG_TAB_SONG_MORE);
                    } else {
                        fragmentTransaction.show(tabSongMoreChildTabLibraryFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the outgoing tab's child, leaving visible only the child shown by
                // onTabSelected.
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    fragmentTransaction.hide(tabSongChildTabLibraryFragment);
                } else if (tab.getPosition() == 1) {
                    fragmentTransaction.hide(tabSongMoreChildTabLibraryFragment);
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //endregion

        return view;
    }

    private void setBackgroundForTab(TabLayout tabLayout) {
        // Treats the TabLayout's first child as the strip that holds one cell view per tab. Cell 0
        // gets the left selector and every later cell the right one, so two tabs become left,
        // right.
        ViewGroup mTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int count = mTabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup child = (ViewGroup) mTabStrip.getChildAt(i);
            if (i == 0) {
                child.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            } else {
                child.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
            }
        }
    }
}
