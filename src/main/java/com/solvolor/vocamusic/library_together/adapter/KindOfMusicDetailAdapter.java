/*
 * Binds music kinds to numbered rows that show a detail image and the name from getNameVietNam,
 * and opens the kind's search detail screen when a row is tapped. The constructor sets up the
 * shared ImageLoader and fade-in display options. getView recycles rows through a ViewHolder tag,
 * starts the image load, writes the 1-based row number and attaches a click listener. That
 * listener carries the row's model to the next activity.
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
import com.solvolor.vocamusic.library_together.model.KindOfMusicModel;
import com.solvolor.vocamusic.seach.SearchKindOfMusicDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class KindOfMusicDetailAdapter extends ArrayAdapter<KindOfMusicModel> {

    Activity context;
    int resource;
    ArrayList<KindOfMusicModel> objects;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;

    public KindOfMusicDetailAdapter(Activity context, int resource, ArrayList<KindOfMusicModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;

        helperFunction = new HelperFunction();
        // ImageLoader is a singleton that keeps the configuration from its first init; the options
        // built below apply only to loads this adapter starts.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));

        // Loaded images fade in over 300 ms; empty URIs and failed loads both show empty_photo,
        // and bitmaps are decoded as RGB_565 and scaled to the view size.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener created below can capture the model for this exact
        // position.
        final KindOfMusicModel kindOfMusicModel = objects.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            // Views are looked up only when a row is first inflated; a recycled row reuses the
            // holder stored in its tag.
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();

            viewHolder.rlBoxItemKind = (RelativeLayout) convertView.findViewById(R.id.rlBoxItemKind);
            viewHolder.imgKind = (ImageView) convertView.findViewById(R.id.imgKind);
            viewHolder.txtKindName = (TextView) convertView.findViewById(R.id.txtKindName);
            viewHolder.txtNo = (TextView) convertView.findViewById(R.id.txtNo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getKindAppImgDetail is converted with toString, so it must not be null; when the
        // background load ends, the listener places the bitmap or empty_photo in the cached view.
        ImageLoader.getInstance().displayImage(
                kindOfMusicModel.getKindAppImgDetail().toString(),
                viewHolder.imgKind,
                displayImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.imgKind.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        viewHolder.imgKind.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        viewHolder.txtKindName.setText(kindOfMusicModel.getNameVietNam());
        // Positions start at 0, so the first row reads 1 and the tenth reads 10.
        viewHolder.txtNo.setText(String.valueOf(position + 1));

        // A new listener replaces the old one on every bind; without this, a recycled row would
        // open the model of the item it showed before.
        viewHolder.rlBoxItemKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchKindOfMusicDetailActivity.class);
                // Putting an object into an Intent extra requires the model to be Serializable or
                // Parcelable.
                intent.putExtra("KIND_OF_MUSIC_MODEL", kindOfMusicModel);
                // anim_in_right animates the new screen in, and anim_static plays on the current
                // screen as it leaves.
                Bundle bundle = ActivityOptions.makeCustomAnimation(context.getApplicationContext(),
                        R.anim.anim_in_right,
                        R.anim.anim_static).toBundle();
                context.startActivity(intent, bundle);

            }
        });

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rlBoxItemKind;

        ImageView imgKind;

        TextView txtKindName;
        TextView txtNo;
    }
}
