/*
 * Lists search results that may be singers or bands, songs or albums, with each row showing a name
 * and a type icon, and opens the matching screen when a row is tapped. getView recycles rows
 * through a ViewHolder, sets the name, picks the icon by type (1 singer or band, 2 song, 3 album)
 * and then calls addEvent to bind the tap. addEvent turns the search result into what each target
 * screen is sent: a partial BandSingerModel, a song id, or a partial AlbumModel.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.model.SingerSongAlbumSearchModel;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;
import com.solvolor.vocamusic.tab_library.SongOfAlbumLatestActivity;

import java.util.List;

/**
 * Adapter over SingerSongAlbumSearchModel items, where one type code decides both the icon and the
 * screen that a tap opens.
 */
public class SingerSongAlbumSearchAdapter extends ArrayAdapter<SingerSongAlbumSearchModel>{

    Activity context = null;
    int    resource;

    List<SingerSongAlbumSearchModel> objects;

    public SingerSongAlbumSearchAdapter(Activity context, int resource, List<SingerSongAlbumSearchModel> objects) {
        super(context, resource, objects);

        this.context    = context;
        this.resource   = resource;
        this.objects     = objects;
    }

    static class ViewHolder{
        RelativeLayout rlItemSearch;
        TextView txtName;
        ImageView imgType;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item for this row comes from the list passed to the constructor.
        final SingerSongAlbumSearchModel singerSongAlbumSearchModel = objects.get(position);
        final ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in the tag once; recycled rows read
        // the holder back.
        if(convertView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(resource,null);

            viewHolder = new ViewHolder();
            viewHolder.rlItemSearch = (RelativeLayout) convertView.findViewById(R.id.rlItemSearch);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.imgType = (ImageView) convertView.findViewById(R.id.imgType);

            convertView.setTag(viewHolder);
        }

        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set ten
        viewHolder.txtName.setText(singerSongAlbumSearchModel.getName());
        //set hinh anh
        if(singerSongAlbumSearchModel.getType() == 1){
            // The type codes map 1 to the singer icon, 2 to the song icon and 3 to the album icon;
            // any other value leaves the icon unchanged.
            viewHolder.imgType.setImageResource(R.drawable.icon_singer_seach_item);
        }
        else if(singerSongAlbumSearchModel.getType() == 2){
            viewHolder.imgType.setImageResource(R.drawable.icon_song_seach_item);
        }
        else if(singerSongAlbumSearchModel.getType() == 3){
            viewHolder.imgType.setImageResource(R.drawable.icon_album_search_item);
        }
        //add event
        addEvent(viewHolder,singerSongAlbumSearchModel);
        return convertView;
    }

    /**
     * Replaces the row's click listener on each bind so a tap acts on the current result; types
     * other than 1, 2 and 3 do nothing on tap.
     */
    private void addEvent(ViewHolder viewHolder, final SingerSongAlbumSearchModel singerSongAlbumSearchModel) {
        viewHolder.rlItemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //neu phai Ca si
                if(singerSongAlbumSearchModel.getType() == 1){
                    // A singer or band opens the personal screen with a BandSingerModel that
                    // carries only the id, the band flag and the parent id. It uses the same
                    // BAND_SINGER_MODEL key as SingerAdapter, which sends the full model from its
                    // list instead.
                    Intent intent = new Intent(context, BandSingerPersonalActivity.class);
                    BandSingerModel bandSingerModel = new BandSingerModel();
                    bandSingerModel.setBandSingerId(singerSongAlbumSearchModel.getId());
                    bandSingerModel.setIsBand(singerSongAlbumSearchModel.getIsBand());
                    // Appending "" turns the parent id into its String form before it is stored on
                    // the model.
                    bandSingerModel.setBandParentId(singerSongAlbumSearchModel.getBandParent() +"");
                    intent.putExtra("BAND_SINGER_MODEL", bandSingerModel);
                    // Unlike SingerAdapter, no transition options bundle is passed here.
                    context.startActivity(intent);
                }
                //neu la bai hat
                else if(singerSongAlbumSearchModel.getType() == 2){
                    // A song opens the slide show screen with only its id, sent under SONG_ID.
                    Intent intent = new Intent(context, SlideShowSongActivity.class);
                    //put extra song Id
                    intent.putExtra("SONG_ID",singerSongAlbumSearchModel.getId());
                    context.startActivity(intent);
                }
                //neu la album
                else if(singerSongAlbumSearchModel.getType() == 3){
                    // An album opens its song list with an AlbumModel that carries only the id and
                    // the name from the search result.
                    Intent intent = new Intent(context, SongOfAlbumLatestActivity.class);
                    //gan model ve album
                    AlbumModel albumModel = new AlbumModel();
                    albumModel.setAlbumId(singerSongAlbumSearchModel.getId());
                    albumModel.setAlbumName(singerSongAlbumSearchModel.getName());
                    intent.putExtra("ALBUM_MODEL",albumModel);
                    context.startActivity(intent);
                }
            }
        });
    }
}
