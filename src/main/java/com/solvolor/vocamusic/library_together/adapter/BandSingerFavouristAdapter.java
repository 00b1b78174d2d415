/*
 * Lists bands or singers with a photo, rank number, name, song count and a follow label, and opens
 * a detail screen when a row is tapped. Tapping the label flips the model's visible flag between
 * 1, meaning followed, and 0, then repaints the label and adjusts a follow counter kept in
 * SharedPreferences. It also sends the new flag to the server through TaskTogether and signals the
 * static MyObserver. The label is made unclickable for the request and becomes clickable again
 * only in the download callback, once the reply parses as JSON. The observer is static, so every
 * instance of this adapter shares one notification channel.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds BandSingerModel rows with the ViewHolder pattern and rewires both click listeners on each
 * bind, so they capture the model for the current position.
 */
public class BandSingerFavouristAdapter extends ArrayAdapter<BandSingerModel> {

    Activity context;
    int resource;
    List<BandSingerModel> objects;
    HelperFunction helperFunction;
    Config config;
    DisplayImageOptions displayImageOptions;
    /**
     * Raw reply of the latest follow request; it is reset before each request and overwritten by
     * the callback.
     */
    String jsonResultCareBand = "";
    /**
     * One observer shared across the process; setValue on it reaches whoever registered through
     * getObserver.
     */
    public static MyObserver mMyObserver = new MyObserver();

