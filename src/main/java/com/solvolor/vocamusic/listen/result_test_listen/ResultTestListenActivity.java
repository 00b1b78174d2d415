/*
 * Loads the listening-test result for the song in SONG_ID with one POST. From the reply it fills
 * two fragments that share one container and shows a summary dialog. The reply's msg_case, kept in
 * msgCase, decides where the two buttons and the dialog's buttons lead. A pass leads to the song's
 * result screen or to a learn-or-test choice. Any other value leads to relearning by words or
 * sentences, or back to the test intro. Every move goes through openActivity, which passes the
 * song on and finishes this screen. Without a song id the user is logged out instead.
 */
package com.solvolor.vocamusic.listen.result_test_listen;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenWriteActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary of a song's listening test: score tab and per-question tab, then the next step, a
 * relearn or a retest. Same contract as ResultTestLyricActivity (SONG_ID, optional SONG_MODEL).
 */
public class ResultTestListenActivity extends BaseActivity {

    TabLayout tabLayout;
    ImageView imgBackgroundTopVocabulary;
    TextView txtNameSong, txtNameSinger, txtImprove, txtNextStep;
    LinearLayout lnBack;

    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    ResultTestListenTabOneFragment resultTestListenTabOneFragment;
    ResultTestListenTabTwoFragment resultTestListenTabTwoFragment;
    SongModel songModel;
    /**
     * Replaced in onCreate by the intent extra, which may be null.
     */
    String songId = "";

