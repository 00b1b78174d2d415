/*
 * Introduction page that slides its icon in with anim_left_to_right each time the pager makes the
 * page visible. onCreateView finds the icon and loads the animation once, and
 * setMenuVisibility(true) replays it.
 */
package com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce;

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

public class IntroducePaymentEightFragment extends BaseFragment {
	HelperFunction helperFunction;
	ImageView imgAnimIcon;
	Animation animationLeftToRight;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_introduce_payment_type_eight_viewpager, container, false);
		helperFunction = new HelperFunction();
		addControls(view);
		animationLeftToRight = AnimationUtils.loadAnimation(mActivity, R.anim.anim_left_to_right);
		return view;
	}

	private void addControls(View view) {
		imgAnimIcon = (ImageView) view.findViewById(R.id.imgAnimIcon);
	}
	/**
	 * The null check covers setMenuVisibility calls that arrive before onCreateView has found the
	 * icon. The listener is attached right after the start because the animation only runs on the
	 * next drawn frame, so onAnimationEnd is still delivered; each call replaces the previous
	 * listener.
	 */
	public void animLeftToRight(){
		if (imgAnimIcon!=null){
			imgAnimIcon.startAnimation(animationLeftToRight);
			animationLeftToRight.setAnimationListener(new Animation.AnimationListener() {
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
	public void  setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(menuVisible){
			animLeftToRight();
		}
	}
}
