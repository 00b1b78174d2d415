/*
 * Binds levels to rows that show a level image, a name, a song count and a two-part progress bar.
 * Rows of passed levels are colored with the level's own color. getView recycles rows through a
 * ViewHolder that also keeps each row's original background and text colors. Those saved colors
 * let an unpassed row be reset after the recycled row was tinted. Bar widths depend on the
 * measured width of rlWidthProgesstStart, so getView defers them to a one-shot global layout
 * listener that calls setWidthItemLevel after layout.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.LevelModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class LevelAdapter extends ArrayAdapter<LevelModel> {
    Activity context;
    int resource;
    List<LevelModel> objects;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;
    /**
     * Last width measured by setWidthItemLevel; all rows share this single field, and it stays 0
     * until the first layout callback runs.
     */
    int widthMatchParent = 0;

    public LevelAdapter(Activity context, int resource, List<LevelModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;

        helperFunction = new HelperFunction();
        // ImageLoader is a singleton that keeps the configuration from its first init, so later
        // init calls from other adapters leave it unchanged.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));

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
        final LevelModel levelModel = objects.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();

            viewHolder.imgLevel = (ImageView) convertView.findViewById(R.id.imgLevel);
            viewHolder.txtLevelName = (TextView) convertView.findViewById(R.id.txtLevelName);
            viewHolder.txtNumberSong = (TextView) convertView.findViewById(R.id.txtNumberSong);
            viewHolder.txtProgessNotActive = (TextView) convertView.findViewById(R.id.txtProgessNotActive);
            viewHolder.txtProgessActive = (TextView) convertView.findViewById(R.id.txtProgessActive);
            viewHolder.rlWidthProgesstStart = (RelativeLayout) convertView.findViewById(R.id.rlWidthProgesstStart);
            viewHolder.rlBoxImgLevel = (RelativeLayout) convertView.findViewById(R.id.rlBoxImgLevel);
            // The original background and text colors are captured only at inflation, before any
            // tint is applied, so they remain the untinted defaults for the life of the row.
            viewHolder.defaultProgessActiveBackground = viewHolder.txtProgessActive.getBackground();
            viewHolder.defaultLevelNameColors = viewHolder.txtLevelName.getTextColors();
            viewHolder.defaultNumberSongColors = viewHolder.txtNumberSong.getTextColors();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getUrlLevelImg is converted with toString, so it must not be null; the listener writes
        // the bitmap or empty_photo into the cached view when the background load ends.
        ImageLoader.getInstance().displayImage(
                levelModel.getUrlLevelImg().toString(),
                viewHolder.imgLevel,
                displayImageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.imgLevel.setImageResource(R.drawable.empty_photo);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        viewHolder.imgLevel.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // Check pass level
        if (levelModel.getPassLevel() == 1) {
            // Only a pass level of exactly 1 counts as passed, and any other value takes the white
            // branch. Color.parseColor throws IllegalArgumentException unless getColorLevel is a
            // form such as #RRGGBB or #AARRGGBB or a color name it knows. MULTIPLY tints the
            // circle shape toward that color.
            Drawable contextDrawable = context.getResources().getDrawable(R.drawable.shape_cicle_level);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(levelModel.getColorLevel()));
            contextDrawable.setColorFilter(new PorterDuffColorFilter(colorDrawable.getColor(), PorterDuff.Mode.MULTIPLY));
            viewHolder.rlBoxImgLevel.setBackgroundDrawable(contextDrawable);

            // getDrawable is called again so that the active bar gets its own drawable instance
            // carrying the same tint as the circle.
            Drawable contextDrawableProgess = context.getResources().getDrawable(R.drawable.shape_cicle_level);
            ColorDrawable colorDrawableProgess = new ColorDrawable(Color.parseColor(levelModel.getColorLevel()));
            contextDrawableProgess.setColorFilter(new PorterDuffColorFilter(colorDrawableProgess.getColor(), PorterDuff.Mode.MULTIPLY));
            viewHolder.txtProgessActive.setBackgroundDrawable(contextDrawableProgess);

            viewHolder.txtLevelName.setTextColor(new ColorDrawable(Color.parseColor(levelModel.getColorLevel())).getColor());
            viewHolder.txtNumberSong.setTextColor(new ColorDrawable(Color.parseColor(levelModel.getColorLevel())).getColor());

            // When every song of the level is perfect, show only the song count
            viewHolder.txtNumberSong.setText(levelModel.getNumberPerfect() + "/ " + levelModel.getSongQuantity());
            // With 3 of 10 songs perfect, the text reads "3/ 10"; with 10 of 10, this line
            // replaces it with "10".
            if (levelModel.getSongQuantity() == levelModel.getNumberPerfect()) {
                viewHolder.txtNumberSong.setText(""+levelModel.getSongQuantity());
            }
        } else {
            // Multiplying by white leaves every color unchanged, so an unpassed level shows the
            // shape in its own colors.
            Drawable contextDrawable = context.getResources().getDrawable(R.drawable.shape_cicle_level);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#ffffff"));
            contextDrawable.setColorFilter(new PorterDuffColorFilter(colorDrawable.getColor(), PorterDuff.Mode.MULTIPLY));
            viewHolder.rlBoxImgLevel.setBackgroundDrawable(contextDrawable);
            // Restores the defaults saved at inflation because this row may have been tinted while
            // it showed a passed level.
            viewHolder.txtProgessActive.setBackgroundDrawable(viewHolder.defaultProgessActiveBackground);
            viewHolder.txtLevelName.setTextColor(viewHolder.defaultLevelNameColors);
            viewHolder.txtNumberSong.setTextColor(viewHolder.defaultNumberSongColors);
            viewHolder.txtNumberSong.setText("" + levelModel.getSongQuantity());
        }

        // Concatenating with an empty string hands setText a String whatever getLevelName returns;
        // a null becomes the text "null".
        viewHolder.txtLevelName.setText("" + levelModel.getLevelName());

        // load after progress bar successful match_parent

        viewHolder.rlWidthProgesstStart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeGlobalOnLayoutListener is the deprecated name of removeOnGlobalLayoutListener,
            // which is why the warning is suppressed.
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once per bind; otherwise it would
                // fire on every later layout pass and keep resizing the bars.
                viewHolder.rlWidthProgesstStart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // levelModel and viewHolder are captured from this bind, so the widths are
                // computed from this row's data once its layout is known.
                setWidthItemLevel(levelModel, viewHolder);

            }
        });

        return convertView;
    }

    /*
    * Set Width for progress bar
    * */
    private void setWidthItemLevel(LevelModel levelModel, ViewHolder viewHolder) {
        // Read inside the layout callback because getWidth returns 0 before the view has been laid
        // out.
        widthMatchParent = viewHolder.rlWidthProgesstStart.getWidth();

        // The arithmetic uses integers and truncates. For a 600 px bar with getWidthLevelStart of
        // 50, the track is 600 * 50 / 100 = 300 px. getPercentPerfect of 40 then gives 40 * 300 /
        // 100 = 120 px for the active part. Values above 100 make a part wider than its base.
        int widthStart = widthMatchParent * levelModel.getWidthLevelStart() / 100;
        int widthPercentPerfect = levelModel.getPercentPerfect() * widthStart / 100;

        // The cast requires both progress views to have a RelativeLayout parent; with any other
        // parent type it throws ClassCastException.
        RelativeLayout.LayoutParams contextLayoutParams = (RelativeLayout.LayoutParams) viewHolder.txtProgessNotActive.getLayoutParams();
        contextLayoutParams.width = widthStart;
        viewHolder.txtProgessNotActive.setLayoutParams(contextLayoutParams);

        RelativeLayout.LayoutParams contextLayoutParamsActive = (RelativeLayout.LayoutParams) viewHolder.txtProgessActive.getLayoutParams();
        contextLayoutParamsActive.width = widthPercentPerfect;
        viewHolder.txtProgessActive.setLayoutParams(contextLayoutParamsActive);
    }

    /**
     * Besides the child views, holds the saved defaults used to undo the passed-level tint on
     * recycled rows.
     */
    static class ViewHolder {
        ImageView imgLevel;

        TextView txtLevelName;
        TextView txtNumberSong;
        TextView txtProgessNotActive;
        TextView txtProgessActive;

        RelativeLayout rlWidthProgesstStart;
        RelativeLayout rlBoxImgLevel;

        Drawable defaultProgessActiveBackground;
        ColorStateList defaultLevelNameColors;
        ColorStateList defaultNumberSongColors;
    }
}
