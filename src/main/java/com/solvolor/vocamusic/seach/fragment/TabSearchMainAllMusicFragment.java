/*
 * Drives a search tab: text typed into the search box, once it reaches two characters and pauses
 * for 400 ms, is sent to a web service, and the JSON list that comes back fills a dropdown list of
 * suggestions. The search icon or the keyboard's search key instead places a result child
 * fragment, carrying the typed text, into the tab. Tiles on the tab open topic, kind and level
 * activities with a slide-in animation. The handlers share the debounce timer, the suggestion list
 * and its adapter, and the current result fragment. onAttach must set mActivity before
 * onCreateView, because view setup and every handler use it.
 */
package com.solvolor.vocamusic.seach.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.solvolor.vocamusic.seach.SearchKindOfMusicActivity;
import com.solvolor.vocamusic.seach.SearchLevelActivity;
import com.solvolor.vocamusic.seach.SearchMusicalTopicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSearchMainAllMusicFragment extends Fragment{

    /**
     * Set only when the host context is an Activity; every handler, the view setup and the network
     * call dereference it.
     */
    Activity mActivity;

    EditText edtSearch;
    ListView lvResultSearch;
    RelativeLayout rlTopic,rlKind,mainLayout, rlBoxResultSearch, rlContentTabAllMusic;
    LinearLayout lnLevelOne,lnLevelTwo, lnLevelThree;
    /**
     * The result child fragment currently shown, if any: found by its tag after the view is
     * rebuilt, replaced by each full search and removed by the clear button.
     */
    SearchResultAllEditextFragment searchResultAllEditextFragment;

    // class
    HelperFunction helperFunction;
    Config config;

    TextView txtNotFindSearch;
    ImageView imgClear, imgIconSearch;

    TaskTogether taskTogetherGetData;
    /**
     * Reset to empty before each request and then set to the raw response text, so it holds only
     * the latest reply.
     */
    String jsonResultSearch = "";

    /**
     * Debounce timer for suggestions; it is cancelled on every text change and on the keyboard
     * search action, so at most one lookup is pending.
     */
    Timer timer;
    /**
     * Backs the suggestion adapter; it is cleared when the text drops below two characters and
     * again before each response is loaded into it.
     */
    ArrayList<SingerSongAlbumSearchModel> listSingerSongALbum;
    /**
     * Null until the first response arrives, which is why the text watcher checks it before
     * notifying.
     */
    SingerSongAlbumSearchAdapter singerSongAlbumSearchAdapter;

    public TabSearchMainAllMusicFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_search_main_all_music_fragment, container, false);
        helperFunction = new HelperFunction();
        config = new Config();
        listSingerSongALbum = new ArrayList<SingerSongAlbumSearchModel>();
        addControls(view);
        addEvents();
        searchResultAllEditextFragment = (SearchResultAllEditextFragment) getChildFragmentManager().findFragmentByTag("searchResultAll");
        return view ;
    }

    private void addEvents() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Cancelling the pending lookup means only the last edit inside the 400 ms window
                // is sent: typing "ab" and then "abc" within 400 ms sends only "abc".
                if (timer != null){
                    timer.cancel();
                }
                if (editable.toString().length() >=2){
                    // A cancelled Timer cannot be rescheduled, so a fresh one is needed each time.
                    // Its task runs on the Timer's own thread and hands the lookup to the main
                    // thread.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataAsysTask(editable.toString());
                                }
                            });
                        }
                    }, 400);
                }
                // Under two characters the pending lookup has already been cancelled above, so the
                // suggestions are emptied and the box is hidden.
                if (editable.toString().length() < 2){
                    listSingerSongALbum.clear();
                    if (singerSongAlbumSearchAdapter != null) singerSongAlbumSearchAdapter.notifyDataSetChanged();
                    rlBoxResultSearch.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the field brings back the suggestion box only while the text still qualifies for
        // suggestions.
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtSearch.getText().length() >= 2){
                    rlBoxResultSearch.setVisibility(View.VISIBLE);
                }else {
                    rlBoxResultSearch.setVisibility(View.GONE);
                }
            }
        });
        // A tap on the box area dismisses it without changing the text or the list.
        rlBoxResultSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlBoxResultSearch.setVisibility(View.GONE);
            }
        });
        // setText("") fires afterTextChanged with empty text, which also clears the suggestion
        // list. Removing the result fragment returns the tab to its main content.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlBoxResultSearch.setVisibility(View.GONE);
                edtSearch.setText("");

                if (searchResultAllEditextFragment != null){
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(searchResultAllEditextFragment);
                    fragmentTransaction.commit();
                }
            }
        });
        // The topic and kind tiles open their activities with the same slide-in-from-right
        // animation and pass no extras.
        rlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mActivity, SearchMusicalTopicActivity.class);
                // anim
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent1, bundle);
            }
        });

        rlKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mActivity, SearchKindOfMusicActivity.class);
                // anim
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent1, bundle);
            }
        });

        // The three level tiles differ only in the LEVEL_ID string ("1", "2" or "3") and the
        // localized level name they pass to SearchLevelActivity.
        lnLevelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mActivity, SearchLevelActivity.class);
                intent1.putExtra("LEVEL_ID", "1");
                intent1.putExtra("LEVEL_NAME", mActivity.getResources().getString(R.string.str_level_name_one));
                // anim
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent1, bundle);
            }
        });

        lnLevelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mActivity, SearchLevelActivity.class);
                intent1.putExtra("LEVEL_ID", "2");
                intent1.putExtra("LEVEL_NAME", mActivity.getResources().getString(R.string.str_level_name_two));
                // anim
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent1, bundle);
            }
        });

        lnLevelThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mActivity, SearchLevelActivity.class);
                intent1.putExtra("LEVEL_ID", "3");
                intent1.putExtra("LEVEL_NAME", mActivity.getResources().getString(R.string.str_level_name_three));
                // anim
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent1, bundle);
            }
        });
        // A full search needs only one character, while suggestions need two. The keyboard is
        // hidden and the dropdown closed before the result fragment is shown.
        imgIconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtSearch.getText().length() >= 1){
                    HelperFunction.hideSoftKeyboard(mActivity);
                    rlBoxResultSearch.setVisibility(View.GONE);
                    createFragmentResultSearch();
                }else {
                    Toast.makeText(mActivity, "Bạn hãy nhập từ khóa cần tìm" + edtSearch.getText().length(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The pending debounce is cancelled first so a late suggestion response does not
                // follow the full search. Returning true consumes the action. In any other case a
                // toast is shown and false lets the default editor handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && edtSearch.getText().length() >= 1) {
                    if (timer != null){
                        timer.cancel();
                    }
                    HelperFunction.hideSoftKeyboard(mActivity);
                    rlBoxResultSearch.setVisibility(View.GONE);
                    createFragmentResultSearch();
                    return true;
                }
                Toast.makeText(mActivity, "Bạn hãy nhập từ khóa cần tìm", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * The typed text goes to the new fragment as the STR_FIND argument; appending "" turns the
     * Editable into a String. The tag "searchResultAll" is the one onCreateView looks up.
     */
    private void createFragmentResultSearch() {
        // A new fragment is made for every search and replaces the previous one, so the field
        // holds the only result fragment and the clear button removes it.
        searchResultAllEditextFragment = new SearchResultAllEditextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("STR_FIND", edtSearch.getText() + "");
        searchResultAllEditextFragment.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlChangeFragmentChild, searchResultAllEditextFragment, "searchResultAll");
        fragmentTransaction.commit();
        rlBoxResultSearch.setVisibility(View.GONE);
    }

    /**
     * Binds every view the handlers use; it must run before addEvents, which attaches listeners to
     * these views. The setupUI call on the root layout uses mActivity, so mActivity must already
     * be set.
     */
    private void addControls(View view) {
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        // ẩn bàn phím
        helperFunction.setupUI(view.findViewById(R.id.mainLayout), mActivity);

        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        lvResultSearch = (ListView) view.findViewById(R.id.lvResultSearch);
        txtNotFindSearch = (TextView) view.findViewById(R.id.txtNotFindSearch);
        rlTopic = (RelativeLayout) view.findViewById(R.id.rlTopic);
        rlKind = (RelativeLayout) view.findViewById(R.id.rlKind);
        rlBoxResultSearch = (RelativeLayout) view.findViewById(R.id.rlBoxResultSearch);
        rlContentTabAllMusic = (RelativeLayout) view.findViewById(R.id.rlContentTabAllMusic);
        imgClear = (ImageView) view.findViewById(R.id.imgClear);
        imgIconSearch = (ImageView) view.findViewById(R.id.imgIconSearch);

        lnLevelOne = (LinearLayout) view.findViewById(R.id.lnLevelOne);
        lnLevelTwo = (LinearLayout) view.findViewById(R.id.lnLevelTwo);
        lnLevelThree = (LinearLayout) view.findViewById(R.id.lnLevelThree);
    }

    /**
     * Runs on the main thread, posted there by the debounce timer. When there is no connection the
     * message is shown, but the request is still built and started.
     */
    private void getDataAsysTask(String strFind) {
        if(!new ConnectionDetector(mActivity).isConnectingToInternet())
        {
            // khong co ket noi
            HelperFunction.connectionMessage(mActivity);
        }
        jsonResultSearch = "";

        // user obj
        HashMap<String, String> userHashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);

        HashMap<String, String> url_pairs = new HashMap<String, String>();
        // The service address travels in the same map as the parameters, under the key
        // urlCallService.
        url_pairs.put("urlCallService", "https://musicapp.example/get-list-singer-song-album-name-search");
        url_pairs.put("user_id", userHashMap.get("user_id"));
        url_pairs.put("login_token", userHashMap.get("login_token"));
        url_pairs.put("str_find", strFind);

        // A new task is built for each lookup. The field keeps only the most recent one, and that
        // one is cancelled in onDestroy.
        taskTogetherGetData = new TaskTogether(mActivity, false);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSearch = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSearch);
                    // A response without list_result_search leaves the current suggestions
                    // unchanged.
                    if(jsonObject.has("list_result_search"))
                    {
                        // getString on an array value returns its JSON text, which
                        // insertDataToListResultSearch parses again.
                        insertDataToListResultSearch(jsonObject.getString("list_result_search").toString());
                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged, and the dropdown is left
                    // as it was.
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(url_pairs);
    }

    private void insertDataToListResultSearch(String jsonArr) {

        // The list is cleared before parsing, so a response that fails to parse leaves it empty.
        listSingerSongALbum.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonArr);
            // An empty array shows the not-found text and leaves the list empty; the box is still
            // shown below, so that text is visible.
            if (jsonArray.length() > 0){
                txtNotFindSearch.setVisibility(View.GONE);
                for (int i = 0; i < jsonArray.length(); i++){

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    SingerSongAlbumSearchModel singerSongAlbumSearchModel = new SingerSongAlbumSearchModel();

                    // A key missing from an entry leaves the model field at its default.
                    if (jsonObject.has("id")){
                        singerSongAlbumSearchModel.setId(jsonObject.getString("id"));
                    }
                    if (jsonObject.has("name")){
                        singerSongAlbumSearchModel.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("is_band")){
                        // The numeric fields are read as strings and then parsed, so both "1" and
                        // 1 in the JSON give 1, because getString turns a number into its text.
                        singerSongAlbumSearchModel.setIsBand(Integer.parseInt(jsonObject.getString("is_band")));
                    }
                    if (jsonObject.has("band_parent")){
                        singerSongAlbumSearchModel.setBandParent(Integer.parseInt(jsonObject.getString("band_parent")));
                    }
                    if (jsonObject.has("type")){
                        singerSongAlbumSearchModel.setType(Integer.parseInt(jsonObject.getString("type")));
                    }

                    listSingerSongALbum.add(singerSongAlbumSearchModel);
                }
            }else {
                txtNotFindSearch.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter is made for each response, and the field is updated, so the text watcher's
        // notify call reaches the adapter now attached to the list.
        singerSongAlbumSearchAdapter = new SingerSongAlbumSearchAdapter(mActivity, R.layout.item_singer_song_album_search, listSingerSongALbum);
        lvResultSearch.setAdapter(singerSongAlbumSearchAdapter);

        // The box is shown after every response that is handled here, whether it has results or
        // the not-found text.
        rlBoxResultSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the latest lookup task, so a reply that has not yet arrived no longer
        // reaches this fragment.
        if (taskTogetherGetData != null){
            taskTogetherGetData.cancel(true);
        }
    }
}
