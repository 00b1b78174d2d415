/*
 * Base fragment that inflates a placeholder layout and keeps the host activity from onAttach. It
 * offers a JSON check plus banned and lock dialogs built on an activity.
 */
package com.solvolor.vocamusic.base_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Set in onAttach and null before it, so displayLockDialog needs the fragment to be attached
     * first.
     */
    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    /**
     * Accepts only a JSON object: "{}" gives true while "[1]" gives false, unlike the activity
     * version, which also accepts arrays.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }


    /**
     * Uses the passed activity rather than mActivity. As in BaseActivity, content goes into tvMsg
     * and message into tvContent.
     */
    protected void displayBannedDialog(Activity activity, String message, String content) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.banned_dialog);
        dialog.setCancelable(false);

        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        tvMsg.setText(content);
        tvContent.setText(message);

        if(!activity.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
            dialog.show();
        }
    }

    protected void displayLockDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lock_step_dialog);
        // The transparent window background lets the lock_step_dialog layout's own shape show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();

        Button btnClose = dialog.findViewById(R.id.btnClose);
        // The close button only dismisses the dialog; nothing else is reset.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
