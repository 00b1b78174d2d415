package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Adapter hiển thị danh sách bài hát, có nút like
     */
public class SongAdapter extends ArrayAdapter<SongModel> {

    // khai báo observer
    public static MyObserver mMyObserver = new MyObserver();

    Activity context;
    int resource;
    List<SongModel> objects;
    String jsonResultLikeSong = "";
    HelperFunction helperFunction;
    Config config;
    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;

    /**
     * Each new adapter re-initialises the shared ImageLoader singleton with the helper's
     * configuration before building the per-row display options below.
     */
    public SongAdapter(Activity context, int resource,
                       List<SongModel> objects) {

        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        helperFunction = new HelperFunction();
        config = new Config();
        //khởi tạo ImageLoader
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));
        // Khai báo các biến cần tùy chỉnh cho việc hiển thị ảnh

        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lấy ra tenbaihat tại vị trí position
        SongModel songModel = objects.get(position);
        ViewHolder viewHolder;
        // A null convertView means the list has no row to recycle, so the layout is inflated once
        // and its child views are cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            // Khởi tạo viewHolder vào trong lớp ViewHolder
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();

            //Nạp layout
            viewHolder.rlBoxSong = (RelativeLayout) convertView.findViewById(R.id.rlBoxSong);
            viewHolder.rlLikeSong = (RelativeLayout) convertView.findViewById(R.id.rlLikeSong);
            viewHolder.imgSong = (SelectableRoundedImageView) convertView.findViewById(R.id.imgSong);
            viewHolder.txtNameSinger = (TextView) convertView.findViewById(R.id.txtNameSinger);
            viewHolder.txtNameSong = (TextView) convertView.findViewById(R.id.txtNameSong);
            viewHolder.txtLearning = (TextView) convertView.findViewById(R.id.txtLearning);
            viewHolder.tvFree = (TextView) convertView.findViewById(R.id.tvFree);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its ViewHolder in its tag, so findViewById is
            // skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A final copy is needed because the anonymous image listener below captures the holder.
        final ViewHolder viewHolder1 = viewHolder;
        // Download ảnh và gán vào imgSong
        ImageLoader.getInstance().displayImage(songModel.getUrlSongImg().toString(),
                viewHolder.imgSong, displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If the download fails, the row falls back to the same placeholder used
                        // for an empty URI, so it never shows another song's image.
                        viewHolder1.imgSong.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        viewHolder1.imgSong.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        // set tên bài hát và ca sĩ
        viewHolder.txtNameSong.setText(songModel.getSongName());
        viewHolder.txtNameSinger.setText(songModel.getBandSingerName());

        // kiểm tra nếu isFree = 1 thì hiển thị tvFree
        if (songModel.getIsFree() == 1) {
            // tvFree có thể không có trong layout
            if (viewHolder.tvFree != null) {
                // tvFree may be missing from the layout, so it is null-checked. Both branches set
                // visibility because a recycled row keeps whatever the previous song left.
                viewHolder.tvFree.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.tvFree != null) {
                viewHolder.tvFree.setVisibility(View.GONE);
            }
        }

        // kiểm tra status
        // 1: tiếp tục | 2: Cần luyện thêm | 3: Chưa thuộc, cần ôn

        if (songModel.getStatusSong() == 1) {
            // Tiếp tục
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_continue));
            // Any status other than 1, 2 or 3, including 0, falls through to the blue "learning"
            // button.
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_yellow);
        } else if (songModel.getStatusSong() == 2) {
            // Luyện
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_improve));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_green);

        } else if (songModel.getStatusSong() == 3) {
            // ôn

            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_review));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_red);

        } else {
            // Học
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_learning));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_blue);

        }

        // The like background is set on every bind, not only on change, because recycled rows keep
        // the previous song's state.
        if (songModel.getIsLikeSong() == 1) {
            // Thích
            viewHolder.rlLikeSong.setBackgroundResource(R.drawable.shape_like_song_red);
        } else {
            // không thích
            viewHolder.rlLikeSong.setBackgroundResource(R.drawable.shape_like_song);
        }

        //gán sự kiện
        addEvents(viewHolder, songModel);
        // Click listeners are reattached on every bind so they capture the SongModel now shown in
        // this row.
        return convertView;
    }

    /*
    gán sự kiện click cho nút like và ô bài hát
     */
    private void addEvents(ViewHolder viewHolder, final SongModel songModel) {
        // sự kiện trên nút like
        viewHolder.rlLikeSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* đổi trạng thái like, cập nhật count_like trong sharepreferrence và gửi lên server
                     */
                SharedPreferences countLikeLearnCare = context.getSharedPreferences("count_like_learn_care", 0);
                // The running like count defaults to 0 when the preference has never been written.
                // Each tap adds or subtracts exactly one.
                int count_like = countLikeLearnCare.getInt("count_like", 0);
                SharedPreferences.Editor editor = countLikeLearnCare.edit();
                // Clickability serves as a lock so a second tap cannot toggle again while a
                // request is pending. It is cleared here and restored when the server reply
                // arrives.
                if (view.isClickable()) {
                    // biến cờ hiệu để khóa view
                    view.setClickable(false);

                    // nếu like
                    if (songModel.getIsLikeSong() == 1) {
                        // chuyển sang visible thành 0: không thích
                        songModel.setIsLikeSong(0);
                        viewHolder.rlLikeSong.setBackgroundResource(R.drawable.shape_like_song);
                        editor.putInt("count_like", count_like - 1);
                        // commit writes synchronously, so the new count is on disk before the
                        // toast and the network call.
                        editor.commit();
                        // Thông báo cho người dùng biết
                        Toast.makeText(context, context.getResources().getString(R.string.str_dislike_success), Toast.LENGTH_SHORT).show();
                    }
                    // nếu không like
                    else {
                        // chuyển sang visible thành 1: yêu thích
                        songModel.setIsLikeSong(1);
                        viewHolder.rlLikeSong.setBackgroundResource(R.drawable.shape_like_song_red);
                        editor.putInt("count_like", count_like + 1);
                        editor.commit();
                        // Thông báo cho người dùng biết
                        Toast.makeText(context, context.getResources().getString(R.string.str_like_success), Toast.LENGTH_SHORT).show();
                    }

                    // This runs after the model is flipped, so the request carries the new like
                    // state.
                    sentDataToServerByAsysTask(view, songModel);
                    // Every tap notifies the shared observer with "1", whether it liked or
                    // unliked.
                    mMyObserver.setValue("1");
                }
            }
        });
        // sự kiện trên nút ô
        viewHolder.rlBoxSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // khai báo song_id vào intent
                Intent intentSlideShowSongActivity = new Intent(context, SlideShowSongActivity.class);
                // The detail screen receives the song through the "SONG_ID" extra.
                intentSlideShowSongActivity.putExtra("SONG_ID", songModel.getSongId());
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(context.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                context.startActivity(intentSlideShowSongActivity, bndlanimation);
            }
        });
    }

    // gửi lên máy chủ gồm login_token, user_id, song_id, visible
    private void sentDataToServerByAsysTask(final View view, final SongModel songModel) {
        //kiểm tra kết nối Internet
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        // With no connection only a message is shown. The request is still built and executed
        // below.
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (!isInternetPresent) {
            // mất kết nối
            HelperFunction.connectionMessage(context);
        }
        // The field is cleared so it holds only the reply to the latest request.
        jsonResultLikeSong = "";

        /*
        Xử lý các dữ liệu gửi lên máy chủ
        - lấy user_id và login_token từ trong sharepreferrence để xử lý
        - song_id đã được truyền vào từ đối tượng song model.
        - visible là trạng thái like hoặc dislike
         */
        // Lấy về user_id và login_token
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(context);

        // dùng các cặp key, value cho việc set value request lên máy chủ
        HashMap<String, String> hmDataUser = new HashMap<String, String>();
        // The endpoint travels in the same map as the request parameters, under the
        // "urlCallService" key.
        hmDataUser.put("urlCallService", "https://api.example/insert-like-song");
        hmDataUser.put("user_id", infoUser.get("user_id"));
        hmDataUser.put("login_token", infoUser.get("login_token"));
        hmDataUser.put("song_id", songModel.getSongId());
        // visible is sent as the string "1" (liked) or "0" (not liked), taken from the
        // already-updated model.
        hmDataUser.put("visible", "" + songModel.getIsLikeSong());

        TaskTogether taskTogether = new TaskTogether(context, false);
        //Lắng nghe data nếu dữ liệu trả về thành công
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                //Dữ liệu thành công sau khi chạy trong doInBackground trong AsysTask
                jsonResultLikeSong = data;
                // The reply is parsed only to check that it is JSON. The parsed object is
                // discarded, and a parse failure restores the previous like state and count.
                try {
                    // chuyển dữ liệu từ máy chủ sang đối tượng JSONObject
                    new JSONObject(jsonResultLikeSong);

                    // nới lỏng khóa view --> cho phép view nhận sự kiện click
                    if (context != null)
                        view.setClickable(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // trả lại trạng thái like và count_like trước đó
                    int revertLike = songModel.getIsLikeSong() == 1 ? 0 : 1;
                    songModel.setIsLikeSong(revertLike);
                    view.setBackgroundResource(revertLike == 1 ? R.drawable.shape_like_song_red : R.drawable.shape_like_song);
                    SharedPreferences countLikeLearnCare = context.getSharedPreferences("count_like_learn_care", 0);
                    int count_like = countLikeLearnCare.getInt("count_like", 0);
                    countLikeLearnCare.edit().putInt("count_like", revertLike == 1 ? count_like + 1 : count_like - 1).commit();
                    view.setClickable(true);
                }
            }
        });
        taskTogether.execute(hmDataUser);
    }

    // thông báo cho các observer khi trạng thái like thay đổi
    public static class MyObserver extends Observable {
        /**
         * Starts at "0" until the first like toggle sets it.
         */
        private String value = "0";

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
            // Observable ignores notifyObservers unless setChanged was called first, so this order
            // matters.
            setChanged();
            notifyObservers(value);
        }
    }

    // ViewHolder
    static class ViewHolder {
        RelativeLayout rlBoxSong, rlLikeSong;
        SelectableRoundedImageView imgSong;
        TextView txtNameSinger, txtNameSong, txtLearning, tvFree;
    }

    /**
     * Returns the one static instance shared by every SongAdapter, so observers registered here
     * hear taps from any list.
     */
    public static MyObserver getObserver() {
        return mMyObserver;
    }
}
