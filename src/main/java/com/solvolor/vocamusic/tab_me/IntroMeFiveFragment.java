/*
 * Makes the notice text open DetailMeActivity when tapped, sliding the new screen in from the
 * right while the host stays still.
 */
package com.solvolor.vocamusic.tab_me;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;

public class IntroMeFiveFragment extends Fragment {

    TextView txtNoticeContent;
    /**
     * Host activity saved in onAttach; the click handler uses it as the Intent context and for the
     * application context of the animation options.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_me_five_fragment, container, false);
        txtNoticeContent = (TextView) view.findViewById(R.id.txtNoticeContent);
        addEvent();
        return view;
    }

    /*
        add event
     */
    private void addEvent() {
        txtNoticeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, DetailMeActivity.class);
                // anim_in_right plays on the opening screen and anim_static on the one behind it,
                // the mirror of the slide-out DetailMeActivity plays on back.
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }
    }
}
