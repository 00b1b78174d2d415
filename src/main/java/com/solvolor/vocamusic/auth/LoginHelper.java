/*
 * Helpers for social sign-in: one restyles the text inside a Google SignInButton, and the other
 * turns a Facebook profile JSON object into a string map of account fields.
 */
package com.solvolor.vocamusic.auth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvolor.vocamusic.R;
import com.google.android.gms.common.SignInButton;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    ArrayList<String> arrUserInfo;
    Context context;

    /**
     * Changes only the first TextView child, clearing its text and giving it a custom background;
     * if the button holds no TextView, nothing changes.
     */
    public void setGooglePlusButtonText(SignInButton signInButton) {
        // Find the TextView that is inside of the SignInButton and set its
        // text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText("");
                tv.setBackgroundResource(R.drawable.btn_google_bg);
                return;
            }
        }
    }

    /**
     * The id is required: without it, the JSONException is caught and an empty map is returned.
     * The avatar is a picture URL built from the id.
     */
    public HashMap<String, String> getFacebookData(JSONObject object) {

        HashMap<String, String> dataFacebookUser = new HashMap<>();
        try {
            String id = object.getString("id");
            URL profile_pic = null;
            profile_pic = new URL("https://graph.facebook.com/" + id + "/picture");

            dataFacebookUser.put("facebook_id", id);
            dataFacebookUser.put("avatar", profile_pic.toString());

            // Without an email, the id plus a fixed Facebook domain suffix is used, so the map
            // always has an email once the id has been read.
            if (object.has("email"))
                dataFacebookUser.put("email", object.getString("email"));
            else
                dataFacebookUser.put("email", object.getString("id") + "@facebook.com");

            if (object.has("name"))
                dataFacebookUser.put("full_name", object.getString("name"));

            if (object.has("gender"))
                dataFacebookUser.put("gender", object.getString("gender"));

            if (object.has("birthday"))
                dataFacebookUser.put("birthday", object.getString("birthday"));

            // A location without a name throws and is caught, so location is left out while the
            // fields added before it remain.
            if (object.has("location")) {
                JSONObject location = object.getJSONObject("location");
                dataFacebookUser.put("location", location.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return dataFacebookUser;
    }
}
