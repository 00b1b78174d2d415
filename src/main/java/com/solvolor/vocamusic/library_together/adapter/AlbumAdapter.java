/*
 * Binds each album to a row inflated from the given layout and reuses rows through a tagged
 * ViewHolder. It loads the cover through the shared Universal Image Loader instance and sets both
 * names. The constructor configures that loader and builds one set of display options that every
 * row uses. Each bind also attaches a fresh click handler, which opens the album's song list with
 * the album passed as a serializable extra and a slide-in animation.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.tab_library.SongOfAlbumLatestActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Album grid/list adapter: cover, album name and band/singer name. Tapping an album opens its
 * songs.
 */
public class AlbumAdapter extends ArrayAdapter<AlbumModel> {

    Activity context;
    int resource;
    List<AlbumModel> objects;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;

    public AlbumAdapter(Activity context, int resource, List<AlbumModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        helperFunction = new HelperFunction();
        // The global loader is initialized here from the helper's configuration, before any
        // getView call can request an image.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));
        // Covers are cached on disk and in memory and fade in over 300 ms. They fall back to
        // empty_photo for a failed load or an empty URL, decode as RGB_565 (2 bytes per pixel
        // instead of 4 for ARGB_8888) and scale exactly to the target size.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    static class ViewHolder {
        RelativeLayout rlBoxAlbum;
        ImageView imgAlbum;
        TextView txtNameAlbum, txtNameBandSinger;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumModel albumModel = objects.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_ attributes are not applied;
            // the list supplies the row's layout parameters.
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.rlBoxAlbum = (RelativeLayout) convertView.findViewById(R.id.rlBoxAlbum);
            viewHolder.imgAlbum = (ImageView) convertView.findViewById(R.id.imgAlbum);
            viewHolder.txtNameAlbum = (TextView) convertView.findViewById(R.id.txtNameAlbum);
            viewHolder.txtNameBandSinger = (TextView) convertView.findViewById(R.id.txtNameBandSinger);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps its holder in the tag, so the findViewById lookups run once per
            // inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(albumModel.getUrlImgAlbum(), viewHolder.imgAlbum, displayImageOptions);
        viewHolder.txtNameAlbum.setText(albumModel.getAlbumName());
        viewHolder.txtNameBandSinger.setText(albumModel.getBandSingerName());

        // The songs screen reads the album under "ALBUM_MODEL".
        viewHolder.rlBoxAlbum.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind, so a recycled row opens the album it now
            // shows, captured through the final albumModel.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SongOfAlbumLatestActivity.class);
                intent.putExtra("ALBUM_MODEL", albumModel);
                // anim_static holds the list in place while the song screen slides in from the
                // right.
                Bundle bundle = ActivityOptions.makeCustomAnimation(context.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_static).toBundle();
                context.startActivity(intent, bundle);
            }
        });
        return convertView;
    }
}
