/*
 * Renders per-song ranking rows from RankingSongModel: rank position, user name, remember ratio,
 * right-answer time and test count, with a localized unit label after each number. A row flagged
 * by isRankUserRegiter gets colorRankingSongZero, the rank-four cup and a fade-in animation,
 * whatever its position. Other rows are styled by position: 1, 2 and 3 each have their own color
 * and cup, and every later position shares one style. Row views are recycled through a ViewHolder
 * kept in each row's tag.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.RankingSongModel;

import java.util.List;

public class RankingSongAdapter extends ArrayAdapter<RankingSongModel> {
    Activity context;
    int resource;
    List<RankingSongModel> objects;

    public RankingSongAdapter(Activity context, int resource, List<RankingSongModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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

        // The flag is checked before the position, so a flagged row at position 1 gets the flagged
        // style, not the yellow one. Its position number is still written below.
        if (rankingSongModel.isRankUserRegiter()) {
            vh.lnBoxItemRanking.setBackgroundColor(this.context.getResources().getColor(R.color.colorRankingSongZero));
            vh.imgRanking.setImageResource(R.drawable.icon_cup_rank_four);
            // The animation is loaded and started on every bind of a flagged row, with no start
            // delay. It therefore replays whenever such a row is rebound, for example after
            // scrolling back into view.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
            anim.setStartOffset(0);
            vh.lnBoxItemRanking.startAnimation(anim);
        } else {
            // Each branch sets both the background and the cup, so a recycled row never keeps
            // another position's style. Positions above 3, as well as 0 or negative ones, fall to
            // the last branch.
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
                vh.lnBoxItemRanking.setBackgroundColor(this.context.getResources().getColor(R.color.colorRankingSongFour));
                vh.imgRanking.setImageResource(R.drawable.icon_cup_rank_four);
            }
        }


        // Appending "" makes setText receive a String rather than a resource id. For the name it
        // means a null name is shown as the text "null".
        vh.txtRankPosition.setText(rankingSongModel.getRankPosition() + "");
        vh.txtNameUser.setText(rankingSongModel.getUserName() + "");
        // For example, a remember ratio of 8 shows "8 " followed by the str_correct_rank text. The
        // next two lines follow the same pattern.
        vh.txtCorrect.setText(rankingSongModel.getRememberRatio() + " " + context.getResources().getString(R.string.str_correct_rank));
        vh.txtSecond.setText(rankingSongModel.getRightAnswerTime() + " " + context.getResources().getString(R.string.str_time_rank));
        vh.txtTime.setText(rankingSongModel.getTestTime() + " " + context.getResources().getString(R.string.str_times_rank));

        return convertView;
    }

    /**
     * Caches the row's child views so each rebind skips the findViewById lookups.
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
