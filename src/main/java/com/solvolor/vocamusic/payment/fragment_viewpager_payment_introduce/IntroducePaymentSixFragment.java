/*
 * Introduction page that zooms three images in one after another whenever the pager shows it.
 * onCreateView only finds the images. setMenuVisibility(true) calls animLeftToRight, which hides
 * all three, starts one anim_zoom_img per image with rising start offsets, and reveals each image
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

public class IntroducePaymentSixFragment extends BaseFragment {
	HelperFunction helperFunction;
	ImageView imgOne, imgTwo, imgThree;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_introduce_payment_type_six_viewpager, container, false);
		helperFunction = new HelperFunction();
		addControls(view);
		return view;
	}

	private void addControls(View view) {
		imgOne = (ImageView) view.findViewById(R.id.imgOne);
		imgTwo = (ImageView) view.findViewById(R.id.imgTwo);
		imgThree = (ImageView) view.findViewById(R.id.imgThree);

	}

	public void animLeftToRight(){
		// Does nothing until all three images exist, since setMenuVisibility may arrive before
		// onCreateView.
		if (imgOne!=null&&imgTwo!=null&&imgThree!=null){
			imgOne.setVisibility(View.INVISIBLE);
			imgTwo.setVisibility(View.INVISIBLE);
			imgThree.setVisibility(View.INVISIBLE);
			// Three separate Animation objects are loaded because the start offset and the
			// listener belong to the Animation; sharing one would give every image the same delay
			// and only the last listener.
			final Animation anim_http = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
			Animation anim_app = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
			Animation anim_email = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
			// Offsets stagger the starts: imgOne begins at 0 ms, imgTwo at 400 ms and imgThree at
			// 800 ms after the call, each running the same zoom.
			anim_app.setStartOffset(400);
			anim_email.setStartOffset(800);
			imgOne.startAnimation(anim_http);
			imgTwo.startAnimation(anim_app);
			imgThree.startAnimation(anim_email);
			// Each listener reveals only its own image, so each image is made visible when its own
			// zoom finishes.
			anim_http.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgOne.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			anim_app.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgTwo.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			anim_email.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgThree.setVisibility(View.VISIBLE);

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
