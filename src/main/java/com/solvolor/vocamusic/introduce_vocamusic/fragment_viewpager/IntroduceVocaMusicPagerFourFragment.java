/*
 * One intro page fragment with two animated icons over a downsampled shared background image. Each
 * time its menu visibility is switched on, both icons are hidden and each runs its own slide
 * animation. Each icon becomes visible again when its own animation ends. When visibility is
 * switched off, both icons are hidden. onCreateView relies on the activity stored in onAttach for
 * resources and for loading the two animations.
 */
package com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

public class IntroduceVocaMusicPagerFourFragment extends Fragment {

    RelativeLayout rlBlur;
    ImageView imgBackground, imgAnimIcon1, imgAnimIcon2;
    HelperFunction helperFunction;
    Drawable layerOne;
    Animation animationLeftToRight, animationRightToLeft;

    /**
     * Set in onAttach only when the context is an Activity. onCreateView dereferences it, so this
     * fragment must be hosted by an Activity.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduce_voca_music_pager_four_fragment, container, false);
        helperFunction = new HelperFunction();
        addControls(view);

        // DECODE BACKGROUND
        Bitmap background = HelperFunction.decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.intro_item_bg, 240, 400);
        // Wrapping the bitmap with the activity's resources gives the drawable the screen's
        // density for scaling.
        layerOne = new BitmapDrawable(mActivity.getResources(), background);
        imgBackground.setImageDrawable((BitmapDrawable) layerOne);

        // LOAD ANIMATION
        animationRightToLeft = AnimationUtils.loadAnimation(mActivity, R.anim.anim_left_to_right);
        // The field animationRightToLeft holds anim_left_to_right and animationLeftToRight holds
        // anim_right_to_left. imgAnimIcon1 plays the first and imgAnimIcon2 plays the second.
        animationLeftToRight = AnimationUtils.loadAnimation(mActivity, R.anim.anim_right_to_left);

        // addEvents is empty, so no listeners are attached here.
        addEvents(view);
        return view;
    }




    private void addControls(View view) {
        rlBlur = view.findViewById(R.id.rlBlur) ;
        imgBackground = view.findViewById(R.id.imgBackground);
        imgAnimIcon1 = view.findViewById(R.id.imgAnimIcon1);
        imgAnimIcon2 = view.findViewById(R.id.imgAnimIcon2);

    }
    private void addEvents(View view) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }







    public void animLeftToRight(){
        // Only imgAnimIcon1 is tested to skip calls that arrive before onCreateView; imgAnimIcon2
        // is assigned in the same addControls call.
        if (imgAnimIcon1!=null) {
            // Each icon is hidden before its animation starts, so each showing replays both slides
            // from their starting positions.
            imgAnimIcon1.setVisibility(View.INVISIBLE);
            imgAnimIcon1.startAnimation(animationRightToLeft);
            imgAnimIcon2.setVisibility(View.INVISIBLE);
            imgAnimIcon2.startAnimation(animationLeftToRight);
            // Each icon has its own animation and listener, so each icon becomes visible when its
            // own animation ends, independently of the other. Re-setting the listeners on each
            // call replaces the earlier ones.
            animationRightToLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    imgAnimIcon1.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationLeftToRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    imgAnimIcon2.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Visible starts both animations. Hidden resets the icons so they slide in again the next
        // time the page is shown.
        if (visible) {
            animLeftToRight();
        }else {
            // Both icons are reset only when both views have been looked up; before onCreateView
            // neither exists.
            if (imgAnimIcon1 != null && imgAnimIcon2 != null){
                imgAnimIcon1.setVisibility(View.INVISIBLE);
                imgAnimIcon2.setVisibility(View.INVISIBLE);
            }

        }
    }

}
