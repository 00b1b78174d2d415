/*
 * Hosts a ViewPager of child fragments and keeps four tappable indicator views in step with its
 * first four pages. The indicator for the current page gets the purple circle background, and the
 * others get the gray empty one. onCreateView inflates the layout, then addControls binds the
 * views and attaches the adapter, then addEvents wires the swipe listener and click handlers, so
 * every field is set before any handler reads it. mActivity is captured in onAttach and is the
 * context used to open the premium screen from the upgrade view.
 */
package com.solvolor.vocamusic.personal.fragment_tab;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerMeAdapter;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;

public class TabMeFragment extends BaseFragment {

    ViewPagerMeAdapter viewPagerMeAdapter;
    ViewPager viewPager;
    TextView txtToogleOne, txtToogleTwo, txtToogleThree, txtToogleFour, txtCoin, txtUpgrade;
    /**
     * Host activity captured in onAttach. It stays null if the fragment is attached to a context
     * that is not an Activity, and the upgrade handler uses it without a check.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.tab_me_fragment, container, false);


        // addControls must run before addEvents, because the listeners are registered on the pager
        // and views that it assigns to the fields.
        addControls(view);
        addEvents();

        return view;
    }


    private void addControls(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        txtToogleOne = (TextView) view.findViewById(R.id.txtToogleOne);
        txtToogleTwo = (TextView) view.findViewById(R.id.txtToogleTwo);
        txtToogleThree = (TextView) view.findViewById(R.id.txtToogleThree);
        txtToogleFour = (TextView) view.findViewById(R.id.txtToogleFour);
        txtCoin = (TextView) view.findViewById(R.id.txtCoin);
        txtUpgrade = (TextView) view.findViewById(R.id.txtUpgrade);

        // The child fragment manager makes the page fragments children of this fragment. They are
        // created, saved and destroyed with it rather than with the activity.
        viewPagerMeAdapter = new ViewPagerMeAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerMeAdapter);

    }

    private void addEvents() {
        // Swipes reach the indicators only through this listener. addOnPageChangeListener appends
        // to the pager's listeners, so any others already on the pager are kept.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one indicator is purple for each handled position. For example, swiping
                // to position 2 makes txtToogleThree purple and the other three gray. Positions
                // above 3 match no branch and leave all backgrounds as they were.
                if(position == 0){
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                }else if(position == 1){
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                }else if(position == 2){
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                }else if(position == 3){
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                    txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping an indicator moves the pager and restyles at once. When the page actually
        // changes, onPageSelected also fires and applies the same styling again. When the page was
        // already current, these direct calls are the only styling.
        txtToogleOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
            }
        });

        txtToogleTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
            }
        });

        txtToogleThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
            }
        });

        // The calls are in a different order than in the other handlers, but all four views are
        // set each time, so the end state matches the position-3 branch above.
        txtToogleFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
            }
        });

        txtUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActivity must be non-null here, which holds only after onAttach has run with an
                // Activity context.
                Intent intent = new Intent(mActivity, PremiumIntroActivity.class);
                // makeCustomAnimation takes the entering animation first and the exiting one
                // second. The premium screen therefore zooms in while this screen uses
                // anim_static.
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,
                        R.anim.anim_static).toBundle();
                startActivity(intent,bundle);
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; any other context leaves mActivity unchanged.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }
}
