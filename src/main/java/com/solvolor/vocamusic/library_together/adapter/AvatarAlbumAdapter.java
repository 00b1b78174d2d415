/*
 * Shows one grid cell per name in the avatar_file_name string array and looks up a drawable of the
 * same name for each. The cell whose index equals the static AvatarAlbumFragment.checkPos is
 * marked. A tap writes that index back to checkPos, switches the fragment's static update button
 * to its active background and redraws the grid. The selection therefore lives in the fragment's
 * statics, not in this adapter.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.avatar.AvatarAlbumFragment;

/**
 * Grid of the preset avatars named in the avatar_file_name array, each shown from the drawable of
 * the same name; tapping one stores its index in AvatarAlbumFragment.checkPos.
 */
public class AvatarAlbumAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater layoutInflater;
    String arrAvatarImg[];

    public AvatarAlbumAdapter(Activity context) {
        this.context = context;
        arrAvatarImg = this.context.getResources().getStringArray(R.array.avatar_file_name);
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // One cell per array entry; an empty array gives an empty grid.
        return arrAvatarImg.length;
    }

    @Override
    public Object getItem(int i) {
        return arrAvatarImg[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.avatar_album_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imgAvatar = view.findViewById(R.id.imgAvatar);
            viewHolder.imgCheck = view.findViewById(R.id.imgCheck);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // getIdentifier finds the drawable by name at runtime and returns 0 when no drawable has
        // that name.
        int drawableImg = context.getResources().getIdentifier(arrAvatarImg[i], "drawable", context.getPackageName());
        viewHolder.imgAvatar.setImageResource(drawableImg);
        // Every bind re-evaluates the mark. For example, with checkPos 2 only cell 2 shows
        // imgCheck and all others are GONE.
        viewHolder.imgCheck.setVisibility(i == AvatarAlbumFragment.checkPos ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarAlbumFragment.checkPos = i;
                AvatarAlbumFragment.btnUpdate.setBackgroundResource(R.drawable.shape_btn_login_active);
                // The redraw clears the mark on the previously chosen cell, so only one cell is
                // ever marked.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView imgAvatar;
        ImageView imgCheck;
    }
}
