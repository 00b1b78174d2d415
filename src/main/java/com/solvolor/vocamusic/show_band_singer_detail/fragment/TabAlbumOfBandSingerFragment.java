/*
 * Shows a grid of a band's or singer's albums, loaded page by page from the server as the user
 * scrolls. onCreateView reads the BandSingerModel from the BAND_SINGER_INFO argument, sizes a page
 * with getLimitForScreen, binds the grid, requests the first page and then installs the scroll
 * listener. Paging is controlled by start, limit, load and scrollContinue: onScroll advances start
 * by limit and clears load, and insertDataToListAlbum sets load back to true only when a full page
 * arrives. The download listener creates the AlbumAdapter on the first non-empty result and
 * afterwards only notifies it.
 */
package com.solvolor.vocamusic.show_band_singer_detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.AlbumAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperAlbumModel;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabAlbumOfBandSingerFragment extends Fragment {
    Activity mActivity;
    //var common
    HelperFunction helperFunction;
    HelperAlbumModel helperAlbumModel;
    Config config;
    /**
     * Accumulates every page: insertDataToListAlbum appends to it and never clears it, and the
     * adapter reads it directly.
     */
    ArrayList<AlbumModel> listAlbum;
    /**
     * Null until the first non-empty page; the download listener uses this to choose between
     * setAdapter and notifyDataSetChanged.
     */
    AlbumAdapter albumAdapter;
    BandSingerModel bandSingerInfoFromServer;
    /**
     * start is the offset of the page being requested and limit is the page size; start moves in
     * steps of limit, so with limit 20 it goes 0, 20, 40.
     */
    int start=0,limit=20;
    /**
     * True only when another page may exist and no request is in flight; onScroll clears it before
     * fetching, and insertDataToListAlbum restores it from the page size.
     */
    boolean load=true;
    /**
     * Set once the user touch-scrolls the grid, so onScroll does not page merely because a short
     * first page already fills the screen and first plus visible equals total.
     */
    public boolean scrollContinue=false;

    //var service
    TaskTogether taskTogetherGetData;
    String jsonResultAlbum="";

    //khai bao bien cho cac phan tu
    GridView gvAlbum;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tab_album_of_band_singer_fragment,container,false);
        //part init the common var
        helperFunction=new HelperFunction();
        // Requires arguments carrying a BandSingerModel under BAND_SINGER_INFO; without it the
        // helper's log-out routine runs and the view is returned unbound.
        bandSingerInfoFromServer=(BandSingerModel)getArguments().getSerializable("BAND_SINGER_INFO");
        if(bandSingerInfoFromServer!=null){
            helperAlbumModel=new HelperAlbumModel();
            config=new Config();
            listAlbum=new ArrayList<>();
            // Reset so that the first successful page sets a new adapter on the grid.
            albumAdapter=null;
            start=0;
            limit=helperFunction.getLimitForScreen(mActivity,155,8,16);
            addControls(view);
            // The first page is requested before the scroll listener exists, so it always starts
            // at 0.
            getDataAsysnTask();//day la viec nap du lieu
            addEvents();
        }else{
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        gvAlbum=(GridView)view.findViewById(R.id.gvAlbum);
    }

    private void addEvents() {
        gvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrollContinue=true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible. With limit 20 and 20 items loaded, start
                // becomes 20 and load stays false until that page returns, which blocks repeat
                // requests from further scroll callbacks.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && load && scrollContinue) {
                    start += limit;
                    load=false;
                    getDataAsysnTask();
                }
            }
        });
    }

    //asysntask get data item, when scroll to bottom
    private void getDataAsysnTask() {
        boolean isInternet= new ConnectionDetector(mActivity).isConnectingToInternet();
        if(!isInternet){
            HelperFunction.connectionMessage(mActivity);
            // Offline paging requests roll back: start 40 with limit 20 returns to 20, load is
            // restored, and scrollContinue is cleared so the next touch scroll retries. At start 0
            // the request is still sent.
            if(start>=limit){
                start-=limit;
                load=true;
                scrollContinue=false;
                return;
            }
        }
        jsonResultAlbum ="";
        HashMap<String,String>userMap=helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String,String> maps=new HashMap<>();
        String urlCallService="https://api.example/get-list-album-of-band-singer";
        maps.put("urlCallService",urlCallService);
        maps.put("user_id",userMap.get("user_id"));
        maps.put("login_token",userMap.get("login_token"));
        // Together with start and limit, these values select one page of albums for the band or
        // singer given in the arguments.
        maps.put("band_singer_id",bandSingerInfoFromServer.getBandSingerId()+"");
        maps.put("is_band",bandSingerInfoFromServer.getIsBand()+"");
        maps.put("band_parent",bandSingerInfoFromServer.getBandParentId()+"");
        maps.put("start",start+"");
        maps.put("limit",limit+"");
        taskTogetherGetData =new TaskTogether(mActivity,true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultAlbum =data;
                try {
                    JSONObject jsonObjectResultAlbum =new JSONObject(jsonResultAlbum);
                    if(jsonObjectResultAlbum.has("list_album_of_band_singer")){
                        // If the response lacks this key, load stays false from onScroll, so no
                        // further pages are requested.
                        insertDataToListAlbum(jsonObjectResultAlbum.getString("list_album_of_band_singer").toString());
                    }
                    // An empty first page leaves the grid without an adapter; a later non-empty
                    // page would create it.
                    if(listAlbum.size()>0){
                        if(albumAdapter==null){
                            albumAdapter=new AlbumAdapter(mActivity,R.layout.item_album,listAlbum);
                            gvAlbum.setAdapter(albumAdapter);
                        }else{
                            albumAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(maps);
    }

    private void insertDataToListAlbum(String jsonAlbum) {
        try {
            JSONArray jsonArrayListAlbum=new JSONArray(jsonAlbum);
            // A page shorter than limit marks the end. With limit 20, a page of 7 sets load to
            // false and stops paging; a page of exactly 20 keeps load true, so the next request
            // may come back empty and then stop it.
            if(jsonArrayListAlbum.length()<limit){
                load=false;
            }else{
                load=true;
            }
            for(int i=0;i<jsonArrayListAlbum.length();i++){
                JSONObject jsonAlbumObject=jsonArrayListAlbum.getJSONObject(i);
                // Each element is passed back as JSON text for HelperAlbumModel to turn into an
                // AlbumModel.
                AlbumModel albumModel=helperAlbumModel.getAlbumModel(jsonAlbumObject.toString());
                listAlbum.add(albumModel);
            }

        } catch (JSONException e) {
            // On a parse error inside the loop, albums added before it stay in the list, and load
            // keeps the value already set from the array length.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last started page request is cancelled.
        if(taskTogetherGetData !=null){
            taskTogetherGetData.cancel(true);
        }
    }
}
