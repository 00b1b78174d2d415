/*
 * Shows a band or singer page with a header, a follow state and up to three tabs, filled from a
 * server lookup by the id in the launch model. onCreate binds views and starts the lookup. Its
 * reply replaces the shown name, loads the picture, paints the follow box and opens the selected
 * tab; until that reply arrives, tab selections are ignored. Tab fragments are built lazily into
 * tabFragments and are afterwards only hidden and shown. Tapping the follow box flips the visible
 * flag locally, adjusts the stored count_care counter, posts the new state and notifies the static
 * observer, and the box stays locked until the post replies.
 */
package com.solvolor.vocamusic.show_band_singer_detail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.show_band_singer_detail.fragment.TabAlbumOfBandSingerFragment;
import com.solvolor.vocamusic.show_band_singer_detail.fragment.TabBiographyOfBandSingerFragment;
import com.solvolor.vocamusic.show_band_singer_detail.fragment.TabSingerMemberOfBandSingeFragment;
import com.solvolor.vocamusic.show_song_detail.fragment.TabBandSingerOfSongFragment;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Band/singer page opened with the "BAND_SINGER_MODEL" extra (sometimes holding only id, band
 * flag and parent id). The full info is loaded from the server and handed to the biography,
 * album and member tabs under "BAND_SINGER_INFO"; the star follows or unfollows.
 */
public class BandSingerPersonalActivity extends AppCompatActivity {
    /**
     * Static, so TabAccountFragment can subscribe before this page exists; it re-reads count_care.
     */
    public static TabBandSingerOfSongFragment.MyObserver mMyObserver = new TabBandSingerOfSongFragment.MyObserver();

    TabLayout tabLayout;
    ImageView imgBack, imgBandSinger, imgStar;
    TextView txtNameBandSinger, txtInterest;
    RelativeLayout rlBoxInterestBandSinger;

    HelperFunction helperFunction;
    /**
     * bandSingerModel is the intent's model, used for the id and the first name shown.
     * bandSingerInfo is the server's full record; it stays null until the lookup succeeds, and
     * while it is null both the tabs and the follow box do nothing.
     */
    BandSingerModel bandSingerModel, bandSingerInfo;
    TaskTogether taskTogetherGetData, taskTogetherPostData;
    /**
     * One slot per tab position, 0 to 2; a null slot means that tab's fragment has not been built
     * yet.
     */
    Fragment[] tabFragments = new Fragment[3];

