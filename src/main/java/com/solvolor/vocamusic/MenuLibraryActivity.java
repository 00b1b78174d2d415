/*
 * A side menu screen that shows the signed-in user's avatar and name from stored preferences, lets
 * the user pick a sound type, and routes to other screens. onCreate builds everything in a fixed
 * order: the share dialog, the status bar colour, the helper, then addControls before addEvents,
 * because the listeners attach to views that addControls looks up. It then restores the sound-type
 * radio state. The two radio buttons and the "sound_type" preference ("1" or "2") are kept in step
 * by onRadioButtonClicked. Screen-opening entries finish the menu, while store and share entries
 * leave it open.
 */
package com.solvolor.vocamusic;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.introduce_vocamusic.IntroLearningMethodActivity;
import com.solvolor.vocamusic.introduce_vocamusic.LearningGuideActivity;
import com.solvolor.vocamusic.payment.PaymentActiveCardActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.suggest_song.SuggestSongActivity;
import com.solvolor.vocamusic.terms_of_voca.TermsVocaActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;

public class MenuLibraryActivity extends BaseActivity {
    DisplayImageOptions displayImageOptions;
    LinearLayout  lnCondition, lnInsertCard, lnBuyCard, lnGuide,
            lnSuggest, lnIntroMethod, lnVocaApp, lnRate, lnInvite, lnMenuSlide;
    ImageView imgUser, imgClose, imgRolate;
    TextView txtNameUser;
    RelativeLayout rlMenuSlide, rlBoxRadioEnglandEngland, rlBoxRadioEnglandEnglist, rlBoxTop;
    HelperFunction helperFunction;
    RadioButton rdEngland, rdEnglist;
    boolean isShowMenu = true;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_library_activity);
        shareDialog = new ShareDialog(this);
        // Change color status bar
        changeColorStatusBar();
        // Helper function
        helperFunction = new HelperFunction();
        addControls();
        addEvents();
        // A stored "2" selects rdEngland. Any other value leaves the radio buttons as the layout
        // defines them.
        if (helperFunction.getDataString(this, "sound_type").equalsIgnoreCase("2")) {
            rdEngland.setChecked(true);
            rdEnglist.setChecked(false);
        }
    }

    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button stops a second quick tap from calling finish and the
                // transition again while the menu is closing.
                imgClose.setEnabled(false);
                finish();
                // Called after finish so the menu slides out to the left while the screen below
                // stays still.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_left);
            }
        });
        lnInsertCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each screen entry starts its target with the shared in/out animation and then
                // finishes the menu, so pressing back from the target does not land on the menu
                // again.
                Intent intent = new Intent(MenuLibraryActivity.this, PaymentActiveCardActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        lnBuyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuLibraryActivity.this, PremiumIntroActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        lnSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuLibraryActivity.this, SuggestSongActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        lnCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuLibraryActivity.this, TermsVocaActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        lnIntroMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before launching so a repeated tap cannot start a second copy of the
                // intro screen before this one finishes.
                lnIntroMethod.setEnabled(false);
                Intent intent = new Intent(MenuLibraryActivity.this, IntroLearningMethodActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        lnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same repeat-tap guard as the intro entry. This row is hidden in addControls, so
                // users cannot normally reach it.
                lnGuide.setEnabled(false);
                Intent intent = new Intent(MenuLibraryActivity.this, LearningGuideActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        lnVocaApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Play Store listing with ACTION_VIEW and keeps the menu open. If no app
                // can handle the intent, startActivity throws.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.voca"));
                startActivity(intent);
            }
        });

        lnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"));
                startActivity(intent);
            }
        });

        lnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //share facebook
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"))
                        .build();
                // Uses the dialog built in onCreate to share a link to this app's store listing.
                shareDialog.show(content);

            }
        });
    }

    private void addControls() {
        // A 2 dp border is converted to pixels, so the white ring around the circular avatar has
        // the same physical width on any screen density.
        int strokeWidth = (int) HelperFunction.convertDpToPixel(2, this);
        int strokeColor = ContextCompat.getColor(this, R.color.colorWhite);
        // Init image loader
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // The builder keeps only the last displayer set, so the avatar is drawn by the circle
        // displayer with the white stroke rather than faded in. Both the failure image and the
        // empty-URI image fall back to the default avatar.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.avatar_creation)
                .showImageForEmptyUri(R.drawable.avatar_creation)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer(strokeColor, strokeWidth))
                .build();

        rlMenuSlide = (RelativeLayout) findViewById(R.id.rlMenuSlide);
        rlBoxRadioEnglandEngland = (RelativeLayout) findViewById(R.id.rlBoxRadioEnglandEngland);
        rlBoxRadioEnglandEnglist = (RelativeLayout) findViewById(R.id.rlBoxRadioEnglandEnglist);
        rlBoxTop = (RelativeLayout) findViewById(R.id.rlBoxTop);

        //linearlayout
        lnMenuSlide = (LinearLayout) findViewById(R.id.lnMenuSlide);
        lnCondition = (LinearLayout) findViewById(R.id.lnCondition);
        lnInsertCard = (LinearLayout) findViewById(R.id.lnInsertCard);
        lnBuyCard = (LinearLayout) findViewById(R.id.lnBuyCard);
        lnSuggest = (LinearLayout) findViewById(R.id.lnSuggest);
        lnIntroMethod = (LinearLayout) findViewById(R.id.lnIntroMethod);
        lnVocaApp = (LinearLayout) findViewById(R.id.lnVocaApp);
        lnInvite = (LinearLayout) findViewById(R.id.lnInvite);
        lnRate = (LinearLayout) findViewById(R.id.lnRate);
        lnGuide = (LinearLayout) findViewById(R.id.lnGuide);
        // Hiding the guide row means its click listener is wired but not reachable from the menu.
        lnGuide.setVisibility(View.GONE);

        //TextView
        txtNameUser = (TextView) findViewById(R.id.txtNameUser);

        //image View
        imgRolate = (ImageView) findViewById(R.id.imgRolate);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        imgClose = (ImageView) findViewById(R.id.imgClose);

        //Radio button
        rdEngland = (RadioButton) findViewById(R.id.rdEngland);
        rdEnglist = (RadioButton) findViewById(R.id.rdEnglist);

        //get thong tin nguoi dung trong share preference
        HashMap<String, String> hashmap = helperFunction.getInfoUserIntoSharepreference(this);

        // The three keys come from the map the helper builds from the stored user profile.
        String url = hashmap.get("avatar");
        String first_name = hashmap.get("first_name");
        String last_name = hashmap.get("last_name");

        //show thong tin nguoi dung
        if (url != "" && !url.isEmpty()) {
            ImageLoader.getInstance().displayImage(url, imgUser, displayImageOptions);
        }
        // Each part is trimmed before joining with one space. For example, " Ann " and "Lee" give
        // "Ann Lee".
        txtNameUser.setText(first_name.trim() + " " + last_name.trim());

        // The helper decodes the menu background with 100 by 100 as the requested size, and the
        // result is wrapped as a drawable for the top box.
        Bitmap mBackgroundImg = HelperFunction.decodeSampledBitmapFromResource(getResources(), R.drawable.menu_background, 100, 100);
        BitmapDrawable background = new BitmapDrawable(getResources(), mBackgroundImg);
        rlBoxTop.setBackground(background);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike the close button, no exit animation is set on this path.
        finish();
    }

    /**
     * Keeps the two radio buttons exclusive and mirrors the choice into "sound_type". Choosing
     * rdEngland stores "2" only when it ends up checked, and always unchecks rdEnglist. Choosing
     * rdEnglist always stores "1", and unchecks rdEngland only when rdEnglist is checked. onCreate
     * reads this value back the next time the menu opens.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rdEngland:
                if (checked) {
                    helperFunction.storeDataString(this, "sound_type", "2");
                }
                rdEnglist.setChecked(false);
                break;
            case R.id.rdEnglist:
                if (checked) {
                    rdEngland.setChecked(false);
                }
                helperFunction.storeDataString(this, "sound_type", "1");
                break;
        }
    }

    /**
     * Change color status bar
     */
    private void changeColorStatusBar() {
        // Change color for status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, setStatusBarColor only shows when the window draws system bar
            // backgrounds, so the flag is set unless both bars would be black.
            Window window = getWindow();
            int color = getResources().getColor(R.color.colorStatusBarAccount);

            //if status bar and navigation bar are both black, stop drawing system bar backgrounds
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

}
