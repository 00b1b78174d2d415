/*
 * Binds premium card types to list rows: an icon chosen by card type id, a price formatted with
 * thousands grouping followed by "VND/" with the learning time and the year label, and the number
 * of songs. Id 1 gets the green icon and id 2 the blue one. Any other id gets the yellow icon, and
 * shows the unlimited-songs text instead of a number when its song quantity is 100000 or more.
 * Rows are recycled through a view holder kept in each row's tag.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.CardTypePremiumModel;

import java.text.DecimalFormat;
import java.util.List;

public class CardTypeAdapter extends ArrayAdapter<CardTypePremiumModel> {
    // Khai Báo ViewHodel
    static class ViewHolder {
        RelativeLayout rlBoxItem;
        ImageView imgIconType;
        TextView txtNameType;
        TextView txtPriceType;
        TextView txtQuantitySongType;
    }

    Activity context;
    int resource;
    List<CardTypePremiumModel> objects;

    public CardTypeAdapter(Activity context, int resource, List<CardTypePremiumModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // The model is taken from the same list given to the superclass, so position lines up with
        // the adapter's count.
        final CardTypePremiumModel cardTypePremiumModel = objects.get(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(this.resource, null);

            // khai báo control cho từng item
            viewHolder = new ViewHolder();

            viewHolder.rlBoxItem = (RelativeLayout) convertView.findViewById(R.id.rlBoxItem);
            viewHolder.imgIconType = (ImageView) convertView.findViewById(R.id.imgIconType);
            viewHolder.txtNameType = (TextView) convertView.findViewById(R.id.txtNameType);
            viewHolder.txtPriceType = (TextView) convertView.findViewById(R.id.txtPriceType);
            viewHolder.txtQuantitySongType = (TextView) convertView.findViewById(R.id.txtQuantitySongType);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Nếu bạn tạo một phiên bản thẻ mới là thẻ khuyến mãi thì bổ sung xử lý cho set ảnh ở đây
        if (cardTypePremiumModel.getCardTypeId() == 1) {
            String price;
            // "###,###" groups thousands using the separator of the default locale; for example,
            // 1500000 becomes "1,500,000" in a locale that uses commas.
            DecimalFormat decimalFormat = new DecimalFormat("###,###");
            price = decimalFormat.format(cardTypePremiumModel.getPrice());

            // For a price of 1500000 and a time of 1, the text is "1,500,000 VND/1 " followed by
            // the year label.
            viewHolder.txtPriceType.setText(price + " VND" + "/" + cardTypePremiumModel.getTimeLearn() + " " +
                    context.getResources().getString(R.string.str_year_type));
            viewHolder.imgIconType.setImageResource(R.drawable.icon_type_premium_green);
            viewHolder.txtNameType.setText(cardTypePremiumModel.getCardTypeName());
            viewHolder.txtQuantitySongType.setText(cardTypePremiumModel.getSongQuantity() + " " +
                    context.getResources().getString(R.string.str_songs_type));

        } else if (cardTypePremiumModel.getCardTypeId() == 2) {
            String price;
            DecimalFormat decimalFormat = new DecimalFormat("###,###");
            price = decimalFormat.format(cardTypePremiumModel.getPrice());

            viewHolder.txtPriceType.setText(price + " VND" + "/" + cardTypePremiumModel.getTimeLearn() + " " +
                    context.getResources().getString(R.string.str_year_type));
            viewHolder.imgIconType.setImageResource(R.drawable.icon_type_premium_blue);
            viewHolder.txtNameType.setText(cardTypePremiumModel.getCardTypeName());
            viewHolder.txtQuantitySongType.setText(cardTypePremiumModel.getSongQuantity() + " " +
                    context.getResources().getString(R.string.str_songs_type));
        } else {
            String price;
            DecimalFormat decimalFormat = new DecimalFormat("###,###");
            price = decimalFormat.format(cardTypePremiumModel.getPrice());

            viewHolder.txtPriceType.setText(price + " VND" + "/" + cardTypePremiumModel.getTimeLearn() + " " +
                    context.getResources().getString(R.string.str_year_type));
            viewHolder.imgIconType.setImageResource(R.drawable.icon_type_premium_yellow);
            viewHolder.txtNameType.setText(cardTypePremiumModel.getCardTypeName());

            // The cutoff is inclusive: 100000 songs shows the unlimited text, while 99999 shows
            // "99999 " followed by the songs label.
            if (cardTypePremiumModel.getSongQuantity() >= 100000) {
                viewHolder.txtQuantitySongType.setText(context.getResources().getString(R.string.str_songs_not_limit));
            } else {
                viewHolder.txtQuantitySongType.setText(cardTypePremiumModel.getSongQuantity() + " " +
                        context.getResources().getString(R.string.str_songs_type));
            }
        }

        return convertView;
    }

}
