/*
 * Shows the user's music coin balance and a background image, plus a ViewPager whose first three
 * pages are tracked and selected by three indicator views. onCreateView creates the HelperFunction
 * first. Then addControls binds views and the adapter, addData reads the stored user info and
 * fills the two coin labels, and addEvents wires the pager listener and the click handlers. Each
 * step relies on fields set by the steps before it. mActivity is set in onAttach, which runs
 * before onCreateView. It supplies the context for reading stored info, loading the currency
 * string and starting DetailMeActivity.
 */
package com.solvolor.vocamusic.personal.fragment_tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerMeAdapter;
import com.solvolor.vocamusic.tab_me.DetailMeActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

public class TabMeMainFragment extends Fragment {
    HelperFunction helperFunction;
    ViewPagerMeAdapter viewPagerMeAdapter;
    ViewPager viewPager;
    TextView txtToogleOne, txtToogleTwo, txtToogleThree, txtMeXu, txtMoneyXu, txtWatchReceiveMe;
    Activity mActivity;
    RelativeLayout rlBoxAll;
    ImageView imgBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_me_main_fragment, container, false);
        helperFunction = new HelperFunction();
        addControls(view);
        addData();
        addEvents();

        return view;
    }

    private void addData() {
        // Reads the user info map through HelperFunction with the host activity as context. The
        // music_coin entry is expected to hold a whole number written as a string.
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        String userMusicCoin = userInfo.get("music_coin");

        // Integer division truncates to whole thousands, so "25500" gives 25. If the entry is
        // missing (null) or not an integer, parseInt throws NumberFormatException and view
        // creation fails.
        int userMusicCoinXu = Integer.parseInt(userMusicCoin) / 1000;


        // The pattern groups digits in threes using the default locale's grouping separator, so
        // 25500 prints as 25,500 in an English locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormatted = formatter.format(Integer.parseInt(userMusicCoin));

        txtMeXu.setText("" + userMusicCoinXu);
        // With 25500 this reads "(~25,500" followed by the str_dong string and " )". mActivity
        // supplies the resources, so it must already be attached.
        txtMoneyXu.setText("(~" + yourFormatted + mActivity.getResources().getString(R.string.str_dong) + " )");
    }


    private void addControls(View view) {
        rlBoxAll = (RelativeLayout) view.findViewById(R.id.rlBoxAll);
        imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        txtToogleOne = (TextView) view.findViewById(R.id.txtToogleOne);
        txtToogleTwo = (TextView) view.findViewById(R.id.txtToogleTwo);
        txtToogleThree = (TextView) view.findViewById(R.id.txtToogleThree);
        txtMeXu = (TextView) view.findViewById(R.id.txtMeXu);
        txtMoneyXu = (TextView) view.findViewById(R.id.txtMoneyXu);
        txtWatchReceiveMe = (TextView) view.findViewById(R.id.txtWatchReceiveMe);

        // The background is decoded through the helper with arguments 100 and 100 and set as a
        // Bitmap, instead of being assigned as a drawable resource.
        Bitmap bmResult = HelperFunction.decodeSampledBitmapFromResource(getResources(), R.drawable.background_tab_me, 100, 100);
        imgBackground.setImageBitmap(bmResult);

        // Page fragments go in the child fragment manager, so their lifecycle follows this
        // fragment.
        viewPagerMeAdapter = new ViewPagerMeAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerMeAdapter);

    }

    private void addEvents() {
        // setOnPageChangeListener holds a single listener, so a later call to it would replace
        // this one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 each give their own indicator the filled circle and the other
                // two the empty one. Any other position leaves the backgrounds unchanged.
                if (position == 0) {
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                } else if (position == 1) {
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                } else if (position == 2) {
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                }
                // Every selection starts a new timer of 15000 ms with ticks every 5000 ms. Timers
                // from earlier selections keep running alongside it.
                new CountDownTimer(15000, 5000) {

                    public void onTick(long millisUntilFinished) {
                        int currentPage = viewPager.getCurrentItem();

                    }

                    public void onFinish() {


                    }
                }.start();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each tap moves the pager and restyles directly. If the page changes, onPageSelected then
        // repeats the same styling and also starts a timer.
        txtToogleOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
            }
        });

        txtToogleTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
            }
        });

        txtToogleThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me_empty);
            }
        });


        txtWatchReceiveMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the default transition and no extras. mActivity
                // must be a non-null attached Activity here.
                Intent intent = new Intent(mActivity, DetailMeActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; any other leaves mActivity null, and addData would
        // then fail.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

}
