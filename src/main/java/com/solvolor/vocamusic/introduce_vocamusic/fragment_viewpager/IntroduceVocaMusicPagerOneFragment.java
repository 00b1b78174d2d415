/*
 * Builds the first intro page: it inflates the layout, fills the background with a downsampled
 * bitmap, and either plays a staggered entrance of the logo, intro block, title and bottom text or
 * shows them at once. A static flag shared by every instance of this class records that the
 * sequence has finished, so later instances skip the animation. Tapping the bottom text asks the
 * host activity to change page. onAttach must run before onCreateView, because onCreateView reads
 * mActivity for metrics, resources and animations.
 */
package com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.introduce_vocamusic.IntroduceVocaMusicActivity;

public class IntroduceVocaMusicPagerOneFragment extends Fragment {

	TextView txtTitle, txtBottom;
	ImageView imgLogo, imgBackground;
	RelativeLayout rlIntro, mainLayout;
	Drawable layerOne;

	Activity mActivity;
	/**
	 * Screen size in pixels, filled from the default display's metrics each time onCreateView
	 * runs.
	 */
	int widthScreen = 0, heightScreen = 0;
	/**
	 * Static, so it is shared by all instances in the process and survives view recreation. It
	 * becomes true only when the bottom text's animation ends, after a 2500 ms start offset. If
	 * the view is rebuilt before that point, the whole sequence plays again.
	 */
	static boolean created = false;
	HelperFunction helperFunction;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.introduce_voca_music_pager_one_fragment, container, false);

		DisplayMetrics outMetrics = new DisplayMetrics();
		// Reads the display through the host Activity that onAttach stored, so it depends on
		// onAttach having run with an Activity context.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		heightScreen = outMetrics.heightPixels;
		widthScreen = outMetrics.widthPixels;

		helperFunction = new HelperFunction();

		addControls(view);
		addEvents();
		// Asks HelperFunction to decode the background resource against a 240 by 400 target
		// instead of loading it at full size. The result is wrapped in a BitmapDrawable for the
		// ImageView.
		Bitmap photo = HelperFunction.decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.intro_home_bg, 240, 400);
		layerOne = new BitmapDrawable(mActivity.getResources(),photo);

		BitmapDrawable rd1 = (BitmapDrawable) layerOne;

		imgBackground.setImageDrawable(rd1);

		// On the first run the views are revealed by animation. After `created` is set, they are
		// made visible directly, which matches the state the animation listeners leave them in.
		if(!created)
		{
			animPageOne();
		}
		else
		{
			imgLogo.setVisibility(View.VISIBLE);
			rlIntro.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
			txtBottom.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void addControls(View view)
	{
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtBottom = (TextView) view.findViewById(R.id.txtBottom);
		imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
		rlIntro = (RelativeLayout) view.findViewById(R.id.rlIntro);
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

		imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
	}
	private void addEvents() {

		txtBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The callback is only reached when the host is IntroduceVocaMusicActivity; under
				// any other host the tap does nothing.
				if(mActivity instanceof IntroduceVocaMusicActivity)
				{
					((IntroduceVocaMusicActivity)mActivity).changePageForFragmentOneCall();
				}

			}
		});
	}

	public void animPageOne()
	{
		// The entrance is staggered by start offsets: the logo at 0 ms, rlIntro at 1500 ms, the
		// title at 2000 ms and the bottom text at 2500 ms.
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_fade_and_translate_top);
		imgLogo.startAnimation(animation);

		// The listener is attached right after startAnimation, in the same UI-thread pass before
		// the next frame is drawn, so its end callback is still delivered.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				imgLogo.setVisibility(View.VISIBLE);
			}
		});

		// Each view loads its own Animation instance, because a start offset belongs to the
		// instance, and sharing one would give every view the same delay.
		Animation animationRlIntro = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
		animationRlIntro.setStartOffset(1500);

		rlIntro.startAnimation(animationRlIntro);
		animationRlIntro.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				rlIntro.setVisibility(View.VISIBLE);
			}
		});

		Animation animationTxtTitle = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
		animationTxtTitle.setStartOffset(2000);
		txtTitle.startAnimation(animationTxtTitle);
		animationTxtTitle.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				txtTitle.setVisibility(View.VISIBLE);
			}
		});

		Animation animationTxtBottom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
		animationTxtBottom.setStartOffset(2500);
		txtBottom.startAnimation(animationTxtBottom);
		animationTxtBottom.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				txtBottom.setVisibility(View.VISIBLE);
				// The sequence counts as done only here, at the end of the last-starting
				// animation.
				created = true;
			}
		});
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
	}

	@Override
	public void onAttach(Context context) {
		// Keeps the host only when it is an Activity; otherwise mActivity stays null, and
		// onCreateView dereferences it.
		super.onAttach(context);
		if(context instanceof Activity)
			mActivity = (Activity) context;
	}
}
