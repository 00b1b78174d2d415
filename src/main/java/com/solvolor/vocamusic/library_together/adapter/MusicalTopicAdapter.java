/*
 * Binds musical topics to rows with an image and a name, and opens the topic's search detail
 * screen when a row is tapped. The constructor prepares the shared ImageLoader and fade-in display
 * options. getView recycles rows through a ViewHolder tag, starts the image load for
 * getMusicalTopicAppImg, sets the name from getNameVietNam and attaches a click listener bound to
 * that row's model.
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
import com.solvolor.vocamusic.library_together.model.MusicalTopicModel;
import com.solvolor.vocamusic.seach.SearchMusicalTopicDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MusicalTopicAdapter extends ArrayAdapter<MusicalTopicModel> {

    Activity context;
    int resource;
    ArrayList<MusicalTopicModel> objects;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;

    public MusicalTopicAdapter(Activity context, int resource, ArrayList<MusicalTopicModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;

        helperFunction = new HelperFunction();
        // ImageLoader is a singleton that keeps the configuration from its first init; the options
        // below apply only to loads this adapter starts.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));

        // Empty URIs and failed loads both show empty_photo, and loaded images fade in over 300
        // ms; bitmaps are decoded as RGB_565, two bytes per pixel, and scaled to the view size.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture the model for this exact
        // position.
        final MusicalTopicModel musicalTopicModel = objects.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();

            // The row layout passed as resource must define rlBoxItemKind, imgMusical and
            // txtMusicalName, since the looked-up views are cast and used without checks.
            viewHolder.rlBoxItemKind = (RelativeLayout) convertView.findViewById(R.id.rlBoxItemKind);
            viewHolder.imgMusical = (ImageView) convertView.findViewById(R.id.imgMusical);
            viewHolder.txtMusicalName = (TextView) convertView.findViewById(R.id.txtMusicalName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getMusicalTopicAppImg is converted with toString, so it must not be null; the listener
        // writes the bitmap or empty_photo into the cached view when the background load ends.
        ImageLoader.getInstance().displayImage(
                musicalTopicModel.getMusicalTopicAppImg().toString(),
                viewHolder.imgMusical,
                displayImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.imgMusical.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        viewHolder.imgMusical.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        viewHolder.txtMusicalName.setText(musicalTopicModel.getNameVietNam());

        // A new listener replaces the old one on every bind; without this, a recycled row would
        // open the topic it showed before.
        viewHolder.rlBoxItemKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchMusicalTopicDetailActivity.class);
                // Putting an object into an Intent extra requires the model to be Serializable or
                // Parcelable.
                intent.putExtra("MUSICAL_TOPIC_MODEL", musicalTopicModel);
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

    /**
     * Holds the child views found at inflation so that rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        RelativeLayout rlBoxItemKind;

        ImageView imgMusical;

        TextView txtMusicalName;
    }
}
