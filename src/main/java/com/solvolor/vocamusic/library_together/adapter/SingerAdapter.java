/*
 * Shows bands and singers as rows with a picture and a name, and opens the detail screen of the
 * tapped one. The constructor sets up the global ImageLoader with a configuration from
 * HelperFunction and builds one set of display options that every row reuses. getView recycles
 * rows through a ViewHolder, starts an asynchronous picture load whose listener sets the loaded
 * bitmap or a placeholder, and attaches a click listener. That listener passes the whole model to
 * BandSingerPersonalActivity with a custom transition animation.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Adapter over BandSingerModel items that owns the image display options shared by all rows.
 */
public class SingerAdapter extends ArrayAdapter<BandSingerModel> {

    Activity context = null;
    int resource;
    List<BandSingerModel> objects;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;

    public SingerAdapter(Activity context, int resource, List<BandSingerModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        // ImageLoader is a process-wide singleton, and it is initialized here with
        // HelperFunction's configuration each time this adapter is constructed.
        helperFunction = new HelperFunction();
        //tien hanh khoi tao image loader
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));

        // Options for every row's picture: cached in memory and on disk, faded in over 300 ms,
        // decoded as RGB_565 (2 bytes per pixel with no alpha, instead of 4 for ARGB_8888), scaled
        // exactly to the view, and replaced by empty_photo when the URL is empty or loading fails.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    static class ViewHolder{
        RelativeLayout rlBoxBandSinger;
        SelectableRoundedImageView imgBandSinger;
        TextView txtNameBand;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item for this row comes from the list passed to the constructor.
        final BandSingerModel bandSingerModel = objects.get(position);
        final ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in the tag once; recycled rows read
        // the holder back.
        if(convertView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(resource,null);
            viewHolder = new ViewHolder();
            viewHolder.rlBoxBandSinger= (RelativeLayout) convertView.findViewById(R.id.rlBoxBandSinger);
            viewHolder.imgBandSinger= (SelectableRoundedImageView) convertView.findViewById(R.id.imgBandSinger);
            viewHolder.txtNameBand     = (TextView) convertView.findViewById(R.id.txtNameBand);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The load runs asynchronously, and the listener writes its result into this row's holder.
        ImageLoader.getInstance().displayImage(bandSingerModel.getUrlBandSinger(), viewHolder.imgBandSinger, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the placeholder is set on the holder's image view, matching the
                // showImageOnFail option.
                viewHolder.imgBandSinger.setImageResource(R.drawable.empty_photo);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On success the decoded bitmap is set directly on the holder's image view.
                viewHolder.imgBandSinger.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        viewHolder.txtNameBand.setText(bandSingerModel.getBandSingerName());

        // Set on every bind so the listener of a recycled row refers to the current item.
        viewHolder.rlBoxBandSinger.setOnClickListener(new View.OnClickListener() {
            // The model travels whole under the key BAND_SINGER_MODEL, so it has to be
            // Serializable or Parcelable for putExtra to accept it; the options bundle supplies
            // anim_in_right as the enter animation and anim_static as the exit animation.
            @Override
            public void onClick(View v) {
                //goi BandSinger Activity
                Intent intent = new Intent(context, BandSingerPersonalActivity.class);
                //truyen du lieu sang
                intent.putExtra("BAND_SINGER_MODEL",bandSingerModel);
                //tao hieu ung chuyen man hinh
                Bundle bundle = ActivityOptions.makeCustomAnimation(context.getApplicationContext(),
                        R.anim.anim_in_right,R.anim.anim_static).toBundle();
                //tien hanh chuyen Activity
                context.startActivity(intent,bundle);
            }
        });






        // Returns the bound row, either freshly inflated or recycled.
        return convertView;
    }
}
