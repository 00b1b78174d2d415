/*
 * One intro page fragment. It inflates its layout, shows a downsampled shared background image and
 * plays a top-to-bottom animation on a single icon each time its menu visibility is switched on.
 * The icon is hidden again when visibility is switched off. The activity stored in onAttach
 * supplies the resources and the animation loading that onCreateView needs.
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

public class IntroduceVocaMusicPagerNineFragmentFragment extends Fragment {

    RelativeLayout rlBlur;
    ImageView imgBackground, imgAnimIcon;
    HelperFunction helperFunction;
    Drawable layerOne;
    Animation animationTopToBotom;
    boolean oneAnim = false;

    /**
     * Set in onAttach only when the context is an Activity. onCreateView dereferences it, so this
     * fragment must be hosted by an Activity.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce_voca_music_pager_nine_fragment, container, false);
        helperFunction = new HelperFunction();
        addControls(view);

        // DECODE BACKGROUND
        Bitmap background = HelperFunction.decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.intro_item_bg, 240, 400);
        // Wrapping the bitmap with the activity's resources gives the drawable the screen's
        // density for scaling.
        layerOne = new BitmapDrawable(mActivity.getResources(), background);
        imgBackground.setImageDrawable((BitmapDrawable) layerOne);

        // LOAD ANIMATION
        animationTopToBotom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_to_bottom);

        // addEvents is empty, so no listeners are attached here.
        addEvents(view);
        return view;
    }




    private void addControls(View view) {
        rlBlur = view.findViewById(R.id.rlBlur) ;
        imgBackground = view.findViewById(R.id.imgBackground);
        imgAnimIcon = view.findViewById(R.id.imgAnimIcon);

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
        // Skips the animation when setMenuVisibility is called before onCreateView has found the
        // icon.
        if (imgAnimIcon!=null) {
            // Hidden first and left visible only once onAnimationEnd runs, so each showing replays
            // the drop from the top.
            imgAnimIcon.setVisibility(View.INVISIBLE);
            imgAnimIcon.startAnimation(animationTopToBotom);
            // Setting the listener on every call replaces the earlier one, since an Animation
            // keeps a single listener.
            animationTopToBotom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    imgAnimIcon.setVisibility(View.VISIBLE);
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
        // Visible starts the animation. Hidden resets the icon so the next showing animates it
        // again.
        if (visible) {
            animLeftToRight();
        }else {
            if (imgAnimIcon != null){
                imgAnimIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
