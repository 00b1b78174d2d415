/*
 * Binds each NotificationModel in the list to a row that shows its title, and opens
 * NotificationContentActivity with that model when the row is tapped. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, so the findViewById lookups run only when a row is
 * first inflated. When a notification's title is empty, the row instead shows the signed-in user's
 * first and last name, read through HelperFunction from shared preferences.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.NotificationModel;
import com.solvolor.vocamusic.tab_nofication.NotificationContentActivity;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<NotificationModel> {
    Activity context;
    int resource;
    ArrayList<NotificationModel> objects;
    HelperFunction helperFunction;
    String userName = "";

    public NotificationAdapter(Activity context, int resource, ArrayList<NotificationModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        helperFunction = new HelperFunction();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The model comes from the list given to the constructor, so position must lie within that
        // list's size.
        final NotificationModel notificationModel = objects.get(position);
        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            convertView = inflater.inflate(this.resource, null);
            vh = new ViewHolder();
            vh.rlItem = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            vh.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();

        // Only an exactly empty title takes this branch. Both stored names are trimmed and joined
        // by one space, so " Ann " and "Lee" are shown as "Ann Lee".
        if (notificationModel.getTitle().equalsIgnoreCase(""))
            vh.txtTitle.setText(((String) helperFunction.getInfoUserIntoSharepreference(this.context).get("first_name")).trim() + " "
                    + ((String) helperFunction.getInfoUserIntoSharepreference(this.context).get("last_name")).trim() + "");
        else
            vh.txtTitle.setText(notificationModel.getTitle() + "");

        // The listener is set again on every bind, so a recycled row opens the notification it now
        // shows and not the one it was first built for.
        vh.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, NotificationContentActivity.class);
                // putExtra compiles here only because NotificationModel is Serializable or
                // Parcelable. The receiving activity reads it under the "NOTIFICATION_MODEL" key.
                i.putExtra("NOTIFICATION_MODEL", notificationModel);
                // The options bundle plays the zoom-in animation for the new screen and the static
                // one for the screen being left.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(context.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                context.startActivity(i, bndlanimation);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rlItem;
        TextView txtTitle;
    }

}
