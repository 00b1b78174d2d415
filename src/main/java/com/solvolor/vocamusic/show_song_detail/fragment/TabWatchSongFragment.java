/*
 * Shows one song's detail screen: it fetches the song by id from the server, fills the header,
 * lists the lyrics and highlights them in step with an embedded YouTube player, hosts three child
 * tabs, and routes the learn button by song status and a server code. onAttach must run first,
 * because it stores the host activity that every later step uses. onCreateView binds the views,
 * starts the download and registers the listeners; the download callback then fills songModel, the
 * lyric list and the video, in that order. Player progress then drives lyric highlighting. On
 * destroy the fragment cancels its tasks, releases the player and publishes songModel through a
 * static observable so an earlier screen can pick it up.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.info_account_premium.InfoAccountPremiumActivity;
import com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivity;
import com.solvolor.vocamusic.library_together.adapter.LyricAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.LyricModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabWatchSongFragment extends Fragment {

    /**
     * Static, so one instance is shared by every fragment of this class in the process, and
     * outside code can subscribe through the static getters.
     */
    public static MyObserver mMyObserver = new MyObserver();
    public static MyObserverSongModel mMyObserverSongModel = new MyObserverSongModel();

    Activity mActivity;
    HelperFunction helperFunction;
    Config config;
    TaskTogether taskTogetherGetData;
    TaskTogether taskTogetherPostData;
    /**
     * jsonSongResult holds the raw response of the last request; songId is read from the arguments
     * and identifies the song for every request and screen change.
     */
    String jsonSongResult = "", songId ="";
    SongModel songModel;
    HelperSongModel helperSongModel;
    /**
     * Server code that selects the learn-button outcome in checkStateSong and the dialog variant
     * in showDialogNotHaveCard; -1 means the response had no learn_new.
     */
    int learnNew = -1;
    /**
     * songLastId is the song_id of last_song_info and is the target of the dialog buttons for
     * codes 2, 3 and 4; the two message strings fill that dialog's text.
     */
    String songLastId = "", messageLearnSong = "", msgTitle = "",songName="",singerName="",videoId="";
    TextView txtSongName, txtBandSingerName, txtLevel, txtLearnSong;
    Dialog dialogNofication;
    TabLayout tabLayout;
    ArrayList<LyricModel> listLyric;

    ListView lvLyric;
    LyricAdapter lyricAdapter;
    RelativeLayout rlBack, rlReserve;
    ImageView imgReserve;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer yPlayer;

    ProgressBar prgLoading;

    TabRankSongFragment tabRankSongFragment;
    TabSongRelatedFragment tabSongRelatedFragment;
    TabBandSingerOfSongFragment tabBandSingerOfSongFragment;

    /**
     * While true, playback progress moves the lyric highlight; touching the list clears it and
     * tapping a lyric line sets it again.
     */
    boolean isUpdateLyric = true;
    /**
     * Reservation state from the response, where 1 means yes; each stays 0 unless the song status
     * is 1 or 2 and the response carries the key.
     */
    int isReserved = 0, reserveLimit = 0, isAllowReserve = 0;


    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only when a song id is present, so the views are bound and the listeners
        // attached only in that case.
        View v = inflater.inflate(R.layout.tab_watch_song_fragment, container, false);

        helperFunction = new HelperFunction();
        Bundle getInfo = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; an absent or empty SONG_ID falls into the logout branch.
        songId = getInfo.getString("SONG_ID", "");
        if (!songId.equalsIgnoreCase("")) {
            helperSongModel = new HelperSongModel();
            config = new Config();
            listLyric = new ArrayList<>();
            addControls(v);
            getDataAsysTask(v, songId);
            addEvents();
        } else {
            // With no song id nothing is bound and no listener is set; the returned view is the
            // bare inflated layout.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return v;
    }

    private void addControls(View v) {
        // tabLayout and txtLearnSong are looked up in the host activity's layout, not in this
        // fragment's view, so the host layout must contain both ids.
        tabLayout = mActivity.findViewById(R.id.tabLayout);
        txtSongName = v.findViewById(R.id.txtSongName);
        txtBandSingerName = v.findViewById(R.id.txtBandSingerName);
        txtLevel = v.findViewById(R.id.txtLevel);
        lvLyric = v.findViewById(R.id.lvLyric);
        txtLearnSong = mActivity.findViewById(R.id.txtLearnSong);
        rlBack = v.findViewById(R.id.rlBack);
        rlReserve = v.findViewById(R.id.rlReserve);
        imgReserve = v.findViewById(R.id.imgReserve);
        prgLoading = v.findViewById(R.id.prgLoading);
        Wave wave = new Wave();
        prgLoading.setIndeterminateDrawable(wave);
        // Every new view starts in follow mode, so highlighting tracks playback from the start.
        isUpdateLyric = true;

        youTubePlayerView = v.findViewById(R.id.youtubePlayerView);
        // Registering the player view as a lifecycle observer lets the library pause and resume it
        // along with this fragment.
        getLifecycle().addObserver(youTubePlayerView);
    }

    /**
     * Builds the request map, where urlCallService is the endpoint and the other keys are its
     * parameters, and hands it to TaskTogether. All parsing happens in the callback. A missing
     * connection only shows a message, and the request below is still built and executed.
     */
    private void getDataAsysTask(View v, String songId) {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet(); // Internet Connection is Present or not
        if (isInternetPresent) {
        } else {
            HelperFunction.connectionMessage(mActivity);
        }
        // Cleared so that a stale response is not kept while the new request is in flight.
        jsonSongResult = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> urlHash = new HashMap<>();
        urlHash.put("urlCallService", config.mainDomain + "get-song-slide-show");
        urlHash.put("user_id", userInfo.get("user_id"));
        urlHash.put("login_token", userInfo.get("login_token"));
        urlHash.put("song_id", songId + "");
        taskTogetherGetData = new TaskTogether(mActivity, false);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String strData) {
                jsonSongResult = strData;
                try {
                    JSONObject jsonObject = new JSONObject(jsonSongResult);

                    // addInfoSong must run first, because it creates songModel, which the video
                    // step below reads; lyrics and video follow only if the top-level JSON parses.
                    addInfoSong(jsonSongResult);

                    if (jsonObject.has("list_lyric")) {
                        insertDataToLyric(jsonObject.getString("list_lyric"));
                    }
                    if (songModel != null) {
                        videoId = songModel.getSongYoutubeId();
                        // The player is set up only after the id is known; the listener itself
                        // loads the video once the player reports ready.
                        getVideoYoutube(videoId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(urlHash);
    }

    private void addInfoSong(String jsonSongResult) {
        // The spinner is hidden before parsing, so it disappears even when the response is
        // malformed.
        prgLoading.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(jsonSongResult);
            // song_info is read with getString and parsed again, which accepts both a nested
            // object and a JSON-encoded string value.
            JSONObject jsonObjectSongInfo = new JSONObject(jsonObject.getString("song_info"));

            songModel = helperSongModel.getSongModel(jsonObjectSongInfo.toString());
            txtSongName.setText(songModel.getSongName());
            txtBandSingerName.setText(songModel.getBandSingerName());
            songName = songModel.getSongName();
            singerName = songModel.getBandSingerName();
            try {
                // A level id of "1" or "2" picks that level's label and any other number picks the
                // third; a non-numeric id throws and is swallowed below, leaving the label as the
                // layout set it.
                if (Integer.parseInt(songModel.getSongLevelId()) == 1) {
                    txtLevel.setText(getResources().getString(R.string.str_level_name_one));
                } else if (Integer.parseInt(songModel.getSongLevelId()) == 2) {
                    txtLevel.setText(getResources().getString(R.string.str_level_name_two));
                } else {
                    txtLevel.setText(getResources().getString(R.string.str_level_name_three));
                }
            } catch (Exception ignored) {

            }

            // Status 1, 2 and 3 each get their own label and colour; 0 and any other value fall to
            // the purple default.
            if (songModel.getStatusSong() == 1) {
                txtLearnSong.setText(mActivity.getResources().getString(R.string.str_btn_song_continue_show));
                txtLearnSong.setBackgroundResource(R.drawable.shape_button_song_yellow);
            } else if (songModel.getStatusSong() == 2) {
                txtLearnSong.setText(mActivity.getResources().getString(R.string.str_btn_song_improve_show));
                txtLearnSong.setBackgroundResource(R.drawable.shape_button_song_green);
            } else if (songModel.getStatusSong() == 3) {
                txtLearnSong.setText(mActivity.getResources().getString(R.string.str_btn_song_review_show));
                txtLearnSong.setBackgroundResource(R.drawable.shape_button_song_red);
            } else {
                txtLearnSong.setText(mActivity.getResources().getString(R.string.str_btn_song_learning_show));
                txtLearnSong.setBackgroundResource(R.drawable.shape_button_song_purple);
            }

            if (jsonObject.has("learn_new")) {
                // The value is parsed from a string, for example "5" becomes 5; when the key is
                // missing the code falls back to -1, so checkStateSong then routes only on status
                // and free flag.
                learnNew = Integer.parseInt(jsonObject.getString("learn_new"));
            } else {
                learnNew = -1;
            }
            // A JSON null for last_song_info is skipped as well, so songLastId keeps its previous
            // value, which starts empty.
            if (jsonObject.has("last_song_info") && !jsonObject.isNull("last_song_info")) {
                JSONObject jsonLastSong = new JSONObject(jsonObject.getString("last_song_info"));
                songLastId = jsonLastSong.getString("song_id");
            }
            if (jsonObject.has("message_learn_song")) {
                messageLearnSong = jsonObject.getString("message_learn_song");
            }
            if (jsonObject.has("message_learn_song_title")) {
                msgTitle = jsonObject.getString("message_learn_song_title");
            }

            // The reserve switch is shown only for status 1 or 2; for other statuses the row keeps
            // its layout visibility and the flags stay 0.
            if (songModel.getStatusSong() == 1 || songModel.getStatusSong() == 2) {
                int is_reserved;
                if (jsonObject.has("is_reserved")) {
                    is_reserved = jsonObject.getInt("is_reserved");
                    isReserved = is_reserved;
                    // Only the on image is set here; when is_reserved is not 1 the switch keeps
                    // the image from the layout.
                    if (is_reserved == 1) {
                        imgReserve.setImageResource(R.drawable.toggle_on);
                    }
                }
                rlReserve.setVisibility(View.VISIBLE);
                if (jsonObject.has("is_allow_reserve")) {
                    isAllowReserve = jsonObject.getInt("is_allow_reserve");
                }
                if (jsonObject.has("reserve_limit")) {
                    reserveLimit = jsonObject.getInt("reserve_limit");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses list_lyric into LyricModel rows. Numbers are read with getString and parsed, so both
     * 1500 and "1500" work. Times are milliseconds, matching the conversion in onCurrentSecond. A
     * JSONException ends the loop but keeps the rows already added.
     */
    private void insertDataToLyric(String string) {
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LyricModel lyricModel = new LyricModel();

                if (jsonObject.has("number")) {
                    lyricModel.setNumber(Integer.parseInt(jsonObject.getString("number").toString()));
                }
                if (jsonObject.has("time_start")) {
                    lyricModel.setTimeStart(Integer.parseInt(jsonObject.getString("time_start").toString()));
                }
                if (jsonObject.has("time_end")) {
                    lyricModel.setTimeEnd(Integer.parseInt(jsonObject.getString("time_end").toString()));
                }
                if (jsonObject.has("str_lyric_en")) {
                    lyricModel.setLyricEn(jsonObject.getString("str_lyric_en").toString());
                }
                if (jsonObject.has("str_lyric_vi")) {
                    lyricModel.setLyricVi(jsonObject.getString("str_lyric_vi").toString());
                }

                // The first line starts highlighted, so a line is marked before playback reports
                // any time.
                if (i == 0) {
                    lyricModel.setSelect(true);
                } else {
                    lyricModel.setSelect(false);
                }
                listLyric.add(lyricModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is created only when at least one line was parsed, so lyricAdapter stays
        // null for songs without lyrics.
        if (listLyric.size() > 0) {
            lyricAdapter = new LyricAdapter(mActivity, R.layout.item_lyric, listLyric);
            lvLyric.setAdapter(lyricAdapter);
        }
    }

    private void getVideoYoutube(final String strYoutubeID) {
        // Adds a listener to the player view; nothing plays until the player reports ready.
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NotNull YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // Starts the video at 0 seconds and keeps the player in yPlayer, which item clicks
                // use for seeking.
                youTubePlayer.loadVideo(strYoutubeID, 0.0f);
                yPlayer = youTubePlayer;
            }

            @Override
            public void onCurrentSecond(@NotNull YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // Converts seconds to the milliseconds used by the lyric times; for example 12.345
                // s becomes 12345.
                int timeS = (int) (second*1000);
                runLyricFollowVideo(timeS, isUpdateLyric);
            }
        });
    }

    private void addEvents() {

        // Any touch on the list turns off follow mode, so auto-scrolling does not fight the user's
        // scrolling.
        lvLyric.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               isUpdateLyric = false;
               runLyricFollowVideo(0,isUpdateLyric);
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });

        lvLyric.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selects the tapped line and clears all others, then turns follow mode back on.
                for (int i = 0; i < listLyric.size(); i++) {
                    if (i == position) {
                        listLyric.get(position).setSelect(true);
                        isUpdateLyric = true;
                        if (yPlayer != null) {
                            // getTimeStart() is in milliseconds and the division is an int
                            // division, so 12345 becomes 12 and the video reloads at the whole
                            // second; nothing seeks if the player is not ready yet.
                            yPlayer.loadVideo(videoId, listLyric.get(position).getTimeStart()/1000);
                        }
                    } else {
                        listLyric.get(i).setSelect(false);
                    }
                }
                lyricAdapter.notifyDataSetChanged();
            }
        });

        // Tab 0 is the lyric list inside this view. Tabs 1 to 3 are child fragments that are
        // created and added on first selection, then only shown or hidden, so their state survives
        // switching.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    lvLyric.setVisibility(View.VISIBLE);
                }
                if (tab.getPosition() == 1) {
                    if (tabRankSongFragment == null) {
                        tabRankSongFragment = new TabRankSongFragment();
                        Bundle bundle = new Bundle();
                        // The child gets whatever songModel holds at its first selection, which is
                        // null if the download has not finished yet.
                        bundle.putSerializable("SONG_MODEL", songModel);
                        tabRankSongFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                        fTransaction.add(R.id.contentFragmentChange, tabRankSongFragment);
                        fTransaction.commit();
                    } else {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                        fTransaction.show(tabRankSongFragment);
                        fTransaction.commit();
                    }
                }
                if (tab.getPosition() == 2) {
                    if (tabSongRelatedFragment == null) {
                        tabSongRelatedFragment = new TabSongRelatedFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SONG_MODEL", songModel);
                        tabSongRelatedFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                        fTransaction.add(R.id.contentFragmentChange, tabSongRelatedFragment);
                        fTransaction.commit();
                    } else {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                        fTransaction.show(tabSongRelatedFragment);
                        fTransaction.commit();
                    }
                }
                if (tab.getPosition() == 3) {
                    if (tabBandSingerOfSongFragment == null) {
                        tabBandSingerOfSongFragment = new TabBandSingerOfSongFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SONG_MODEL", songModel);
                        tabBandSingerOfSongFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                        fTransaction.add(R.id.contentFragmentChange, tabBandSingerOfSongFragment);
                        fTransaction.commit();
                    } else {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                        fTransaction.show(tabBandSingerOfSongFragment);
                        fTransaction.commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hiding a child here relies on onTabSelected having created it earlier, since a
                // tab is always selected before it can be unselected.
                if (tab.getPosition() == 0) {
                    lvLyric.setVisibility(View.INVISIBLE);
                }
                if (tab.getPosition() == 1) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                    fTransaction.hide(tabRankSongFragment);
                    fTransaction.commit();
                }
                if (tab.getPosition() == 2) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                    fTransaction.hide(tabSongRelatedFragment);
                    fTransaction.commit();
                }
                if (tab.getPosition() == 3) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                    fTransaction.hide(tabBandSingerOfSongFragment);
                    fTransaction.commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        txtLearnSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStateSong();
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so a second tap cannot call finish again while the exit animation runs.
                rlBack.setEnabled(false);
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

        rlReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reserveDialog();
            }
        });

    }

    /**
     * Marks every line whose start to end range, both ends inclusive, contains the given time, and
     * clears the rest. For example, at 5000 ms a line from 4000 to 5000 and a line from 5000 to
     * 7000 are both selected. When follow mode is off, the call does nothing.
     */
    private void runLyricFollowVideo(int times, boolean isFollowVideo) {
        if (isFollowVideo) {
            for (int i = 0; i < listLyric.size(); i++) {
                if (times >= listLyric.get(i).getTimeStart() && times <= listLyric.get(i).getTimeEnd()) {
                    listLyric.get(i).setSelect(true);
                    // Scrolls to the line before the current one, so the previous lyric stays
                    // visible above it.
                    lvLyric.smoothScrollToPositionFromTop(i - 1, 0, 100);
                } else {
                    listLyric.get(i).setSelect(false);
                }
            }
            // the adapter only exists when the song came with lyrics
            if (lyricAdapter != null) {
                lyricAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Free songs go to the intro when status is 0 and to the results otherwise. Paid songs with
     * status 0 go to the intro only for learnNew 1, show the dialog for learnNew above 1, and do
     * nothing for 0 or -1. Paid songs with any other status show the dialog for learnNew 5 or 10
     * and go to the results otherwise. Every navigation finishes the host.
     */
    private void checkStateSong() {
        // A tap before the download finishes does nothing.
        if (songModel == null) {
            return;
        }

        if (songModel.getIsFree() == 1) {
            if (songModel.getStatusSong() == 0) {
                Intent intent = new Intent(mActivity, IntroduceSongThreeStepActivity.class);
                intent.putExtra("SONG_ID", songId);
                startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                mActivity.finish();
            } else {
                Intent intent = new Intent(mActivity, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID", songId);
                startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                mActivity.finish();
            }
        } else {
            if (songModel.getStatusSong() == 0) {//status_song =0
                if (learnNew == 1) {
                    Intent intent = new Intent(mActivity, IntroduceSongThreeStepActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                    mActivity.finish();
                } else if (learnNew > 1) {
                    showDialogNotHaveCard();
                }
            } else {
                if (learnNew == 5 || learnNew == 10) {
                    showDialogNotHaveCard();
                } else {
                    Intent intent = new Intent(mActivity, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * Builds a one-button dialog whose text comes from the server. Codes 2, 3 and 4 open the
     * results for songLastId, and 4 adds a second button that opens the intro for this song. Codes
     * 5, 6 and 8 open the premium intro. Codes 7 and 9 open the premium account info. Code 10
     * opens the results for this song. Any other value shows the layout defaults with no button
     * action.
     */
    public void showDialogNotHaveCard() {
        dialogNofication = new Dialog(mActivity);
        // requestFeature must be called before setContentView, otherwise Android throws when the
        // window's content is already set.
        dialogNofication.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogNofication.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogNofication.setContentView(R.layout.dialog_you_not_have_card_voca);
        // The transparent window background lets the layout's own shape define the dialog's
        // visible outline.
        dialogNofication.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNofication.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        TextView txtTitle = dialogNofication.findViewById(R.id.txtTitle),
                txtContent = dialogNofication.findViewById(R.id.txtContentPopup);

        Button btn_stateOne = dialogNofication.findViewById(R.id.btnStateOne),
                btn_stateTwo = dialogNofication.findViewById(R.id.btnStateTwo);

        // The second button is hidden by default and only code 4 shows it.
        btn_stateTwo.setVisibility(View.GONE);

        if (learnNew == 2) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_yellow);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_btn_popup_state_learn_continue).toUpperCase());
            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    //result learn song
                    Intent intent = new Intent(mActivity, ResultLearningSongActivity.class);
                    // Uses the last song from last_song_info, not the song on screen.
                    intent.putExtra("SONG_ID", songLastId);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });
        } else if (learnNew == 3) {//improve
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_green);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_btn_popup_state_learn_improve).toUpperCase());

            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    //result learn song
                    Intent intent = new Intent(mActivity, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songLastId);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });
        } else if (learnNew == 4) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateTwo.setVisibility(View.VISIBLE);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_red);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_btn_popup_state_learn_review).toUpperCase());
            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    //result learn song
                    Intent intent = new Intent(mActivity, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songLastId);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });

            btn_stateTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    Intent intent = new Intent(mActivity, IntroduceSongThreeStepActivity.class);
                    // The second button of code 4 starts this screen's song from the intro, unlike
                    // the first button, which opens songLastId.
                    intent.putExtra("SONG_ID", songId);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });
        } else if (learnNew == 5) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateTwo.setVisibility(View.GONE);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_yellow);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_name_btn_upgrade).toUpperCase());

            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    Intent intent = new Intent(mActivity, PremiumIntroActivity.class);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });
        } else if (learnNew == 6) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateTwo.setVisibility(View.GONE);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_yellow);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_name_btn_upgrade).toUpperCase());
            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    Intent intent = new Intent(mActivity, PremiumIntroActivity.class);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });
        } else if (learnNew == 7) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateTwo.setVisibility(View.GONE);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_green);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_btn_popup_state_active).toUpperCase());
            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    Intent intent = new Intent(mActivity, InfoAccountPremiumActivity.class);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });

        } else if (learnNew == 8) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateTwo.setVisibility(View.GONE);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_yellow);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_name_btn_upgrade).toUpperCase());
            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    Intent intent = new Intent(mActivity, PremiumIntroActivity.class);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });
        } else if (learnNew == 9) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateTwo.setVisibility(View.GONE);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_green);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_btn_popup_state_active).toUpperCase());
            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    Intent intent = new Intent(mActivity, InfoAccountPremiumActivity.class);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });
        } else if (learnNew == 10) {
            txtContent.setText(messageLearnSong);
            txtTitle.setText(msgTitle);
            btn_stateTwo.setVisibility(View.GONE);
            btn_stateOne.setBackgroundResource(R.drawable.shape_button_song_green);
            btn_stateOne.setText(mActivity.getResources().getString(R.string.str_name_btn_next_step).toUpperCase());

            btn_stateOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogNofication.dismiss();
                    //result learn song
                    Intent intent = new Intent(mActivity, ResultLearningSongActivity.class);
                    // Code 10 opens the results for the song on this screen, unlike codes 2 to 4.
                    intent.putExtra("SONG_ID", songId);
                    Bundle activityOptionsCompat = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, activityOptionsCompat);
                    mActivity.finish();
                }
            });

        }
        dialogNofication.show();
    }

    public static MyObserver getObserver() {
        return mMyObserver;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    public void pauseObject() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cleanup runs first, then songModel is published, so observers get the model after the tasks
     * are cancelled and the player is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
        updateDataSongForPageBefore();
    }

    public void destroyObject() {
        if (taskTogetherGetData != null)
            taskTogetherGetData.cancel(true);
        if (taskTogetherPostData != null)
            taskTogetherPostData.cancel(true);
       if (youTubePlayerView!=null) {
           // Releasing the player frees the web player that the view holds.
           youTubePlayerView.release();
       }
    }

    /**
     * Wraps songModel under "SONG_MODEL" and notifies every observer of the shared static
     * instance; nothing is sent if the download never produced a model.
     */
    private void updateDataSongForPageBefore() {
        if (songModel != null) {
            HashMap<String, SongModel> hashMap = new HashMap<>();
            hashMap.put("SONG_MODEL", songModel);
            mMyObserverSongModel.setValue(hashMap);
        }
    }

    public static MyObserverSongModel getObserverSongModel() {
        return mMyObserverSongModel;
    }

    /**
     * A java.util.Observable that carries a map of song models; the value starts null until the
     * first setValue.
     */
    public static class MyObserverSongModel extends Observable {
        private HashMap<String, SongModel> value = null;

        public HashMap<String, SongModel> getValue() {
            return value;
        }

        public void setValue(HashMap<String, SongModel> value) {
            this.value = value;
            // Observable.notifyObservers notifies no one unless setChanged was called first, so
            // the order of these two calls matters.
            setChanged();
            notifyObservers(value);
        }
    }

    /**
     * A String-valued Observable whose value starts as "0"; setValue stores the value and notifies
     * observers the same way as the song-model variant.
     */
    public static class MyObserver extends Observable {
        private String value = "0";

        public String getValue() {
            return value;
        }

        public void setValue(@NonNull String value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }

    private void sendFeedbackVideoSongTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet(); // Internet Connection is Present or not
        if (isInternetPresent) {
        } else {
            HelperFunction.connectionMessage(mActivity);
        }
        jsonSongResult = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        final HashMap<String, String> listValue = new HashMap<>();
        listValue.put("urlCallService", config.mainDomain + "feedback-song-video");
        listValue.put("user_id", userInfo.get("user_id"));
        listValue.put("login_token", userInfo.get("login_token"));
        listValue.put("video_id", videoId);
        listValue.put("song_name", songName);
        listValue.put("singer_name", singerName);
        taskTogetherPostData = new TaskTogether(mActivity, false);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String strData) {
            }
        });
        taskTogetherPostData.execute(listValue);
    }

    /**
     * Shows one of three states: already reserved, which is information only; reserving allowed,
     * which offers the reserve button with the limit; or not allowed, which shows the exceeded
     * message. The content is set after show(), since setContentView has already made the views
     * findable.
     */
    private void reserveDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.song_reserve_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();

        Button btnReserve = dialog.findViewById(R.id.btnReserve);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        if (isReserved == 1) {
            btnReserve.setVisibility(View.GONE);
            btnClose.setText(mActivity.getResources().getString(R.string.i_understand));
            tvContent.setText(mActivity.getResources().getString(R.string.reserved_song));
        } else if (isAllowReserve == 1) {
            // reserveLimit is inserted into the format string as text, so a limit of 3 becomes
            // "3".
            tvContent.setText(mActivity.getResources().getString(R.string.reserve_song_limit, String.valueOf(reserveLimit)));
        } else {
            btnReserve.setVisibility(View.GONE);
            btnClose.setText(mActivity.getResources().getString(R.string.i_understand));
            tvContent.setText(mActivity.getResources().getString(R.string.reserve_song_exceed));
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The condition is checked again on click, so only an unreserved, allowed song
                // sends the reserve request.
                if (isReserved == 0 && isAllowReserve == 1) {
                    ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
                    Boolean isInternetPresent = connectionDetector.isConnectingToInternet(); // Internet Connection is Present or not
                    if (isInternetPresent) {
                    } else {
                        HelperFunction.connectionMessage(mActivity);
                    }
                    // The switch turns on right away, before the server answers, and the response
                    // is not read.
                    imgReserve.setImageResource(R.drawable.toggle_on);

                    HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
                    HashMap<String, String> listValue = new HashMap<>();
                    listValue.put("urlCallService", config.mainDomain + "reserve-song");
                    listValue.put("user_id", userInfo.get("user_id"));
                    listValue.put("login_token", userInfo.get("login_token"));
                    // The song is sent under the key id, while the detail request used song_id.
                    listValue.put("id", songId);
                    TaskTogether taskTogether = new TaskTogether(mActivity, false);
                    taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
                        @Override
                        public void dataDownloadedSuccessfully(String strData) {
                        }
                    });
                    taskTogether.execute(listValue);
                }
            }
        });
    }
}