    public BandSingerFavouristAdapter(Activity context, int resource, List<BandSingerModel> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;
        this.objects = objects;
        helperFunction = new HelperFunction();
        config = new Config();

        //INIT IMAGE LOADER
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this.context));
        //config DisplayImageOptions
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Model for this position; it is also captured by the listeners attached in addEvents.
        BandSingerModel bandSingerModel = objects.get(i);

        final ViewHolder viewHolder;

        // Inflates and caches child views on first use; recycled views hand back their cached
        // holder through the tag.
        if (view == null) {
            LayoutInflater layoutInflater = this.context.getLayoutInflater();
            view = layoutInflater.inflate(this.resource, null);
            viewHolder = new ViewHolder();

            viewHolder.rlBoxItemBandSinger = view.findViewById(R.id.rlBoxItemBandSinger);
            viewHolder.imgBandSinger = view.findViewById(R.id.imgBandSinger);
            viewHolder.txtNumberBandSinger = view.findViewById(R.id.txtNumberBandSinger);
            viewHolder.txtNameBandSinger = view.findViewById(R.id.txtNameBandSinger);
            viewHolder.txtQuantitySong = view.findViewById(R.id.txtQuantitySong);
            viewHolder.txtInterest = view.findViewById(R.id.txtInterest);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //PREPARE IMAGE BANDSINGER
        ImageLoader.getInstance().displayImage(bandSingerModel.getUrlBandSinger().toString(), viewHolder.imgBandSinger, displayImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Failure shows the same empty placeholder the options use.
                        viewHolder.imgBandSinger.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        viewHolder.imgBandSinger.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

        // Appending an empty string turns the rank value into a String for setText.
        viewHolder.txtNumberBandSinger.setText(bandSingerModel.getBandSingerNumber() + "");
        viewHolder.txtNameBandSinger.setText(bandSingerModel.getBandSingerName());
        // Song count followed by a space and the localised songs word, so a count of 12 shows "12
        // " plus that word.
        viewHolder.txtQuantitySong.setText(bandSingerModel.getQuantitySongAll() + " " + this.context.getResources().getString(R.string.str_songs));

        //PREPARE INTEREST ART
        if (bandSingerModel.getVisible() == 1) {
            viewHolder.txtInterest.setText(this.context.getResources().getString(R.string.str_followed_singer));
            viewHolder.txtInterest.setTextColor(this.context.getResources().getColor(R.color.colorWhite));
            viewHolder.txtInterest.setBackgroundResource(R.drawable.shape_interested);
        } else {
            viewHolder.txtInterest.setText(this.context.getResources().getString(R.string.str_follow_singer));
            viewHolder.txtInterest.setTextColor(this.context.getResources().getColor(R.color.colorBtnSongGreen));
            viewHolder.txtInterest.setBackgroundResource(R.drawable.shape_interest);
        }

        //ADD EVENTS
        this.addEvents(viewHolder, bandSingerModel);

        return view;
    }

    /**
     * Runs on every getView, so each bind replaces the previous listeners on the reused views.
     */
    private void addEvents(final ViewHolder viewHolder, final BandSingerModel bandSingerModel) {

        //EVENT QUAN TAM CA SI
        viewHolder.txtInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The clicked view is this label itself, so this check together with
                // setClickable(false) blocks a second tap while the first request is in flight.
                if(viewHolder.txtInterest.isClickable()) {
                    view.setClickable(false);

                    //Cat nhan so luong duoc quan tam
                    SharedPreferences sharedPreferencesCountLikeLearnCare = context.getSharedPreferences("count_like_learn_care", Context.MODE_PRIVATE);
                    // The counter starts at 0 when nothing is stored; a follow adds 1 and an
                    // unfollow subtracts 1, so from 3 a follow stores 4 and an unfollow stores 2.
                    int valueCountCare = sharedPreferencesCountLikeLearnCare.getInt("count_care", 0);
                    SharedPreferences.Editor editor = sharedPreferencesCountLikeLearnCare.edit();

                    if (bandSingerModel != null) {
                        if (bandSingerModel.getVisible() == 1) {
                            // The model is flipped before the request, so the flag sent is the new
                            // state: a followed item (1) sends "0".
                            bandSingerModel.setVisible(0);
                            viewHolder.txtInterest.setText(context.getResources().getString(R.string.str_follow_singer));
                            viewHolder.txtInterest.setTextColor(context.getResources().getColor(R.color.colorBtnSongGreen));
                            viewHolder.txtInterest.setBackgroundResource(R.drawable.shape_interest);

                            //Set count care vao SharePreference
                            editor.putInt("count_care", valueCountCare - 1);
                            // commit writes synchronously before the request is sent.
                            editor.commit();

                        } else {
                            bandSingerModel.setVisible(1);
                            viewHolder.txtInterest.setText(context.getResources().getString(R.string.str_followed_singer));
                            viewHolder.txtInterest.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            viewHolder.txtInterest.setBackgroundResource(R.drawable.shape_interested);

                            //Set count care vao SharePreference
                            editor.putInt("count_care", valueCountCare + 1);
                            editor.commit();
                        }

                        //SEND DATA TO SERVER
                        sentDataToAsysnTask(view, bandSingerModel);

                        //Thiet lap trang thai cho Observer
                        mMyObserver.setValue("1");
                    }
                }
            }
        });

        //EVENT SHOW DETAIL PERSONAL BAND SINGER
        viewHolder.rlBoxItemBandSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen receives the whole model under the "BAND_SINGER_MODEL" extra,
                // so BandSingerModel must be Serializable or Parcelable for putExtra to accept it.
                Intent intent = new Intent(context, BandSingerPersonalActivity.class);
                intent.putExtra("BAND_SINGER_MODEL", bandSingerModel);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds the follow request from the stored user id and login token plus the band singer id
     * and its new visible value, then runs it asynchronously; the reply is handled in the
     * listener.
     */
    private void sentDataToAsysnTask(final View view, final BandSingerModel bandSingerModel) {
        ConnectionDetector connectionDetector = new ConnectionDetector(this.context);

        // When no connection is detected the helper shows its connection message.
        if (!connectionDetector.isConnectingToInternet()) {
            HelperFunction.connectionMessage(this.context);
        }

        jsonResultCareBand = "";
        // A key missing from the stored user info gives null as that parameter's value.
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(context);
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("urlCallService", "https://api.example/get-care-singer");
        parameter.put("user_id", hashMap.get("user_id"));
        parameter.put("login_token", hashMap.get("login_token"));
        parameter.put("band_singer_id", bandSingerModel.getBandSingerId());
        // The flag is sent as the string "0" or "1".
        parameter.put("visible", bandSingerModel.getVisible() + "");

        TaskTogether taskTogether = new TaskTogether(this.context, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultCareBand = data;

                try {
                    //JSON được trả về từ server
                    new JSONObject(jsonResultCareBand);

                    // Re-enables the label and shows a toast chosen by the model's current flag.
                    if (context != null) {
                        view.setClickable(true);
                        if(bandSingerModel.getVisible() == 1) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_check_care_singer), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_not_check_care_singer), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The listener is set before execute, so it is in place when the download finishes.
        taskTogether.execute(parameter);
    }

    static class ViewHolder {
        RelativeLayout rlBoxItemBandSinger;
        SelectableRoundedImageView imgBandSinger;
        TextView txtNumberBandSinger, txtNameBandSinger, txtQuantitySong, txtInterest;
    }

    public static MyObserver getObserver() {
        return mMyObserver;
    }

    /**
     * setValue marks the observable as changed on every call, so observers are notified each time,
     * even when the value equals the previous one.
     */
    public static class MyObserver extends Observable {

        /**
         * Stays "0" until the first follow toggle sets it.
         */
        private String value = "0";

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }
}
