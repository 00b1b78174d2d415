/*
 * Renders leaderboard rows from RankingModel: rank number, user name, song count and right-answer
 * time, each count followed by a localized unit label. getView always inflates item_ranking,
 * whatever resource the constructor was given, and caches the row's views in a ViewHolder. It then
 * styles the row by rank. Ranks 1, 2 and 3 each get their own background, plus a white cup, white
 * text and a top padding on the number. Later ranks alternate between even and odd colors, with
 * the cup cleared. Rows are recycled, so the rank branches each set the background, cup, padding
 * and the three text colors again.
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

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.RankingModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class RankingAdapter extends ArrayAdapter<RankingModel> {
    Activity context;
    int resource;
    List<RankingModel> objects;
    DisplayImageOptions displayImageOptions;
    HelperFunction helperFunction;

    public RankingAdapter(Activity context, int resource,
                          List<RankingModel> objects
    ) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        helperFunction = new HelperFunction();
    }

    /**
     * Delegating to ArrayAdapter leaves every row on the same view type, so any recycled row can
     * be handed back for any rank and must be fully restyled.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingModel rankingModel = objects.get(position);
        ViewHolder viewHolder2 = null;

        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout params come from
            // the list, while the ListView itself adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false);
            viewHolder2 = new ViewHolder();
            viewHolder2.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
            viewHolder2.txtNameUser = (TextView) convertView.findViewById(R.id.txtNameUser);
            viewHolder2.txtQuantitySong = (TextView) convertView.findViewById(R.id.txtQuantitySong);
            viewHolder2.txtTimeSecond = (TextView) convertView.findViewById(R.id.txtTimeSecond);
            viewHolder2.rlBackgroundColorRanking = (RelativeLayout) convertView.findViewById(R.id.rlBackgroundColorRanking);
            viewHolder2.imgCup = (ImageView) convertView.findViewById(R.id.imgCup);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder) convertView.getTag();
        }


        // The 6 dp value from HelperFunction.convertDpToPixel is cast to int, dropping any
        // fraction. It becomes the top padding of the number on podium rows only.
        int spacePading = (int) HelperFunction.convertDpToPixel(6f, context);

        // Appending "" turns the number into a String, so the CharSequence overload of setText is
        // used. Passing the int directly would pick the overload that treats it as a string
        // resource id.
        viewHolder2.txtNumber.setText(rankingModel.getNumber() + "");
        viewHolder2.txtNameUser.setText(rankingModel.getUserName());
        // For example, a song quantity of 12 shows "12 " followed by the str_songs text. The time
        // line is built the same way from str_second.
        viewHolder2.txtQuantitySong.setText(rankingModel.getSongQuantity() + " " + context.getString(R.string.str_songs));
        viewHolder2.txtTimeSecond.setText(rankingModel.getRightAnswerTime() + " " + context.getString(R.string.str_second));
        // Ranks 1 to 3 are tested before parity, so rank 2 gets colorRankingTwo and the cup rather
        // than the even-row colors.
        if (rankingModel.getNumber() == 1) {
            viewHolder2.rlBackgroundColorRanking.setBackgroundColor(context.getResources().getColor(R.color.colorRankingOne));
            viewHolder2.imgCup.setImageResource(R.drawable.icon_cup_white);
            viewHolder2.txtNameUser.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtQuantitySong.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtTimeSecond.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtNumber.setPadding(0, spacePading, 0, 0);
        } else if (rankingModel.getNumber() == 2) {
            viewHolder2.rlBackgroundColorRanking.setBackgroundColor(context.getResources().getColor(R.color.colorRankingTwo));
            viewHolder2.imgCup.setImageResource(R.drawable.icon_cup_white);
            viewHolder2.txtNameUser.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtQuantitySong.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtTimeSecond.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtNumber.setPadding(0, spacePading, 0, 0);
        } else if (rankingModel.getNumber() == 3) {
            viewHolder2.rlBackgroundColorRanking.setBackgroundColor(context.getResources().getColor(R.color.colorRankingThree));
            viewHolder2.imgCup.setImageResource(R.drawable.icon_cup_white);
            viewHolder2.txtNameUser.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtQuantitySong.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtTimeSecond.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder2.txtNumber.setPadding(0, spacePading, 0, 0);
        } else if (rankingModel.getNumber() % 2 == 0) {
            viewHolder2.rlBackgroundColorRanking.setBackgroundColor(context.getResources().getColor(R.color.colorRankingEven));
            viewHolder2.txtNameUser.setTextColor(context.getResources().getColor(R.color.colorTxtRankingEven));
            viewHolder2.txtQuantitySong.setTextColor(context.getResources().getColor(R.color.colorTxtRankingEven));
            viewHolder2.txtTimeSecond.setTextColor(context.getResources().getColor(R.color.colorTxtRankingEven));
            viewHolder2.txtNumber.setPadding(0, 0, 0, 0);
            // Resource id 0 clears the cup image left on a row that earlier showed a podium rank.
            viewHolder2.imgCup.setImageResource(0);
        } else if (rankingModel.getNumber() % 2 != 0) {
            viewHolder2.rlBackgroundColorRanking.setBackgroundColor(context.getResources().getColor(R.color.colorRankingOdd));
            viewHolder2.txtNameUser.setTextColor(context.getResources().getColor(R.color.colorTxtRankingOdd));
            viewHolder2.txtQuantitySong.setTextColor(context.getResources().getColor(R.color.colorTxtRankingOdd));
            viewHolder2.txtTimeSecond.setTextColor(context.getResources().getColor(R.color.colorTxtRankingOdd));
            viewHolder2.txtNumber.setPadding(0, 0, 0, 0);
            viewHolder2.imgCup.setImageResource(0);
        } else {

            viewHolder2.imgCup.setImageResource(0);
        }


        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and read back from the tag on each
     * later bind.
     */
    public class ViewHolder {
        TextView txtNumber;
        TextView txtNameUser;
        TextView txtQuantitySong;
        TextView txtTimeSecond;
        RelativeLayout rlBackgroundColorRanking;
        ImageView imgCup;
    }
}
