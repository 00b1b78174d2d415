/*
 * First introduction page: it records the screen's pixel width and height, plays a zoom animation
 * on the intro image as soon as the view is built, and shows the logo, title and bottom text at
 * once. Tapping the bottom text asks the host PaymentIntroduceActivity to change page. Nothing
 * here waits for setMenuVisibility.
 */
package com.solvolor.vocamusic.payment.fragment_viewpager_payment_introduce;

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

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.payment.PaymentIntroduceActivity;

public class IntroducePaymentOneFragment extends BaseFragment {
	HelperFunction helperFunction;
	RelativeLayout mainLayout;
	TextView  txtTitle, txtBottom;
	ImageView imgLogo, imgIntro;
	int widthScreen = 0;
	int heightScreen = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.item_introduce_payment_type_one_viewpager,
						 container, false);
		DisplayMetrics metrics = new DisplayMetrics();
		// Metrics come from the host activity's default display, so mActivity must already be set
		// when the view is created.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		heightScreen = metrics.heightPixels;
		widthScreen = metrics.widthPixels;
		helperFunction = new HelperFunction();
		addControls(view);
		addEvents();
		// Runs in onCreateView rather than on page visibility, so the zoom plays when the view is
		// built and again only if the view is recreated.
		animPageOne();
		imgLogo.setVisibility(View.VISIBLE);
		txtTitle.setVisibility(View.VISIBLE);
		txtBottom.setVisibility(View.VISIBLE);
		return view;
	}

	private void addControls(View view) {
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtBottom = (TextView) view.findViewById(R.id.txtBottom);
		imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
		imgIntro = (ImageView) view.findViewById(R.id.imgIntro);
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
	}
	private void addEvents(){
		txtBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast is guarded, so in any other host activity the tap does nothing instead
				// of throwing.
				if(mActivity instanceof PaymentIntroduceActivity){
					((PaymentIntroduceActivity)mActivity).changePageForFragmentOneCall();
				}
			}
		});
	}

	public void animPageOne(){
		// A fresh animation object is loaded on each call, so its listener belongs only to this
		// run.
		Animation animSlideBtnTwo = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_img);
		imgIntro.startAnimation(animSlideBtnTwo);
		animSlideBtnTwo.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgIntro.setVisibility(View.VISIBLE);
				}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
}
