/*
 * Shows a selectable list of bands or singers, each row a circular photo with a name, where
 * tapping a row flips that item's check flag. Every photo URL is loaded twice through the shared
 * ImageLoader, once into a plain view with a thin border and once into an active view with a
 * thicker border. getView then shows one of the two by the item's isCheck value. The flag lives on
 * the BandSingerChoose objects, so it survives row recycling, and every tap ends by asking the
 * hosting ChooseBandSingerActivity to re-evaluate the selection.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.choose_kind_and_band.ChooseBandSingerActivity;
import com.solvolor.vocamusic.library_together.model.BandSingerChoose;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Row views are reused through ViewHolder tags, and the context must be a
 * ChooseBandSingerActivity, because the click handler casts it in order to call
 * checkSelectBandSinger.
 */
public class BandSingerChooseAdapter extends ArrayAdapter<BandSingerChoose> {

    Activity context;
    int resource;
    /**
     * Same list handed to the ArrayAdapter superclass; getView and getCount both read it by
     * position.
     */
    ArrayList<BandSingerChoose> objects;
    ArrayList<String> listBandSingerChecked;
    HelperFunction helperFunction;
    /**
     * Two option sets that differ only in the circle border: the not-active colour with stroke 3
     * for the plain image, and the active colour with stroke 6 for the selected image.
     */
    DisplayImageOptions displayImageOptions, displayImageOptionsActive;

    public BandSingerChooseAdapter(Activity context, int resource, ArrayList<BandSingerChoose> objects, ArrayList<String> listBandSingerChecked) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        this.listBandSingerChecked = listBandSingerChecked;

        helperFunction = new HelperFunction();
        // Initialises the process-wide ImageLoader singleton with the helper's configuration
        // before any displayImage call in getView.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this.context));
        //config DisplayImageOptions
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .displayer(new CircleBitmapDisplayer(this.context.getResources().getColor(R.color.colorBorderImgBandSingerNotActive), 3))
                .build();

        //config DisplayImageOptions
        displayImageOptionsActive = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .displayer(new CircleBitmapDisplayer(this.context.getResources().getColor(R.color.colorBorderImgBandSIngerActive), 6))
                .build();

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Row state is read from the model on every bind, so a recycled view is reset to match
        // this item rather than the one it showed before.
        final BandSingerChoose bandSinger = this.objects.get(i);

        final ViewHolder viewHolder;

        // The first use of a row inflates the layout and caches its child views in a ViewHolder
        // stored as the view's tag; later calls with a recycled view reuse that holder.
        if (view == null) {
            LayoutInflater layoutInflater = this.context.getLayoutInflater();
            view = layoutInflater.inflate(this.resource, null);

            viewHolder = new ViewHolder();

            viewHolder.rlBoxBandItem = view.findViewById(R.id.rlBoxBandItem);
            viewHolder.imgBand = view.findViewById(R.id.imgBand);
            viewHolder.imgBandActive = view.findViewById(R.id.imgBandActive);
            viewHolder.imgCheck = view.findViewById(R.id.imgCheck);
            viewHolder.txtBandSingerName = view.findViewById(R.id.txtBandSingerName);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //Load imge band
        ImageLoader.getInstance().displayImage(bandSinger.getUrlImgBandSinger().toString(), viewHolder.imgBand, displayImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    // On failure the empty placeholder is set explicitly, the same drawable the
                    // options use for a failed or empty URI.
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        viewHolder.imgBand.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        viewHolder.imgBand.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

        //Load imge band
        ImageLoader.getInstance().displayImage(bandSinger.getUrlImgBandSinger().toString(), viewHolder.imgBandActive, displayImageOptionsActive,
                new ImageLoadingListener() {
                    // Same URL loaded into the active view with the thicker-border options, so
                    // changing state later only toggles visibility and does not reload anything.
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        viewHolder.imgBandActive.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        viewHolder.imgBandActive.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

        // Checked items show the check mark and the active image, and hide the plain image with
        // INVISIBLE so the row keeps its size.
        if (bandSinger.isCheck()) {
            viewHolder.txtBandSingerName.setTextColor(this.context.getResources().getColor(R.color.colorTextNameKindActive));
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
            viewHolder.imgBandActive.setVisibility(View.VISIBLE);
            viewHolder.imgBand.setVisibility(View.INVISIBLE);
            viewHolder.txtBandSingerName.setTextColor(context.getResources().getColor(R.color.colorTextNameKindActive));
        } else {
            viewHolder.imgBand.setVisibility(View.VISIBLE);
            viewHolder.imgBandActive.setVisibility(View.INVISIBLE);
            // Clears the animation and hides imgCheck, so an unchecked recycled row shows no check.
            viewHolder.imgCheck.clearAnimation();
            viewHolder.imgCheck.setVisibility(View.INVISIBLE);
            viewHolder.txtBandSingerName.setTextColor(this.context.getResources().getColor(R.color.colorChooseKind));
            // setSaturation(0) builds a matrix that removes all colour, so the unchecked photo is
            // drawn in greyscale; a saturation of 1 would leave it unchanged.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            viewHolder.imgBand.setColorFilter(filter);
        }

        viewHolder.txtBandSingerName.setText(bandSinger.getBandSingerName());

        //Event onClick
        viewHolder.rlBoxBandItem.setOnClickListener(new View.OnClickListener() {
            // After either branch the activity is told to re-evaluate the selection, so a context
            // that is not a ChooseBandSingerActivity throws ClassCastException on the first tap.
            @Override
            public void onClick(View view) {

                // The flag is read at click time, not at bind time, so repeated taps alternate: an
                // unchecked item tapped twice becomes checked and then unchecked again.
                if (bandSinger.isCheck()) {
                    Animation animationSetOut = AnimationUtils.loadAnimation(BandSingerChooseAdapter.this.context, R.anim.anim_hide_check_kind);
                    viewHolder.imgCheck.startAnimation(animationSetOut);
                    viewHolder.imgBand.setVisibility(View.VISIBLE);
                    viewHolder.imgBandActive.setVisibility(View.GONE);
                    viewHolder.txtBandSingerName.setTextColor(BandSingerChooseAdapter.this.context.getResources().getColor(R.color.colorChooseKind));
                    // Writing the flag back to the model makes the next getView for this position
                    // bind the new state.
                    bandSinger.setCheck(false);
                    //Convert to Black and White Image of bitmap.
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    viewHolder.imgBand.setColorFilter(filter);
                } else {
                    // imgCheck is made visible before the show animation starts, so the animation
                    // has something to draw.
                    Animation animationSetIn = AnimationUtils.loadAnimation(BandSingerChooseAdapter.this.context, R.anim.anim_show_check_kind);
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                    viewHolder.imgCheck.startAnimation(animationSetIn);
                    viewHolder.imgBand.setVisibility(View.GONE);
                    viewHolder.imgBandActive.setVisibility(View.VISIBLE);
                    viewHolder.txtBandSingerName.setTextColor(BandSingerChooseAdapter.this.context.getResources().getColor(R.color.colorTextNameKindActive));
                    bandSinger.setCheck(true);
                }

                ((ChooseBandSingerActivity) BandSingerChooseAdapter.this.context).checkSelectBandSinger();
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        // Size of the list shared with the superclass; an empty list shows no rows.
        return this.objects.size();
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding skips findViewById.
     */
    static class ViewHolder {
        RelativeLayout rlBoxBandItem;
        ImageView imgBand, imgBandActive, imgCheck;
        TextView txtBandSingerName;
    }
}
