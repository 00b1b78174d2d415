/*
 * Fills a list of related songs where each row shows a cover image, title and singer, plus a menu
 * area that opens a bottom-sheet like toggle. A toggle flips the in-memory SongModel flag, adjusts
 * a like counter in shared preferences, sends the new flag to the like service and notifies this
 * class's static MyObserver. A reply that parses as JSON shows a success toast, and any other
 * reply flips the flag and counter back. Unlike SongFavouristAdapter, rows have no number or
 * status badge and the row body has no click handler.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

public class SongReatedAdapter extends ArrayAdapter<SongModel> {
    int resource;
    /**
     * List passed to ArrayAdapter through super; getView indexes it directly by position.
     */
    List<SongModel> objects;
    Activity context;
    DisplayImageOptions displayImageOptions;
    HelperFunction helperFunction;
    Config config;
    ImageView imgSongLike, imgSongShare;
    LinearLayout lnLikeSong;
    TextView txtLikeSong,txtShareSong;
    /**
     * Points at the sheet opened last, which is the one the like listener dismisses.
     */
    Dialog mBottomSheetDialog;
    String jsonResultLikeSong = "";


    public SongReatedAdapter(Activity context, int resource, List<SongModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        helperFunction = new HelperFunction();
        config = new Config();
        // Sets up the shared ImageLoader singleton before any cover is displayed.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));
        // Disk and memory caching, a 300 ms fade-in, empty_photo for failures and empty URIs, and
        // RGB_565 bitmaps at 2 bytes per pixel.
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300)).showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }


    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final ViewHolder viewHolder;
        final SongModel songModel = objects.get(position);
        // New rows inflate the layout and cache their child views in the tag; recycled rows take
        // the cached holder back.
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.rlBoxItemSong = (RelativeLayout) view.findViewById(R.id.rlBoxItemSong);
            viewHolder.rlShowMenu = (RelativeLayout) view.findViewById(R.id.rlShowMenu);
            viewHolder.imgSong = (ImageView) view.findViewById(R.id.imgSong);
            viewHolder.txtNameSinger = (TextView) view.findViewById(R.id.txtNameSinger);
            viewHolder.txtNameSong = (TextView) view.findViewById(R.id.txtNameSong);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The cover loads asynchronously; success sets the bitmap and failure falls back to
        // empty_photo.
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

        //add event
        addEvents(viewHolder, songModel);
        return view;
    }


    /**
     * Only the menu area gets a listener; it is attached again on each getView, so a recycled row
     * opens the sheet for the song it now shows.
     */
    private void addEvents(ViewHolder viewHolder, final SongModel songModel) {
        viewHolder.rlShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialogBottom(songModel);
            }
        });

    }


    /**
     * Each call inflates a new sheet, reassigns the dialog view fields and shows it full width at
     * the bottom of the window.
     */
    public void createDialogBottom(final SongModel songModel) {
        View layoutLikeSong = context.getLayoutInflater().inflate(R.layout.bottom_dialog_like_song, null);
        lnLikeSong = (LinearLayout) layoutLikeSong.findViewById(R.id.lnLikeSong);
        imgSongLike = (ImageView) layoutLikeSong.findViewById(R.id.imgSongLike);
        imgSongLike = (ImageView) layoutLikeSong.findViewById(R.id.imgSongLike);
        txtLikeSong = (TextView) layoutLikeSong.findViewById(R.id.txtLikeSong);
        mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(layoutLikeSong);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        // Only the heart icon reflects the flag here; the label keeps whatever text the layout
        // defines.
        if (songModel.getIsLikeSong() == 1) {
            imgSongLike.setImageResource(R.drawable.icon_heart_big);
        } else {
            imgSongLike.setImageResource(R.drawable.icon_heart_big_empty);
        }


        lnLikeSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same counter as in SongFavouristAdapter: count_like in the count_like_learn_care
                // preferences, defaulting to 0, with no floor, so unliking at 0 stores -1.
                SharedPreferences preferences = context.getSharedPreferences("count_like_learn_care", Context.MODE_PRIVATE);
                int count_like = preferences.getInt("count_like", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // Example: flag 1 and count 3 become flag 0 and count 2; any other flag becomes 1
                // and count 4.
                if (songModel.getIsLikeSong() == 1) {
                    songModel.setIsLikeSong(0);
                    editor.putInt("count_like", count_like - 1);
                    editor.commit();
                } else {
                    songModel.setIsLikeSong(1);
                    editor.putInt("count_like", count_like + 1);
                    editor.commit();
                }
                // The local change happens before the request, so the request sends the toggled
                // flag.
                mBottomSheetDialog.dismiss();
                //The data sent to the server
                sentDataToServerByAsysTask(songModel);
                // Notifies observers with 1 on every toggle, before the server has replied.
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
        // Endpoint goes under urlCallService beside the form fields; user id and login token come
        // from the stored user info.
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(context);
        map.put("urlCallService", "https://api.example/insert-like-song");
        map.put("user_id", infoUser.get("user_id"));
        map.put("login_token", infoUser.get("login_token"));
        map.put("song_id", songModel.getSongId());
        // The toggled flag is sent as text: 1 when liked, 0 when not.
        map.put("visible", songModel.getIsLikeSong() + "");
        TaskTogether task = new TaskTogether(context, true);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The parsed object is thrown away; only whether parsing succeeds decides
                    // between the toast and the rollback.
                    new JSONObject(data);
                    Toast.makeText(context,context.getResources().getString(R.string.str_like_song_succes),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A reply that is not JSON undoes the like flag and the count changed on tap.
                    e.printStackTrace();
                    // Example: an unlike moved the flag from 1 to 0 and the count from 4 to 3; a
                    // non-JSON reply restores the flag to 1, and because it is now 1, adds one to
                    // bring the count back to 4.
                    songModel.setIsLikeSong(songModel.getIsLikeSong() == 1 ? 0 : 1);
                    SharedPreferences preferences = context.getSharedPreferences("count_like_learn_care", Context.MODE_PRIVATE);
                    preferences.edit().putInt("count_like", preferences.getInt("count_like", 0) + (songModel.getIsLikeSong() == 1 ? 1 : -1)).commit();
                }
            }
        });
        // Runs the task with the parameter map; the listener above receives its reply.
        task.execute(map);
    }


    /**
     * Caches the row's child views in the tag to avoid repeated lookups on recycled rows.
     */
    static class ViewHolder {
        RelativeLayout rlBoxItemSong, rlShowMenu;
        ImageView imgSong;
        TextView txtNameSinger, txtNameSong;
    }

    //Observable Pattern
    public static class MyObserver extends Observable {
        private String value = "0";

        public String getValue() {
            return value;
        }

        /**
         * setChanged has to run first or java.util.Observable skips the notification; the value
         * also goes to observers as the argument.
         */
        public void setValue(String value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }

    /**
     * A single static instance shared by every SongReatedAdapter and separate from
     * SongFavouristAdapter's own.
     */
    public static MyObserver mMyObserver = new MyObserver();

    public static MyObserver getObserver() {
        return mMyObserver;
    }


}
