/*
 * Fetches search results for a drop-down list as the user types, and shows full results in a child
 * fragment when the user searches explicitly. Text changes are debounced by a Timer. Once 400 ms
 * pass with at least 2 characters, getDataAsysTask runs on the UI thread and sends the stored user
 * id, login token and text. Its listener hands the response array to insertDataToListResultSearch,
 * which rebuilds the list and shows the box. The search icon and the keyboard's search action
 * instead build the child fragment through createFragmentResultSearch. mActivity, set in onAttach,
 * is used by every network, keyboard and toast call.
 */
package com.solvolor.vocamusic.seach.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SingerSongAlbumSearchAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.SingerSongAlbumSearchModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSearchMainMyMusicFragment extends Fragment {
    /**
     * Host activity captured in onAttach; it stays null if the context is not an Activity, and
     * every helper, toast and network task here uses it.
     */
    Activity mActivity;
    RelativeLayout mainLayout;
    EditText edtSearch;
    ListView lvResultSearch;
    TextView txtNotFindSearch;
    RelativeLayout rlBoxResultSearch;
    ImageView imgClear,imgIconSearch;
    //var comon
    HelperFunction helperFunction;
    Config config;
    /**
     * Backing list for the drop-down, shared by the text watcher and insertDataToListResultSearch:
     * the watcher empties it for short input, and insertDataToListResultSearch refills it from
     * each response.
     */
    ArrayList<SingerSongAlbumSearchModel> listSingerSongALbum;
    /**
     * Null until the first response arrives, which is why the text watcher checks it before
     * calling notifyDataSetChanged.
     */
    SingerSongAlbumSearchAdapter singerSongAlbumSearchAdapter;
    /**
     * Holds the pending debounce Timer; it is cancelled on every text change and on the keyboard
     * search action, so at most one delayed fetch is waiting.
     */
    Timer timer;
    /**
     * Current child result fragment, either recovered by tag in onCreateView or created by
     * createFragmentResultSearch; the clear button removes it.
     */
    SearchResultUserEditextFragment searchResultUserEditextFragment;
    //var services
    TaskTogether taskTogetherGetData;
    /**
     * Raw text of the last response, reset to empty before each request.
     */
    String jsonResultSearch="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tab_search_main_my_music_fragment,container,false);
        //part init of control
        helperFunction=new HelperFunction();
        config=new Config();
        listSingerSongALbum=new ArrayList<>();
        // Controls must be bound before addEvents attaches listeners to them.
        addControls(view);
        addEvents();
        // Looks up a child fragment under the same tag that createFragmentResultSearch uses, so
        // the clear button can remove one that already exists.
        searchResultUserEditextFragment=(SearchResultUserEditextFragment)getChildFragmentManager().findFragmentByTag("searchResultUser");
        return view;
    }

    private void addEvents() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each keystroke restarts the 400 ms wait, so typing a second and then a third
                // character within 400 ms cancels the first timer and sends only one request.
                if(timer!=null){
                    timer.cancel();
                }
                // Two characters is the minimum for the drop-down fetch; the explicit search paths
                // below accept one.
                if(s.toString().length()>=2){
                    timer=new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's background thread, so the network task is
                            // started from the UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataAsysTask(s.toString());
                                }
                            });
                        }
                    },400);
                }
                // Under 2 characters the list data is cleared, the adapter told of it and the box
                // hidden.
                if(s.toString().length()<2){
                    listSingerSongALbum.clear();
                    if(singerSongAlbumSearchAdapter!=null) singerSongAlbumSearchAdapter.notifyDataSetChanged();
                    rlBoxResultSearch.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the field re-shows the drop-down only when the text is long enough to have
        // produced results.
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edtSearch.getText().length()>=2){
                    rlBoxResultSearch.setVisibility(View.VISIBLE);
                }else{
                    rlBoxResultSearch.setVisibility(View.GONE);
                }
            }
        });
        // A click on the box itself hides it; listSingerSongALbum is left intact, so tapping the
        // field can reopen it with the same results.
        rlBoxResultSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlBoxResultSearch.setVisibility(View.GONE);
            }
        });
        // Setting empty text fires afterTextChanged with length 0, which cancels any pending timer
        // and empties the list; the child result fragment is then removed if one is held.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlBoxResultSearch.setVisibility(View.GONE);
                edtSearch.setText("");
                if(searchResultUserEditextFragment!=null){
                    FragmentManager fragmentManager=getChildFragmentManager();
                    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                    fragmentTransaction.remove(searchResultUserEditextFragment);
                    fragmentTransaction.commit();
                }
            }
        });
        imgIconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit search needs only one character; an empty field shows a toast whose
                // text ends with the current length.
                if(edtSearch.getText().length()>=1){
                    HelperFunction.hideSoftKeyboard(mActivity);
                    rlBoxResultSearch.setVisibility(View.GONE);
                    createFragmentResultSearch();
                }else{
                    Toast.makeText(mActivity, "Bạn hãy nhập từ khóa cần tìm"+edtSearch.getText().length(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With text present, the keyboard's search action cancels the pending debounce timer so no
        // drop-down fetch starts and reopens the box over the new result fragment.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH && edtSearch.getText().length()>=1){
                    if(timer!=null){
                        timer.cancel();
                    }
                    HelperFunction.hideSoftKeyboard(mActivity);
                    rlBoxResultSearch.setVisibility(View.GONE);
                    createFragmentResultSearch();
                    return true;
                }
                // Any other action id, or an empty field, shows the prompt toast and returns false
                // so the default editor handling still runs.
                Toast.makeText(mActivity, "Bạn hãy nhập từ khóa cần tìm", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }
    /**
     * Each call replaces the child fragment inside rlChangeFragmentChild with a new one, which the
     * field keeps, so the clear button removes the only result. The search text is passed under
     * the key "STR_FIND".
     */
    private void createFragmentResultSearch(){
        searchResultUserEditextFragment=new SearchResultUserEditextFragment();
        Bundle bundle=new Bundle();
        bundle.putString("STR_FIND",""+edtSearch.getText());
        searchResultUserEditextFragment.setArguments(bundle);
        FragmentManager fragmentManager=getChildFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlChangeFragmentChild,searchResultUserEditextFragment,"searchResultUser");
        fragmentTransaction.commit();
        rlBoxResultSearch.setVisibility(View.GONE);
    }

    private void addControls(View view) {
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        // Passes the root layout and mActivity to setupUI; mActivity is already set because
        // onAttach runs before onCreateView.
        helperFunction.setupUI(view.findViewById(R.id.mainLayout), mActivity);
        edtSearch=(EditText)view.findViewById(R.id.edtSearch);
        lvResultSearch=(ListView)view.findViewById(R.id.lvResultSearch);
        txtNotFindSearch=(TextView)view.findViewById(R.id.txtNotFindSearch);
        rlBoxResultSearch=(RelativeLayout)view.findViewById(R.id.rlBoxResultSearch);
        imgClear=(ImageView)view.findViewById(R.id.imgClear);
        imgIconSearch=(ImageView)view.findViewById(R.id.imgIconSearch);

    }
    //part get data for search
    private void getDataAsysTask(String strFind){
        // Without a connection the helper's message is shown, but the request is still built and
        // executed.
        boolean isInternet= new ConnectionDetector(mActivity).isConnectingToInternet();
        if(!isInternet){
            HelperFunction.connectionMessage(mActivity);
        }
        jsonResultSearch="";
        HashMap<String,String>userMap=helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String,String> maps=new HashMap<>();
        String urlCallService="https://api.example/get-list-singer-song-album-name-of-user-search";
        maps.put("urlCallService",urlCallService);
        // Credentials come from the map returned by getInfoUserIntoSharepreference; a missing key
        // puts a null value into the request map.
        maps.put("user_id",userMap.get("user_id"));
        maps.put("login_token",userMap.get("login_token"));
        maps.put("str_find",strFind);
        // The second constructor argument here is false, whereas the album tab passes true.
        taskTogetherGetData =new TaskTogether(mActivity,false);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The list is updated only when the top-level object has the list_result_search
                // key; a response without it leaves the previous results and box visibility
                // unchanged.
                jsonResultSearch=data;
                try {
                    JSONObject jsonObjectResult=new JSONObject(jsonResultSearch);
                    if(jsonObjectResult.has("list_result_search")){
                        // getString returns the array's JSON text, which
                        // insertDataToListResultSearch parses again into a JSONArray.
                        insertDataToListResultSearch(jsonObjectResult.getString("list_result_search").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(maps);
    }

    private void insertDataToListResultSearch(String jsonListResultSearch) {
        // Results replace rather than extend the list, so each query shows only its own matches.
        listSingerSongALbum.clear();
        try {
            JSONArray jsonArrayListResultSearch=new JSONArray(jsonListResultSearch);
            // An empty array shows the not-found text, and the box is still made visible below
            // with an empty list.
            if(jsonArrayListResultSearch.length()>0){
                txtNotFindSearch.setVisibility(View.GONE);
                for(int i=0;i<jsonArrayListResultSearch.length();i++){
                    JSONObject jsonObjectSingerSongAlbum=jsonArrayListResultSearch.getJSONObject(i);
                    SingerSongAlbumSearchModel singerSongAlbumSearchModel=new SingerSongAlbumSearchModel();
                    if(jsonObjectSingerSongAlbum.has("id")){
                        singerSongAlbumSearchModel.setId(jsonObjectSingerSongAlbum.getString("id"));
                    }
                    if(jsonObjectSingerSongAlbum.has("name")){
                        singerSongAlbumSearchModel.setName(jsonObjectSingerSongAlbum.getString("name"));
                    }
                    if(jsonObjectSingerSongAlbum.has("is_band")){
                        // is_band, band_parent and type are read as strings and parsed with
                        // Integer.parseInt, so "1" becomes 1; a missing key leaves the model's
                        // default for that field.
                        singerSongAlbumSearchModel.setIsBand(Integer.parseInt(jsonObjectSingerSongAlbum.getString("is_band")));
                    }
                    if(jsonObjectSingerSongAlbum.has("band_parent")){
                        singerSongAlbumSearchModel.setBandParent(Integer.parseInt(jsonObjectSingerSongAlbum.getString("band_parent")));
                    }
                    if(jsonObjectSingerSongAlbum.has("type")){
                        singerSongAlbumSearchModel.setType(Integer.parseInt(jsonObjectSingerSongAlbum.getString("type")));
                    }
                    listSingerSongALbum.add(singerSongAlbumSearchModel);
                }
            }else{
                txtNotFindSearch.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A malformed element stops parsing, but items already added stay, and the adapter is
            // still rebuilt below.
            e.printStackTrace();
        }
        // A fresh adapter is created for every response instead of reusing the existing one, and
        // the box is shown even when the list is empty.
        singerSongAlbumSearchAdapter =new SingerSongAlbumSearchAdapter(mActivity,R.layout.item_singer_song_album_search,listSingerSongALbum);
        lvResultSearch.setAdapter(singerSongAlbumSearchAdapter);
        rlBoxResultSearch.setVisibility(View.VISIBLE);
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
        // Only the request last stored in the field is cancelled.
        if(taskTogetherGetData !=null){
            taskTogetherGetData.cancel(true);
        }
    }

}
