/*
 * Renders RankingSongModel rows for a result tab: rank position, user name, remember ratio,
 * right-answer time and test count, each with a unit label. Positions 1, 2 and 3 each get their
 * own background color and cup. Every other position, including 0 or a negative one, shares the
 * colorWhiteOpacity20 background and the black cup. Unlike RankingSongAdapter, no model flag
 * overrides the position style and no animation runs. Views are cached in a ViewHolder stored in
 * each row's tag.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.RankingSongModel;

import java.util.List;

public class RankingSongTabResultAdapter extends ArrayAdapter<RankingSongModel> {
    Activity context;
    int resource;
    List<RankingSongModel> objects;

    public RankingSongTabResultAdapter(Activity context, int resource, List<RankingSongModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model is read from the list given to the constructor, so position must be within its
        // size.
        RankingSongModel rankingSongModel = objects.get(position);
        ViewHolder vh;

        if (convertView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            convertView = inflater.inflate(this.resource, null);
            vh = new ViewHolder();
            vh.lnBoxItemRanking = (LinearLayout) convertView.findViewById(R.id.lnBoxItemRanking);
            vh.txtRankPosition = (TextView) convertView.findViewById(R.id.txtRankPosition);
            vh.txtNameUser = (TextView) convertView.findViewById(R.id.txtNameUser);
            vh.txtCorrect = (TextView) convertView.findViewById(R.id.txtCorrect);
            vh.txtSecond = (TextView) convertView.findViewById(R.id.txtSecond);
            vh.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            vh.imgRanking = (ImageView) convertView.findViewById(R.id.imgRanking);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();

        // Every branch sets both the background and the cup image, because a recycled row may
        // still carry a podium style from an earlier position.
        if (rankingSongModel.getRankPosition() == 1) {
            vh.lnBoxItemRanking.setBackgroundColor(this.context.getResources().getColor(R.color.colorRankYellowNew));
            vh.imgRanking.setImageResource(R.drawable.icon_cup_rank_one);
        } else if (rankingSongModel.getRankPosition() == 2) {
            vh.lnBoxItemRanking.setBackgroundColor(this.context.getResources().getColor(R.color.colorRankBlueNew));
            vh.imgRanking.setImageResource(R.drawable.icon_cup_rank_two);
        } else if (rankingSongModel.getRankPosition() == 3) {
            vh.lnBoxItemRanking.setBackgroundColor(this.context.getResources().getColor(R.color.colorRankGreenNew));
            vh.imgRanking.setImageResource(R.drawable.icon_cup_rank_three);
        } else {
            vh.lnBoxItemRanking.setBackgroundColor(this.context.getResources().getColor(R.color.colorWhiteOpacity20));
            vh.imgRanking.setImageResource(R.drawable.icon_cup_rank_black);
        }
        // The "" concatenations make setText take Strings, so numbers are never read as resource
        // ids and a null name shows as "null".
        vh.txtRankPosition.setText(rankingSongModel.getRankPosition() + "");
        vh.txtNameUser.setText(rankingSongModel.getUserName() + "");
        // For example, a remember ratio of 8 shows "8 " followed by the str_correct_rank text.
        vh.txtCorrect.setText(rankingSongModel.getRememberRatio() + " " + context.getResources().getString(R.string.str_correct_rank));
        vh.txtSecond.setText(rankingSongModel.getRightAnswerTime() + " " + context.getResources().getString(R.string.str_time_rank));
        vh.txtTime.setText(rankingSongModel.getTestTime() + " " + context.getResources().getString(R.string.str_times_rank));

        return convertView;
    }

    /**
     * Holds the row views found at inflation, so later binds read them back from the tag.
     */
    static class ViewHolder {
        TextView txtRankPosition;
        TextView txtNameUser;
        TextView txtCorrect;
        TextView txtSecond;
        TextView txtTime;
        LinearLayout lnBoxItemRanking;
        ImageView imgRanking;
    }
}
