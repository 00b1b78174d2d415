/*
 * Introduction page that replays anim_top_to_bottom on its icon whenever the pager shows it.
 * onCreateView finds the icon and loads the animation once; setMenuVisibility(true) calls
 * animLeftToRight, which hides the icon, starts the animation, and reveals the icon once it ends.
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

public class IntroducePaymentSevenFragment extends BaseFragment {
	HelperFunction helperFunction;
	ImageView imgAnimIcon;
	Animation animationTopToBotom;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_introduce_payment_type_seven_viewpager, container ,false);
		helperFunction = new HelperFunction();
		addControls(view);
		animationTopToBotom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_to_bottom);
		return view;
	}
	private void addControls(View view) {
		imgAnimIcon= (ImageView) view.findViewById(R.id.imgAnimIcon);
	}
	public void animLeftToRight(){
		// The icon is null until onCreateView runs, and setMenuVisibility can come earlier, so the
		// animation is skipped in that case.
		if (imgAnimIcon!=null){
			// A view with a running animation is still drawn while invisible, so the icon is seen
			// moving in and then stays visible after onAnimationEnd.
			imgAnimIcon.setVisibility(View.INVISIBLE);
			imgAnimIcon.startAnimation(animationTopToBotom);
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
	public void  setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(menuVisible){
			animLeftToRight();
		}
	}
}
