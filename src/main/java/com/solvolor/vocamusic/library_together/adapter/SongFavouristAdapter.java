/*
 * Fills a list of songs where each row shows a cover image, title, singer, ordinal number and a
 * colored learning-status badge, and it handles taps on those rows. Tapping the row body opens
 * SlideShowSongActivity for that song's id. Tapping the menu area opens a bottom-sheet dialog that
 * toggles the song's like flag. A toggle first changes the in-memory SongModel and a like counter
 * kept in shared preferences, then sends the new flag to the like service, and then notifies
 * observers through the static MyObserver. If the service reply cannot be parsed as JSON, the flag
 * and the counter are flipped back.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;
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

public class SongFavouristAdapter extends ArrayAdapter<SongModel> {
    /**
     * Layout resource id inflated for each new row.
     */
    int resource;
    /**
     * Same list handed to ArrayAdapter through super; getView reads rows from it directly by
     * position.
     */
    List<SongModel> objects;
    Activity context;
    DisplayImageOptions displayImageOptions;
    HelperFunction helperFunction;
    Config config;
    ImageView imgSongLike, imgSongShare;
    LinearLayout lnLikeSong, lnShareSong;
    TextView txtLikeSong,txtShareSong;
    /**
     * Holds the most recently opened bottom sheet; the like listener dismisses whatever dialog
     * this field points to at tap time.
     */
    Dialog mBottomSheetDialog;
    String jsonResultLikeSong = "";


    public SongFavouristAdapter(Activity context, int resource, List<SongModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        helperFunction = new HelperFunction();
        config = new Config();
        // Configures the shared ImageLoader singleton that getView uses for every cover image.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));
        // Covers are cached on disk and in memory and fade in over 300 ms; empty_photo is shown
        // for a failed load or an empty URI; RGB_565 uses 2 bytes per pixel with no alpha.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300)).showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }


    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // The row's data is fetched before the reuse check, so fresh and recycled rows are filled
        // the same way.
        final SongModel songModel = objects.get(position);
        // A null convertView means a new row, so the layout is inflated and its child views are
        // cached in a ViewHolder stored as the tag; otherwise the cached holder is reused.
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.rlBoxItemSong = (RelativeLayout) view.findViewById(R.id.rlBoxItemSong);
            viewHolder.rlShowMenu = (RelativeLayout) view.findViewById(R.id.rlShowMenu);
            viewHolder.imgSong = (ImageView) view.findViewById(R.id.imgSong);
            viewHolder.txtNameSinger = (TextView) view.findViewById(R.id.txtNameSinger);
            viewHolder.txtNameSong = (TextView) view.findViewById(R.id.txtNameSong);
            viewHolder.txtNumberSong = (TextView) view.findViewById(R.id.txtNumberSong);
            viewHolder.txtLearning = (TextView) view.findViewById(R.id.txtLearning);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Loads the cover asynchronously; the listener sets the bitmap on success and falls back
        // to empty_photo on failure, while start and cancel events do nothing.
        ImageLoader.getInstance().displayImage(songModel.getUrlSongImg().toString(), viewHolder.imgSong,
                displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        viewHolder.imgSong.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        viewHolder.imgSong.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });


        //set tên bài hát
        viewHolder.txtNameSong.setText(songModel.getSongName());
        //set tên ca sĩ
        viewHolder.txtNameSinger.setText(songModel.getBandSingerName());
        //set số thứ tự bài hát
        viewHolder.txtNumberSong.setText(songModel.getSongNumber() + "");
        //set tình trạng bài hát
        if (songModel.getStatusSong() == 1) {
            // Status 1 shows the continue label on yellow, 2 shows improve on green and 3 shows
            // review on red; any other value, such as 0, falls through to learning on blue.
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_continue));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_yellow);
        } else if (songModel.getStatusSong() == 2) {
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_improve));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_green);
        } else if (songModel.getStatusSong() == 3) {
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_review));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_red);
        } else {
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_learning));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_blue);
        }

        //add event
        addEvents(viewHolder, songModel);
        return view;
    }


    /**
     * Listeners are set again on every getView call, so a recycled row's taps act on the song now
     * bound to it rather than the one it showed before.
     */
    private void addEvents(ViewHolder viewHolder, final SongModel songModel) {
        viewHolder.rlShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialogBottom(songModel);
            }
        });

        viewHolder.rlBoxItemSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the song id travels to the detail screen, under the SONG_ID extra.
                Intent intent = new Intent(context, SlideShowSongActivity.class);
                intent.putExtra("SONG_ID", songModel.getSongId());
                context.startActivity(intent);
            }
        });

    }


    /**
     * Builds a new bottom sheet on each call and rebinds the dialog view fields to it; the sheet
     * fills the width, wraps its content and sits at the bottom of the window.
     */
    public void createDialogBottom(final SongModel songModel) {
        View layoutLikeSong = context.getLayoutInflater().inflate(R.layout.bottom_dialog_like_song, null);
        lnLikeSong = (LinearLayout) layoutLikeSong.findViewById(R.id.lnLikeSong);
        imgSongLike = (ImageView) layoutLikeSong.findViewById(R.id.imgSongLike);
        txtLikeSong = (TextView) layoutLikeSong.findViewById(R.id.txtLikeSong);
        mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(layoutLikeSong);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        // Heart and label show the flag as it is when the sheet opens; only 1 counts as liked, and
        // any other value is shown as not liked.
        if (songModel.getIsLikeSong() == 1) {
            imgSongLike.setImageResource(R.drawable.icon_heart_big);
            txtLikeSong.setText(context.getResources().getString(R.string.str_txt_like_song));
        } else {
            imgSongLike.setImageResource(R.drawable.icon_heart_big_empty);
            txtLikeSong.setText(context.getResources().getString(R.string.str_txt_not_like_song));
        }


        lnLikeSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter lives in the count_like_learn_care preferences under count_like and
                // defaults to 0; it moves by one in the direction of the toggle with no floor, so
                // unliking at 0 stores -1.
                SharedPreferences preferences = context.getSharedPreferences("count_like_learn_care", Context.MODE_PRIVATE);
                int count_like = preferences.getInt("count_like", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // Example: flag 1 with a stored count of 5 becomes flag 0 and count 4; flag 0, or
                // any other value, becomes 1 and count 6.
                if (songModel.getIsLikeSong() == 1) {
                    songModel.setIsLikeSong(0);
                    editor.putInt("count_like", count_like - 1);
                    editor.commit();
                } else {
                    songModel.setIsLikeSong(1);
                    editor.putInt("count_like", count_like + 1);
                    editor.commit();
                }
                // The sheet closes and the request starts only after the local state has changed,
                // so the request carries the new flag.
                mBottomSheetDialog.dismiss();
                //The data sent to the server
                sentDataToServerByAsysTask(songModel);
                // Observers get 1 on every toggle, right after the request starts and before any
                // reply arrives; repeated 1 values still reach them because setValue marks the
                // observable as changed each time.
                mMyObserver.setValue("1");
            }
        });


    }

    /* ==================================================
     * The data sent to the server
     *
     */
    private void sentDataToServerByAsysTask(final SongModel songModel) {
        ConnectionDetector cd = new ConnectionDetector(context);
        if (!cd.isConnectingToInternet()) {
            HelperFunction.connectionMessage(context);
        }
        jsonResultLikeSong = "";
        // The map bundles the endpoint under urlCallService with the form fields; user id and
        // login token come from the user info that HelperFunction reads from shared preferences.
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(context);
        map.put("urlCallService", "https://api.example/insert-like-song");
        map.put("user_id", infoUser.get("user_id"));
        map.put("login_token", infoUser.get("login_token"));
        map.put("song_id", songModel.getSongId());
        // visible carries the flag after the local toggle, as text: 1 for liked, 0 for unliked.
        map.put("visible", songModel.getIsLikeSong() + "");
        // The toast shows only for a JSON reply; any other reply undoes the like.
        TaskTogether task = new TaskTogether(context, false);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // Parsing serves only as a check; the resulting object is never read.
                    new JSONObject(data);
                    Toast.makeText(context,context.getResources().getString(R.string.str_like_song_succes),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A reply that is not JSON undoes the like flag and the count changed on tap.
                    e.printStackTrace();
                    // Example: a like moved the flag from 0 to 1 and the count from 5 to 6; a
                    // non-JSON reply sets the flag back to 0, and because it is now 0, the count
                    // gets -1 and returns to 5.
                    songModel.setIsLikeSong(songModel.getIsLikeSong() == 1 ? 0 : 1);
                    SharedPreferences preferences = context.getSharedPreferences("count_like_learn_care", Context.MODE_PRIVATE);
                    preferences.edit().putInt("count_like", preferences.getInt("count_like", 0) + (songModel.getIsLikeSong() == 1 ? 1 : -1)).commit();
                }
            }
        });
        // Starts the task with the parameter map; the listener set above handles whatever data it
        // reports.
        task.execute(map);
    }


    /**
     * Caches a row's child views in the view tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout rlBoxItemSong, rlShowMenu;
        ImageView imgSong;
        TextView txtNameSinger, txtNameSong, txtNumberSong, txtLearning;
    }

    //Observable Pattern
    public static class MyObserver extends Observable {
        /**
         * Last value set; stays 0 until the first toggle sets it to 1.
         */
        private String value = "0";

        public String getValue() {
            return value;
        }

        /**
         * setChanged must come before notifyObservers, because java.util.Observable skips
         * notifying otherwise; the value is also passed as the notification argument.
         */
        public void setValue(String value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }

    /**
     * One static instance for the whole class, shared by every SongFavouristAdapter, so an
     * observer registered through getObserver hears toggles from any of them; SongReatedAdapter
     * keeps a separate instance of its own.
     */
    public static MyObserver mMyObserver = new MyObserver();

    public static MyObserver getObserver() {
        return mMyObserver;
    }


}
