/*
 * Shows the outcome of a song's vocabulary test and routes the learner to the next step. onCreate
 * reads the song id from the launching intent and builds the views. getDataAsysTask then requests
 * the test result and feeds its callback, which fills the song header and the two tab fragments,
 * stores the server's progress flags and opens a result dialog. The button handlers and a chain of
 * dialogs (select listen or lyric, learn or test, flashcard or writing, all words or chosen words)
 * read those flags, songModel and the cached word list. Most routes start another activity and
 * finish this one, so each dialog choice usually ends the screen.
 */
package com.solvolor.vocamusic.vocabulary.result_vocabulary;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.VocabularyIntroAdapter;
import com.solvolor.vocamusic.library_together.adapter.VocabularySelectDialogAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.ListenIntroduceActivity;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenWriteActivity;
import com.solvolor.vocamusic.lyric.LyricIntroduceActivity;
import com.solvolor.vocamusic.lyric.introduce_testing_lyric.IntroduceTestingLyricActivity;
import com.solvolor.vocamusic.lyric.learn_lyric.LearnLyricActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnWriteVocabularyNewActivity;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultTestVocabularyActivity extends BaseActivity {
    ImageView imgBackgroundTopVocabulary;
    TabLayout tabLayout;
    ResultTestVocabularyTabOneFragment resultTestVocabularyTabOneFragment;
    ResultTestVocabularyTabTwoFragment resultTestVocabularyTabTwoFragment;
    /**
     * Raw body of the result response; it is cleared before each request and overwritten by the
     * download callback.
     */
    String jsonResult = "";
    String songId = "";
    int isListenOrLyric = 1; // nghe - 1, lời 2
    /**
     * Server progress flags from userlearn_info, compared only against 1. In
     * showDialogSelectListenOrLyric, the listen pair and the lyric pair each decide whether that
     * step opens a learn-or-test choice, opens its introduction, or shows a toast.
     */
    int isLearnListen = 0;
    int isLearnedListen = 0;
    int isLearnLyric = 0;
    int isLearnedLyric = 0;
    /**
     * Stays 0 until the response says otherwise. Both txtNextStep and txtImprove branch on it: 0
     * leads to relearning or retesting the vocabulary, and any other value leads onward.
     */
    int isPassVocabulary = 0;
    /**
     * Picks the label and picture in displayTestingMsg. It keeps 0 when the response has no
     * msg_case, and 0 matches no case there.
     */
    int msgCase = 0;
    /**
     * Built only in addDataForViewAtActivity and stays null until song_info arrives. Handlers that
     * pass SONG_MODEL or call getSongId read this value.
     */
    SongModel songModel;
    HelperSongModel helperSongModel;
    HelperFunction helperFunction;
    Config config;

    /**
     * Kept as fields so that listeners can dismiss their own dialog and onPause or onDestroy can
     * dismiss the ones still showing.
     */
    Dialog dialogSelectListenOrLyric, dialogLearnWordOrSentence, dialogLearnOrTest;
    Dialog dialogLearnAllOrSelectFlashcardOrWritting;
    Dialog dialogLearnAllOrSelectWord;
    Dialog dialogLearnSelectVocabulary;
    /**
     * Word list for the choose-words dialog. It starts empty, is filled once by
     * getDataWordAsysTask, and is reused on later openings.
     */
    ArrayList<VocabularyModel> listVocabulary;
    VocabularyIntroAdapter vocabularyIntroAdapter;
    HelperVocabularyModel helperVocabularyModel;
    /**
     * Shared by both loaders, so it always holds the most recently started request; onDestroy
     * cancels that one.
     */
    TaskTogether taskTogetherGetData;
    /**
     * Texts for the result dialog. msgResult gets a percent suffix when it is parsed.
     */
    String msgResult = "", msgContent = "";

    /**
     * Set by the method dialog: 0 routes to the guess screen and 1 to the writing screen. It is
     * read later, when a word choice is clicked.
     */
    int keyWrittingOrFlashcard = 0;// 0: flashcard
    TextView txtImprove, txtNameSong, txtNameSinger, txtNextStep;
    LinearLayout lnBack;
    /**
     * Raw body of the word-list response, cleared before each request.
     */
    String jsonVocabulary = "";
    /**
     * Sets up helpers and views, starts the result download, and loads the user's avatar. The
     * avatar code runs after either branch of the song-id check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_test_vocabulary_activity);
        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();
        songId = getIntent().getStringExtra("SONG_ID");
        // Without a song id no result can be fetched, so the user is logged out and no views or
        // listeners are wired.
        if (songId == null || songId.equalsIgnoreCase("")){
            helperFunction.logOutAndDeleteSharepreference(this);
        } else {
            // Created before any listener exists, because showDialogSelectLearnAllOrSelectWord
            // reads its size.
            listVocabulary = new ArrayList<>();
            addControls();
            initToolBarMyStyle();
            // Needs tabLayout, which addControls has just looked up.
            setBackgroundForTab(tabLayout);
            // After recreation the system restores the old tab fragments, but the download
            // callback adds fresh ones into the same container. Removing the restored ones first
            // keeps two copies from stacking.
            if (savedInstanceState != null) {
                FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    restoredTransaction.remove(fragment);
                }
                // commitNow applies the removal at once, before any later transaction adds new
                // fragments.
                restoredTransaction.commitNow();
            }
            getDataAsysTask();
            addEvents();
        }

        ImageView imgAvatar = findViewById(R.id.imgAvatar);
        // The loader is initialised with the helper's configuration here, before displayImage uses
        // it.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // Caches on disk and in memory and falls back to empty_photo. The builder keeps one
        // displayer, so the later CircleBitmapDisplayer call replaces the fade-in one and the
        // avatar is drawn as a circle.
        DisplayImageOptions options
                = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer())
                .build();
        String avatar = (String) helperFunction.getInfoUserIntoSharepreference(ResultTestVocabularyActivity.this).get("avatar");
        // An empty avatar string leaves the layout's own image in place.
        if (!avatar.isEmpty()){
            ImageLoader.getInstance().displayImage(avatar, imgAvatar, options);
        }
    }

    /**
     * Looks up the views that the other methods use. It must run before setBackgroundForTab and
     * addEvents.
     */
    private void addControls() {

        tabLayout = findViewById(R.id.tabLayout);
        imgBackgroundTopVocabulary = findViewById(R.id.imgBackgroundTopVocabulary);

        // bitmap background
        imgBackgroundTopVocabulary.setImageBitmap(HelperFunction.decodeSampledBitmapFromResource(getResources(), R.drawable.music_note_bg, 100, 100));

        txtImprove = findViewById(R.id.txtImprove);
        txtNameSong = findViewById(R.id.txtNameSong);
        txtNameSinger = findViewById(R.id.txtNameSinger);
        txtNextStep = findViewById(R.id.txtNextStep);
        lnBack = findViewById(R.id.lnBack);
    }
    /**
     * Wires the back row, the tab switch and the two result buttons. Their actions depend on
     * fields that the download callback sets later.
     */
    private void addEvents() {

        // Does the same as the hardware back key: it opens the song's overall result screen with
        // the slide animation and finishes this screen.
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultTestVocabularyActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID", songId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                ResultTestVocabularyActivity.this.finish();
            }
        });

        // Tabs switch by hiding and showing the two fragments that share rlContentFragment. Until
        // the download adds them the fields are null, so switching tabs then changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0 && resultTestVocabularyTabOneFragment != null){
                    getSupportFragmentManager().beginTransaction().show(resultTestVocabularyTabOneFragment).commit();
                } else if (tab.getPosition() == 1 && resultTestVocabularyTabTwoFragment != null){
                    getSupportFragmentManager().beginTransaction().show(resultTestVocabularyTabTwoFragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0 && resultTestVocabularyTabOneFragment != null){
                    getSupportFragmentManager().beginTransaction().hide(resultTestVocabularyTabOneFragment).commit();
                } else if (tab.getPosition() == 1 && resultTestVocabularyTabTwoFragment != null){
                    getSupportFragmentManager().beginTransaction().hide(resultTestVocabularyTabTwoFragment).commit();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        txtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the vocabulary is not passed, the learner picks a study method. When it is
                // passed, the learner goes back to the song's result screen.
                if (isPassVocabulary == 0){ // chưa học
                    showDialogSelectFlashcardOrWritting();

                } else {
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                }
            }
        });

        txtImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the vocabulary is not passed, the learner goes straight to the vocabulary
                // test introduction. When it is passed, the learner first chooses between learning
                // and testing.
                if (isPassVocabulary == 0){ // đanh học - vào thi lại
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, IntroduceTestingVocabularyActivity.class);
                    intent.putExtra("SONG_MODEL", songModel);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                } else {    // đã học
                    showDialogLearningTesting();
                }
            }
        });

    }

    /**
     * Requests the vocabulary test result for songId with the stored user id and login token. The
     * callback applies the response to the views and fields.
     */
    private void getDataAsysTask() {
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
        }

        jsonResult = "";

        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);

        // urlCallService carries the endpoint for TaskTogether, and the other entries carry the
        // request's parameters.
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("urlCallService", "https://musicapp.example/testing-vocabulary-result");
        hs.put("user_id", infoUser.get("user_id"));
        hs.put("login_token", infoUser.get("login_token"));
        hs.put("song_id", "" + songId);

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResult = data;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResult);
                    // When the server flags a robot, only the captcha is shown and none of the
                    // other keys are read.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(ResultTestVocabularyActivity.this);
                    } else {
                        // An expired account is sent to the premium introduction and this screen
                        // is finished.
                        if (jsonObject.has("is_expired") && jsonObject.getInt("is_expired") == 1){
                            // open popup - > update premium
                            Intent intent = new Intent(ResultTestVocabularyActivity.this, PremiumIntroActivity.class);
                            startActivity(intent);
                            ResultTestVocabularyActivity.this.finish();
                        }
                        if (jsonObject.has("song_info")) {
                            addDataForViewAtActivity(jsonObject.getString("song_info"));
                        }
                        // Tab one gets the whole response object as a string, so it reads its own
                        // keys from it.
                        addFragmentTabOne(jsonObject.toString());
                        // Tab two is created only when list_word is present and not JSON null.
                        // Otherwise its field stays null and the tab shows nothing.
                        if (jsonObject.has("list_word") && !jsonObject.isNull("list_word")) {
                            addFragmentTabTwo(jsonObject.getString("list_word").toString());
                        }
                        // Every key inside userlearn_info is read with getInt, so one missing key
                        // throws and skips everything after it, the result dialog included.
                        if (jsonObject.has("userlearn_info")) {
                            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("userlearn_info"));
                            isLearnListen = jsonObject2.getInt("is_learn_listen");
                            isLearnedListen = jsonObject2.getInt("is_learned_listen");
                            isLearnLyric = jsonObject2.getInt("is_learn_lyric");
                            isLearnedLyric = jsonObject2.getInt("is_learned_lyric");
                            isPassVocabulary = jsonObject2.getInt("is_passed_vocabulary");

                            // Only the not-passed case changes the labels; a passed result keeps
                            // the layout's own texts.
                            if (isPassVocabulary == 0){ // chưa thi
                                txtNextStep.setText(getResources().getString(R.string.str_btn_relearn));
                                txtImprove.setText(getResources().getString(R.string.str_re_test));
                            }
                            // The two action buttons become visible only when userlearn_info was
                            // present.
                            txtNextStep.setVisibility(View.VISIBLE);
                            txtImprove.setVisibility(View.VISIBLE);
                        }
                        if (jsonObject.has("msg_case")) {
                            msgCase = jsonObject.getInt("msg_case");
                        }
                        if (jsonObject.has("msg_result")) {
                            // For example, a msg_result of "80" is shown as "80 %".
                            msgResult = jsonObject.getString("msg_result") + " %";
                        }
                        if (jsonObject.has("msg_content")) {
                            msgContent = jsonObject.getString("msg_content");
                        }
                        // Reached on every non-robot response that parses without error, even when
                        // the message keys were missing. In that case the dialog shows empty
                        // texts.
                        displayTestingMsg();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hs);
    }

    /**
     * Fills the song name and singer, then builds songModel from the same JSON. If either name key
     * is missing, getString throws before songModel is assigned, so it keeps its earlier value.
     */
    private void addDataForViewAtActivity(String songInfo) {
        try {
            JSONObject jsonObject = new JSONObject(songInfo);
            txtNameSong.setText(jsonObject.getString("song_name"));
            txtNameSinger.setText(jsonObject.getString("band_singer_name"));
            songModel = helperSongModel.getSongModel(songInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the tab one fragment with the response as its JSON_RESULT argument and adds it
     * visible to rlContentFragment. The plain commit runs asynchronously.
     */
    private void addFragmentTabOne(String jsonResult) {
        resultTestVocabularyTabOneFragment = new ResultTestVocabularyTabOneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("JSON_RESULT", jsonResult);
        resultTestVocabularyTabOneFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rlContentFragment, resultTestVocabularyTabOneFragment);
        fragmentTransaction.commit();

    }
    /**
     * Adds tab two to the same container and hides it in the same transaction, so tab one is what
     * shows at first. The tab listener shows it on selection.
     */
    private void addFragmentTabTwo(String listWord) {
        resultTestVocabularyTabTwoFragment = new ResultTestVocabularyTabTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST_WORD", listWord);
        resultTestVocabularyTabTwoFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rlContentFragment, resultTestVocabularyTabTwoFragment).hide(resultTestVocabularyTabTwoFragment);
        fragmentTransaction.commit();
    }



    /**
     * Lets the learner pick the listen or lyric step for this song. Each button is purple when the
     * server marks the step as started or finished, and gray otherwise.
     */
    public void showDialogSelectListenOrLyric() {
        dialogSelectListenOrLyric = new Dialog(this);
        dialogSelectListenOrLyric.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogSelectListenOrLyric.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogSelectListenOrLyric.setContentView(R.layout.dialog_select_listen_or_lyric);
        dialogSelectListenOrLyric.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogSelectListenOrLyric.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogSelectListenOrLyric.show();

        final TextView txtSelectListen = dialogSelectListenOrLyric.findViewById(R.id.txtSelectListen);
        final TextView txtSelectLyric = dialogSelectListenOrLyric.findViewById(R.id.txtSelectLyric);

        if (isLearnListen == 1 || isLearnedListen == 1) {
            txtSelectListen.setBackgroundResource(R.drawable.shape_button_song_purple);
        } else {
            txtSelectListen.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        }
        if (isLearnLyric == 1 || isLearnedLyric == 1) {
            txtSelectLyric.setBackgroundResource(R.drawable.shape_button_song_purple);
        } else {
            txtSelectLyric.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        }

        txtSelectListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before branching, because showDialogSelectLearnOrTest reads it to decide
                // which activity to open.
                isListenOrLyric = 1; // click nghe
                if (isLearnedListen == 1) { // khi làm xong rồi
                    // chuyển hoặc đến activity làm chọn nghe hay lời
                    dialogSelectListenOrLyric.dismiss();
                    showDialogSelectLearnOrTest();
                } else if (isLearnListen == 1) { // khi bắt đầu, chưa làm
                    // chuyển hoặc đến activity làm chọn nghe hay lời
                    dialogSelectListenOrLyric.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, ListenIntroduceActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                } else {
                    // Neither flag is 1, so the step is still locked and only a toast is shown;
                    // the dialog stays open.
                    Toast.makeText(ResultTestVocabularyActivity.this, getResources().getString(R.string.str_notification_step_before), Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtSelectLyric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isListenOrLyric = 2; // click qua lời
                if (isLearnedLyric == 1) { // khi làm xong rồi
                    // chuyển hoặc đến activity làm chọn nghe hay lời
                    dialogSelectListenOrLyric.dismiss();
                    showDialogSelectLearnOrTest();
                } else if (isLearnLyric == 1) { // khi bắt đầu, chưa làm
                    // chuyển hoặc đến activity làm chọn nghe hay lời
                    dialogSelectListenOrLyric.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, LyricIntroduceActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                } else {
                    Toast.makeText(ResultTestVocabularyActivity.this, getResources().getString(R.string.str_notification_step_before), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Second step after a finished listen or lyric step. Learning a listen step goes through one
     * more dialog, learning a lyric opens LearnLyricActivity, and testing opens the matching test
     * introduction with songModel.
     */
    public void showDialogSelectLearnOrTest() {
        dialogLearnOrTest = new Dialog(this);
        dialogLearnOrTest.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnOrTest.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnOrTest.setContentView(R.layout.dialog_answer_learn_or_test);
        dialogLearnOrTest.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLearnOrTest.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnOrTest.show();

        TextView txtLearn = dialogLearnOrTest.findViewById(R.id.txtLearn);
        TextView txtTest = dialogLearnOrTest.findViewById(R.id.txtTest);

        txtLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListenOrLyric == 1) {
                    dialogLearnOrTest.dismiss();
                    showDialogListenSelectLearnAllOrSelectWord();
                } else {
                    dialogLearnOrTest.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, LearnLyricActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                }
            }
        });

        txtTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListenOrLyric == 1) {
                    dialogLearnOrTest.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, IntroduceTestingListenActivity.class);
                    intent.putExtra("SONG_MODEL", songModel);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                } else {
                    dialogLearnOrTest.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, IntroduceTestingLyricActivity.class);
                    intent.putExtra("SONG_MODEL", songModel);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                }
            }
        });
    }

    /**
     * Chooses how to study the listen step: by words or by sentences. Either choice opens its
     * activity with songId and finishes this screen.
     */
    public void showDialogListenSelectLearnAllOrSelectWord() {
        dialogLearnWordOrSentence = new Dialog(this);
        dialogLearnWordOrSentence.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnWordOrSentence.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnWordOrSentence.setContentView(R.layout.dialog_select_method_learn_listen);
        dialogLearnWordOrSentence.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLearnWordOrSentence.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnWordOrSentence.show();

        TextView txtLearnWord = dialogLearnWordOrSentence.findViewById(R.id.txtLearnWord);
        TextView txtLearnSentence = dialogLearnWordOrSentence.findViewById(R.id.txtLearnSentence);

        txtLearnWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chuyên đến activity học từ vựng
                dialogLearnWordOrSentence.dismiss();
                Intent intent = new Intent(ResultTestVocabularyActivity.this, LearnListenSelectWordActivity.class);
                intent.putExtra("SONG_ID", songId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                ResultTestVocabularyActivity.this.finish();
            }
        });

        txtLearnSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chuyên đến activity học nghe viết
                dialogLearnWordOrSentence.dismiss();
                Intent intent = new Intent(ResultTestVocabularyActivity.this, LearnListenWriteActivity.class);
                intent.putExtra("SONG_ID", songId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                ResultTestVocabularyActivity.this.finish();
            }
        });

    }


    /**
     * Walks the tab views inside the TabLayout's first child. Position 0 gets the left-rounded
     * selector and every later position gets the right one, so with two tabs they form one
     * segmented control.
     */
    private void setBackgroundForTab(TabLayout tabs) {
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            if (j == 0) {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            } else {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
            }
        }
    }

    /**
     * From API 19 on, the window may draw behind the system bars and the navigation bar becomes
     * translucent.
     */
    private void initToolBarMyStyle() {
        // draw behind the system bars
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /**
     * Back goes to the song's result screen, like lnBack, and finishes this one. The event is
     * still passed to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ResultTestVocabularyActivity.this, ResultLearningSongActivity.class);
            intent.putExtra("SONG_ID", songId);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bundle);
            ResultTestVocabularyActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the listen-or-lyric, listen word-or-sentence and learn-or-test dialogs when the
     * screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialogSelectListenOrLyric != null) {
            dialogSelectListenOrLyric.dismiss();
        }
        if (dialogLearnWordOrSentence != null) {
            dialogLearnWordOrSentence.dismiss();
        }
        if (dialogLearnOrTest != null) {
            dialogLearnOrTest.dismiss();
        }
    }

    /**
     * Dismisses the tracked dialogs, then cancels the last request started through
     * taskTogetherGetData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogSelectListenOrLyric != null) {
            dialogSelectListenOrLyric.dismiss();
        }
        if (dialogSelectListenOrLyric != null) {
            dialogSelectListenOrLyric.dismiss();
        }
        if (dialogLearnWordOrSentence != null) {
            dialogLearnWordOrSentence.dismiss();
        }
        if (dialogLearnOrTest != null) {
            dialogLearnOrTest.dismiss();
        }

        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }

    /**
     * Builds the result message dialog from msgResult, msgContent and msgCase. Cases 3 and 4
     * switch to the fail picture and a relearn label; cases 1 and 2 use the complete label.
     */
    private void displayTestingMsg() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_test_vocabulary_result_msg);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        TextView txtMsg = dialog.findViewById(R.id.txtMsg);
        TextView txtContent = dialog.findViewById(R.id.txtContent);
        TextView btnRelearn = dialog.findViewById(R.id.btnRelearn);
        TextView btnImprove = dialog.findViewById(R.id.btnImprove);
        ImageView imgBg = dialog.findViewById(R.id.imgBg);

        txtMsg.setText(msgResult);
        txtContent.setText(msgContent);
        // Any other value, such as the default 0, leaves the layout's own label and picture.
        switch (msgCase){
            case 1: // hoàn thành bài học
                btnRelearn.setText(getResources().getString(R.string.str_complete));
                break;
            case 2: // hoàn thành bài học
                btnRelearn.setText(getResources().getString(R.string.str_complete));
                break;
            case 3:
                btnRelearn.setText(getResources().getString(R.string.str_btn_relearn));
                imgBg.setImageResource(R.drawable.msg_result_fail);
                break;
            case 4:
                btnRelearn.setText(getResources().getString(R.string.str_btn_relearn));
                imgBg.setImageResource(R.drawable.msg_result_fail);
                break;
        }

        // Improving always means taking the vocabulary test again, whatever msgCase is.
        btnImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(ResultTestVocabularyActivity.this, IntroduceTestingVocabularyActivity.class);
                intent.putExtra("SONG_MODEL", songModel);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                ResultTestVocabularyActivity.this.finish();
            }
        });

        // Uses the same case split as the labels: for 3 or 4 the learner picks a study method, and
        // for any other case the learner returns to the song's result screen.
        btnRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (msgCase == 3 || msgCase == 4){
                    // chuyen sang man chon hoc tu
                    showDialogSelectFlashcardOrWritting();
                } else {
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                }
            }
        });


        // Shown only after both listeners are set.
        dialog.show();
    }

    /**
     * Lets the learner choose between guessing (flashcards) and typing letters. It then opens the
     * all-or-chosen-words dialog with keyWrittingOrFlashcard recording the choice.
     */
    public void showDialogSelectFlashcardOrWritting() {
        dialogLearnAllOrSelectFlashcardOrWritting = new Dialog(this);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectFlashcardOrWritting.setContentView(R.layout.dialog_select_method_learn);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnAllOrSelectFlashcardOrWritting.show();

        final TextView txtLearnFlashcard = dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnFlashcard);
        final TextView txtLearnWritting = dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnWritting);

        // Button labels are set here in code and not taken from the layout.
        txtLearnFlashcard.setText(getResources().getString(R.string.str_btn_guess));
        txtLearnWritting.setText(getResources().getString(R.string.str_btn_enter_letter_learn));

        txtLearnFlashcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
                    showDialogSelectLearnAllOrSelectWord();
                    // Set after the next dialog is shown; this is fine because that dialog reads
                    // the value only when one of its buttons is clicked.
                    keyWrittingOrFlashcard = 0;
                }
            }
        });

        txtLearnWritting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
                    showDialogSelectLearnAllOrSelectWord();
                    keyWrittingOrFlashcard = 1;
                }
            }
        });
    }

    /**
     * Shown by txtImprove after the vocabulary is passed. Learning leads to the method dialog and
     * testing leads to the vocabulary test introduction with songModel.
     */
    public void showDialogLearningTesting() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_select_learning_testing);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();

        TextView tvLearning = dialog.findViewById(R.id.tvLearning);
        TextView tvTesting = dialog.findViewById(R.id.tvTesting);

        tvLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // chuyen sang hoc
                showDialogSelectFlashcardOrWritting();
            }
        });

        tvTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // chuyen sang thi
                Intent intent = new Intent(ResultTestVocabularyActivity.this, IntroduceTestingVocabularyActivity.class);
                intent.putExtra("SONG_MODEL", songModel);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                ResultTestVocabularyActivity.this.finish();
            }
        });

    }

    /**
     * Second half of the study choice. "All" opens the guess or writing screen at once, and
     * "choose" shows the word picker, downloading the words first when none are cached.
     */
    public void showDialogSelectLearnAllOrSelectWord() {
        dialogLearnAllOrSelectWord = new Dialog(ResultTestVocabularyActivity.this);
        dialogLearnAllOrSelectWord.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectWord.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectWord.setContentView(R.layout.dialog_select_word_or_all_learn);
        dialogLearnAllOrSelectWord.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLearnAllOrSelectWord.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnAllOrSelectWord.show();

        final TextView txtSelectWordLearn = dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordLearn);
        final TextView txtSelectWordAll = dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordAll);

        txtSelectWordLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLearnAllOrSelectWord != null) {
                    dialogLearnAllOrSelectWord.dismiss();

                    // An empty cache means the words were never loaded, so the download callback
                    // opens the picker; otherwise the cached list is used directly.
                    if (listVocabulary.size() == 0) {
                        getDataWordAsysTask();
                    } else {
                        showDialogSelectVocabulary();
                    }
                }
            }
        });

        txtSelectWordAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No STR_LIST_WORD extra is sent here, unlike the picker path.
                if (keyWrittingOrFlashcard == 0) {
                    // chuyen den trang hoc
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                } else {
                    // chuyen den trang hoc
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                }
            }
        });
    }


    /**
     * Shows every cached word with a check box and starts the chosen study screen with the ids of
     * the checked words.
     */
    public void showDialogSelectVocabulary() {

        final ArrayList<VocabularyModel> listVocabularyDialog = new ArrayList<>();
        for (int i = 0; i < listVocabulary.size(); i++) {
            try {
                // The dialog works on clones, so ticking boxes never changes listVocabulary and
                // each opening starts from the cached state. A word whose clone fails is left out.
                VocabularyModel vocabularyTempModel = (VocabularyModel) listVocabulary.get(i).clone();
                listVocabularyDialog.add(vocabularyTempModel);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        dialogLearnSelectVocabulary = new Dialog(ResultTestVocabularyActivity.this);
        dialogLearnSelectVocabulary.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnSelectVocabulary.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnSelectVocabulary.setContentView(R.layout.dialog_select_word_learn);
        dialogLearnSelectVocabulary.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLearnSelectVocabulary.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnSelectVocabulary.show();

        ListView lvWordDialog = dialogLearnSelectVocabulary.findViewById(R.id.lvWordDialog);
        VocabularySelectDialogAdapter vocabularySelectDialogAdapter = new VocabularySelectDialogAdapter(ResultTestVocabularyActivity.this, R.layout.item_vocabulary_dialog, listVocabularyDialog);
        lvWordDialog.setAdapter(vocabularySelectDialogAdapter);

        // A click on rlBoxDialog closes the picker without starting anything.
        RelativeLayout rlBoxDialog = dialogLearnSelectVocabulary.findViewById(R.id.rlBoxDialog);
        rlBoxDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnSelectVocabulary.dismiss();
            }
        });

        TextView txtStartLearn = dialogLearnSelectVocabulary.findViewById(R.id.txtStartLearn);
        txtStartLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked word adds its definition id followed by a comma and an underscore.
                StringBuilder strListWordId = new StringBuilder();
                for (int i = 0; i < listVocabularyDialog.size(); i++) {
                    if (listVocabularyDialog.get(i).isChecked()) {
                        strListWordId.append(listVocabularyDialog.get(i).getDefinitionId() + "," + "_");
                    }
                }

                String str = strListWordId.toString();
                String listId = "";
                // The last two characters are cut off, so ids 5 and 9 give "5,_9,_" and then
                // "5,_9". With nothing checked, listId stays empty and is still sent.
                if (!str.equalsIgnoreCase("")) {
                    listId = strListWordId.toString().substring(0, strListWordId.toString().length() - 2);
                }

                // keyWrittingOrFlashcard picks the target in the same way as the "all words"
                // button, but this path also passes the selected ids.
                if (keyWrittingOrFlashcard == 0) {
                    // chuyen den trang hoc
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    intent.putExtra("STR_LIST_WORD", listId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                } else {
                    // chuyen den trang hoc
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ResultTestVocabularyActivity.this, LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    intent.putExtra("STR_LIST_WORD", listId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ResultTestVocabularyActivity.this.finish();
                }
            }
        });
    }

    /**
     * Downloads the song's learning words for the picker. It reuses taskTogetherGetData and clears
     * jsonVocabulary first.
     */
    private void getDataWordAsysTask() {
        Boolean isInternetPresent = false;
        ConnectionDetector cd = new ConnectionDetector(ResultTestVocabularyActivity.this);
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(ResultTestVocabularyActivity.this);
        }

        jsonVocabulary = "";

        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(ResultTestVocabularyActivity.this);

        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("urlCallService", "https://musicapp.example/learning-word");
        hs.put("user_id", infoUser.get("user_id"));
        hs.put("login_token", infoUser.get("login_token"));
        // Uses songModel's id rather than songId, so it depends on song_info having been parsed.
        hs.put("song_id", "" + songModel.getSongId());

        String soundType = helperFunction.getDataString(this, "sound_type");
        // When no sound type is stored, "1" is sent.
        if (soundType == "" || soundType.isEmpty()){
            soundType = "1";
        }
        hs.put("sound_type", soundType);

        taskTogetherGetData = new TaskTogether(ResultTestVocabularyActivity.this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonVocabulary);
                    if (jsonObject.has("is_expired")) {
                        Integer.parseInt(jsonObject.getString("is_expired"));
                    }
                    // Without learning_data nothing is cached and no picker appears.
                    if (jsonObject.has("learning_data")) {
                        insertListVocabulary(jsonObject.getString("learning_data"));
                        showDialogSelectVocabulary();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        taskTogetherGetData.execute(hs);
    }

    /**
     * Parses the word array and appends a VocabularyModel for each entry the loop visits to
     * listVocabulary. It is called only while the list is empty, so words are not appended twice.
     */
    private void insertListVocabulary(String list_word) {
        try {
            JSONArray jsonArray = new JSONArray(list_word);
            for (int i = 0; i < jsonArray.length() - 1; i++) {
                JSONObject objWord = jsonArray.getJSONObject(i);
                helperVocabularyModel = new HelperVocabularyModel();
                VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(objWord.toString());
                listVocabulary.add(vocabularyModel);
                // The adapter is rebuilt over the same shared list on every pass, so the last one
                // built wraps the whole list.
                vocabularyIntroAdapter = new VocabularyIntroAdapter(ResultTestVocabularyActivity.this, R.layout.item_vocabulary, listVocabulary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the application's cache when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        VocaMusicApplication.deleteCache(this);
    }

    /**
     * Reapplies full-screen immersive mode each time the window regains focus, for example after a
     * dialog closes, so that the bars stay hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
