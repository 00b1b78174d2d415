/*
 * Shows the result of a song's lyric test. On create it posts the stored credentials and the song
 * id to a result service, and the reply drives the rest of the screen: the song header, two
 * stacked fragments that the tabs swap between, the msgCase, msgResult and msgContent fields, and
 * a result dialog. That dialog and the two bottom buttons branch on msgCase, leading either to the
 * song's overall results or to relearning and retesting. A chain of choice dialogs shares
 * isVocabularyOrListen, keyWrittingOrFlashcard and the cached listVocabulary to route to
 * vocabulary or listening study. Lifecycle callbacks dismiss the stored dialogs and cancel the
 * fetches.
 */
package com.solvolor.vocamusic.lyric.result_test_lyric;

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
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenWriteActivity;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is filled in asynchronously by the result fetch, so songModel, both fragments and
 * the msg fields keep their defaults until that reply arrives and is parsed.
 */
public class ResultTestLyricActivity extends BaseActivity {

    TabLayout tabLayout;
    ImageView imgBackgroundTopVocabulary;
    TextView txtNameSong;
    TextView txtNameSinger;
    LinearLayout lnBack;
    TextView txtImprove;
    /**
     * The fetch callback sets the labels and visibility of txtImprove and txtNextStep. Their click
     * actions branch on msgCase, just like the buttons in the result dialog.
     */
    TextView txtNextStep;

    HelperFunction helperFunction;
    /**
     * Tab fragments are created from the reply. Both are null before it arrives, and tab two also
     * stays null when the reply has no usable list_word.
     */
    ResultTestLyricTabOneFragment resultTestLyricTabOneFragment;
    ResultTestLyricTabTwoFragment resultTestLyricTabTwoFragment;
    HelperSongModel helperSongModel;
    HelperVocabularyModel helperVocabularyModel;
    VocabularyIntroAdapter vocabularyIntroAdapter;

    /**
     * Parsed from song_info. It is passed as SONG_MODEL to the test intro screens and to tab two,
     * and its song id is used in the vocabulary request.
     */
    SongModel songModel;

    /**
     * Raw body of the result reply. It is reset to empty before each fetch and replaced when data
     * arrives.
     */
    String jsonResult = "";
    String songId = "";
    /**
     * A value of 1 routes the learn-or-test choice to vocabulary screens and 2 to listening
     * screens. The listen-or-lyric dialog sets it before showDialogSelectLearnOrTest reads it.
     */
    int isVocabularyOrListen = 1;
    /**
     * A value of 0 selects the guess activity and 1 the writing activity. It is read only when the
     * user picks all words or confirms a word selection.
     */
    int keyWrittingOrFlashcard = 0;

    // Vocabulary select
    String jsonVocabulary = "";
    /**
     * Kept in a field so onDestroy can request its cancellation. It stays null until the user
     * first chooses to pick words with an empty cache.
     */
    TaskTogether taskTogetherGetDataVocabularySelect;
    /**
     * Cache of the song's vocabulary, filled by insertListVocabulary. An empty list is what
     * triggers a fetch when the user chooses to pick words; a non-empty one is reused without a
     * request.
     */
    ArrayList<VocabularyModel> listVocabulary;

    Config config;

    /**
     * Result category taken from msg_case. Values 1 and 2 are handled as a completed song
     * (complete label, go to overall results). Any other value, including the default 0 when the
     * key is absent, is handled as needing more practice.
     */
    int msgCase=0;
    TaskTogether taskTogetherGetDataResultTest;
    /**
     * Score text for the result dialog, built as msg_result plus " %". For example, a reply value
     * of 75 gives "75 %".
     */
    String msgResult="";
    String msgContent="";

