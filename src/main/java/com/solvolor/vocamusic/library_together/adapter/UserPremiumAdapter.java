/*
 * Binds a RecyclerView list of premium users, showing each one's avatar, name and product name
 * from an ArrayList of UserPremiumModel. onCreateViewHolder inflates the row layout and keeps the
 * latest inflated view and holder in fields that getView exposes. onBindViewHolder then looks up
 * the row's child views and fills them for the given position.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.UserPremiumModel;

import java.util.ArrayList;

public class UserPremiumAdapter extends RecyclerView.Adapter<UserPremiumAdapter.MyViewHolder> {

    ArrayList<UserPremiumModel> arrListUsers;
    int resource;
    Activity mActivity;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    /**
     * Overwritten on each onCreateViewHolder, so it holds the most recently inflated row, not any
     * particular position.
     */
    View view;
    /**
     * Like view, this points at the holder created last.
     */
    MyViewHolder holder = null;

    public UserPremiumAdapter(Activity activity, int resource, ArrayList<UserPremiumModel> arrListUsers) {
        this.mActivity = activity;
        this.resource = resource;
        this.arrListUsers = arrListUsers;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);
    } //--end constructor

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot set to false gives the row the RecyclerView's
        // layout params and leaves attaching the row to the RecyclerView.
        view = layoutInflater.inflate(resource, viewGroup, false);
        holder = new MyViewHolder(view);
        view.setTag(holder);
        return holder;
    } //--end onCreateViewHolder

    /**
     * Returns the row inflated last, or null before any row has been created.
     */
    public View getView() {
        return view;
    } //--end getView

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // bind into this holder's own item view, not the last inflated one
        View itemView = myViewHolder.itemView;
        // Child views are looked up again on every bind and stored on the holder.
        myViewHolder.imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
        myViewHolder.tvName = (TextView) itemView.findViewById(R.id.tvName);
        myViewHolder.tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);

        final UserPremiumModel objUserPremium = arrListUsers.get(i);
        myViewHolder.tvName.setText(objUserPremium.getUserName());
        myViewHolder.tvProductName.setText(objUserPremium.getProductName());
        // The holder remembers the URL it was bound with, which getImgUrl returns.
        myViewHolder.setImgUrl(objUserPremium.getImgUrl());
        // With an empty URL no load starts and the ImageView is left as it was.
        if (!objUserPremium.getImgUrl().isEmpty()) {
            helperFunction.displayImage(mActivity, myViewHolder.imgAvatar, objUserPremium.getImgUrl(), 0, 0, true);
        }
    } //--end onBindViewHolder

    @Override
    public int getItemCount() {
        // Follows the current size of the list passed to the constructor, which is held by
        // reference.
        return arrListUsers.size();
    } //-- end getItemCount

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        String imgUrl = "";
        ImageView imgAvatar;
        TextView tvName;
        TextView tvProductName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        } //--end constructor

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        } //--end setImgUrl

        public String getImgUrl() {
            return imgUrl;
        } //--end getImgUrl
    }//--end class static MyViewHolder
}//--end UserPremiumAdapter
