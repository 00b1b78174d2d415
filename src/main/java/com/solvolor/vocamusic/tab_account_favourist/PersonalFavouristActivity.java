/*
 * Shows the user's liked songs in a grid. Songs are fetched from a web service one page at a time,
 * and each cell is kept in step with like and status changes reported by TabWatchSongFragment's
 * shared observable. onCreate binds the views, sizes a page from the screen, requests the first
 * page and wires the listeners. getDataAsysnTask sends a request, and its callback passes the
 * reply to insertDataToListSongLike, which appends to listSongLike for the adapter. The scroll
 * listener requests the next page only when the last cell is visible, the user has dragged the
 * grid and load is true. The activity registers as an observer in onCreate and unregisters in
 * onDestroy.
 */
package com.solvolor.vocamusic.tab_account_favourist;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.seach.SearchMainActivity;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so update receives SongModel changes published through
 * TabWatchSongFragment.getObserverSongModel().
 */
public class PersonalFavouristActivity extends AppCompatActivity implements Observer {

    Toolbar toolbarPersonalFavourist;
    GridView gvSong;
    ImageView imgLoader;
    RelativeLayout rlBack;
    ImageView imgSearch;
    ImageView imgAdd;

    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    Config config;

    /**
     * Backing data for the grid adapter. Pages are appended in arrival order and the list is never
     * cleared, so the adapter must be notified after each append.
     */
    ArrayList<SongModel> listSongLike;
    SongAdapter songAdapter;
    String jsonResultSongLike = "";
    /**
     * Offset of the page to request. It moves forward by limitSong for each scroll-triggered load
     * and back by the same amount when that load cannot start offline.
     */
    int startSong;
    int limitSong;
    /**
     * True while another page may exist and no request is pending. It is cleared just before a
     * next-page request and set again from the size of the reply.
     */
    boolean load = true;
    TaskTogether taskTogetherGetData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_favourist_activity);
        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();

        listSongLike = new ArrayList<>();

        addControls();
        initToolBarMyStyle();

        getDataAsysnTask();

        addEvents();

        TabWatchSongFragment.getObserverSongModel().addObserver(this);
    }

    private void addControls() {
        toolbarPersonalFavourist = findViewById(R.id.toolbarPersonalFavourist);
        gvSong = findViewById(R.id.gvSong);
        imgLoader = findViewById(R.id.imgLoader);
        rlBack = findViewById(R.id.rlBack);
        imgSearch = findViewById(R.id.imgSearch);
        imgAdd = findViewById(R.id.imgAdd);

        startSong = 0;
        // The page size comes from a screen-dependent helper. It also serves as the threshold that
        // decides whether more pages remain.
        limitSong = helperFunction.getLimitForScreen(this, 155, 8, 16);
    }

    /**
     * Fetches the page that begins at startSong and appends it to listSongLike. With no
     * connection the user sees a message; the first page is still requested, a later page is not
     * and its offset and load flag are put back.
     */
    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean statusConnectionInternet = connectionDetector.isConnectingToInternet();
        if (statusConnectionInternet == false) {
            HelperFunction.connectionMessage(this);
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultSongLike = "";
        HashMap<String, String> hashHelpGetInfoUserSharepreferencecnce = helperFunction.getInfoUserIntoSharepreference(this);

        HashMap<String, String> hashDataUploadSongLike = new HashMap<>();
        hashDataUploadSongLike.put("urlCallService", "https://musicapp.example/get-list-song-like");
        // The user id and login token are read from the helper's shared-preferences store. Start
        // and limit are sent as decimal strings.
        hashDataUploadSongLike.put("user_id", hashHelpGetInfoUserSharepreferencecnce.get("user_id"));
        hashDataUploadSongLike.put("login_token", hashHelpGetInfoUserSharepreferencecnce.get("login_token"));
        hashDataUploadSongLike.put("start", "" + startSong);
        hashDataUploadSongLike.put("limit", "" + limitSong);

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSongLike = data;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResultSongLike);
                    // A reply without this key appends nothing and leaves load unchanged. After a
                    // next-page request load is already false, so paging stops there.
                    if (jsonObject.has("list_song_user_like")) {
                        insertDataToListSongLike(jsonObject.getString("list_song_user_like").toString());
                    }

                    // The adapter is created on the first non-empty result, so an empty favourites
                    // list leaves the grid without an adapter. Later pages only call
                    // notifyDataSetChanged on the existing one.
                    if (listSongLike.size() > 0) {
                        if (songAdapter == null) {
                            songAdapter = new SongAdapter(PersonalFavouristActivity.this, R.layout.item_song_learn, listSongLike);
                            gvSong.setAdapter(songAdapter);
                        } else {
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashDataUploadSongLike);
    }

    private void insertDataToListSongLike(String jsonString) {
        try {
            JSONArray jsonArrayListSongNewHot = new JSONArray(jsonString);

            // A short page marks the end. With limitSong 12, a reply of 7 songs sets load false
            // and stops paging, while a reply of 12 keeps load true so the next scroll requests
            // offset 12.
            if (jsonArrayListSongNewHot.length() < limitSong) {
                load = false;
            } else {
                load = true;
            }

            // Each element is turned back into a JSON string and converted by HelperSongModel. A
            // malformed element throws, which ends the loop but keeps the songs already added.
            for (int i = 0; i < jsonArrayListSongNewHot.length(); i++) {
                JSONObject jsonObjectSong = jsonArrayListSongNewHot.getJSONObject(i);
                String jsonSong = jsonObjectSong.toString();
                SongModel songModel = helperSongModel.getSongModel(jsonSong);
                listSongLike.add(songModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set once the user drags the grid. This stops the first layout, where every cell may already
     * fit and the last one counts as visible, from triggering paging by itself. Only the offline
     * branch of getDataAsysnTask resets it.
     */
    public boolean scrollContinue = false;

    private void addEvents() {

        gvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter item is on screen, for example first 8, visible 4,
                // total 12. Clearing load before the call keeps further scroll events from sending
                // a second request while this one is pending.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (load) {
                        if (scrollContinue) {
                            // Requires at least one loaded song, so an empty first page never
                            // leads to offset paging.
                            if (listSongLike.size() > 0) {
                                startSong += limitSong;
                                load = false;

                                getDataAsysnTask();
                            }
                        }
                    }
                }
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
                Intent intentSearchMainActivity = new Intent(PersonalFavouristActivity.this, SearchMainActivity.class);
                Bundle translateBundleSeachMainActivity =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intentSearchMainActivity, translateBundleSeachMainActivity);
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands result code 101 with TRUE_OPEN_LIBRARY set to the caller, which decides
                // what to open, then closes this screen.
                Intent intentMain = new Intent();
                intentMain.putExtra("TRUE_OPEN_LIBRARY", true);
                setResult(101, intentMain);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
    }

    private void initToolBarMyStyle() {
        // On API 19 and above the window may extend under the system bars. The toolbar is
        // therefore made 73dp tall with 25dp of top padding to push its contents down.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            setSupportActionBar(toolbarPersonalFavourist);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            int sizeHeightActionBar = (int) HelperFunction.convertDpToPixel(73, this);
            int pixelForPadding = (int) HelperFunction.convertDpToPixel(25, this);
            RelativeLayout.LayoutParams layoutParamsActionBar = (RelativeLayout.LayoutParams) toolbarPersonalFavourist.getLayoutParams();
            layoutParamsActionBar.height = sizeHeightActionBar;
            toolbarPersonalFavourist.setLayoutParams(layoutParamsActionBar);
            toolbarPersonalFavourist.setPadding(0, pixelForPadding, 0, 0);
        } else {
            setSupportActionBar(toolbarPersonalFavourist);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a HashMap carrying a SongModel under SONG_MODEL is handled; any other payload is
        // ignored.
        if ((arg != null) && (arg instanceof HashMap)) {
            HashMap<String, Object> hashMapData = (HashMap<String, Object>) arg;
            SongModel songModelFromWatchSong = (SongModel) hashMapData.get("SONG_MODEL");

            if (songModelFromWatchSong != null) {
                // Songs are matched by id, ignoring case, and only the first match is updated.
                // Songs not yet loaded are unaffected.
                for (int i = 0; i < listSongLike.size(); i++) {
                    if (listSongLike.get(i).getSongId().equalsIgnoreCase(songModelFromWatchSong.getSongId())) {
                        listSongLike.get(i).setStatusSong(songModelFromWatchSong.getStatusSong());
                        listSongLike.get(i).setIsLikeSong(songModelFromWatchSong.getIsLikeSong());
                        songAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending page request and unregisters from the shared observable. Without
        // this, the observable would keep referencing this activity and calling update after it is
        // gone.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
    }

}