    /**
     * Dialogs kept in fields so onPause and onDestroy can dismiss them. Each show method assigns a
     * new instance to its field, so only the most recent one of each kind is reachable here.
     */
    Dialog dialogSelectListenOrLyric;
    Dialog dialogLearnOrTest;
    Dialog dialogLearnAllOrSelectWord;
    Dialog dialogLearnAllOrSelectFlashcardOrWritting;
    Dialog dialogLearnSelectVocabulary;
    Dialog dialogLearnWordOrSentence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result_test_lyric_activity);

        helperFunction = new HelperFunction();

        // Null when the activity was started without this extra. The check below treats null and
        // empty the same way.
        songId = getIntent().getStringExtra("SONG_ID");

        // Kiểm tra song id có NULL ko ?
        if( songId != null && ! songId.equalsIgnoreCase("")){

            // Setup and the fetch run only with a usable song id. Without one, the else branch
            // clears the stored login through the helper instead.
            helperSongModel = new HelperSongModel();
            helperVocabularyModel = new HelperVocabularyModel();

            listVocabulary = new ArrayList<VocabularyModel>();
            config = new Config();

            addControls();

            initToolBarMyStyle();

            setBackgroundForTab(tabLayout);

            // After recreation the FragmentManager restores the old result fragments, while the
            // fields that referenced them start out null. Removing them here with commitNow, which
            // runs synchronously, keeps the fragments added by the new fetch from stacking over
            // stale copies in the same container.
            if (savedInstanceState != null) {
                FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    restoredTransaction.remove(fragment);
                }
                restoredTransaction.commitNow();
            }
            // Fragments, songModel and the button labels all come from this asynchronous call. The
            // listeners attached next must cope with null fragments, because the reply may not
            // have arrived when a tab is first touched.
            getDataAsysTask();

            addEvents();

        }else{
            // Xooa thông tin trong sharePreference
            helperFunction.logOutAndDeleteSharepreference(ResultTestLyricActivity.this);
        }


        // The avatar section below runs on both branches, including when the song id was missing.
        // The loader is initialised first with the helper's configuration.
        ImageView imgAvatar = findViewById(R.id.imgAvatar);
        // UNIVERSALIMAGELOADER
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        // DISPLAYIMAGEOPTIONS
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300)).showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer())
                .build();

        // The avatar URL comes from the stored user info, and only a non-empty value is handed to
        // the loader. The loader caches on disk and in memory, falls back to empty_photo for a
        // failed or empty URI, and keeps the later of the two displayer calls, so the avatar is
        // drawn as a circle.
        String ava = (String) helperFunction.getInfoUserIntoSharepreference(ResultTestLyricActivity.this).get("avatar");
        if(!ava.isEmpty()){
            ImageLoader.getInstance().displayImage(ava, imgAvatar, options);
        }
    }

    /**
     * Binds the header, tab and button views used by the other methods; it must run before
     * addEvents and before the fetch callback writes to them.
     */
    private void addControls(){

        tabLayout = findViewById(R.id.tabLayout);

        imgBackgroundTopVocabulary = findViewById(R.id.imgBackgroundTopVocabulary);
        // The background note image is decoded with a 100 by 100 sample request, so a downscaled
        // bitmap is loaded rather than the full-size resource.
        Bitmap bitmapBgTopVocabulary = HelperFunction.decodeSampledBitmapFromResource(this.getResources(), R.drawable.music_note_bg, 100,100);
        imgBackgroundTopVocabulary.setImageBitmap(bitmapBgTopVocabulary);
        txtNameSong = findViewById(R.id.txtNameSong);
        txtNameSinger = findViewById(R.id.txtNameSinger);

        txtImprove = findViewById(R.id.txtImprove);
        txtNextStep = findViewById(R.id.txtNextStep);

        lnBack = findViewById(R.id.lnBack);
    }


    /**
     * On KitKat and later the window may draw beyond the screen limits with a translucent
     * navigation bar, which works together with the immersive flags applied in
     * onWindowFocusChanged.
     */
    private void initToolBarMyStyle() {
        // draw under the system bars on kitkat devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab. The
     * tab at index 0 gets the left-edge selector and every later tab the right-edge one, so with
     * two tabs each end gets its own style.
     */
    private void setBackgroundForTab(TabLayout tabs) {

        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            if(j == 0){
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            }else{
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
            }
        }

    }

    private void addEvents(){

        // The on-screen back control behaves like the hardware back key in onKeyDown: it opens the
        // overall results for this song with a slide animation and finishes this screen.
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultTestLyricActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID", songId);
                // Translate Activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle animationBundle = options.toBundle();
                startActivity(intent, animationBundle);
                finish();
            }
        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each branch checks for null because the fragments exist only after a successful
                // reply. Selecting a tab shows its fragment while onTabUnselected hides the
                // previous one, so together they swap which of the two stacked fragments is
                // visible.
                if (resultTestLyricTabOneFragment != null && tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().show(resultTestLyricTabOneFragment).commit();
                }else  if (resultTestLyricTabTwoFragment != null && tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().show(resultTestLyricTabTwoFragment).commit();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Hiding is needed because both fragments sit in the same container; without it,
                // the newly shown fragment would overlap the old one.
                if (resultTestLyricTabOneFragment != null && tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().hide(resultTestLyricTabOneFragment).commit();
                }else  if (resultTestLyricTabTwoFragment != null && tab.getPosition() == 1) {
                    getSupportFragmentManager().beginTransaction().hide(resultTestLyricTabTwoFragment).commit();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        txtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same routing as the relearn button in the result dialog. Cases 1 and 2 go to the
                // song's overall results; any other case reopens lyric learning with SONG_ID.
                if(msgCase ==1 || msgCase ==2){

                    Intent intent = new Intent(ResultTestLyricActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }else{

                    Intent intent = new Intent(ResultTestLyricActivity.this, LearnLyricActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }

            }
        });

        txtImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For cases 1 and 2 the user chooses between learning and testing. Otherwise the
                // lyric test intro opens directly with both SONG_ID and the parsed songModel.
                if(msgCase ==1 || msgCase ==2){
                    showDialogLearningTesting();
                }else{
                    Intent intent = new Intent(ResultTestLyricActivity.this, IntroduceTestingLyricActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    intent.putExtra("SONG_MODEL", songModel);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();
                }
            }
        });

    }

    /**
     * Tab one receives the entire reply JSON as a string under JSON_RESULT and parses what it
     * needs itself. It is added visible, so it is what shows before any tab change.
     */
    private void addFragmentTabOne(String content){
        resultTestLyricTabOneFragment = new ResultTestLyricTabOneFragment();

        Bundle bundle=new Bundle();
        bundle.putSerializable("JSON_RESULT", content);
        resultTestLyricTabOneFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.rlContentFragment,resultTestLyricTabOneFragment);
        ft.commit();
    }

    /**
     * Tab two receives the list_word text and songModel. songModel is set only if song_info was
     * parsed first, which the callback's order ensures when that key is present. The fragment is
     * added hidden to the same container, so tab one stays visible until the second tab is
     * selected.
     */
    private void addFragmentTabTwo(String content){
        resultTestLyricTabTwoFragment = new ResultTestLyricTabTwoFragment();

        Bundle bundle=new Bundle();
        bundle.putSerializable("LIST_WORD", content);
        bundle.putSerializable("SONG_MODEL", songModel);
        resultTestLyricTabTwoFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.rlContentFragment,resultTestLyricTabTwoFragment);
        ft.hide(resultTestLyricTabTwoFragment);
        ft.commit();
    }

    /**
     * When there is no connection the helper's message is shown, and execution then continues on
     * to build and run the request below.
     */
    private void getDataAsysTask() {

        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();
        if(isConnectingToInternet == false){
            HelperFunction.connectionMessage(ResultTestLyricActivity.this);
        }

        jsonResult = "";

        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(ResultTestLyricActivity.this);

        HashMap<String, String> hsPostData = new HashMap<String, String>();
        // The endpoint travels in the post map under urlCallService, alongside the stored user_id
        // and login_token and the song id as text.
        hsPostData.put("urlCallService", "https://musicapp.example/testing-lyric-result");
        hsPostData.put("user_id", infoUser.get("user_id"));
        hsPostData.put("login_token", infoUser.get("login_token"));
        hsPostData.put("song_id",  "" + songId);

        taskTogetherGetDataResultTest = new TaskTogether(ResultTestLyricActivity.this, true);
        taskTogetherGetDataResultTest.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Handles the reply in a fixed order: robot check, expiry, then success. Inside
                // the success branch, the song info is parsed before the fragments and the msg
                // fields are read before the dialog.
                jsonResult = data;
                try {

                    JSONObject jsonObject = new JSONObject(jsonResult);

                    // A robot flag takes priority. The captcha image is shown and no other part of
                    // the reply is used.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        // Display image robot
                        displayImageCaptcha(ResultTestLyricActivity.this);

                    } else {

                        // Kiểm tra tài khoản có hết hạn ko?
                        if (jsonObject.has("is_expired") && jsonObject.getInt("is_expired") == 1) {
                            // Lesson is VIP
                            Intent intent = new Intent(ResultTestLyricActivity.this, PremiumIntroActivity.class);
                            // An expired account opens the premium introduction and finishes this
                            // activity.
                            startActivity(intent);
                            finish();
                        }

                        // Only is_success equal to 1 fills the screen. Any other value, or a
                        // missing key, logs the user out and clears the stored data through the
                        // helper.
                        if(jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1){

                            if(jsonObject.has("song_info")){
                                // This runs before the fragments are added because
                                // addFragmentTabTwo bundles songModel, which this call assigns.
                                addDataForViewAtActivity(jsonObject.getString("song_info"));
                            }

                            // Add Fragment Tab 1
                            addFragmentTabOne(jsonObject.toString());

                            // Tab two is created only when list_word is present and not null;
                            // otherwise the second tab reveals nothing when selected.
                            if(jsonObject.has("list_word") && !jsonObject.isNull("list_word")){
                                addFragmentTabTwo(jsonObject.getString("list_word").toString());
                            }

                            if(jsonObject.has("msg_case")){
                                // Absent keys leave the earlier values in place: 0 for msgCase and
                                // empty strings for the texts on a first load.
                                msgCase = jsonObject.getInt("msg_case");
                            }

                            if(jsonObject.has("msg_result")){
                                msgResult = jsonObject.getString("msg_result") + " %";
                            }

                            if(jsonObject.has("msg_content")){
                                msgContent = jsonObject.getString("msg_content");
                            }

                            // Cases 1 and 2 keep the labels defined in the layout. Every other
                            // value, such as 3, 4 or the default 0, relabels the buttons to
                            // relearn and retest so they match their click actions.
                            if(msgCase ==1 || msgCase ==2){

                            }else{
                                txtNextStep.setText(getResources().getString(R.string.str_btn_relearn));
                                txtImprove.setText(getResources().getString(R.string.str_re_test));
                            }

                            // The buttons are revealed only here, after msgCase is set, so their
                            // click handlers act on the case the reply gave.
                            txtNextStep.setVisibility(View.VISIBLE);
                            txtImprove.setVisibility(View.VISIBLE);

                            displayTestingMsg();

                        }else {
                            // Xoá data trong máy: user_id, token, và out màn hình,chuyển tới màn hình login
                            helperFunction.logOutAndDeleteSharepreference(ResultTestLyricActivity.this);
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or a key of the wrong type, is only logged.
                    // The screen keeps whatever had been filled in before the exception, and no
                    // dialog is shown.
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetDataResultTest.execute(hsPostData);
    }

    /**
     * Builds the full-screen, untitled, transparent result dialog from msgResult, msgContent and
     * msgCase. It must run after those fields are read from the reply, as the fetch callback does.
     */
    private void displayTestingMsg(){

        final Dialog dialogMsg = new Dialog(this);
        // requestFeature must be called before setContentView, because the window rejects feature
        // requests once content is set. Every dialog builder in this class keeps this order.
        dialogMsg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogMsg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogMsg.setContentView(R.layout.dialog_test_vocabulary_result_msg);

        // set transparent background
        dialogMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMsg.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        TextView txtMsg = dialogMsg.findViewById(R.id.txtMsg);
        TextView txtContent = dialogMsg.findViewById(R.id.txtContent);
        TextView btnRelearn = dialogMsg.findViewById(R.id.btnRelearn);
        TextView btnImprove = dialogMsg.findViewById(R.id.btnImprove);
        ImageView imgBg = dialogMsg.findViewById(R.id.imgBg);

        txtMsg.setText(msgResult);
        txtContent.setText(msgContent);

        // Cases 1 and 2 label the left button "complete". Cases 3 and 4 label it "relearn" and
        // swap in the failure background. Any other value keeps the layout's default text and
        // image.
        switch (msgCase){
            case 1:
                btnRelearn.setText(getResources().getString(R.string.str_complete));
                break;
            case 2:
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

        // This button always goes to the lyric test intro and passes only SONG_MODEL, whereas
        // txtImprove also sends SONG_ID.
        btnImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMsg.dismiss();

                Intent intent = new Intent(ResultTestLyricActivity.this, IntroduceTestingLyricActivity.class);
                intent.putExtra("SONG_MODEL", songModel);
                // Translate Activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle animationBundle = options.toBundle();
                startActivity(intent, animationBundle);
                finish();

            }
        });


        // Uses the same case split as txtNextStep, after closing the dialog so it is not left
        // attached when this activity finishes.
        btnRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMsg.dismiss();

                if(msgCase ==1 || msgCase ==2){

                    Intent intent = new Intent(ResultTestLyricActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }else{

                    Intent intent = new Intent(ResultTestLyricActivity.this, LearnLyricActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }
            }
        });

        // show dialog
        dialogMsg.show();


    }

    /**
     * Parses the song_info JSON into songModel, which later intents and tab two reuse, and writes
     * the song and singer names into the header.
     */
    private void addDataForViewAtActivity(String content){
        songModel = helperSongModel.getSongModel(content);
        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());

    }

    /**
     * Learn-or-test choice offered for cases 1 and 2. Learning reopens lyric learning with
     * SONG_ID; testing opens the lyric test intro with SONG_MODEL. Either choice finishes this
     * activity.
     */
    public void showDialogLearningTesting(){

        final Dialog dialogSelectLearningTesting = new Dialog(ResultTestLyricActivity.this);
        dialogSelectLearningTesting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogSelectLearningTesting.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogSelectLearningTesting.setContentView(R.layout.dialog_select_learning_testing);
        // set transparent background
        dialogSelectLearningTesting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSelectLearningTesting.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        dialogSelectLearningTesting.show();

        // The views are looked up after show(), which works because setContentView has already
        // inflated the layout into the dialog.
        TextView tvLearning = dialogSelectLearningTesting.findViewById(R.id.tvLearning);
        TextView tvTesting = dialogSelectLearningTesting.findViewById(R.id.tvTesting);

        tvLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ResultTestLyricActivity.this, LearnLyricActivity.class);
                intent.putExtra("SONG_ID", songId);
                // Translate Activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle animationBundle = options.toBundle();
                startActivity(intent, animationBundle);
                finish();

            }
        });

        tvTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultTestLyricActivity.this, IntroduceTestingLyricActivity.class);
                intent.putExtra("SONG_MODEL", songModel);
                // Translate Activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle animationBundle = options.toBundle();
                startActivity(intent, animationBundle);
                finish();

            }
        });


    }

    /**
     * First dialog of the improvement chain. Choosing vocabulary sets isVocabularyOrListen to 1
     * and listening sets it to 2, then both open the learn-or-test dialog; the third option goes
     * straight to the overall results.
     */
    public void showDialogSelectListenOrLyric(){

         dialogSelectListenOrLyric = new Dialog(ResultTestLyricActivity.this);
        dialogSelectListenOrLyric.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogSelectListenOrLyric.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogSelectListenOrLyric.setContentView(R.layout.dialog_select_improve_vocabulary_or_improve_listen_or_all_result);
        // set transparent background
        dialogSelectListenOrLyric.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSelectListenOrLyric.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        dialogSelectListenOrLyric.show();

        TextView txtImproveVocabulary = dialogSelectListenOrLyric.findViewById(R.id.txtImproveVocabulary);
        TextView txtImproveListen = dialogSelectListenOrLyric.findViewById(R.id.txtImproveListen);
        TextView txtWatchAllResult = dialogSelectListenOrLyric.findViewById(R.id.txtWatchAllResult);


        txtImproveVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isVocabularyOrListen = 1;
                dialogSelectListenOrLyric.dismiss();
                showDialogSelectLearnOrTest();

            }
        });

        txtImproveListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectListenOrLyric.dismiss();
                isVocabularyOrListen = 2;
                showDialogSelectLearnOrTest();
            }
        });

        txtWatchAllResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectListenOrLyric.dismiss();

                Intent intent = new Intent(ResultTestLyricActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID", songId);
                // Translate Activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle animationBundle = options.toBundle();
                startActivity(intent, animationBundle);
                finish();

            }
        });

    }

    /**
     * Branches on isVocabularyOrListen. Learning leads to the flashcard-or-writing choice (1) or
     * the listening method choice (2). Testing opens the vocabulary or listening test intro with
     * SONG_MODEL and finishes this activity.
     */
    public void showDialogSelectLearnOrTest(){

         dialogLearnOrTest = new Dialog(ResultTestLyricActivity.this);
        dialogLearnOrTest.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnOrTest.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnOrTest.setContentView(R.layout.dialog_answer_learn_or_test);
        // set transparent background
        dialogLearnOrTest.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnOrTest.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        dialogLearnOrTest.show();

        TextView txtLearn = dialogLearnOrTest.findViewById(R.id.txtLearn);
        TextView txtTest = dialogLearnOrTest.findViewById(R.id.txtTest);

        txtLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnOrTest.dismiss();

                if(isVocabularyOrListen == 1){
                    showDialogSelectFlashcardOrWritting();
                }else{
                    showDialogSelectWordOrEnterWord();
                }

            }
        });

        txtTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogLearnOrTest.dismiss();

                if(isVocabularyOrListen == 1){

                    Intent intent = new Intent(ResultTestLyricActivity.this, IntroduceTestingVocabularyActivity.class);
                    intent.putExtra("SONG_MODEL", songModel);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }else{

                    Intent intent = new Intent(ResultTestLyricActivity.this, IntroduceTestingListenActivity.class);
                    intent.putExtra("SONG_MODEL", songModel);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }

            }
        });
    }

    /**
     * Reuses a generic method layout but relabels its two buttons for guessing and letter entry.
     * The button the user taps records keyWrittingOrFlashcard, then opens the all-or-select
     * dialog.
     */
    public void showDialogSelectFlashcardOrWritting(){

        dialogLearnAllOrSelectFlashcardOrWritting = new Dialog(this);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectFlashcardOrWritting.setContentView(R.layout.dialog_select_method_learn);

        // set transparent background
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        dialogLearnAllOrSelectFlashcardOrWritting.show();

        TextView txtLearnFlashcard = (TextView) dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnFlashcard);
        TextView txtLearnWritting = (TextView) dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnWritting);

        txtLearnFlashcard.setText(getResources().getString(R.string.str_btn_guess));
        txtLearnWritting.setText(getResources().getString(R.string.str_btn_enter_letter_learn));

        txtLearnFlashcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dimiss dialog select Flashcard or Writting
                dialogLearnAllOrSelectFlashcardOrWritting.dismiss();

                if(dialogLearnAllOrSelectFlashcardOrWritting != null){

                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();

                    // show dialog select Learn All or Select Word
                    showDialogSelectLearnAllOrSelectWord();
                    // The key is assigned after the next dialog is shown. This order is harmless,
                    // because the value is read only once the user taps inside that dialog.
                    keyWrittingOrFlashcard = 0;

                }
            }
        });

        txtLearnWritting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dimiss dialog select Flashcard or Writting
                dialogLearnAllOrSelectFlashcardOrWritting.dismiss();

                if(dialogLearnAllOrSelectFlashcardOrWritting != null){

                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();

                    // show dialog select Learn All or Select Word
                    showDialogSelectLearnAllOrSelectWord();
                    keyWrittingOrFlashcard = 1;

                }
            }
        });

    }

    /**
     * Lets the user learn every word of the song or pick specific words. The learning activity
     * opened afterwards depends on keyWrittingOrFlashcard.
     */
    public void showDialogSelectLearnAllOrSelectWord(){

        dialogLearnAllOrSelectWord = new Dialog(this);
        dialogLearnAllOrSelectWord.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectWord.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectWord.setContentView(R.layout.dialog_select_word_or_all_learn);

        // set transparent background
        dialogLearnAllOrSelectWord.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnAllOrSelectWord.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        dialogLearnAllOrSelectWord.show();

        TextView txtSelectWordLearn = dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordLearn);
        TextView txtSelectWordAll = dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordAll);

        txtSelectWordLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnAllOrSelectWord.dismiss();

                if(dialogLearnAllOrSelectWord != null) {
                    // lấy data VocabularySelect select
                    if(listVocabulary.size() == 0){
                        // With an empty cache, the first pick fetches the vocabulary and opens the
                        // selection dialog from the fetch callback. Later picks reuse the cached
                        // list and open the dialog immediately.
                        getDataAsysTaskVocabularySelect();
                    }else{
                        showDialogSelectVocabulary();
                    }


                }
            }
        });

        txtSelectWordAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnAllOrSelectWord.dismiss();

                // On the all-words path only SONG_ID is sent, with no STR_LIST_WORD extra.
                // keyWrittingOrFlashcard chooses guess (0) or write (1).
                if(keyWrittingOrFlashcard == 0){
                    Intent intent = new Intent(ResultTestLyricActivity.this, LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }else{
                    Intent intent = new Intent(ResultTestLyricActivity.this, LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();
                }
            }
        });
    }

    /**
     * The adapter works on clones, so ticking items marks only the copies while listVocabulary
     * keeps its original state. Each time the dialog opens it starts from that state. An item
     * whose clone throws is logged and left out of the dialog.
     */
    public void showDialogSelectVocabulary(){

        // copy list Vocabulary
        final List<VocabularyModel> listVocabularyModelTemp = new ArrayList<VocabularyModel>();
        for (int i = 0; i < listVocabulary.size(); i++) {
                try {
                    VocabularyModel temp = (VocabularyModel) listVocabulary.get(i).clone();
                    listVocabularyModelTemp.add(temp);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
        }

        dialogLearnSelectVocabulary = new Dialog(this);
        dialogLearnSelectVocabulary.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnSelectVocabulary.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnSelectVocabulary.setContentView(R.layout.dialog_select_word_learn);

        // set transparent background
        dialogLearnSelectVocabulary.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnSelectVocabulary.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;


        dialogLearnSelectVocabulary.show();

        ListView lvWordDialog = (ListView) dialogLearnSelectVocabulary.findViewById(R.id.lvWordDialog);

        VocabularySelectDialogAdapter adapter = new VocabularySelectDialogAdapter(ResultTestLyricActivity.this, R.layout.item_vocabulary_dialog, listVocabularyModelTemp);
        lvWordDialog.setAdapter(adapter);


        // Tapping the outer box closes the dialog without launching anything, and the cached list
        // stays as it was.
        RelativeLayout rlBoxDialog = (RelativeLayout) dialogLearnSelectVocabulary.findViewById(R.id.rlBoxDialog);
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
                dialogLearnSelectVocabulary.dismiss();
                // Tạo ra chuỗi khi start Learn
                StringBuilder strBuilderListWord = new StringBuilder();
                // Checked definition ids are joined with ",_" and the last two characters are cut
                // off. For example, ticks on ids 12 and 7 give "12,_7,_", then "12,_7". With
                // nothing ticked the text stays empty and the activity is still launched with an
                // empty STR_LIST_WORD.
                for (int i = 0; i < listVocabularyModelTemp.size(); i++){
                    if(listVocabularyModelTemp.get(i).isChecked()){
                        strBuilderListWord.append(listVocabularyModelTemp.get(i).getDefinitionId() + ",_");
                    }
                }
                String temp = strBuilderListWord.toString();
                String text = "";
                if(!temp.equalsIgnoreCase("")){
                    // length -2 vì có chuỗi ",_"
                    text = strBuilderListWord.toString().substring(0, strBuilderListWord.toString().length() - 2);
                }

                if(keyWrittingOrFlashcard == 0){

                    // The earlier word-choice dialog is dismissed as well before leaving this
                    // screen for the guess activity.
                    dialogLearnAllOrSelectWord.dismiss();


                    Intent intent = new Intent(ResultTestLyricActivity.this, LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    intent.putExtra("STR_LIST_WORD", text);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();

                }else{

                    // Same as the guess branch, but the selected ids go to the writing activity
                    // because keyWrittingOrFlashcard is 1.
                    dialogLearnAllOrSelectWord.dismiss();

                    Intent intent = new Intent(ResultTestLyricActivity.this, LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    intent.putExtra("STR_LIST_WORD", text);
                    // Translate Activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle animationBundle = options.toBundle();
                    startActivity(intent, animationBundle);
                    finish();
                }

            }
        });


    }

    /**
     * Listening method choice. Picking words opens the listening word-select activity and typing
     * sentences opens the listening write activity, both with SONG_ID.
     */
    public void showDialogSelectWordOrEnterWord(){

        dialogLearnWordOrSentence = new Dialog(this);
        dialogLearnWordOrSentence.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnWordOrSentence.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnWordOrSentence.setContentView(R.layout.dialog_select_method_learn_listen);

        // set transparent background
        dialogLearnWordOrSentence.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnWordOrSentence.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        dialogLearnWordOrSentence.show();

        TextView txtLearnWord = dialogLearnWordOrSentence.findViewById(R.id.txtLearnWord);
        TextView txtLearnSentence = dialogLearnWordOrSentence.findViewById(R.id.txtLearnSentence);

        txtLearnWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnWordOrSentence.dismiss();

                Intent intent = new Intent(ResultTestLyricActivity.this, LearnListenSelectWordActivity.class);
                intent.putExtra("SONG_ID", songId);
                // Translate Activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle animationBundle = options.toBundle();
                startActivity(intent, animationBundle);
                finish();

            }
        });

        txtLearnSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnWordOrSentence.dismiss();

                Intent intent = new Intent(ResultTestLyricActivity.this, LearnListenWriteActivity.class);
                intent.putExtra("SONG_ID", songId);
                // Translate Activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ResultTestLyricActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle animationBundle = options.toBundle();
                startActivity(intent, animationBundle);
                finish();
            }
        });


    }

    /**
     * Posts the credentials, the song id taken from songModel, and a sound type. Because songModel
     * comes from song_info, this path depends on the result reply having included it.
     */
    private void getDataAsysTaskVocabularySelect() {

        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();
        if(isConnectingToInternet == false){
            HelperFunction.connectionMessage(ResultTestLyricActivity.this);
        }

        jsonVocabulary = "";

        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(ResultTestLyricActivity.this);

        HashMap<String, String> hsPostData = new HashMap<String, String>();
        hsPostData.put("urlCallService", "https://musicapp.example/learning-word");
        hsPostData.put("user_id", infoUser.get("user_id"));
        hsPostData.put("login_token", infoUser.get("login_token"));
        hsPostData.put("song_id", ""+songModel.getSongId());

        // get Sound Vocabulary
        String SOUND_TYPE = helperFunction.getDataString(ResultTestLyricActivity.this, "sound_type");
        // Uses the stored sound type preference and falls back to "1" when the stored value is
        // empty.
        if(SOUND_TYPE == "" || SOUND_TYPE.isEmpty()){
            SOUND_TYPE = "1";
        }
        hsPostData.put("sound_type", SOUND_TYPE);

        taskTogetherGetDataVocabularySelect = new TaskTogether(ResultTestLyricActivity.this, true);
        taskTogetherGetDataVocabularySelect.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;

                try {

                    JSONObject jsonObject = new JSONObject(jsonVocabulary);

                    if (jsonObject.has("is_expired")) {
                        Integer.parseInt(jsonObject.getString("is_expired"));
                    }

                    // Only a reply with learning_data fills the cache and opens the selection
                    // dialog. Other replies leave listVocabulary empty, so the next pick sends the
                    // request again.
                    if(jsonObject.has("learning_data")){
                        insertListVocabulary(jsonObject.getString("learning_data"));

                        showDialogSelectVocabulary();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetDataVocabularySelect.execute(hsPostData);
    }

    /**
     * Parses the learning_data array and appends to listVocabulary a VocabularyModel that the
     * helper builds from each object the loop visits. If parsing fails partway, the models already
     * appended remain, and that non-empty list is reused on later picks.
     */
    private void insertListVocabulary(String content){

        JSONArray dataArr;
        try {
            dataArr = new JSONArray(content);

            for (int i = 0; i < dataArr.length()-1; i++) {
                // Lấy 1 obj trong mảng JSON
                JSONObject obj = dataArr.getJSONObject(i);

                VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(obj.toString());
                listVocabulary.add(vocabularyModel);

                vocabularyIntroAdapter = new VocabularyIntroAdapter(ResultTestLyricActivity.this, R.layout.item_vocabulary, listVocabulary);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The back key behaves like lnBack: it opens the overall results for this song and finishes.
     * Other keys go straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(ResultTestLyricActivity.this, ResultLearningSongActivity.class);
            intent.putExtra("SONG_ID", songId);
            // Translate Activity
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
            Bundle animationBundle = options.toBundle();
            startActivity(intent, animationBundle);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses any stored dialog when the activity leaves the foreground, for example after one
     * of the navigation calls, so no dialog window stays attached to it. Fields that were never
     * assigned are skipped by the null checks.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(dialogSelectListenOrLyric != null){
            dialogSelectListenOrLyric.dismiss();
        }
        if(dialogLearnOrTest != null){
            dialogLearnOrTest.dismiss();
        }
        if(dialogLearnAllOrSelectWord != null){
            dialogLearnAllOrSelectWord.dismiss();
        }
        if(dialogLearnAllOrSelectFlashcardOrWritting != null){
            dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
        }
        if(dialogLearnSelectVocabulary != null){
            dialogLearnSelectVocabulary.dismiss();
        }
        if(dialogLearnWordOrSentence != null){
            dialogLearnWordOrSentence.dismiss();
        }

    }

    /**
     * Repeats the dismissals and requests cancellation of whichever fetch tasks were created. Each
     * task field stays null until its fetch first runs, hence the checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(dialogSelectListenOrLyric != null){
            dialogSelectListenOrLyric.dismiss();
        }
        if(dialogLearnOrTest != null){
            dialogLearnOrTest.dismiss();
        }
        if(dialogLearnAllOrSelectWord != null){
            dialogLearnAllOrSelectWord.dismiss();
        }
        if(dialogLearnAllOrSelectFlashcardOrWritting != null){
            dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
        }
        if(dialogLearnSelectVocabulary != null){
            dialogLearnSelectVocabulary.dismiss();
        }
        if(dialogLearnWordOrSentence != null){
            dialogLearnWordOrSentence.dismiss();
        }

        // Cancel ASYNTASK khi destroy
        if(taskTogetherGetDataVocabularySelect != null){
            taskTogetherGetDataVocabularySelect.cancel(true);
        }
        if(taskTogetherGetDataResultTest != null){
            taskTogetherGetDataResultTest.cancel(true);
        }
    }

    /**
     * Under low memory, clears the application's cache through the application class helper.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        VocaMusicApplication.deleteCache(this);
    }

    /**
     * Reapplies the immersive full-screen flags whenever the window regains focus, for example
     * after a dialog closes. This keeps the status and navigation bars hidden with a stable
     * layout; sticky mode lets a swipe show the bars briefly before they hide again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
