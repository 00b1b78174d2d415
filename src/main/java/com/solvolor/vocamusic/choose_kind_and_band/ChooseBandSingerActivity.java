/*
 * Reads the music-kind IDs passed in by the previous screen, joins them with underscores and pages
 * through band/singer records fetched from the server eight at a time, showing each page in a
 * replaced fragment. While the server keeps answering with a "list_band_singer" array, each "more"
 * tap requests the next offset and appends the results to listBandSingers. Once a response lacks
 * that key, isGetServer becomes false and later taps cycle through the already-downloaded list
 * locally. checkSelectBandSinger gathers checked items into listBandSingerCheck, and with five or
 * more chosen the continue button posts their IDs and opens PersonalActivity.
 */
package com.solvolor.vocamusic.choose_kind_and_band;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.choose_kind_and_band.fragment.ChooseBandSingerFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.BandSingerChoose;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBandSingerActivity extends AppCompatActivity {
    Button btnContinue;
    TextView txtMoreSinger;
    /**
     * start is the index of the first item on the current page, used both as the server offset and
     * as the slice start in addFragment; limit is the page size.
     */
    int start = 0;
    int limit = 8;
    StringBuilder sbKind;

    Config config;
    HelperFunction helperFunction;
    ArrayList<BandSingerChoose> listBandSingers;
    String jsonResultTask = "";
    TaskTogether taskTogetherGetDataBandSInger;
    String jsonResultCareBand = "";
    TaskTogether taskTogetherPostDataSinger;
    /**
     * True while the server is still returning pages; once false, paging only slices
     * listBandSingers and makes no further requests.
     */
    boolean isGetServer = true;
    /**
     * Rebuilt by checkSelectBandSinger; the continue button and insertCareBandSinger decide only
     * from its size.
     */
    ArrayList<BandSingerChoose> listBandSingerCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_band_singer_activity);
        helperFunction = new HelperFunction();
        Bundle bundle_kind = getIntent().getBundleExtra("BUNDLE_KIND");
        // A missing bundle or a missing ID list both fall through to the logout branch below.
        ArrayList<String> listKindChecked = bundle_kind != null ? bundle_kind.getStringArrayList("ARRAY_KIND_OF_MUSIC_ID") : null;
        if (bundle_kind != null && listKindChecked != null ) {
             sbKind = new StringBuilder();
             // Joins the IDs without a trailing separator, e.g. ["3","7","12"] becomes "3_7_12".
             for (int i = 0; i < listKindChecked.size(); i++) {
                 if (i == listKindChecked.size() - 1) {
                     sbKind.append(listKindChecked.get(i));
                 } else {
                     sbKind.append(listKindChecked.get(i) + "_");
                 }
             }

             // The lists must exist before getDataAsysnTask runs, because its callback and
             // addFragment read them.
             config = new Config();
             listBandSingers = new ArrayList<>();
             listBandSingerCheck = new ArrayList<>();
             getSupportActionBar().hide();
             addControls();
             getDataAsysnTask();
             addEvents();

         } else {
             helperFunction.logOutAndDeleteSharepreference(this);
         }

    }

    private void addControls() {
        txtMoreSinger = findViewById(R.id.txtMoreSinger);
        btnContinue = findViewById(R.id.btnContinue);
    }

    private void addEvents() {
        txtMoreSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start is advanced before the request so the server receives the next offset,
                // e.g. 0 becomes 8.
                start += limit;
                if (isGetServer) {
                    getDataAsysnTask();
                } else {
                    // Local wrap-around: with 20 downloaded items, taps give starts 8 and 16, then
                    // 24 is at least 19, so start resets to 0 and the first page shows again.
                    if(start >= listBandSingers.size() - 1){
                        start = 0;
                    }
                    addFragment();
                }
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least five selections are required; otherwise only a toast is shown.
                if(listBandSingerCheck.size() >= 5) {
                    insertCareBandSinger();
                }else {
                    Toast.makeText(ChooseBandSingerActivity.this, getResources().getString(R.string.nofication_select_band_singer), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // get data
    @SuppressLint("StaticFieldLeak")
    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(this);
        }
        jsonResultTask = "";
        HashMap<String, String> hashMapSharepreference = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hashMapQuery = new HashMap<>();
        hashMapQuery.put("urlCallService", "https://service.example/get-band-singer-kind-id");
        hashMapQuery.put("user_id", hashMapSharepreference.get("user_id"));
        hashMapQuery.put("login_token", hashMapSharepreference.get("login_token"));
        // sbKind is only built in onCreate's valid-bundle branch, which is the only path that
        // calls this method.
        hashMapQuery.put("list_kind_id", sbKind.toString());
        hashMapQuery.put("start", "" + start);
        hashMapQuery.put("limit", "" + limit);
        taskTogetherGetDataBandSInger = new TaskTogether(this, true);
        taskTogetherGetDataBandSInger.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultTask = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultTask);
                    // The presence of "list_band_singer" signals that more pages exist; its
                    // absence switches to local paging from the first page.
                    if (jsonObject.has("list_band_singer")) {
                        insertArrayDataBandSinger(jsonObject.getString("list_band_singer"));
                        addFragment();
                    } else {
                        isGetServer = false;
                        start = 0;
                        addFragment();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetDataBandSInger.execute(hashMapQuery);
    }

    private void addFragment() {
        ArrayList<BandSingerChoose> listBandSingerInFragment = new ArrayList<>();
        // Takes the slice [start, start + limit) clipped to the list size, e.g. 20 items with
        // start 16 yields 4 items; a start past the end yields an empty page.
        for(int i = start; i < listBandSingers.size(); i ++) {
            if(i < limit + start) {
                listBandSingerInFragment.add(listBandSingers.get(i));
            } else {
                break;
            }
        }
        Bundle bundleExtraInFragment = new Bundle();
        bundleExtraInFragment.putSerializable("SENT_ARR_BAND_SINGER", listBandSingerInFragment);
        ChooseBandSingerFragment chooseBandSingerFragment = new ChooseBandSingerFragment();
        chooseBandSingerFragment.setArguments(bundleExtraInFragment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha,
                R.anim.anim_back_open_fragment_transition,
                R.anim.anim_close_fragment_alpha);
        // Replacing keeps a single page fragment in the container; commitAllowingStateLoss lets
        // the commit go through even if the network callback arrives after the activity state was
        // saved.
        transaction.replace(R.id.bandSingerFragment, chooseBandSingerFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each array element becomes one BandSingerChoose; absent keys leave that field unset, and a
     * parse error stops the loop while keeping items already appended.
     */
    private void insertArrayDataBandSinger(String jsonArrayResult) {
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BandSingerChoose bandSingerChoose = new BandSingerChoose();
                if (jsonObject.has("id")) {
                    bandSingerChoose.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("name")) {
                    bandSingerChoose.setBandSingerName(jsonObject.getString("name"));
                }
                if (jsonObject.has("avatar")) {
                    bandSingerChoose.setUrlImgBandSinger(jsonObject.getString("avatar"));
                }
                listBandSingers.add(bandSingerChoose);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // end get data

    // check select band singer

    public void checkSelectBandSinger() {
        // Rebuilt from the isCheck flags on every call, so items that were unchecked drop out of
        // the selection.
        listBandSingerCheck.clear();
        int countCheck = 0;
        for(int i = 0; i < listBandSingers.size(); i++) {
            if(listBandSingers.get(i).isCheck()) {
                countCheck ++;
                listBandSingerCheck.add(listBandSingers.get(i));
            }
            // The button background is set on each iteration, so after the loop it reflects the
            // total count; an empty list leaves the background unchanged.
            if(countCheck >= 5) {
                btnContinue.setBackgroundResource(R.drawable.shape_button_active_green);
            } else {
                btnContinue.setBackgroundResource(R.drawable.shape_btn_continue);
            }
        }
    }

    // end check select band singer

    // post insert care band singer
    @SuppressLint("StaticFieldLeak")
    private void insertCareBandSinger() {
        // The five-item threshold is checked again here, in addition to the check in the click
        // handler.
        if (listBandSingerCheck.size() >= 5) {
            ConnectionDetector connectionDetector = new ConnectionDetector(this);
            Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
            if (!isInternetPresent) {
                // Internet Connection is not present
                HelperFunction.connectionMessage(this);
            }
            StringBuilder sbBandSinger = new StringBuilder();
            // Selected IDs are joined the same way as the kind IDs, e.g. "4_9_15_21_30".
            for (int i = 0; i < listBandSingerCheck.size(); i++) {
                if (i == listBandSingerCheck.size() - 1) {
                    sbBandSinger.append(listBandSingerCheck.get(i).getId());
                } else {
                    sbBandSinger.append(listBandSingerCheck.get(i).getId() + "_");
                }
            }
            jsonResultCareBand = "";
            HashMap<String, String> hashMapSharepreference = helperFunction.getInfoUserIntoSharepreference(this);
            HashMap<String, String> hashMapQuery = new HashMap<>();
            hashMapQuery.put("urlCallService", "https://service.example/post-insert-list-care-band-singer-choosed");
            hashMapQuery.put("user_id", hashMapSharepreference.get("user_id"));
            hashMapQuery.put("login_token", hashMapSharepreference.get("login_token"));
            hashMapQuery.put("list_band_singer_choosed", sbBandSinger.toString());
            taskTogetherPostDataSinger = new TaskTogether(this, true);
            taskTogetherPostDataSinger.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    jsonResultCareBand = data;
                    try {
                        // only validates that the response is a JSON object
                        JSONObject jsonObject = new JSONObject(jsonResultCareBand);
                        // Any response that parses as a JSON object moves on; finish removes this
                        // screen from the back stack.
                        Intent intent = new Intent(ChooseBandSingerActivity.this, PersonalActivity.class);
                        startActivity(intent);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            taskTogetherPostDataSinger.execute(hashMapQuery);

        } else {
            Toast.makeText(this, getResources().getString(R.string.nofication_select_band_singer), Toast.LENGTH_SHORT).show();
        }
    }
    // end post insert care band singer

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either task may still be null if its request was never started.
        if (taskTogetherGetDataBandSInger != null) {
            taskTogetherGetDataBandSInger.cancel(true);
        }
        if (taskTogetherPostDataSinger != null) {
            taskTogetherPostDataSinger.cancel(true);
        }
    }
}
