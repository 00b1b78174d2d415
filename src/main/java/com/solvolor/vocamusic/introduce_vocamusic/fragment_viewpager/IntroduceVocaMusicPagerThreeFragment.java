/*
 * Builds an intro page with a downsampled background and one icon that slides down from the top
 * each time the page becomes visible. setMenuVisibility triggers the replay on true and hides the
 * icon on false, so the next visit starts hidden. The icon and its single reused Animation are
 * created in onCreateView, which in turn needs the Activity that onAttach stores.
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

public class IntroduceVocaMusicPagerThreeFragment extends Fragment {

	RelativeLayout rlBlur;
	Drawable layerOne;
	ImageView imgBackground, imgAnimIcon;

	Activity mActivity;
	HelperFunction helperFunction;

	boolean oneAnim = false;
	Animation animationTopToBotom;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.introduce_voca_music_pager_three_fragment, container, false);
		helperFunction = new HelperFunction();
		addControls(view);
		// Decodes the background against a 240 by 400 target through HelperFunction rather than at
		// full size.
		Bitmap photo = HelperFunction.decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.intro_item_bg, 240, 400);
		layerOne = new BitmapDrawable(mActivity.getResources(),photo);
		BitmapDrawable rd1 = (BitmapDrawable) layerOne;

		imgBackground.setImageDrawable(rd1);

		// Loaded once per created view and reused by every replay.
		animationTopToBotom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_to_bottom);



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

	public void animLeftToRight()
	{
		// imgAnimIcon and the animation are set together in onCreateView, so this check also means
		// the animation exists.
		if(imgAnimIcon != null)
		{
			// An INVISIBLE view is still drawn while its animation runs. The icon appears through
			// the slide and is then kept shown by setting it VISIBLE at the end.
			imgAnimIcon.setVisibility(View.INVISIBLE);
			imgAnimIcon.startAnimation(animationTopToBotom);
			// Attaching a new listener on each call replaces the previous one on the shared
			// Animation.
			animationTopToBotom.setAnimationListener(new Animation.AnimationListener() {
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
		// A true value replays the slide from hidden. A false value resets the icon, so the slide
		// can run again on the next visit.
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
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the host only when it is an Activity; onCreateView reads it for resources and the
		// animation.
		if(context instanceof Activity)
			mActivity = (Activity) context;
	}
}
