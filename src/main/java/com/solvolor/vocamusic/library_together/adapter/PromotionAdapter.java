/*
 * Fills rows of the given layout with each promotion's code and description. Inflated rows are
 * reused through a ViewHolder kept in the view's tag. The adapter attaches no click handling of
 * its own.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.PromotionModel;

import java.util.List;

/**
 * Promotions offered for a product: code and description; the caller checks a tapped code.
 */
public class PromotionAdapter extends ArrayAdapter<PromotionModel> {
    static class ViewHolder {
        TextView tvCode;
        TextView tvDescription;
    }

    Activity context;
    int resource;
    List<PromotionModel> objects;

    public PromotionAdapter(Activity context, int resource, List<PromotionModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // position must fall within the list given to the constructor.
        PromotionModel promotionModel = objects.get(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // Inflated with a null parent, so the list supplies the row's layout parameters.
            convertView = layoutInflater.inflate(this.resource, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both fields are overwritten on every bind, so a recycled row keeps no text from the
        // promotion it showed before.
        viewHolder.tvCode.setText(promotionModel.getCode());
        viewHolder.tvDescription.setText(promotionModel.getDescription());

        return convertView;
    }
}
