package com.solvolor.vocamusic.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.observer_class.AvatarObserver;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick an image from the device gallery, preview it, and upload it as the new
 * avatar. The picked bitmap is held in the bitmap field: onActivityResult writes it and the update
 * click reads it. On update, the bitmap is scaled so its longer side is 200 px, compressed to JPEG
 * at quality 100 and Base64-encoded. It is then posted to the add-avatar service with the stored
 * user id and login token. A successful reply is handled like the album page's: the user info is
 * saved, this fragment's own static observer is notified, and the host activity is finished.
 */
public class AvatarUploadFragment extends Fragment {
    /**
     * The request code that onActivityResult matches to recognise the gallery pick.
     */
    public static final int PICK_IMAGE = 1;
    Activity mActivity;
    // Views
    RelativeLayout rlAddAvatar;
    ImageView imgAvatar;
    TextView btnUpdate;

    /**
     * Stays null until an image is picked, and the update button ignores taps until then.
     */
    Bitmap bitmap = null;

    /**
     * A separate observer from AvatarAlbumFragment's, so listeners registered on one are not told
     * about changes sent through the other.
     */
    public static AvatarObserver avatarObserver = new AvatarObserver();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.avatar_upload_fragment, container, false);

        rlAddAvatar = (RelativeLayout) view.findViewById(R.id.rlAddAvatar);
        btnUpdate = (TextView) view.findViewById(R.id.btnUpdate);
        imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);

        addEvent();
        return view;
    }

    private void addEvent() {
        rlAddAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the external-storage images collection; the result arrives in
                // onActivityResult under PICK_IMAGE.
                Intent inent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(inent, PICK_IMAGE);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bitmap != null){
                    // The resized copy replaces the field. Example: an 800x600 pick becomes
                    // 200x150, and a second tap keeps 200x150.
                    bitmap = getResizedBitmap(bitmap, 200);
                    updateAvatarTask(bitmap);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code leaves the current bitmap and preview
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            try {
                // The full-size image is decoded from the content URI. The preview shows it at
                // full size, and the button switches to its active background.
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                imgAvatar.setImageBitmap(bitmap);
                btnUpdate.setBackgroundResource(R.drawable.shape_btn_login_active);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Example: a 200x150 ARGB_8888 bitmap has 800 bytes per row, so both branches give 800 × 150 =
     * 120000.
     */
    public static int byteSizeOf(Bitmap bitmap){
        if (Build.VERSION.SDK_INT < 12) //HONEYCOMB_MR1=12
        {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return bitmap.getByteCount();
        }
    }
    public Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // A wide image fixes the width at maxSize and a tall or square one fixes the height.
        // Example: 800x600 has ratio 1.333 and gives 200x150; 600x800 has ratio 0.75 and gives
        // 150x200. Smaller images are scaled up to maxSize as well.
        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        // The final argument turns on filtering, which smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent areas are lost; quality 100 keeps compression
        // loss to a minimum.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    private void updateAvatarTask(Bitmap bitmap) {

        if(getStringImage(bitmap) == "")
            return;

        ConnectionDetector cd = new ConnectionDetector(mActivity);
        final HelperFunction helperFunction = new HelperFunction();
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(mActivity);
        }

        // Stored user info supplies the id and token for the request; the email is kept so the
        // updated info can be saved under it.
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("urlCallService", "https://api.example/add-avatar");
        postDataParams.put("user_id", userInfo.get("user_id"));
        postDataParams.put("login_token", userInfo.get("login_token"));
        postDataParams.put("image_file", getStringImage(bitmap));
        // Sent as the string "1", since every value in the map is a String.
        postDataParams.put("is_android", String.valueOf(1));
        final String email = userInfo.get("email");


        TaskTogether taskTogether;
        taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    helperFunction.saveInfoUserIntoSharepreference(mActivity, object.get("user_info").toString(), email);

                    //////////////////////////////////////////// NOTIFY
                    JSONObject userInfo = new JSONObject(object.get("user_info").toString());
                    // Observers receive the avatar name the server returns, not the local bitmap.
                    getAvatarObserver().setValue(userInfo.getString("avatar"));
                    mActivity.finish();
                    mActivity.overridePendingTransition(R.anim.anim_static,R.anim.anim_zoom_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogether.execute(postDataParams);
    }

    public static AvatarObserver getAvatarObserver() {
        return avatarObserver;
    }

}
