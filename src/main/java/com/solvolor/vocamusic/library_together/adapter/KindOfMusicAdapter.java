/*
 * Binds a list of music kinds to rows that show a name, a normal image, an active image and a
 * check mark. The model's check flag picks which of the two looks a row shows. The constructor
 * prepares the shared ImageLoader singleton and one set of display options. getView then reuses
 * rows through a ViewHolder kept as the view tag, starts two background image loads per row, and
 * sets visibility and text color. The row count comes from the objects list, the same list passed
 * to the ArrayAdapter superclass.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.KindOfMusicModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class KindOfMusicAdapter extends ArrayAdapter<KindOfMusicModel> {

    /**
     * Kept as an Activity rather than a plain Context because getView needs its layout inflater.
     */
    Activity context;
    /**
     * Layout id inflated for each new row; it must contain imgKind, imgKindActive, imgCheck and
     * txtKindName, since getView casts the looked-up views and uses them directly.
     */
    int resource;
    ArrayList<KindOfMusicModel> objects;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;

    public KindOfMusicAdapter(Activity context, int resource, ArrayList<KindOfMusicModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;

        helperFunction = new HelperFunction();
        // ImageLoader is a process-wide singleton, and once it is initialized a later init call
        // leaves its configuration in place, so the first caller to initialize it decides the
        // configuration.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));

        // RGB_565 stores two bytes per pixel instead of four, so a 200x200 image takes 80,000
        // bytes rather than 160,000; EXACTLY scales the decoded image to the target view size, and
        // a failed load or an empty URI both show empty_photo.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KindOfMusicModel kindOfMusicModel = objects.get(position);

        ViewHolder viewHolder;
        // A null convertView means no row is free to recycle, so a new one is inflated and its
        // child views are looked up once and cached in a ViewHolder.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();

            viewHolder.imgKind = (ImageView) convertView.findViewById(R.id.imgKind);
            viewHolder.imgKindActive = (ImageView) convertView.findViewById(R.id.imgKindActive);
            viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            viewHolder.txtKindName = (TextView) convertView.findViewById(R.id.txtKindName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The URL comes from calling toString on getKindAppImg, so that value must not be null;
        // the load runs in the background, and the listener writes the bitmap or the fallback
        // drawable into the cached view.
        ImageLoader.getInstance().displayImage(
                kindOfMusicModel.getKindAppImg().toString(),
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

        // Both images are loaded for every row regardless of the check flag; the branch below only
        // decides which of them is visible.
        ImageLoader.getInstance().displayImage(
                kindOfMusicModel.getKindAppImgActive().toString(),
                viewHolder.imgKindActive,
                displayImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.imgKindActive.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        viewHolder.imgKindActive.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // Each branch sets every view it touches because a recycled row may still carry the look
        // of its previous item; a row first bound to a checked kind and then reused for an
        // unchecked one has its check mark and active image hidden here.
        if (kindOfMusicModel.isCheck()) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
            viewHolder.imgKindActive.setVisibility(View.VISIBLE);
            viewHolder.imgKind.setVisibility(View.INVISIBLE);

            viewHolder.txtKindName.setTextColor(context.getResources().getColor(R.color.colorTextNameKindActive));

        } else {
            viewHolder.imgCheck.setVisibility(View.INVISIBLE);
            viewHolder.imgKindActive.setVisibility(View.INVISIBLE);
            viewHolder.imgKind.setVisibility(View.VISIBLE);
            // Clears any animation attached to the check mark so that a recycled unchecked row
            // does not keep one running.
            viewHolder.imgCheck.clearAnimation();

            viewHolder.txtKindName.setTextColor(context.getResources().getColor(R.color.colorChooseKind));
        }
        viewHolder.txtKindName.setText(kindOfMusicModel.getNameVietNam());

        return convertView;
    }

    @Override
    public int getCount() {
        // Reads the adapter's own list, so adding items to that list or removing them changes the
        // row count once the list view is told the data changed.
        return objects.size();
    }

    /**
     * Holds the child views found at inflation so that rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        ImageView imgKind;
        ImageView imgKindActive;
        ImageView imgCheck;

        TextView txtKindName;
    }
}
