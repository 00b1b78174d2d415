/*
 * Builds an intro page with a downsampled background and four images that animate in each time the
 * page becomes visible. Three images rise from the bottom on staggered offsets, then the top image
 * drops in last. setMenuVisibility drives the cycle: true replays the sequence, and false hides
 * all four images so the next visit starts hidden. The two Animation fields are loaded in
 * onCreateView from mActivity, which onAttach supplies.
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

public class IntroduceVocaMusicPagerSixFragment extends Fragment {

	RelativeLayout rlBlur;
	Drawable layerOne;
	ImageView imgBackground, imgAnimIcon, imgFour, imgThree, imgTwo, imgTop;

	Activity mActivity;
	HelperFunction helperFunction;
	/**
	 * Loaded once per created view. animationTopToBottom is reused on every replay, so its start
	 * offset and listener are set again on each call.
	 */
	Animation animationTopToBottom, animationBottomToTop;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.introduce_voca_music_pager_six_fragment, container, false);
		helperFunction = new HelperFunction();
		addControls(view);
		Bitmap photo = HelperFunction.decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.intro_item_bg, 240, 400);
		layerOne = new BitmapDrawable(mActivity.getResources(),photo);
		BitmapDrawable rd1 = (BitmapDrawable) layerOne;

		imgBackground.setImageDrawable(rd1);

		// The views and these animations are all assigned within the same onCreateView call. The
		// null check on the views in animLeftToRight therefore also means animationTopToBottom has
		// been loaded.
		animationTopToBottom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_to_bottom);
		animationBottomToTop = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_to_top);
		addEvents(view);
		return view;
	}

	private void addControls(View view)
	{
		rlBlur = (RelativeLayout) view.findViewById(R.id.rlBlur);
		imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
		imgTop = (ImageView) view.findViewById(R.id.imgTop);
		imgTwo = (ImageView) view.findViewById(R.id.imgTwo);
		imgThree = (ImageView) view.findViewById(R.id.imgThree);
		imgFour = (ImageView) view.findViewById(R.id.imgFour);
	}
	private void addEvents(View view) {

	}
	public void animLeftToRight()
	{
		// All four image fields are null until onCreateView has run, so earlier visibility changes
		// are ignored.
		if(imgTwo != null && imgThree != null && imgTop != null && imgFour != null)
		{
			// A parent still draws an INVISIBLE child while it has an animation. Hiding the images
			// makes each one appear only through its animation, after which onAnimationEnd makes
			// it VISIBLE for good.
			imgTwo.setVisibility(View.INVISIBLE);
			imgThree.setVisibility(View.INVISIBLE);
			imgFour.setVisibility(View.INVISIBLE);
			imgTop.setVisibility(View.INVISIBLE);

			// Fresh instances give each image its own start offset: imgTwo at 0 ms, imgThree at
			// 400 ms and imgFour at 600 ms. The top image follows at 800 ms.
			Animation animationTwo = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_to_top);
			Animation animationThree = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_to_top);
			Animation animationFour = AnimationUtils.loadAnimation(mActivity, R.anim.anim_bottom_to_top);
			imgTwo.startAnimation(animationTwo);
			animationThree.setStartOffset(400);
			imgThree.startAnimation(animationThree);
			animationFour.setStartOffset(600);
			imgFour.startAnimation(animationFour);

			animationTwo.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgTwo.setVisibility(View.VISIBLE);
				}
			});

			animationThree.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgThree.setVisibility(View.VISIBLE);
				}
			});

			animationFour.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgFour.setVisibility(View.VISIBLE);
				}
			});

			animationTopToBottom.setStartOffset(800);
			imgTop.startAnimation(animationTopToBottom);
			// Each call replaces the previous listener on the shared field, so only one end
			// callback is attached to imgTop at a time.
			animationTopToBottom.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgTop.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// The true branch replays the sequence from hidden. The false branch resets all four
		// images, so the next visit can animate them again.
		if(visible)
		{
			animLeftToRight();
		}
		else
		{
			if(imgTwo != null && imgThree != null && imgTop != null && imgFour != null)
			{
				imgTwo.setVisibility(View.INVISIBLE);
				imgThree.setVisibility(View.INVISIBLE);
				imgFour.setVisibility(View.INVISIBLE);
				imgTop.setVisibility(View.INVISIBLE);
			}
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the host only when it is an Activity; onCreateView reads it for resources and
		// animations.
		if(context instanceof Activity)
			mActivity = (Activity) context;
	}
}
