/*
 * Builds an intro page with a downsampled background and one icon that slides in from the left
 * whenever the page becomes visible. setMenuVisibility drives it: true starts the slide and false
 * hides the icon. Unlike the similar pages, animLeftToRight does not hide the icon first. The
 * hidden starting state comes only from a previous setMenuVisibility(false) or from the layout
 * itself. The icon and its reused Animation are created in onCreateView, using the Activity stored
 * by onAttach.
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

public class IntroduceVocaMusicPagerTwoFragment extends Fragment {

	RelativeLayout rlBlur;
	Drawable layerOne;
	ImageView imgBackground, imgAnimIcon;

	Activity mActivity;
	HelperFunction helperFunction;

	boolean oneAnim = false;
	Animation animationLeftToRight;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.introduce_voca_music_pager_two_fragment, container, false);
		helperFunction = new HelperFunction();
		addControls(view);
		// Decodes the background against a 240 by 400 target through HelperFunction.
		Bitmap photo = HelperFunction.decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.intro_item_bg, 240, 400);
		layerOne = new BitmapDrawable(mActivity.getResources(),photo);
		BitmapDrawable rd1 = (BitmapDrawable) layerOne;

		imgBackground.setImageDrawable(rd1);
		// One instance is loaded per created view and shared by every replay. Each call to
		// animLeftToRight replaces its listener.
		animationLeftToRight = AnimationUtils.loadAnimation(mActivity, R.anim.anim_left_to_right);
		addEvents(view);
		return view;
	}

	private void addControls(View view)
	{
		rlBlur = (RelativeLayout) view.findViewById(R.id.rlBlur);
		imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
		imgAnimIcon = (ImageView) view.findViewById(R.id.imgAnimIcon);
	}
	private void addEvents(View view) {

	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof Activity)
			mActivity = (Activity) context;
	}

	public void animLeftToRight()
	{
		// The icon and the animation are both assigned in onCreateView, so before then this call
		// does nothing.
		if(imgAnimIcon != null)
		{
			// The icon's visibility is not reset here. If it is already VISIBLE, the slide plays
			// over a shown icon, and the end listener just confirms VISIBLE.
			imgAnimIcon.startAnimation(animationLeftToRight);
			animationLeftToRight.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					imgAnimIcon.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// True plays the slide. False hides the icon, which gives the next slide its hidden
		// starting state.
		if(visible)
		{
			animLeftToRight();
		}
		else
		{
			if(imgAnimIcon != null)
			{
				imgAnimIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
}
