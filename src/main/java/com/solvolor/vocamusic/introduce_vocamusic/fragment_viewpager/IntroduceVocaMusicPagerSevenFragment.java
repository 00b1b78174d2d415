/*
 * Builds an intro page with a downsampled background and three images that zoom in one after
 * another each time the page becomes visible. setMenuVisibility is the trigger: true replays the
 * sequence and false hides the images, so the next visit starts hidden again. The image fields are
 * null until onCreateView runs, so both paths check them first and do nothing before then.
 * mActivity comes from onAttach and is needed for resources and animation loading.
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

public class IntroduceVocaMusicPagerSevenFragment extends Fragment {

	RelativeLayout rlBlur;
	Drawable layerOne;
	ImageView imgBackground, imgOne, imgTwo, imgThree;

	Activity mActivity;
	HelperFunction helperFunction;

	boolean oneAnim = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.introduce_voca_music_pager_seven_fragment, container, false);
		helperFunction = new HelperFunction();
		addControls(view);
		// Decodes the background against a 240 by 400 target through HelperFunction rather than at
		// full resolution.
		Bitmap photo = HelperFunction.decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.intro_item_bg, 240, 400);
		layerOne = new BitmapDrawable(mActivity.getResources(),photo);
		BitmapDrawable rd1 = (BitmapDrawable) layerOne;

		imgBackground.setImageDrawable(rd1);

		addEvents(view);
		return view;
	}

	private void addControls(View view)
	{
		rlBlur = (RelativeLayout) view.findViewById(R.id.rlBlur);
		imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
		imgOne = (ImageView) view.findViewById(R.id.imgOne);
		imgTwo = (ImageView) view.findViewById(R.id.imgTwo);
		imgThree = (ImageView) view.findViewById(R.id.imgThree);
	}
	private void addEvents(View view) {

	}

	public void animLeftToRight()
	{
		// The fields are assigned only in onCreateView, so a visibility change before the view
		// exists falls through without effect.
		if(imgOne != null && imgTwo != null && imgThree != null)
		{
			// A parent still draws an INVISIBLE child while an animation is attached to it. Hiding
			// the images first means each one shows only through its own animation and then stays
			// shown once onAnimationEnd sets it VISIBLE.
			imgOne.setVisibility(View.INVISIBLE);
			imgTwo.setVisibility(View.INVISIBLE);
			imgThree.setVisibility(View.INVISIBLE);

			// Three separate instances are loaded so each image can have its own start offset:
			// imgOne at 0 ms, imgTwo at 400 ms and imgThree at 800 ms.
			Animation animationOne = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
			Animation animationTwo = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
			Animation animationThree = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
			animationTwo.setStartOffset(400);
			animationThree.setStartOffset(800);
			imgOne.startAnimation(animationOne);
			imgTwo.startAnimation(animationTwo);
			imgThree.startAnimation(animationThree);

			animationOne.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imgOne.setVisibility(View.VISIBLE);
				}
			});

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
		}
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// Showing the page replays the animation from a hidden state. Hiding it resets the images
		// to INVISIBLE, so the animation can run again on the next visit.
		if(visible)
		{
			animLeftToRight();
		}
		else
		{
			if(imgOne != null && imgTwo != null && imgThree != null)
			{
				imgOne.setVisibility(View.INVISIBLE);
				imgTwo.setVisibility(View.INVISIBLE);
				imgThree.setVisibility(View.INVISIBLE);
			}
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the host only when it is an Activity; onCreateView and the animation loading rely
		// on it.
		if(context instanceof Activity)
			mActivity = (Activity) context;
	}
}
