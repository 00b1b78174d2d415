/*
 * Shows one page of the payment introduction pager: it inflates a layout holding a background
 * image and an icon, and loads a top-to-bottom animation each time its view is created. When the
 * page becomes visible, setMenuVisibility replays the icon animation, hiding the icon first and
 * showing it again when the animation ends. The two fade methods replace the background with a
 * two-layer transition drawable and run it over 500 ms. All of these methods work on the view
 * fields bound in addControls.
 */
package com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;

public class IntroducePaymentTwoFragment extends BaseFragment {
    ImageView imgAnimIcon;
    ImageView imgBackground;
    Animation animationTopToBotom;

    HelperFunction helperFunction;

    public IntroducePaymentTwoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.item_introduce_payment_type_two_viewpager, container, false);
        helperFunction = new HelperFunction();
        // Until addControls has run, the view fields stay null and every animation method returns
        // without doing anything.
        addControls(view);

        animationTopToBotom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_to_bottom);
        return view;
    }

    private void addControls(View view) {
        imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
        imgAnimIcon = (ImageView) view.findViewById(R.id.imgAnimIcon);
    }

    public void animFadeOut() {
        if (imgBackground != null) {
            Drawable[] drawablev = new Drawable[2];
            TransitionDrawable transition = new TransitionDrawable(drawablev);

            imgBackground.setImageDrawable(transition);
            transition.startTransition(500);
        }
    }

    public void animFadeIn() {
        if (imgBackground != null) {
            Drawable[] drawablev = new Drawable[2];
            TransitionDrawable transition = new TransitionDrawable(drawablev);

            imgBackground.setImageDrawable(transition);
            transition.startTransition(500);
        }
    }

    public void animLeftToRight() {

        // setMenuVisibility can be called before onCreateView, so this check skips the animation
        // while the views are not yet inflated.
        if (imgAnimIcon != null) {
            imgAnimIcon.setVisibility(View.INVISIBLE);
            imgAnimIcon.startAnimation(animationTopToBotom);
            // them listener => sau khi animation ket thuc thi hien lai icon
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
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Only becoming visible starts the animation; hiding the page leaves the icon in whatever
        // state it is.
        if (visible) {
            animLeftToRight();
        }
    }
}
