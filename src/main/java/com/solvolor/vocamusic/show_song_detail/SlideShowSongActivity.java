/*
 * Hosts a song's detail screen. It reads the song id from the launching intent, styles the tab
 * row, and places a TabWatchSongFragment carrying that id into the content container. With a
 * missing or empty id the layout is shown, but no controls are bound and no fragment is added.
 * Back navigation finishes the activity, and low memory clears the application cache.
 */
package com.solvolor.vocamusic.show_song_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;
import com.google.android.material.tabs.TabLayout;

public class SlideShowSongActivity extends BaseActivity {
    TabLayout tabLayout;
    RelativeLayout rlContentFragment;
    TextView txtLearnSong;

    // model
    String songId;

    // helper function
    HelperFunction helperFunction;

    // fragment
    TabWatchSongFragment tabWatchSongFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show_song_activity);

        helperFunction = new HelperFunction();

        // get data form intent
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; the check below handles that case
        // along with the empty string.
        songId = intent.getStringExtra("SONG_ID");

        // check null or rong
        if (intent != null && songId != null && !songId.equalsIgnoreCase("")) {
            addControls();
        }
    }

    private void addControls() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);
        txtLearnSong = (TextView) findViewById(R.id.txtLearnSong);

        // custom tab layout
        customTabLayout(tabLayout);

        // add default fragment
        tabWatchSongFragment = new TabWatchSongFragment();
        // set data into fragment
        Bundle bundle = new Bundle();
        // The fragment is expected to read this same "SONG_ID" key from its arguments.
        bundle.putString("SONG_ID", songId);
        tabWatchSongFragment.setArguments(bundle);

        // add fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // replace() rather than add(), committed at once, so a recreated activity swaps out any
        // fragment restored from saved state before it builds its view, instead of stacking
        // another copy on top.
        fragmentTransaction.replace(R.id.rlContentFragment, tabWatchSongFragment);
        fragmentTransaction.commitNow();
    }

    // custom tab layout
    private void customTabLayout(TabLayout tabLayout) {
        // The offset is converted from dp to pixels so the label shift below scales with screen
        // density. The ImageView padding further down is given in raw pixels and does not scale.
        int padding_image = (int) HelperFunction.convertDpToPixel(4.0F, this);
        // The first child of the TabLayout is the strip holding one view group per tab. Inside
        // each tab, the TextView and ImageView are found by their type among its children.
        ViewGroup vTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < vTabStrip.getChildCount(); i++) {
            ViewGroup tabiew = (ViewGroup) vTabStrip.getChildAt(i);
            LinearLayout linearLayout = new LinearLayout(this);
            int tabChildCount = tabiew.getChildCount();
            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A negative top margin lifts each tab label by the 4dp computed above, and
            // setIncludeFontPadding(false) removes the extra font spacing above the text.
            layout_params.setMargins(0, -padding_image, 0, 0);
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild = tabiew.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setIncludeFontPadding(false);
                    ((TextView) tabViewChild).setLayoutParams(layout_params);
                }

                // set padding icon
                if (tabViewChild instanceof ImageView) {
                    // param is left , top, right, bottom
                    ((ImageView) tabViewChild).setPadding(8, 12, 7, 0);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() is called after the default handling, so the activity closes regardless of what
        // that handling did.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the cache through the application class when the system reports low memory.
        VocaMusicApplication.deleteCache(this);
    }
}
