/*
 * Hosts two tab pages inside rlContentFragment: a grid of preset avatars and an
 * upload-your-own-image page. It switches between them by showing and hiding fragments, not by
 * replacing them. onCreate runs in a fixed order: it inflates the layout, colours the status bar,
 * looks up the views, adds the album fragment, styles the tabs and only then attaches listeners.
 * The upload fragment is created the first time its tab is selected. Both fragments are added
 * under fixed tags, so after a recreation the existing instances are found again instead of being
 * added twice.
 */
package com.solvolor.vocamusic.avatar;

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
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.R;
import com.google.android.material.tabs.TabLayout;

public class AvatarActivity extends AppCompatActivity {
    // Views
    Toolbar toolbarAvatar;
    TabLayout tabLayoutAvatar;
    RelativeLayout rlContentFragment;
    ImageView imgClose;

    // Vars
    AvatarAlbumFragment avatarAlbumFragment;
    AvatarUploadFragment avatarUploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_activity);
        changeColorStatusBar();
        addControls();
        // Must run after addControls, because it reads tabLayoutAvatar, which is assigned there.
        setBackgroundForTab(tabLayoutAvatar);
        // Listeners go on last because they use imgClose, tabLayoutAvatar and avatarAlbumFragment,
        // which addControls has just filled in.
        addEvent();
    }

    // Find views from xml
    private void addControls() {
        toolbarAvatar = (Toolbar) findViewById(R.id.toolbarAvatar);
        tabLayoutAvatar = (TabLayout) findViewById(R.id.tabLayoutAvatar);
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        addFragmentsContent();
    }

    // Events or interactions with views
    private void addEvent() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops repeated taps during the closing animation from
                // calling finish again.
                imgClose.setEnabled(false);
                finish();
                // Called right after finish, so the next screen stays still (anim_static) while
                // this one zooms out.
                overridePendingTransition(R.anim.anim_static,R.anim.anim_zoom_out);
            }
        });
        tabLayoutAvatar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the album page and position 1 the upload page; any other position
                // is ignored.
                if(tab.getPosition() == 0){
                    getSupportFragmentManager().beginTransaction().show(avatarAlbumFragment).commit();
                }else if(tab.getPosition() == 1){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // The upload fragment is created lazily and added only once; later selections
                    // just show it. After a recreation, addFragmentsContent has already filled
                    // this field from its tag, so it is not added twice.
                    if(avatarUploadFragment == null){
                        avatarUploadFragment = new AvatarUploadFragment();
                        ft.add(R.id.rlContentFragment, avatarUploadFragment, TAG_UPLOAD_FRAGMENT);
                        ft.commit();
                    }else {
                        ft.show(avatarUploadFragment).commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    getSupportFragmentManager().beginTransaction().hide(avatarAlbumFragment).commit();
                }else if(tab.getPosition() == 1){
                    // This relies on avatarUploadFragment being non-null, which holds once tab 1
                    // has been selected or the fragment was restored by tag.
                    getSupportFragmentManager().beginTransaction().hide(avatarUploadFragment).commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void addFragmentsContent() {
        // The fragment manager keeps fragments across recreation, so the tag lookup decides
        // whether this is a fresh start or a restore.
        avatarAlbumFragment = (AvatarAlbumFragment) getSupportFragmentManager().findFragmentByTag(TAG_ALBUM_FRAGMENT);
        avatarUploadFragment = (AvatarUploadFragment) getSupportFragmentManager().findFragmentByTag(TAG_UPLOAD_FRAGMENT);
        if (avatarAlbumFragment != null) {
            // Restored after recreation: tab 0 is selected again, so its fragment is shown.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(avatarAlbumFragment);
            // The upload fragment exists only if tab 1 was opened before the recreation.
            if (avatarUploadFragment != null) {
                ft.hide(avatarUploadFragment);
            }
            ft.commit();
            return;
        }
        // Fresh start: only the album page is added, and the upload page waits for its tab.
        avatarAlbumFragment = new AvatarAlbumFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rlContentFragment, avatarAlbumFragment, TAG_ALBUM_FRAGMENT);
        ft.commit();
    }

    /**
     * These tags are shared by ft.add and findFragmentByTag, so changing one value alone would
     * break restoring after recreation.
     */
    private static final String TAG_ALBUM_FRAGMENT = "avatar_album_fragment";
    private static final String TAG_UPLOAD_FRAGMENT = "avatar_upload_fragment";


    private void setBackgroundForTab(TabLayout mTabLayout) {
        // Child 0 of the TabLayout is its strip of tab views, with one child per tab. With two
        // tabs, tab 0 gets the left selector and tab 1 the right one; any further tabs would also
        // get the right one.
        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            if(j == 0)
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            else
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
        }
    }

    private void changeColorStatusBar(){
        // Window.setStatusBarColor and getNavigationBarColor exist only from Lollipop on, so older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            int colorPrimaryDark = getResources().getColor(R.color.colorPurpleDark);
            // When both the chosen colour and the navigation bar are black, the window stops
            // drawing system bar backgrounds. Otherwise it takes them over, so the colour set
            // below is actually drawn.
            if (colorPrimaryDark == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorPrimaryDark);
        }
    }
}
