/*
 * Lists songs fetched page by page from a remote service, requesting the next page when the user
 * scrolls to the end of the list. getDataAsysnTask sends user_id and login_token from
 * helperFunction with start and limit; the reply's list_remind array is appended to listSong by
 * insertDataToListSong and shown through one SongAdapterNotLike. startSong, load and
 * scrollContinue are shared by the scroll listener, the request method and the parser, and load
 * keeps a second scroll-triggered request from starting while one is pending.
 */
package com.solvolor.vocamusic.tab_task;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SongAdapterNotLike;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskImproveActivity extends AppCompatActivity{
    TextView txtTitle;
    ListView lvSong;
    ImageView imgBack;
    SongAdapterNotLike songAdapterNotLike;
    ArrayList<SongModel> listSong;
    HelperSongModel helperSongModel;
    /**
     * Offset of the next page; each scroll-triggered load adds limitSong, giving 0, 20, 40 and so
     * on.
     */
    int startSong = 0;
    int limitSong = 20;
    String jsonResultSong = "";

    /**
     * True while another page may be requested. The scroll listener sets it false before asking,
     * and insertDataToListSong sets it again from the page length, so a reply without a
     * list_remind key leaves it false and paging stops.
     */
    boolean load = true;
    TaskTogether taskTogetherGetData;
    /**
     * Stays false until the user starts a touch scroll, so onScroll calls made while laying out a
     * short or empty list, where first plus visible already equals total (0 + 0 == 0 at start), do
     * not fetch pages.
     */
    public boolean scrollContinue = false;
    HelperFunction helperFunction;
    Config config;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_improve_activity);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            int songQuantity = bundle.getInt("song_quantity");

            // getInt gives 0 when song_quantity is missing from a non-null bundle; the count and
            // the literal 100% are the format arguments, and the result is parsed as HTML.
            txtTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_title_content_improve), songQuantity + "", "100%")));
        }
        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();
        listSong = new ArrayList<>();
        addControls();
        changeColorStatusBar();
        // The first page, start 0, is requested here; the scroll listener added next acts only
        // once scrollContinue is set.
        getDataAsysnTask();
        addEvents();
    }

    /*
        add controls
     */
    private void addControls() {
        lvSong = (ListView) this.findViewById(R.id.lvSong);
        imgBack = (ImageView) this.findViewById(R.id.imgBack);
    }

    /*
        add events
     */
    private void addEvents() {
        //scroll
        lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Trace: with 20 rows loaded and the last one visible, startSong becomes 20 and
                // load false, so a page at 20 is requested once; a reply of 20 rows sets load true
                // again, 7 rows leave it false.
                if(firstVisibleItem + visibleItemCount == totalItemCount && load == true && scrollContinue == true){
                    startSong = startSong + limitSong;
                    load = false;
                    //call task load more songs
                    getDataAsysnTask();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBack.setEnabled(false);
                TaskImproveActivity.this.finish();
                TaskImproveActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    /*
        get data asynctask
     */
    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        // Without a connection a message is shown; the first page is still requested, a later
        // page is not and its offset and load flag are put back.
        if(!connectionDetector.isConnectingToInternet()){
            HelperFunction.connectionMessage(this);
            // startSong at or above limitSong marks a scroll-triggered request; clearing
            // scrollContinue means a new touch scroll is needed before it is retried.
            if(startSong >= limitSong){
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        jsonResultSong = "";

        //get infoUser
        HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(this);

        //request
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://api.example/get-remind-song");
        //infoUser
        params.put("user_id", hashMapInfoUser.get("user_id"));
        params.put("login_token", hashMapInfoUser.get("login_token"));
        params.put("start", "" + startSong);
        params.put("limit", "" + limitSong);
        // Kept in a field so onDestroy can cancel it; each call replaces it, so only the latest
        // request is held.
        taskTogetherGetData = new TaskTogether(this, true);
        //set interface Listener
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSong = data;
                try {
                    JSONObject jsonObjectSong = new JSONObject(jsonResultSong);
                    if(jsonObjectSong.has("list_remind")){
                        String listRemind = jsonObjectSong.getString("list_remind").toString();
                        insertDataToListSong(listRemind);
                    }
                    // The adapter is built on listSong at the first non-empty result and reused
                    // afterwards; later pages are appended to that same list before
                    // notifyDataSetChanged redraws it. An empty first page leaves the list with no
                    // adapter.
                    if(listSong.size() > 0){
                        if(songAdapterNotLike == null){
                            songAdapterNotLike = new SongAdapterNotLike(TaskImproveActivity.this, R.layout.item_song_list_view_not_like, listSong);
                            lvSong.setAdapter(songAdapterNotLike);
                        }else{
                            songAdapterNotLike.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(params);
    }

    /*
        insert data to listSong
     */
    private void insertDataToListSong(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // a short page means there is nothing more to load
            if(jsonArray.length() < limitSong){
                load = false;
            }else{
                load = true;
            }
            // Each element goes to helperSongModel.getSongModel as its JSON text and is appended
            // in reply order after the rows already shown.
            for(int t = 0; t < jsonArray.length(); t++){
                JSONObject jsonObject = jsonArray.getJSONObject(t);
                SongModel songModel = helperSongModel.getSongModel(jsonObject.toString());
                listSong.add(songModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
        change color status bar
     */
    private void changeColorStatusBar() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();

            int colorStatusBar = this.getResources().getColor(R.color.colorStatusBarAccount);

            // The status bar color is painted only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set;
            // it is cleared when both status and navigation colors are black and added otherwise.
            if(colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK){
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }else{
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            window.setStatusBarColor(colorStatusBar);
        }
    }

    /*
        on destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(taskTogetherGetData != null){
            taskTogetherGetData.cancel(true);
        }
    }
}
