/*
 * Feeds intro rows from three parallel arrays, holding image URLs, titles and contents, all
 * indexed by position. The row count comes from the image array, so the title and content arrays
 * must be at least as long. The constructor initialises the shared Universal Image Loader instance
 * and sets display options: disk and memory caching, a fade-in, and a placeholder for a failed or
 * empty URL. Each row's image is then loaded asynchronously. When isPromotion is 1, the first row
 * takes its background and text colours from the given colour strings, and rows are inflated fresh
 * rather than recycled.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CardTypeIntroAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    DisplayImageOptions displayImageOptions;

    // khai bao item type
    String introImg[] = null;
    String introTitle[] = null;
    String introContent[] = null;
    /**
     * A value of 1 turns on the coloured first row and turns off view recycling; any other value
     * leaves both off.
     */
    int isPromotion;
    String promotionColor;
    String promotionTitleColor;
    String promotionContentColor;

    public CardTypeIntroAdapter(Activity context, String[]introImg, String[] introTitle, String[] introContent,
                                int isPromotion, String promotionColor, String promotionTitleColor, String promotionContentColor) {
        super();
        this.context = context;
        this.introImg = introImg;
        this.introTitle = introTitle;
        this.introContent = introContent;
        this.isPromotion = isPromotion;
        this.promotionColor = promotionColor;
        this.promotionTitleColor = promotionTitleColor;
        this.promotionContentColor = promotionContentColor;
        this.layoutInflater = LayoutInflater.from(context);
        this.helperFunction = new HelperFunction();
        // Initialises the shared ImageLoader singleton with the helper's configuration;
        // displayImage below depends on it being set up.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(context));

        // The fade lasts 300 ms; RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888,
        // saving memory but dropping transparency.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        // The count comes only from the image array; a shorter title or content array would make
        // getView index past its end.
        return introImg.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers have to work with the position and the arrays.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView imgIntro;
        TextView txtTitle;
        TextView txtContent;
        RelativeLayout rlBoxItem;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // With promotion on, row 0 gets custom colours that are never reset, so reusing its view
        // for another position would carry those colours over; inflating every row avoids that.
        if (convertView == null || isPromotion == 1) {

            convertView = layoutInflater.inflate(R.layout.item_card_type_intro, null);
            viewHolder = new ViewHolder();

            viewHolder.imgIntro = (ImageView) convertView
                    .findViewById(R.id.imgIntro);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            viewHolder.rlBoxItem = (RelativeLayout) convertView.findViewById(R.id.rlBoxItem);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Titles and contents are read by the same position as the image, which is why the three
        // arrays have to stay aligned.
        viewHolder.txtTitle.setText(introTitle[position]);
        viewHolder.txtContent.setText(introContent[position]);

        // kiem tra neu la the khuyen mai thi se phai khai bao ket puan de set mau cho khac the thuong
        if (isPromotion == 1 && position == 0) {
            viewHolder.rlBoxItem.setBackgroundColor(Color.parseColor(promotionColor));
            viewHolder.txtTitle.setTextColor(Color.parseColor(promotionTitleColor));
            viewHolder.txtContent.setTextColor(Color.parseColor(promotionContentColor));
        }

        // Loading is asynchronous; the callbacks write into the holder's image view, with the
        // placeholder on failure and the decoded bitmap on success.
        ImageLoader.getInstance().displayImage(introImg[position],
                viewHolder.imgIntro, displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Puts back the same empty_photo placeholder that the options use for a
                        // failure, so a broken URL never leaves an older image in the row.
                        viewHolder.imgIntro.setImageResource(R.drawable.empty_photo);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Sets the decoded bitmap on the row's image view in addition to the
                        // loader's own display of it.
                        viewHolder.imgIntro.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

        return convertView;
    }
}
