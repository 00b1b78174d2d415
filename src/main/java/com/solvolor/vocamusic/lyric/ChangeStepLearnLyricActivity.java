/*
 * Shows the screen reached between the learning and testing steps of a song's lyrics, with the
 * song's name, singer and the user's avatar. The song arrives as a serialized SongModel under the
 * "SONG_MODEL" extra, and the view setup steps run only when it is present. Each way out, whether
 * testing, relearning, the back image or the hardware back key, starts the next activity with the
 * same right-to-left slide and then finishes this one. Testing receives the whole SongModel, while
 * relearning and going back receive only the song id.
 */
package com.solvolor.vocamusic.lyric;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.lyric.introduce_testing_lyric.IntroduceTestingLyricActivity;
import com.solvolor.vocamusic.lyric.learn_lyric.LearnLyricActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ChangeStepLearnLyricActivity extends BaseActivity {

    TextView txtTesting, txtRelearn, txtNameSong, txtNameSinger;
    ImageView imgBack;
    SongModel songModel;
    RelativeLayout rlBackgroundStep;
    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_step_learn_lyric_activity);
        helperFunction = new HelperFunction();
        // A missing extra sends the user through the helper's log-out path instead, and none of
        // the views below are filled or wired.
        songModel = (SongModel) getIntent().getSerializableExtra("SONG_MODEL");
        if (songModel != null) {
            changeColorStatusBar();
            addControls();
            addDataForView();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(ChangeStepLearnLyricActivity.this);
        }
        // This runs whether or not a song was received, so the avatar is loaded even on the
        // log-out path; the image loader is initialised on every create with the helper's
        // configuration.
        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // The builder keeps only the last displayer set, so the later CircleBitmapDisplayer
        // replaces the 300 ms fade-in and the avatar is drawn as a circle; failed or empty URIs
        // show the placeholder photo.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer()).build();
        // The avatar URL comes from the user info kept in shared preferences; an empty string
        // skips loading and leaves whatever the layout shows in the ImageView.
        String avatar = (String) helperFunction.getInfoUserIntoSharepreference(this).get("avatar");
        if (!avatar.isEmpty()) {
            ImageLoader.getInstance().displayImage(avatar, imgAvatar, options);
        }
    }

    private void addControls() {
        rlBackgroundStep = (RelativeLayout) findViewById(R.id.rlBackgroundStep);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTesting = (TextView) findViewById(R.id.txtTesting);
        txtRelearn = (TextView) findViewById(R.id.txtRelearn);
        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);
        // The header background uses the same purple that changeColorStatusBar applies to the
        // status bar, so the two read as one band.
        rlBackgroundStep.setBackgroundColor(ContextCompat.getColor(ChangeStepLearnLyricActivity.this, R.color.colorPurple));
    }

    private void addDataForView() {
        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());
    }

    private void addEvents() {
        // Testing goes to the introduction screen and passes the whole SongModel under the same
        // "SONG_MODEL" key this screen reads, so the next screen can unpack it the same way.
        txtTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ChangeStepLearnLyricActivity.this, IntroduceTestingLyricActivity.class);
                myIntent.putExtra("SONG_MODEL", songModel);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(myIntent, bndlanimation);
                finish();
            }
        });
        // Relearning passes only the song id under "SONG_ID", not the model.
        txtRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ChangeStepLearnLyricActivity.this, LearnLyricActivity.class);
                myIntent.putExtra("SONG_ID", songModel.getSongId());
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(myIntent, bndlanimation);
                finish();
            }
        });
        // The on-screen back image does the same thing as the hardware back key in onKeyDown: it
        // goes to the result screen for this song.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ChangeStepLearnLyricActivity.this, ResultLearningSongActivity.class);
                myIntent.putExtra("SONG_ID", songModel.getSongId());
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(myIntent, bndlanimation);
                finish();
            }
        });
    }


    private void changeColorStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.colorPurple);
            // When both the purple resolves to black and the navigation bar is already black, the
            // flag that lets the window paint system bar backgrounds is cleared; otherwise it is
            // set, which setStatusBarColor needs in order to take effect.
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Back opens the song's result screen and finishes this one; other keys fall straight through
     * to the default handling, and the default's return value is passed on in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent myIntent = new Intent(ChangeStepLearnLyricActivity.this, ResultLearningSongActivity.class);
            myIntent.putExtra("SONG_ID", songModel.getSongId());
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(myIntent, bndlanimation);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
