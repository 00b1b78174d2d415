/*
 * Introduction page that moves two icons in from opposite sides whenever the pager shows it.
 * onCreateView finds both icons and loads two animations. setMenuVisibility(true) calls
 * animLeftToRight, which hides both icons, starts both animations together, and reveals each icon
 * when its own animation ends.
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

public class IntroducePaymentThreeFragment extends BaseFragment {
	HelperFunction helperFunction;
	ImageView imgAnimIcon1 , imgAnimIcon2;
	Animation animationRightToLeft, animationLeftToRight;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_introduce_payment_type_three_viewpager, container, false);
		helperFunction = new HelperFunction();
		addControls(view);
		// animationRightToLeft holds the anim_left_to_right resource and animationLeftToRight
		// holds anim_right_to_left; imgAnimIcon1 plays the first, imgAnimIcon2 the second.
		animationRightToLeft = AnimationUtils.loadAnimation(mActivity, R.anim.anim_left_to_right);
		animationLeftToRight = AnimationUtils.loadAnimation(mActivity, R.anim.anim_right_to_left);
		return view;
	}

	private void addControls(View view) {
		imgAnimIcon1 = (ImageView) view.findViewById(R.id.imgAnimIcon1);
		imgAnimIcon2 = (ImageView) view.findViewById(R.id.imgAnimIcon2);
	}
	public void animLeftToRight(){
		// Only imgAnimIcon1 is checked; it stays null until onCreateView has run, which can happen
		// after setMenuVisibility.
		if (imgAnimIcon1!=null){
			imgAnimIcon1.setVisibility(View.INVISIBLE);
			imgAnimIcon1.startAnimation(animationRightToLeft);

			imgAnimIcon2.setVisibility(View.INVISIBLE);
			imgAnimIcon2.startAnimation(animationLeftToRight);

			// Listeners are attached after both starts; the animations only begin on the next
			// drawn frame, so each end callback still arrives. Each call replaces the listeners
			// set on the previous run.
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
	public void  setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(menuVisible){
			animLeftToRight();
		}
	}
}