    /**
     * 1 and 2 mean passed; any other value, including 0 before the reply, means relearn or retest.
     */
    int msgCase = 0;
    /**
     * Filled from the reply, then shown in the summary dialog; msgResult gets a percent suffix.
     */
    String msgResult = "", msgContent = "";
    /**
     * Kept so onDestroy can cancel a request still running.
     */
    TaskTogether taskTogetherGetDataResultTest;
    /**
     * Kept as a field so onPause and onDestroy can dismiss it. Each call to
     * showDialogSelectWordOrSentence replaces it, so only the latest dialog is tracked.
     */
    Dialog dialogLearnWordOrSentence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_test_listen_activity);
        helperFunction = new HelperFunction();
        songId = getIntent().getStringExtra("SONG_ID");
        // Optional: it fills the titles at once, and the reply may replace it.
        songModel = (SongModel) getIntent().getSerializableExtra("SONG_MODEL");

        if (songId != null && !songId.equalsIgnoreCase("")) {
            helperSongModel = new HelperSongModel();
            addControls();
            initToolBarMyStyle();
            setBackgroundForTab(tabLayout);
            // After recreation, the system restores the old fragments. Removing them first keeps
            // the fresh reply from stacking a second pair in the container. commitNow applies this
            // before the request starts.
            if (savedInstanceState != null) {
                FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    restoredTransaction.remove(fragment);
                }
                restoredTransaction.commitNow();
            }
            // The listeners are attached after the request starts, but the reply is delivered
            // later on the main thread, so the buttons are wired before any result is shown.
            getDataAsysTask();
            addEvents();
        } else {
            // Without a song id none of the views are bound and no request is made.
            helperFunction.logOutAndDeleteSharepreference(this);
        }

        ImageView imgAvatar = findViewById(R.id.imgAvatar);
        // The shared ImageLoader must be initialised before displayImage below.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // Caches on disk and in memory. RGB_565 uses 2 bytes per pixel instead of 4, and the
        // circle displayer crops the avatar round. empty_photo covers load failures and empty
        // URIs.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .showImageOnFail(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer()).build();
        String avatar = helperFunction.getInfoUserIntoSharepreference(this).get("avatar");
        // An empty avatar leaves the image from the layout.
        if (!avatar.isEmpty()) {
            ImageLoader.getInstance().displayImage(avatar, imgAvatar, options);
        }
    }

    private void addControls() {
        tabLayout = findViewById(R.id.tabLayout);
        imgBackgroundTopVocabulary = findViewById(R.id.imgBackgroundTopVocabulary);
        // Decodes the drawable subsampled for a 100 by 100 request instead of at full size.
        imgBackgroundTopVocabulary.setImageBitmap(HelperFunction.decodeSampledBitmapFromResource(getResources(), R.drawable.music_note_bg, 100, 100));
        txtNameSong = findViewById(R.id.txtNameSong);
        txtNameSinger = findViewById(R.id.txtNameSinger);
        txtImprove = findViewById(R.id.txtImprove);
        txtNextStep = findViewById(R.id.txtNextStep);
        lnBack = findViewById(R.id.lnBack);
        // The intent's model fills the titles at once. A song_info in the reply overwrites them
        // later.
        if (songModel != null) {
            txtNameSong.setText(songModel.getSongName());
            txtNameSinger.setText(songModel.getBandSingerName());
        }
    }

    private void initToolBarMyStyle() {
        // FLAG_TRANSLUCENT_NAVIGATION exists from KitKat on, so older devices skip both flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void setBackgroundForTab(TabLayout tabs) {
        // The first child of the TabLayout holds the tab views. The first tab gets the left
        // selector and every later tab the right one.
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            vg.getChildAt(j).setBackgroundResource(j == 0 ? R.drawable.selector_tab_personal_learning_left : R.drawable.selector_tab_personal_learning_right);
        }
    }

    private void addEvents() {
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ResultLearningSongActivity.class);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Fragments are null before the reply arrives, and tab two stays null when the
                // reply had no list. In either case selecting a tab does nothing.
                if (resultTestListenTabOneFragment != null && tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().show(resultTestListenTabOneFragment).commit();
                } else if (resultTestListenTabTwoFragment != null && tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().show(resultTestListenTabTwoFragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (resultTestListenTabOneFragment != null && tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().hide(resultTestListenTabOneFragment).commit();
                } else if (resultTestListenTabTwoFragment != null && tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().hide(resultTestListenTabTwoFragment).commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        txtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pass (1 or 2) goes to the song's result screen. Any other case, including 0
                // before a reply, opens the choice of relearning method.
                if (msgCase == 1 || msgCase == 2) {
                    openActivity(ResultLearningSongActivity.class);
                } else {
                    showDialogSelectWordOrSentence();
                }
            }
        });

        txtImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pass offers a choice of learning or testing. Any other case goes straight back
                // to the test intro for a retest.
                if (msgCase == 1 || msgCase == 2) {
                    showDialogLearningTesting();
                } else {
                    openActivity(IntroduceTestingListenActivity.class);
                }
            }
        });
    }

    /**
     * Opens the next screen with this song and finishes this one. The test intro reads SONG_MODEL,
     * every other target reads SONG_ID.
     */
    private void openActivity(Class<?> target) {
        // Both extras are always set, and SONG_MODEL may be null. finish keeps this result screen
        // off the back stack.
        Intent intent = new Intent(this, target);
        intent.putExtra("SONG_ID", songId);
        intent.putExtra("SONG_MODEL", songModel);
        startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
        finish();
    }

    private void addFragmentTabOne(String content) {
        resultTestListenTabOneFragment = new ResultTestListenTabOneFragment();
        Bundle bundle = new Bundle();
        // Tab one receives the whole reply as JSON text.
        bundle.putString("JSON_RESULT", content);
        resultTestListenTabOneFragment.setArguments(bundle);
        // Both fragments are added to the same container rather than replaced. Visibility is
        // switched with show and hide, and tab one starts visible.
        getSupportFragmentManager().beginTransaction().add(R.id.rlContentFragment, resultTestListenTabOneFragment).commit();
    }

    private void addFragmentTabTwo(String content) {
        resultTestListenTabTwoFragment = new ResultTestListenTabTwoFragment();
        Bundle bundle = new Bundle();
        // Tab two gets only the list_word text, plus the current song model.
        bundle.putString("LIST_WORD", content);
        bundle.putSerializable("SONG_MODEL", songModel);
        resultTestListenTabTwoFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rlContentFragment, resultTestListenTabTwoFragment);
        // tab two starts hidden; the tab listener shows and hides both fragments afterwards
        ft.hide(resultTestListenTabTwoFragment);
        ft.commit();
    }

    private void getDataAsysTask() {
        // Without a network only a message is shown and the request still goes out. A failed
        // request delivers "", which JSONObject rejects, so nothing is built.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hsPostData = new HashMap<>();
        hsPostData.put("urlCallService", "https://musicapp.example/testing-listen-result");
        // A missing user_id or login_token is null, which makes the task's URL encoding fail and
        // deliver "".
        hsPostData.put("user_id", infoUser.get("user_id"));
        hsPostData.put("login_token", infoUser.get("login_token"));
        // songId is non-empty here, because this method runs only after the check in onCreate.
        hsPostData.put("song_id", "" + songId);

        taskTogetherGetDataResultTest = new TaskTogether(this, true);
        taskTogetherGetDataResultTest.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A robot flag shows the captcha and skips everything else in the reply.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(ResultTestListenActivity.this);
                        return;
                    }
                    // An expired account opens the premium intro and this screen finishes. The
                    // checks below still run on the same reply.
                    if (jsonObject.has("is_expired") && jsonObject.getInt("is_expired") == 1) {
                        startActivity(new Intent(ResultTestListenActivity.this, PremiumIntroActivity.class));
                        finish();
                    }
                    if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {
                        if (jsonObject.has("song_info")) {
                            // read before tab two, which is handed songModel
                            songModel = helperSongModel.getSongModel(jsonObject.getString("song_info"));
                            txtNameSong.setText(songModel.getSongName());
                            txtNameSinger.setText(songModel.getBandSingerName());
                        }
                        // Tab one is added before tab two, so with both present the shared
                        // container holds tab one first.
                        addFragmentTabOne(jsonObject.toString());
                        // Skips both a missing key and an explicit JSON null, so tab two is added
                        // only with a real list.
                        if (jsonObject.has("list_word") && !jsonObject.isNull("list_word")) {
                            addFragmentTabTwo(jsonObject.getString("list_word"));
                        }
                        if (jsonObject.has("msg_case")) {
                            msgCase = jsonObject.getInt("msg_case");
                        }
                        if (jsonObject.has("msg_result")) {
                            // A result of 80 is stored as "80 %".
                            msgResult = jsonObject.getString("msg_result") + " %";
                        }
                        if (jsonObject.has("msg_content")) {
                            msgContent = jsonObject.getString("msg_content");
                        }
                        // For a fail, the buttons are relabelled to relearn and retest. For a pass
                        // they keep the labels from the layout.
                        if (msgCase != 1 && msgCase != 2) {
                            txtNextStep.setText(getResources().getString(R.string.str_btn_relearn));
                            txtImprove.setText(getResources().getString(R.string.str_re_test));
                        }
                        // Both buttons are made visible after a successful reply.
                        txtNextStep.setVisibility(View.VISIBLE);
                        txtImprove.setVisibility(View.VISIBLE);
                        // The dialog reads msgCase, msgResult and msgContent, so it must come
                        // after they are set above.
                        displayTestingMsg();
                    } else {
                        // Any parsed reply that is not flagged robot and lacks is_success 1 logs
                        // the user out.
                        helperFunction.logOutAndDeleteSharepreference(ResultTestListenActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetDataResultTest.execute(hsPostData);
    }

    private Dialog createDialog(int layout) {
        Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, otherwise the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(layout);
        // A transparent window background lets the layout's own shape show at the edges.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        return dialog;
    }

    private void displayTestingMsg() {
        final Dialog dialogMsg = createDialog(R.layout.dialog_test_vocabulary_result_msg);
        TextView txtMsg = dialogMsg.findViewById(R.id.txtMsg);
        TextView txtContent = dialogMsg.findViewById(R.id.txtContent);
        TextView btnRelearn = dialogMsg.findViewById(R.id.btnRelearn);
        TextView btnImprove = dialogMsg.findViewById(R.id.btnImprove);
        ImageView imgBg = dialogMsg.findViewById(R.id.imgBg);
        txtMsg.setText(msgResult);
        txtContent.setText(msgContent);
        // Pass cases label the button "complete". Cases 3 and 4 label it "relearn" and switch to
        // the fail background. Any other value keeps the layout's defaults.
        if (msgCase == 1 || msgCase == 2) {
            btnRelearn.setText(getResources().getString(R.string.str_complete));
        } else if (msgCase == 3 || msgCase == 4) {
            btnRelearn.setText(getResources().getString(R.string.str_btn_relearn));
            imgBg.setImageResource(R.drawable.msg_result_fail);
        }
        // The improve button always leads to the test intro, whatever msgCase is.
        btnImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMsg.dismiss();
                openActivity(IntroduceTestingListenActivity.class);
            }
        });
        // Follows the same rule as txtNextStep: a pass goes to the song's result screen, and
        // anything else to the choice of relearning method.
        btnRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMsg.dismiss();
                if (msgCase == 1 || msgCase == 2) {
                    openActivity(ResultLearningSongActivity.class);
                } else {
                    showDialogSelectWordOrSentence();
                }
            }
        });
        dialogMsg.show();
    }

    public void showDialogLearningTesting() {
        final Dialog dialog = createDialog(R.layout.dialog_select_learning_testing);
        // Showing before looking up views is fine, because createDialog has already set the
        // content.
        dialog.show();
        dialog.findViewById(R.id.tvLearning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDialogSelectWordOrSentence();
            }
        });
        dialog.findViewById(R.id.tvTesting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(IntroduceTestingListenActivity.class);
            }
        });
    }

    /**
     * Relearning listening: picking the missing words or writing whole sentences.
     */
    public void showDialogSelectWordOrSentence() {
        // The dialog offers two ways to relearn: choosing words leads to
        // LearnListenSelectWordActivity, and writing sentences to LearnListenWriteActivity.
        dialogLearnWordOrSentence = createDialog(R.layout.dialog_select_method_learn_listen);
        dialogLearnWordOrSentence.show();
        dialogLearnWordOrSentence.findViewById(R.id.txtLearnWord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnWordOrSentence.dismiss();
                openActivity(LearnListenSelectWordActivity.class);
            }
        });
        dialogLearnWordOrSentence.findViewById(R.id.txtLearnSentence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnWordOrSentence.dismiss();
                openActivity(LearnListenWriteActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to the song's result screen instead of the previous screen; super
        // still receives the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(ResultLearningSongActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the tracked dialog on pause keeps it from outliving the activity's window.
        if (dialogLearnWordOrSentence != null) {
            dialogLearnWordOrSentence.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogLearnWordOrSentence != null) {
            dialogLearnWordOrSentence.dismiss();
        }
        if (taskTogetherGetDataResultTest != null) {
            // cancel leads to onCancelled rather than onPostExecute, so the listener never updates
            // a destroyed screen.
            taskTogetherGetDataResultTest.cancel(true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the app's cache through the application class when the system runs low on memory.
        VocaMusicApplication.deleteCache(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive sticky flags are applied again each time the window regains focus, for
        // example after a dialog closes, to keep the status and navigation bars hidden.
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
