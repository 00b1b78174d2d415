/*
 * Shows the account's email from the stored user data and opens the change-email or
 * change-password screen when its row is tapped. The fragment itself is the click listener for
 * both rows, and onClick tells them apart by view id. Each screen opens with the anim_zoom_in
 * enter and anim_static exit animations.
 */
package com.solvolor.vocamusic.tab_account_setting.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.tab_account_setting.PersonalChangeEmailActivity;
import com.solvolor.vocamusic.tab_account_setting.PersonalChangePasswordActivity;

import java.util.HashMap;

public class PersonalTabSettingPrivacyFragment extends Fragment implements View.OnClickListener {
    TextView txtEmail;
    LinearLayout lnChangeEmail, lnChangePassWord;
    HelperFunction helperFunction;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_setting_privacy_fragment, container, false);
        helperFunction = new HelperFunction();
        // Preferences are read once per view creation, so a changed email shows only after the
        // view is rebuilt.
        HashMap<String,String> userInfo = helperFunction.getInfoUserIntoSharepreference(getActivity());
        txtEmail = view.findViewById(R.id.txtEmail);
        // Appending an empty string turns a missing email into the text null instead of throwing.
        txtEmail.setText(userInfo.get("email")+"");
        lnChangeEmail = view.findViewById(R.id.lnChangeEmail);
        lnChangePassWord = view.findViewById(R.id.lnChangePassWord);
        lnChangeEmail.setOnClickListener(this);
        lnChangePassWord.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view do nothing; both branches use the same animation pair, built from
        // the application context.
        if (v.getId() == lnChangeEmail.getId()){
            Intent intent = new Intent(getActivity(),PersonalChangeEmailActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(getActivity().getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle());
        }
        else  if (v.getId() == lnChangePassWord.getId()){
            Intent intent = new Intent(getActivity(),PersonalChangePasswordActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(getActivity().getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle());
        }
    }
}
