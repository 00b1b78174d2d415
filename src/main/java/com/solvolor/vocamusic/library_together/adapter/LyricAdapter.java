/*
 * Shows lyric lines as rows with the texts from getLyricEn and getLyricVi. Rows whose model is
 * selected get a white background and purple text, while the others stay black with white text.
 * getView reuses rows through a ViewHolder kept as the view tag.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.LyricModel;

import java.util.List;

public class LyricAdapter extends ArrayAdapter<LyricModel> {

    Activity context;
    int resource;
    List<LyricModel> objects;

    public LyricAdapter(Activity context, int resource, List<LyricModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must be below the list size; otherwise get throws
        // IndexOutOfBoundsException.
        LyricModel lyricModel = objects.get(position);

        ViewHolder viewHolder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();

            viewHolder.rlBoxItemLyric = (RelativeLayout) convertView.findViewById(R.id.rlBoxItemLyric);
            viewHolder.txtEn = (TextView) convertView.findViewById(R.id.txtEn);
            viewHolder.txtVi = (TextView) convertView.findViewById(R.id.txtVi);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and both text colors, so a recycled row never keeps the
        // highlight of the line it showed before.
        if (lyricModel.isSelect()) {
            viewHolder.rlBoxItemLyric.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.txtEn.setTextColor(context.getResources().getColor(R.color.colorPurple));
            viewHolder.txtVi.setTextColor(context.getResources().getColor(R.color.colorPurple));
        } else {
            viewHolder.rlBoxItemLyric.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
            viewHolder.txtEn.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.txtVi.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }

        viewHolder.txtEn.setText(lyricModel.getLyricEn());
        viewHolder.txtVi.setText(lyricModel.getLyricVi());

        return convertView;
    }

    /**
     * Caches the container and both text views so that rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        RelativeLayout rlBoxItemLyric;

        TextView txtEn;
        TextView txtVi;
    }

}
