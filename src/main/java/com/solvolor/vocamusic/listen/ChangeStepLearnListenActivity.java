/*
 * Shows the screen between listening-practice steps for one song. The song passed in the
 * SONG_MODEL extra fills the name and singer labels, and three actions lead on from there. Testing
 * hands the whole SongModel to IntroduceTestingListenActivity. Relearn opens a dialog that picks
 * word selection or sentence writing by song id. The back arrow and the Back key both return to
 * ResultLearningSongActivity with that id. Every exit uses the same slide-in-right, slide-out-left
 * animation and finishes this activity, so it never stays beneath the screen it opens.
 */
package com.solvolor.vocamusic.listen;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenWriteActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;

public class ChangeStepLearnListenActivity extends BaseActivity {


    ImageView imgBack;
    TextView txtRelearn,txtTesting,txtNameSong,txtNameSinger;
    RelativeLayout rlBackgroundStep;
    /**
     * Set once in onCreate from the SONG_MODEL extra; the click handlers read its id and names, so
     * they are wired only when it is non-null.
     */
    SongModel songModel;
    //Helper function
    HelperFunction helperFunction;
    /**
     * Kept as a field so onPause and onDestroy can dismiss the dialog shown last; it stays null
     * until relearn is tapped.
     */
    Dialog dialogLearnWordOrSentence;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_step_learn_listen_activity);
        helperFunction = new HelperFunction();
        Intent intent = getIntent();
        songModel = (SongModel) intent.getSerializableExtra("SONG_MODEL");
        // Without a song model the screen cannot be filled, so the user is logged out through the
        // helper and no listeners are attached.
        if(songModel!= null){
            changeColorStatusBar();
            addControls();
            addDataForView();
            addEvents();
        }else{
            helperFunction.logOutAndDeleteSharepreference(this);
        }
        // This avatar block runs after both branches above, so the user's avatar from shared
        // preferences is loaded even when no song was passed.
        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // Avatars are cached on disk and in memory and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4, so a 200 by 200 avatar takes 80,000 bytes rather than 160,000. They
        // are scaled exactly to the view, and empty_photo is shown when the URI is empty or
        // loading fails. The circle displayer is set after the fade-in one.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300)).showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer()) .build();
        HashMap<String, String> map =  helperFunction.getInfoUserIntoSharepreference(this);
        String avatar = map.get("avatar");
        // Only a non-empty avatar value is handed to the loader; otherwise the ImageView keeps
        // whatever the layout gives it.
        if(!avatar.isEmpty()){
            ImageLoader.getInstance().displayImage(avatar,imgAvatar,options);
        }
    }

    private void addControls() {
        rlBackgroundStep = (RelativeLayout) findViewById(R.id.rlBackgroundStep);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTesting = (TextView) findViewById(R.id.txtTesting);
        txtRelearn = (TextView) findViewById(R.id.txtRelearn);
        txtNameSong  = (TextView) findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);
        // The background is coloured in code with colorPurple, alongside the darker purple that
        // changeColorStatusBar puts on the status bar.
        rlBackgroundStep.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPurple));
    }
    private void addDataForView() {
        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());
    }
    private void addEvents() {
        txtTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Testing receives the full SongModel as SONG_MODEL, while the other exits pass
                // only the song id as SONG_ID.
                Intent intent = new Intent(ChangeStepLearnListenActivity.this, IntroduceTestingListenActivity.class);
                intent.putExtra("SONG_MODEL",songModel);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(ChangeStepLearnListenActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                ChangeStepLearnListenActivity.this.startActivity(intent, bndlanimation);  // start Intent
                finish();
            }
        });
        txtRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectLearnAllOrSelectWord();
            }
        });
        // The back arrow does the same as the Back key in onKeyDown: it opens the results for this
        // song and closes this screen.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeStepLearnListenActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID",songModel.getSongId());

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(ChangeStepLearnListenActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                ChangeStepLearnListenActivity.this.startActivity(intent, bndlanimation);  // start Intent
                finish();
            }
        });
    }
    /*
    * DIALOG
    * */
    public void showDialogSelectLearnAllOrSelectWord() {
        // A new Dialog is built on every tap and the field then points at the newest one.
        // requestFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        dialogLearnWordOrSentence = new Dialog(ChangeStepLearnListenActivity.this);
        dialogLearnWordOrSentence.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnWordOrSentence.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnWordOrSentence.setContentView(R.layout.dialog_select_method_learn_listen);
        // A transparent window background means only the dialog layout's own drawing shows,
        // without the default dialog frame behind it.
        dialogLearnWordOrSentence.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnWordOrSentence.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnWordOrSentence.show();
        // The two choices belong to the dialog's content, so they are looked up through the dialog
        // rather than through the activity.
        TextView txtLearnWord = (TextView) dialogLearnWordOrSentence.findViewById(R.id.txtLearnWord);
        TextView txtLearnSentence=(TextView) dialogLearnWordOrSentence.findViewById(R.id.txtLearnSentence);
        txtLearnWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice closes the dialog before leaving, then opens the chosen practice
                // with only the song id and finishes this screen.
                dialogLearnWordOrSentence.dismiss();
                Intent intent = new Intent(ChangeStepLearnListenActivity.this, LearnListenSelectWordActivity.class);
                intent.putExtra("SONG_ID",songModel.getSongId());

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(ChangeStepLearnListenActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                ChangeStepLearnListenActivity.this.startActivity(intent, bndlanimation);  // start Intent
                finish();

            }
        });
        txtLearnSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogLearnWordOrSentence.dismiss();
                Intent intent = new Intent(ChangeStepLearnListenActivity.this, LearnListenWriteActivity.class);
                intent.putExtra("SONG_ID",songModel.getSongId());

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(ChangeStepLearnListenActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                ChangeStepLearnListenActivity.this.startActivity(intent, bndlanimation);  // start Intent
                finish();
            }
        });
    }
    private void changeColorStatusBar() {
        // Setting the status bar colour needs API 21 or later; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            int colorBackground = getResources().getColor(R.color.colorPurpleDark);
            // The flag that lets the window paint its own bar backgrounds is cleared only when the
            // chosen colour and the current navigation bar colour are both black. In every other
            // case it is added, and setStatusBarColor only has an effect while that flag is set.
            if (colorBackground == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorBackground);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the results screen for this song and finishes, and the key event is still
        // passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ChangeStepLearnListenActivity.this, ResultLearningSongActivity.class);
            intent.putExtra("SONG_ID",songModel.getSongId());
            startActivity(intent, ActivityOptions.makeCustomAnimation(this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle()
            );
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying attached to the activity's window;
        // calling dismiss on a dialog that is already closed does nothing.
        if(dialogLearnWordOrSentence!= null)
            dialogLearnWordOrSentence.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialogLearnWordOrSentence!= null)
            dialogLearnWordOrSentence.dismiss();
    }
}
