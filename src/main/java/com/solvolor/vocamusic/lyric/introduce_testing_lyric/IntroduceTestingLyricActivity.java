/*
 * Shows the song title and singer from a SongModel passed as a serialized extra, a four-step intro
 * pager with matching toggle dots, and the user's avatar. With a model present, onCreate wires the
 * views through addControls and then addEvents; a missing model calls
 * logOutAndDeleteSharepreference instead. Ready, relearn, the back image and the back key all go
 * through openActivity, which passes only the song id onward and finishes this screen.
 */
package com.solvolor.vocamusic.lyric.introduce_testing_lyric;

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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerIntroduceTestingListenAdapter;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.lyric.learn_lyric.LearnLyricActivity;
import com.solvolor.vocamusic.lyric.test_lyric.TestLyricActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Introduces the lyric test of a song (SONG_MODEL) in the four test intro pages shared with the
 * listening test. From here the user starts the test, relearns the lyrics, or goes back.
 */
public class IntroduceTestingLyricActivity extends BaseActivity {
    TextView txtReady, txtRelearn, txtToogleOne, txtToogleTwo, txtToogleThree, txtToogleFour;
    TextView txtNameSong, txtNameSinger;
    ViewPager viewPager;
    ImageView imgBack;
    SongModel songModel;
    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_testing_lyric_activity);
        helperFunction = new HelperFunction();
        // The model arrives whole under SONG_MODEL, unlike the next screens, which receive only
        // its id.
        songModel = (SongModel) getIntent().getSerializableExtra("SONG_MODEL");
        // addControls and addEvents use songModel directly, so they run only when it is present.
        if (songModel != null) {
            changeColorStatusBar();
            addControls();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }

        // The avatar block sits outside the null check and runs on both branches.
        ImageView imgPersonal = (ImageView) findViewById(R.id.imgPersonal);
        // The loader is initialised here with the shared config before any displayImage call.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // Images are cached in memory and on disk, decoded as RGB_565, scaled exactly and drawn as
        // circles; a failed load or an empty URI shows empty_photo.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .showImageOnFail(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer()).build();
        String urlImagePersonal = helperFunction.getInfoUserIntoSharepreference(this).get("avatar");
        // An empty avatar URL skips loading and leaves the layout's image in place.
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

        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());
        // The pager reuses the listening test's intro adapter.
        viewPager.setAdapter(new ViewPagerIntroduceTestingListenAdapter(getSupportFragmentManager()));
        // A limit of 4 keeps up to four pages on each side of the current one alive, so with four
        // pages none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Toggle i lights up when i equals the selected page: selecting position 2 paints
                // txtToogleThree purple and the other three gray.
                TextView[] toggles = {txtToogleOne, txtToogleTwo, txtToogleThree, txtToogleFour};
                for (int i = 0; i < toggles.length; i++) {
                    toggles[i].setBackgroundResource(i == position ? R.drawable.shape_circle_toogle_purple : R.drawable.shape_circle_toggle_step_empty_gray);
                }
            }
        });
        txtReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(TestLyricActivity.class);
            }
        });
        txtRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LearnLyricActivity.class);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ResultLearningSongActivity.class);
            }
        });
    }

    private void openActivity(Class<?> target) {
        Intent intent = new Intent(this, target);
        // Only the id is forwarded, under SONG_ID, and finish() keeps this intro off the back
        // stack.
        intent.putExtra("SONG_ID", songModel.getSongId());
        startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
        finish();
    }

    private void changeColorStatusBar() {
        // Coloring the status bar needs Lollipop, so earlier versions keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.colorStatusBarAccount);
            // The bar-background flag is cleared only when both the chosen color and the current
            // navigation bar color are black; any other color needs the flag, because
            // setStatusBarColor takes effect only while it is set.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leads to the song's result screen instead of the previous one, and the event
            // still reaches the superclass.
            openActivity(ResultLearningSongActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }
}
