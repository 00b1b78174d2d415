/*
 * Shows the preset avatars in a grid and sends the chosen one to the edit-avatar service. The
 * selected index is read from the static checkPos, which this file only reads. It is mapped
 * through the avatar_file_name string array to a ".png" file name. The request carries the user id
 * and login token from stored user info. A successful response replaces the stored user info,
 * pushes the new avatar name through the static AvatarObserver, and closes the host activity.
 * mActivity comes from onAttach and serves the adapter, resources and the network task.
 */
package com.solvolor.vocamusic.avatar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.AvatarAlbumAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.observer_class.AvatarObserver;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarAlbumFragment extends Fragment {
    /**
     * -1 means nothing is selected, and the update button then does nothing; being static, the
     * value is shared by all instances.
     */
    public static int checkPos = -1;
    /**
     * Static, so it always refers to the button from the most recently created view of this
     * fragment.
     */
    public static TextView btnUpdate;
    /**
     * One observer shared by every instance of this fragment; it is separate from the upload
     * fragment's observer.
     */
    public static AvatarObserver avatarObserver = new AvatarObserver();
    GridView gvAvatar;
    RelativeLayout rlAvatarContent;
    Activity mActivity;
    String avatarName = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.avatar_album_fragment, container, false);

        btnUpdate = (TextView) view.findViewById(R.id.btnUpdate);
        gvAvatar = (GridView) view.findViewById(R.id.gvAvatar);
        // mActivity is already set here because onAttach runs before onCreateView.
        AvatarAlbumAdapter adapterAvatar = new AvatarAlbumAdapter(mActivity);
        gvAvatar.setAdapter(adapterAvatar);
        addEvent();
        return view;
    }

    private void addEvent() {
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPos != -1){
                    try {
                        // Example: checkPos 3 sends arrResId[3] + ".png". An index outside the
                        // array throws, the catch swallows it, and no request is sent.
                        String[] arrResId = mActivity.getResources().getStringArray(R.array.avatar_file_name);
                        avatarName = arrResId[checkPos] + ".png";
                        updateAvatarTask();
                    }catch (Exception e){}
                }
            }
        });
    }

    private void updateAvatarTask() {
        // An empty name means no file name was resolved from a selection.
        if(avatarName == "")
            return;

        ConnectionDetector cd = new ConnectionDetector(mActivity);
        final HelperFunction helperFunction = new HelperFunction();
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // Without a connection a message is shown, but the method does not return, so the request
        // below is still executed.
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(mActivity);
        }

        // Stored user info supplies the id and token for the request; the email is kept so the
        // updated info can be saved under it.
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> postDataParams = new HashMap<>();
        // The endpoint travels in the same map as the form fields and is handed to TaskTogether
        // with them.
        postDataParams.put("urlCallService", "https://api.example/edit-avatar");
        postDataParams.put("user_id", userInfo.get("user_id"));
        postDataParams.put("login_token", userInfo.get("login_token"));
        postDataParams.put("avatar", avatarName);
        final String email = userInfo.get("email");


        TaskTogether taskTogether;
        taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    // The response's user_info replaces the stored copy, paired with the email
                    // read before the call.
                    helperFunction.saveInfoUserIntoSharepreference(mActivity, object.get("user_info").toString(), email);

                    //////////////////////////////////////////// NOTIFY
                    JSONObject userInfo = new JSONObject(object.get("user_info").toString());
                    // Observers are notified before the activity finishes, so they receive the new
                    // avatar name from the server's reply.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    public static AvatarObserver getAvatarObserver() {
        return avatarObserver;
    }
}
