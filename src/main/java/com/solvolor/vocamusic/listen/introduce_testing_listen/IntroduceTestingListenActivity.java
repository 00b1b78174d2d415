/*
 * Introduction screen shown before a listening test for one song. onCreate reads the SongModel
 * passed under "SONG_MODEL", fills in the song and singer names, and sets up a ViewPager whose
 * selected page lights one of four step markers. It also loads the user's avatar. From here the
 * user can start the test, go back to the song result screen, or choose a relearn mode in a
 * dialog. Each of these routes starts the next activity with the song's id under "SONG_ID" and
 * then finishes this one. The dialog is kept in a field so that onPause and onDestroy can dismiss
 * it.
 */
package com.solvolor.vocamusic.listen.introduce_testing_listen;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerIntroduceTestingListenAdapter;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenWriteActivity;
import com.solvolor.vocamusic.listen.testing_listen.TestListenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class IntroduceTestingListenActivity extends BaseActivity {
    /**
     * The four txtToogle views are the step markers, one per ViewPager position from 0 to 3;
     * txtReady and txtRelearn are the two action buttons.
     */
    TextView txtReady, txtRelearn, txtToogleOne, txtToogleTwo, txtToogleThree, txtToogleFour;
    ViewPagerIntroduceTestingListenAdapter viewPagerIntroduceTestingListenAdapter;
    ViewPager viewPager;
    SongModel songModel;
    TextView txtNameSong, txtNameSinger;
    ImageView imgBack, imgPersonal;
    HelperFunction helperFunction;
    Config config;
    /**
     * Holds only the most recent relearn dialog, because each call to
     * showDialogSelectLearnAllOrSelectWord replaces it.
     */
    Dialog dialogLearnWordOrSentence;

    HelperVocabularyModel helperVocabularyModel;
    ArrayList<VocabularyModel> listVocabulary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_testing_listen_activity);

        helperFunction = new HelperFunction();

        // Null when the extra is missing or is not a SongModel. Every later listener reads
        // songModel, so the setup below runs only when it is present.
        songModel = (SongModel) getIntent().getSerializableExtra("SONG_MODEL");

        if (songModel != null) {

            config = new Config();

            helperVocabularyModel = new HelperVocabularyModel();
            listVocabulary = new ArrayList<>();

            // addControls must run before the next three calls, because they use the view fields
            // it assigns.
            changeColorStatusBar();

            addControls();
            addDataForView();
            addViewPager();
            addEvents();
        } else {
            // Without a song there is nothing to introduce, so the user is sent to the logout
            // helper instead and the screen is left without listeners.
            helperFunction.logOutAndDeleteSharepreference(this);
        }

        // This local variable hides the field of the same name. Because it looks the view up again
        // itself, the avatar still loads when addControls was skipped.
        ImageView imgPersonal = (ImageView) findViewById(R.id.imgPersonal);
        // The shared ImageLoader is configured from the helper's settings before displayImage is
        // used.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // Caches the avatar in memory and on disk, shows empty_photo when the load fails or the
        // URI is empty, and decodes at RGB_565 scaled exactly to the view. The displayer set last,
        // CircleBitmapDisplayer, is the one the builder keeps, so the avatar is drawn as a circle.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300)).showImageOnFail(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer()).build();
        // Reads the stored user info from shared preferences and takes its "avatar" entry as the
        // image URL.
        String urlImagePersonal = (String) helperFunction.getInfoUserIntoSharepreference(this).get("avatar");
        // An empty URL means the user has no avatar, so the ImageView keeps whatever image the
        // layout gives it.
        if (!urlImagePersonal.isEmpty()) {
            ImageLoader.getInstance().displayImage(urlImagePersonal, imgPersonal, options);
        }

    }

    private void addControls() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txtToogleOne = (TextView) findViewById(R.id.txtToogleOne);
        txtToogleTwo = (TextView) findViewById(R.id.txtToogleTwo);
        txtToogleThree = (TextView) findViewById(R.id.txtToogleThree);
        txtToogleFour = (TextView) findViewById(R.id.txtToogleFour);
        txtRelearn = (TextView) findViewById(R.id.txtRelearn);
        txtReady = (TextView) findViewById(R.id.txtReady);

        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgPersonal = (ImageView) findViewById(R.id.imgPersonal);
    }

    private void addDataForView() {
        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());
    }

    /**
     * The adapter gets its pages from the support FragmentManager.
     */
    private void addViewPager() {
        viewPagerIntroduceTestingListenAdapter = new ViewPagerIntroduceTestingListenAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerIntroduceTestingListenAdapter);
        // Keeps up to four pages on each side of the current one alive, so swiping between the
        // introduction pages does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All four markers are reset to gray first so that exactly one is purple after the
                // switch. For example, moving from position 0 to 1 grays marker one and turns
                // marker two purple. A position outside 0 to 3 leaves every marker gray.
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);

                if (position == 0) {
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_purple);

                } else if (position == 1) {
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_purple);

                } else if (position == 2) {
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_purple);

                } else if (position == 3) {
                    txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toogle_purple);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        txtReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the test for this song with a slide-in-from-right animation. finish()
                // removes this screen, so Back from the test does not return here.
                Intent testingListenSongIntent = new Intent(IntroduceTestingListenActivity.this, TestListenActivity.class);
                testingListenSongIntent.putExtra("SONG_ID", songModel.getSongId());
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(testingListenSongIntent, bundle);
                finish();
            }
        });


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow does not pop the stack. It opens the song result screen for the
                // same song id and closes this one.
                Intent backIntent = new Intent(IntroduceTestingListenActivity.this, ResultLearningSongActivity.class);
                backIntent.putExtra("SONG_ID", songModel.getSongId());
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(backIntent, bundle);
                finish();
            }
        });

        txtRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectLearnAllOrSelectWord();
            }
        });

    }

    /**
     * Builds a new full-screen relearn dialog on every call and stores it in
     * dialogLearnWordOrSentence.
     */
    public void showDialogSelectLearnAllOrSelectWord() {
        dialogLearnWordOrSentence = new Dialog(this);
        // requestFeature has to come before setContentView, because a window feature cannot be
        // requested once content has been added.
        dialogLearnWordOrSentence.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnWordOrSentence.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnWordOrSentence.setContentView(R.layout.dialog_select_method_learn_listen);
        // A transparent window background lets only the shape drawn by the dialog layout show.
        dialogLearnWordOrSentence.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnWordOrSentence.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnWordOrSentence.show();

        // The dialog's content is set by this point, so both buttons can be found inside it.
        TextView txtLearnWord = (TextView) dialogLearnWordOrSentence.findViewById(R.id.txtLearnWord);
        TextView txtLearnSentence = (TextView) dialogLearnWordOrSentence.findViewById(R.id.txtLearnSentence);
        txtLearnWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before this screen finishes, so its window is not left
                // attached to a closing activity.
                dialogLearnWordOrSentence.dismiss();
                // The "learn word" choice goes to word-selection practice for the same song.
                Intent intentCallLearnWordSong = new Intent(IntroduceTestingListenActivity.this, LearnListenSelectWordActivity.class);
                intentCallLearnWordSong.putExtra("SONG_ID", songModel.getSongId());
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intentCallLearnWordSong, bundle);
                finish();
            }
        });
        txtLearnSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogLearnWordOrSentence.dismiss();
                // The "learn sentence" choice goes to writing practice for the same song.
                Intent intentCallLearnSentenceSong = new Intent(IntroduceTestingListenActivity.this, LearnListenWriteActivity.class);
                intentCallLearnSentenceSong.putExtra("SONG_ID", songModel.getSongId());
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intentCallLearnSentenceSong, bundle);

                finish();
            }
        });
    }


    /**
     * Works only on Lollipop and newer, which have setStatusBarColor. Older versions keep the
     * default status bar.
     */
    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.colorStatusBarAccount);

            //CHECK AND ADD FLAGS
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            window.setStatusBarColor(color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key takes the same route as the back arrow, to the result screen for
        // this song, but without the custom animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent backIntent = new Intent(IntroduceTestingListenActivity.this, ResultLearningSongActivity.class);
            backIntent.putExtra("SONG_ID", songModel.getSongId());
            startActivity(backIntent);
            finish();

        }

        // Other keys, and Back after the redirect, still go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog that is still showing from outliving the activity window
        // it belongs to.
        if (dialogLearnWordOrSentence != null) {
            dialogLearnWordOrSentence.dismiss();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The relearn dialog also closes whenever the screen leaves the foreground, so it is not
        // showing on return.
        if (dialogLearnWordOrSentence != null) {
            dialogLearnWordOrSentence.dismiss();
        }
    }
}