    public static TabBandSingerOfSongFragment.MyObserver getObserver() {
        return mMyObserver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_singer_personal_activity);
        helperFunction = new HelperFunction();
        bandSingerModel = (BandSingerModel) getIntent().getSerializableExtra("BAND_SINGER_MODEL");
        // Without the intent model there is nothing to look up, so the stored login is cleared
        // instead of building the page.
        if (bandSingerModel != null) {
            // Tab fragments restored after recreation are dropped so the tabs start fresh.
            if (savedInstanceState != null) {
                FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    // Only fragments in the tab container are removed; tabFragments starts empty
                    // in a new instance, so restored fragments kept here would have no slot and
                    // would stay beside the new ones built by showTab.
                    if (fragment.getId() == R.id.rlContentFragment) {
                        restoredTransaction.remove(fragment);
                    }
                }
                restoredTransaction.commit();
            }
            addControls();
            getDataAsysnTask();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    private void addControls() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBandSinger = (ImageView) findViewById(R.id.imgBandSinger);
        imgStar = (ImageView) findViewById(R.id.imgStar);
        txtNameBandSinger = (TextView) findViewById(R.id.txtNameBandSinger);
        txtInterest = (TextView) findViewById(R.id.txtInterest);
        rlBoxInterestBandSinger = (RelativeLayout) findViewById(R.id.rlBoxInterestBandSinger);
        // The intent model's name is shown at once; updateDataForView later overwrites it with the
        // server's name.
        txtNameBandSinger.setText(bandSingerModel.getBandSingerName());
        // The ImageLoader singleton is initialised here, before updateDataForView calls
        // displayImage on it.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
    }

    private void getDataAsysnTask() {
        // The offline message is only shown; the lookup request is still sent.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> data = new HashMap<>();
        data.put("urlCallService", "https://music-service.example/get-band-singer-info");
        data.put("user_id", infoUser.get("user_id"));
        data.put("login_token", infoUser.get("login_token"));
        data.put("band_singer_id", bandSingerModel.getBandSingerId());
        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when band_singer_info is missing; the catch
                    // below then leaves the page with the intent's name, the default follow look
                    // and no tab content.
                    bandSingerInfo = new HelperBandSingerModel().getBandSingerModel(jsonObject.getString("band_singer_info"));
                    if (bandSingerInfo != null) {
                        updateDataForView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(data);
    }

    private void updateDataForView() {
        txtNameBandSinger.setText(bandSingerInfo.getBandSingerName());
        ImageLoader.getInstance().displayImage(bandSingerInfo.getUrlBandSinger(), imgBandSinger);
        showInterest();
        // Members exist only for a band.
        if (bandSingerInfo.getIsBand() != 1) {
            // Removing index 2 leaves two tabs for a singer, so showTab is then only asked for
            // positions 0 and 1.
            tabLayout.removeTabAt(2);
        }
        // The tab that is selected when the reply arrives is opened now, because onTabSelected
        // ignored selections while bandSingerInfo was null.
        showTab(tabLayout.getSelectedTabPosition());
    }

    private void showInterest() {
        // A visible value of 1 means followed; any other value paints the unfollowed look.
        boolean followed = bandSingerInfo.getVisible() == 1;
        txtInterest.setText(getResources().getString(followed ? R.string.str_followed_singer : R.string.str_follow_singer));
        txtInterest.setTextColor(getResources().getColor(followed ? R.color.colorWhite : R.color.colorBtnSongGreen));
        imgStar.setImageResource(followed ? R.drawable.icon_interested : R.drawable.icon_interest);
        rlBoxInterestBandSinger.setBackgroundResource(followed ? R.drawable.shape_interested : R.drawable.shape_interest);
    }

    /**
     * Tabs are created on first selection and then only shown or hidden, so each keeps its data.
     */
    private void showTab(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // For example, first selecting the album tab builds TabAlbumOfBandSingerFragment with the
        // info bundle and adds it; coming back to it later only shows the hidden instance, with
        // its data kept.
        if (tabFragments[position] == null) {
            if (position == 0) {
                tabFragments[position] = new TabBiographyOfBandSingerFragment();
            } else if (position == 1) {
                tabFragments[position] = new TabAlbumOfBandSingerFragment();
            } else {
                tabFragments[position] = new TabSingerMemberOfBandSingeFragment();
            }
            Bundle bundle = new Bundle();
            // Each fragment receives the record as it stands when its tab is first opened.
            bundle.putSerializable("BAND_SINGER_INFO", bandSingerInfo);
            tabFragments[position].setArguments(bundle);
            fragmentTransaction.add(R.id.rlContentFragment, tabFragments[position]);
        } else {
            fragmentTransaction.show(tabFragments[position]);
        }
        fragmentTransaction.commit();
    }

    private void addEvents() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (bandSingerInfo != null) {
                    showTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hiding the old tab pairs with show in showTab; a tab that was never opened has
                // nothing to hide.
                if (tabFragments[tab.getPosition()] != null) {
                    getSupportFragmentManager().beginTransaction().hide(tabFragments[tab.getPosition()]).commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
        rlBoxInterestBandSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locked until the server answers, as in TabBandSingerOfSongFragment.
                if (bandSingerInfo != null && view.isClickable()) {
                    // The clickable state doubles as the lock flag checked in the condition above.
                    view.setClickable(false);
                    SharedPreferences settings = getSharedPreferences("count_like_learn_care", 0);
                    int countCare = settings.getInt("count_care", 0);
                    // This toggles the flag: 0 becomes 1 and count_care rises by one, and 1
                    // becomes 0 and it falls by one, so 5 becomes 4 on an unfollow. Both changes
                    // are made before the post, and commit writes the counter synchronously.
                    bandSingerInfo.setVisible(bandSingerInfo.getVisible() == 1 ? 0 : 1);
                    settings.edit().putInt("count_care", countCare + (bandSingerInfo.getVisible() == 1 ? 1 : -1)).commit();
                    // The box is repainted from the flipped flag before the server answers.
                    showInterest();
                    sentDataToAsysnTask(view);
                    // This comes after the counter's commit, so any subscriber that reads
                    // count_care sees the new total.
                    mMyObserver.setValue("1");
                }
            }
        });
    }

    private void sentDataToAsysnTask(final View view) {
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> data = new HashMap<>();
        data.put("urlCallService", "https://music-service.example/get-care-singer");
        data.put("user_id", infoUser.get("user_id"));
        data.put("login_token", infoUser.get("login_token"));
        data.put("band_singer_id", bandSingerInfo.getBandSingerId());
        // Sends the new state: 1 to follow and 0 to unfollow.
        data.put("visible", bandSingerInfo.getVisible() + "");
        taskTogetherPostData = new TaskTogether(this, false);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Only this reply callback makes the box clickable again.
                view.setClickable(true);
                // The flag was flipped before the post, so the toast confirms the state the user
                // chose.
                Toast.makeText(BandSingerPersonalActivity.this, getResources().getString(bandSingerInfo.getVisible() == 1
                        ? R.string.str_check_care_singer : R.string.str_not_check_care_singer), Toast.LENGTH_SHORT).show();
            }
        });
        taskTogetherPostData.execute(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the lookup and the latest follow post are cancelled.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }
}
