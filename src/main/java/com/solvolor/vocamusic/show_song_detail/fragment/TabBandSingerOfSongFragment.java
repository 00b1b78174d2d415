/*
 * Shows the band or singer of a song and lets the user follow or unfollow it. The SongModel in the
 * arguments supplies the band id for a first request. Its "band_singer_info" response fills the
 * name, type label, avatar, HTML intro and follow box, and builds bandSingerModel. A click on the
 * follow box flips the model's visible flag, restyles the box, adjusts a follow counter in shared
 * preferences, posts the new state and notifies the static MyObserver shared by all instances. The
 * box stays unclickable from the click until the post returns.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class TabBandSingerOfSongFragment extends Fragment {
    Activity mActivity;
    HelperFunction helperFunction;
    Config config;

    // element UI for user device
    WebView webViewInfoBandSInger;
    TextView txtNameBandSinger, txtInterest, txtIsBand;
    RelativeLayout rlBoxInterestBandSinger;
    ImageView imgStar, imgBandSinger;
    /**
     * Null until the info response is parsed, and the click handler does nothing until then. Each
     * parse replaces it with a new model.
     */
    BandSingerModel bandSingerModel;
    DisplayImageOptions displayImageOptions;
    SongModel songModel;

    // asysn task
    TaskTogether taskTogetherGetData;
    String jsonResultBandSingerInfo = "";

    /**
     * Static, so every instance of this fragment and any class reaching it through getObserver
     * share one observable, which outlives any single fragment.
     */
    public static MyObserver mMyObserver = new MyObserver();

    TaskTogether taskTogetherPostData;
    String jsonResultCareBand = "";

    public static MyObserver getObserver() {
        return mMyObserver;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_band_singer_of_song_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundleCurrent = new Bundle();

        // get data form bundle when create fragment
        songModel = (SongModel) this.getArguments().getSerializable("SONG_MODEL");
        if (songModel != null) {
            config = new Config();
            // The image loader is initialised with the helper's configuration each time the view
            // is created, before any avatar is displayed.
            ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
            // Images are cached in memory and on disk and fade in over 300 ms. They fall back to
            // empty_photo when the URL is empty or loading fails, and decode as RGB_565 at two
            // bytes per pixel.
            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .showImageOnFail(R.drawable.empty_photo)
                    .showImageForEmptyUri(R.drawable.empty_photo)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            addControls(view);
            // get data from asysntask
            getDataAsysnTask(view);
            // The click handler is set before data arrives; until then bandSingerModel is null and
            // clicks do nothing.
            addEvents();
        } else {
            // Without a SongModel under "SONG_MODEL", nothing is bound or requested and the user
            // is logged out through the helper.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addControls(View view) {
        webViewInfoBandSInger = (WebView) view.findViewById(R.id.webViewInfoBandSInger);
        txtNameBandSinger = (TextView) view.findViewById(R.id.txtNameBandSinger);
        txtInterest = (TextView) view.findViewById(R.id.txtInterest);
        txtIsBand = (TextView) view.findViewById(R.id.txtIsBand);
        rlBoxInterestBandSinger = (RelativeLayout) view.findViewById(R.id.rlBoxInterestBandSinger);
        imgBandSinger = (ImageView) view.findViewById(R.id.imgBandSinger);
        imgStar = (ImageView) view.findViewById(R.id.imgStar);
    }

    // get infomation of band singer from asysntask
    private void getDataAsysnTask(final View view) {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        boolean status = connectionDetector.isConnectingToInternet();
        // When offline this only shows a message; the request is still sent.
        if (status == false) {
            HelperFunction.connectionMessage(mActivity);
        }
        jsonResultBandSingerInfo = "";
        HashMap<String, String> inforUserHashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> data = new HashMap<>();
        data.put("urlCallService", "https://music-service.example/get-band-singer-info");
        data.put("user_id", inforUserHashMap.get("user_id"));
        data.put("login_token", inforUserHashMap.get("login_token"));
        // Sends the song's band id rather than a song id, so this tab describes whoever performs
        // the song.
        data.put("band_singer_id", songModel.getBandSingerId() + "");

        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultBandSingerInfo = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultBandSingerInfo);
                    // updateDataForView reads resources through mActivity, so the update is
                    // skipped while it is null.
                    if (mActivity != null) {
                        // A missing "band_singer_info" makes getString throw JSONException. The
                        // exception is logged, and the views and bandSingerModel stay as they
                        // were.
                        updateDataForView(jsonObject.getString("band_singer_info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(data);
    }

    // update data for view
    private void updateDataForView(String bandSingerInfo) {
        try {
            // A fresh model is created before parsing, so fields absent from this response are not
            // carried over from an earlier parse.
            bandSingerModel = new BandSingerModel();
            JSONObject jsonObject = new JSONObject(bandSingerInfo);
            if (jsonObject.has("id")) {
                bandSingerModel.setBandSingerId(jsonObject.getString("id"));
            }
            if (jsonObject.has("intro")) {
                bandSingerModel.setIntro(jsonObject.getString("intro"));
                // The intro is wrapped in a minimal HTML shell and loaded into the WebView as
                // UTF-8 HTML with no base URL.
                String intro = "<html><body>" + jsonObject.getString("intro") + "</html></body>";
                webViewInfoBandSInger.loadDataWithBaseURL(null, intro, "text/html", "UTF-8", null);
            }

            if (jsonObject.has("avatar")) {
                bandSingerModel.setUrlBandSinger(jsonObject.getString("avatar"));
                ImageLoader.getInstance().displayImage(jsonObject.getString("avatar"), imgBandSinger, displayImageOptions);
            }
            if (jsonObject.has("name")) {
                bandSingerModel.setBandSingerName(jsonObject.getString("name"));
                txtNameBandSinger.setText(jsonObject.getString("name"));
            }
            // is_band and visible arrive as strings and are parsed with Integer.parseInt; only the
            // value 1 selects the band label or the followed style, and any other number selects
            // the singer label or the follow style. A non-numeric value makes parseInt throw
            // NumberFormatException, which the JSONException handler below does not catch.
            if (jsonObject.has("is_band")) {
                bandSingerModel.setIsBand(Integer.parseInt(jsonObject.getString("is_band")));
                if (Integer.parseInt(jsonObject.getString("is_band")) == 1) {
                    txtIsBand.setText(mActivity.getResources().getString(R.string.str_is_band));
                } else {
                    txtIsBand.setText(mActivity.getResources().getString(R.string.str_is_singer));
                }
            }
            if (jsonObject.has("visible")) {
                bandSingerModel.setVisible(Integer.parseInt(jsonObject.getString("visible")));
                // Followed means white text, the followed string, the filled star and the
                // interested shape. The else branch uses green text, the follow string, the plain
                // star and the interest shape, the same pairs the click handler applies.
                if (Integer.parseInt(jsonObject.getString("visible")) == 1) {
                    txtInterest.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                    txtInterest.setText(mActivity.getResources().getString(R.string.str_followed_singer));
                    imgStar.setImageResource(R.drawable.icon_interested);
                    rlBoxInterestBandSinger.setBackgroundResource(R.drawable.shape_interested);
                } else {
                    txtInterest.setTextColor(mActivity.getResources().getColor(R.color.colorBtnSongGreen));
                    txtInterest.setText(mActivity.getResources().getString(R.string.str_follow_singer));
                    imgStar.setImageResource(R.drawable.icon_interest);
                    rlBoxInterestBandSinger.setBackgroundResource(R.drawable.shape_interest);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {
        rlBoxInterestBandSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClickable is false while a post is in flight, so repeated taps before the
                // reply are ignored.
                if (rlBoxInterestBandSinger.isClickable() && bandSingerModel != null) {
                    // Only disabled once bandSingerModel exists, since a request is then sent to
                    // re-enable it.
                    view.setClickable(false);
                    // Count check care singer
                    SharedPreferences settings = mActivity.getSharedPreferences("count_like_learn_care", 0);
                    final int count_care_singer = settings.getInt("count_care", 0);
                    final SharedPreferences.Editor editor = settings.edit();

                    // set select follow butonn
                    if (bandSingerModel != null) {
                        // Example: with count_care at 3 and the singer followed (visible 1), a tap
                        // sets visible to 0, restyles the box as not followed and stores 2. A
                        // second tap after the reply sets visible back to 1 and stores 3.
                        if (bandSingerModel.getVisible() == 1) {
                            bandSingerModel.setVisible(0);
                            txtInterest.setTextColor(mActivity.getResources().getColor(R.color.colorBtnSongGreen));
                            txtInterest.setText(mActivity.getResources().getString(R.string.str_follow_singer));
                            imgStar.setImageResource(R.drawable.icon_interest);
                            rlBoxInterestBandSinger.setBackgroundResource(R.drawable.shape_interest);
                            editor.putInt("count_care", count_care_singer - 1);
                            // commit() writes synchronously, so the new count is stored before the
                            // request is sent.
                            editor.commit();
                        } else {
                            bandSingerModel.setVisible(1);
                            txtInterest.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                            txtInterest.setText(mActivity.getResources().getString(R.string.str_followed_singer));
                            imgStar.setImageResource(R.drawable.icon_interested);
                            rlBoxInterestBandSinger.setBackgroundResource(R.drawable.shape_interested);
                            // them so luong care
                            editor.putInt("count_care", count_care_singer + 1);
                            editor.commit();
                        }
                        // asystask gui len sever
                        sentDataToAsysnTask(view);
                        // set complete edit infomat
                        mMyObserver.setValue("1");
                    }
                }
            }
        });
    }

    // sentr data to asysn task
    private void sentDataToAsysnTask(final View view) {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        boolean status = connectionDetector.isConnectingToInternet();
        if (status == false) {
            HelperFunction.connectionMessage(mActivity);
        }
        jsonResultCareBand = "";
        HashMap<String, String> inforUserHashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> data = new HashMap<>();
        data.put("urlCallService", "https://music-service.example/get-care-singer");
        data.put("user_id", inforUserHashMap.get("user_id"));
        data.put("login_token", inforUserHashMap.get("login_token"));
        // Uses the id parsed from the info response rather than the id taken from the song model.
        data.put("band_singer_id", bandSingerModel.getBandSingerId());
        data.put("visible", bandSingerModel.getVisible() + "");

        taskTogetherPostData = new TaskTogether(mActivity, false);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The box is re-enabled only in this callback, whatever the response text is. The
                // toast reads the model's current visible flag to confirm following or
                // unfollowing.
                view.setClickable(true);
                if (bandSingerModel.getVisible() == 1) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_check_care_singer), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_not_check_care_singer), Toast.LENGTH_SHORT).show();
                }
            }
        });
        taskTogetherPostData.execute(data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled here; each is null if its request was never started.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }

        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }

    public static class MyObserver extends Observable {
        private String value = "0";

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
            // setChanged() must come before notifyObservers, otherwise Observable skips the
            // notification. The new string is passed to each observer's update as its argument.
            setChanged();
            notifyObservers(value);
        }
    }
}
