/*
 * Turns a list of SongModel into rows that show a cover image, song name, singer and a learning
 * button; tapping a row opens SlideShowSongActivity for that song. The constructor sets up the
 * ImageLoader singleton and the image display options. getView reuses rows through a ViewHolder
 * kept in the row's tag, starts the image download and sets the texts. The learning button's text
 * and background from the layout are saved once, when a row is inflated, and put back for statuses
 * other than 2 and 3, so a recycled row never keeps an earlier song's colour.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/*
    Adapter hiển thị danh sách bài hát, không có nút like.
     */
public class SongAdapterNotLike extends ArrayAdapter<SongModel> {
    Activity context;
    int resource;
    List<SongModel> objects;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;

    /**
     * Each new adapter calls ImageLoader.getInstance().init. Images are cached on disk and in
     * memory, fade in over 300 ms, are decoded as RGB_565 and scaled exactly, and show empty_photo
     * when loading fails or the URI is empty.
     */
    public SongAdapterNotLike(Activity context, int resource,
                              List<SongModel> objects) {

        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;

        /*
        Khai báo ImageLoader để xử lý chuẩn bị download ảnh từ link ở trên Internet về
         */
        helperFunction = new HelperFunction();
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
        // A null convertView means a new row: the layout is inflated, its views are looked up once
        // and the holder is stored in the tag. Otherwise the holder is read back from the tag, so
        // no lookups are repeated.
        if (convertView == null) {
            // Khởi tạo viewHolder vào trong lớp ViewHolder
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();

            //Nạp layout
            viewHolder.rlBoxSong = (RelativeLayout) convertView.findViewById(R.id.rlBoxSong);
            viewHolder.imgSong = (SelectableRoundedImageView) convertView.findViewById(R.id.imgSong);
            viewHolder.txtNameSinger = (TextView) convertView.findViewById(R.id.txtNameSinger);
            viewHolder.txtNameSong = (TextView) convertView.findViewById(R.id.txtNameSong);
            viewHolder.txtLearning = (TextView) convertView.findViewById(R.id.txtLearning);
            // These two reads run before any status is applied, so they hold the layout's own text
            // and background. They are only taken for freshly inflated rows, so a recycled row
            // still holds its first defaults.
            viewHolder.learningText = viewHolder.txtLearning.getText();
            viewHolder.learningBackground = viewHolder.txtLearning.getBackground();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The anonymous listener below can only capture a final variable, so the holder is copied
        // here.
        final ViewHolder viewHolder1 = viewHolder;
        // download ảnh từ link songModel.getUrlSongImg().toString() về image view.
        ImageLoader.getInstance().displayImage(songModel.getUrlSongImg().toString(),
                viewHolder.imgSong, displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure or completion the listener sets the image on the holder's
                        // view itself, in addition to what the display options do.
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

        //  kiểm tra status
        // 2: Cần luyện thêm | 3: Chưa thuộc, cần ôn

        if (songModel.getStatusSong() == 2) {
            // Luyện
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_improve));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_green);

        } else if (songModel.getStatusSong() == 3) {
            // ôn
            viewHolder.txtLearning.setText(context.getResources().getString(R.string.str_btn_song_review));
            viewHolder.txtLearning.setBackgroundResource(R.drawable.shape_button_song_red);
        } else {
            // Example: a row first shows a status 2 song, so the button turns green with the
            // improve text. When it is recycled for a status 0 song, this branch brings back the
            // saved layout text and background instead of leaving it green.
            viewHolder.txtLearning.setText(viewHolder.learningText);
            viewHolder.txtLearning.setBackground(viewHolder.learningBackground);
        }

        //gán sự kiện
        addEvents(viewHolder, songModel);
        // Only statuses 2 and 3 change the learning button. For any other status it shows what the
        // layout set.
        return convertView;
    }

    /*
    gán sự kiện click cho ô bài hát: mở màn hình chi tiết bài hát
     */
    private void addEvents(ViewHolder viewHolder, final SongModel songModel) {
        // The listener is set again on every getView call, so a recycled row opens the song it
        // currently shows, not the one it was made for.
        viewHolder.rlBoxSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // khai báo song_id vào intent
                Intent intentSlideShowSongActivity = new Intent(context, SlideShowSongActivity.class);
                // The song id travels under the key "SONG_ID". The animation slides the new screen
                // in from the right while the current one stays still.
                intentSlideShowSongActivity.putExtra("SONG_ID", songModel.getSongId());
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(context.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                context.startActivity(intentSlideShowSongActivity, bndlanimation);
            }
        });
    }

    // ViewHolder
    static class ViewHolder {
        RelativeLayout rlBoxSong;
        SelectableRoundedImageView imgSong;
        TextView txtNameSinger, txtNameSong, txtLearning;
        /**
         * Snapshot of txtLearning's text and background taken at inflation time, used as the
         * fallback for statuses other than 2 and 3.
         */
        CharSequence learningText;
        Drawable learningBackground;
    }
}
