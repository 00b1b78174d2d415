/*
 * Shows the song's vocabulary-test introduction: a four-page pager with step indicators, the song
 * and singer names, and the user's round avatar. From here the user can start the test, go back to
 * the song's result screen, or relearn the words. Relearning passes through up to three chained
 * dialogs. The first picks guess or writing mode and stores it in keyWrittingOrFlashcard. The
 * second picks all words or chosen words. The third lists the words, downloading them once into
 * listVocabulary if the cache is empty. Every exit starts the next activity with the song id and a
 * slide animation, then finishes this one.
 */
package com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerIntroduceTestingVocabularyAdapter;
import com.solvolor.vocamusic.library_together.adapter.VocabularyIntroAdapter;
import com.solvolor.vocamusic.library_together.adapter.VocabularySelectDialogAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnWriteVocabularyNewActivity;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;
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
 * Every launch must carry a SongModel under "SONG_MODEL"; all click handlers read
 * songModel.getSongId() when building the next intent.
 */
public class IntroduceTestingVocabularyActivity extends BaseActivity {

    HelperFunction helperFunction;
    ViewPager viewPager;
    ViewPagerIntroduceTestingVocabularyAdapter viewPagerIntroduceTestingVocabularyAdapter;

    //Toggle
    TextView txtToogleOne, txtToogleTwo, txtToogleThree, txtToogleFour, txtReady, txtRelearn;
    TextView txtNameSong, txtNameSinger;

    //Buttom
    ImageView imgBack, imgPersonal;

    /**
     * Kept as fields so the click handlers can dismiss them and onPause/onDestroy can close any
     * that are still open; each show method creates a fresh Dialog on every call.
     */
    Dialog dialogLearnAllOrSelectFlashcardOrWritting, dialogLearnSelectVocabulary, dialogLearnAllOrSelectWord;

    /**
     * Held so onDestroy can cancel the download if the activity goes away first.
     */
    TaskTogether taskTogetherGetData;
    String jsonVocabulary = "";
    Config config;
    HelperVocabularyModel helperVocabularyModel;
    /**
     * Cache of the song's words, filled once by insertListVocabulary; an empty list is what makes
     * the select-words path download again.
     */
    ArrayList<VocabularyModel> listVocabulary;

    VocabularyIntroAdapter vocabularyIntroAdapter;
    SongModel songModel;
    /**
     * Set by the first relearn dialog and read only later, when the user taps a button in the
     * second or third dialog, so its value at that moment picks the guess or write activity.
     */
    int keyWrittingOrFlashcard = 0;// = 0 thi la Flashcard || = 1 thi la Nhap chu

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_testing_vocabulary_activity);
        helperFunction = new HelperFunction();

        // The song arrives as a Serializable extra; without it the screen cannot work, so the user
        // is logged out instead of building the UI.
        songModel = (SongModel) getIntent().getSerializableExtra("SONG_MODEL");
        if (songModel != null) {
            config = new Config();
            helperVocabularyModel = new HelperVocabularyModel();
            listVocabulary = new ArrayList<>();

            // Order matters: addControls must bind the views before addDataForView writes to them
            // and before addViewPager and addEvents attach to them.
            changeColorStatusBar();
            addControls();
            addDataForView();
            addViewPager();
            addEvents();

        } else helperFunction.logOutAndDeleteSharepreference(this);

        ImageView imgPersonal = (ImageView) findViewById(R.id.imgPersonal);
        // The loader is configured here, before displayImage below uses it. The options cache on
        // disk and in memory, show empty_photo on failure or an empty URI, and draw the image as a
        // circle.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer())
                .build();
        // The avatar URL comes from the saved user info; an empty string skips loading, and the
        // layout's own image stays in place.
        String avatarStr = (String) helperFunction.getInfoUserIntoSharepreference(this).get("avatar");
        if (!avatarStr.isEmpty())
            ImageLoader.getInstance().displayImage(avatarStr, imgPersonal, options);

    }

    /**
     * Fills the header with the names from the SongModel passed in the intent.
     */
    private void addDataForView() {
        // view ten bai hat
        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());
    }

    /**
     * Binds all views used by the other methods; it must run before any of them touch these
     * fields.
     */
    private void addControls() {
        //ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        txtToogleOne = (TextView) findViewById(R.id.txtToogleOne);
        txtToogleTwo = (TextView) findViewById(R.id.txtToogleTwo);
        txtToogleThree = (TextView) findViewById(R.id.txtToogleThree);
        txtToogleFour = (TextView) findViewById(R.id.txtToogleFour);
        txtRelearn = (TextView) findViewById(R.id.txtRelearn);
        //Nut san sang
        txtReady = (TextView) findViewById(R.id.txtReady);
        //Ten bai hat
        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        //View ca sy hat
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);
        //Nut back
        imgBack = (ImageView) findViewById(R.id.imgBack);
        //avatar
        imgPersonal = (ImageView) findViewById(R.id.imgPersonal);

    }

    private void addViewPager() {
        // The adapter gets the support fragment manager, so the pages are fragments owned by this
        // activity.
        viewPagerIntroduceTestingVocabularyAdapter = new ViewPagerIntroduceTestingVocabularyAdapter(getSupportFragmentManager());
        // With an offscreen limit of 4, pages up to four positions from the current one stay
        // created, so none of the four steps is destroyed while the user swipes.
        viewPager.setAdapter(viewPagerIntroduceTestingVocabularyAdapter);
        //Get tất cả các Fragment khi chuyển, tránh tình trạng bị xóa khi chuyển các Fragment
        viewPager.setOffscreenPageLimit(4);
    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }
            // Resets all four step circles to gray, then colors only the one for the selected
            // index. For example, i = 2 leaves one and two gray and makes three purple; an index
            // above 3 leaves all four gray.
            public void onPageSelected(int i) {
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                if (i == 0)
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                else if (i == 1)
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                else if (i == 2)
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
                else if (i == 3)
                    txtToogleFour.setBackgroundResource(R.drawable.shape_circle_toogle_purple);
            }
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Ready starts the test for this song by its id and closes this screen, so going back from
        // the test does not return here.
        txtReady.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(IntroduceTestingVocabularyActivity.this,TestVocabularyActivity.class);
                intent.putExtra("SONG_ID",songModel.getSongId());

                //Create Slide into activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,
                        R.anim.anim_out_left);
                Bundle bundle = options.toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // The back icon and the hardware back key both go to the song's result screen with the
        // same id and animation.
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(IntroduceTestingVocabularyActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID",songModel.getSongId());
                //Create Slide into activity
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,
                        R.anim.anim_out_left);
                Bundle bundle = options.toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });
        // Relearn opens the first dialog of the chain; the rest is driven by that dialog's
        // buttons.
        txtRelearn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialogSelectFlashcardOrWritting();
            }
        });
    }

    /**
     * First dialog: a full-screen, untitled window with a transparent background and the custom
     * animation. Its two buttons label the guess and enter-letter modes.
     */
    public void showDialogSelectFlashcardOrWritting() {
        dialogLearnAllOrSelectFlashcardOrWritting = new Dialog(IntroduceTestingVocabularyActivity.this);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectFlashcardOrWritting.setContentView(R.layout.dialog_select_method_learn);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnAllOrSelectFlashcardOrWritting.show();

        // The views are looked up after show(), once the content view is attached to the dialog's
        // window.
        TextView txtLearnFlashcard = (TextView) dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnFlashcard);
        TextView txtLearnWritting = (TextView) dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnWritting);

        txtLearnFlashcard.setText(getResources().getString(R.string.str_btn_guess));
        txtLearnWritting.setText(getResources().getString(R.string.str_btn_enter_letter_learn));
        // Each button closes this dialog, opens the second one, then records the mode (0 guess, 1
        // write); the mode is read only on a later tap, so setting it after the open is enough.
        txtLearnFlashcard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
                    showDialogSelectLearnAllOrSelectWord();
                    //Gán bằng 0 thì là hình thức flashcard
                    keyWrittingOrFlashcard = 0;
                }
            }
        });

        txtLearnWritting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
                    showDialogSelectLearnAllOrSelectWord();
                    //Gán bằng 1 thì là hình thức nhập chữ
                    keyWrittingOrFlashcard = 1;
                }
            }
        });
    }

    /**
     * Second dialog: choose either to pick particular words or to learn every word of the song in
     * the mode chosen earlier.
     */
    public void showDialogSelectLearnAllOrSelectWord() {
        dialogLearnAllOrSelectWord = new Dialog(IntroduceTestingVocabularyActivity.this);
        dialogLearnAllOrSelectWord.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectWord.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectWord.setContentView(R.layout.dialog_select_word_or_all_learn);
        dialogLearnAllOrSelectWord.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnAllOrSelectWord.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnAllOrSelectWord.show();

        TextView txtSelectWordLearn = (TextView) dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordLearn);
        TextView txtSelectWordAll = (TextView) dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordAll);

        // Picking words either downloads the list first, in which case the download callback opens
        // the picker, or opens the picker at once from the cache.
        txtSelectWordLearn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialogLearnAllOrSelectWord != null) {
                    dialogLearnAllOrSelectWord.dismiss();
                    //Chưa có từ vựng thì get toàn bộ từ vựng lưu vào listVocabulary, có rồi thì hiển thị popup
                    if (listVocabulary.size() == 0)
                        getDataAsysTask();
                    else showDialogSelectVocabulary();
                }
            }
        });

        // All words: starts the guess activity when the mode is 0 and the write activity
        // otherwise. Only SONG_ID is passed, with no STR_LIST_WORD extra.
        txtSelectWordAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (keyWrittingOrFlashcard == 0) {
                    //Bằng 0 là hiển thị toàn bộ từ vựng Flashcard ở màn hình Learn Vocabulary
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(IntroduceTestingVocabularyActivity.this, LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    //Create Slide into activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bundle = options.toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else {
                    //Khác 0 là hiển thị toàn bộ từ vựng Nhập chữ ở màn hình Learn Vocabulary
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(IntroduceTestingVocabularyActivity.this, LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    //Create Slide into activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bundle = options.toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
            }
        });
    }

    /**
     * Third dialog: a list of the cached words with check state, and a start button that passes
     * the checked words on.
     */
    public void showDialogSelectVocabulary() {
        // The dialog works on clone() results instead of the cached items, so a new picker is
        // built from listVocabulary each time. An item whose clone throws
        // CloneNotSupportedException is left out of the picker.
        final List<VocabularyModel> listVocabularyDialog = new ArrayList<VocabularyModel>();
        for (int i = 0; i < listVocabulary.size(); i++) {
            try {
                listVocabularyDialog.add((VocabularyModel) listVocabulary.get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        dialogLearnSelectVocabulary = new Dialog(IntroduceTestingVocabularyActivity.this);
        dialogLearnSelectVocabulary.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnSelectVocabulary.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnSelectVocabulary.setContentView(R.layout.dialog_select_word_learn);
        dialogLearnSelectVocabulary.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnSelectVocabulary.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnSelectVocabulary.show();

        ListView lvWordDialog = (ListView) dialogLearnSelectVocabulary.findViewById(R.id.lvWordDialog);
        // The adapter receives the copied list, so the isChecked values read by the start button
        // come from these copies.
        VocabularySelectDialogAdapter vocabularySelectDialogAdapter = new VocabularySelectDialogAdapter(IntroduceTestingVocabularyActivity.this, R.layout.item_vocabulary_dialog, listVocabularyDialog);
        lvWordDialog.setAdapter(vocabularySelectDialogAdapter);

        RelativeLayout rlBoxDialog = (RelativeLayout) dialogLearnSelectVocabulary.findViewById(R.id.rlBoxDialog);
        // Tapping the outer box closes the picker without starting anything.
        rlBoxDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogLearnSelectVocabulary.dismiss();
            }
        });

        TextView txtStartLearn = (TextView) dialogLearnSelectVocabulary.findViewById(R.id.txtStartLearn);
        // Builds the checked definition ids into one string, then starts the learn activity for
        // the chosen mode with that string.
        txtStartLearn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Xử lý list gửi đến view khi user ấn vào nút bắt đầu học
                StringBuilder stringBuilder = new StringBuilder();
                // Each checked id is followed by ",_". For example, ids 12 and 40 give "12,_40,_".
                for (int i = 0; i < listVocabularyDialog.size(); i++)
                    if (listVocabularyDialog.get(i).isChecked())
                        //các id được ngăn cách bằng ",_"
                        stringBuilder.append(listVocabularyDialog.get(i).getDefinitionId() + ",_");

                //Cắt 2 ký tự cuối ra khỏi chuỗi
                String strList = stringBuilder.toString();
                // With nothing checked the builder stays empty and lastString keeps this empty
                // value, which is then passed as STR_LIST_WORD.
                String lastString = "";
                if (!strList.equalsIgnoreCase("")) {
                    strList = stringBuilder.toString();
                    // Drops the trailing two-character separator, so "12,_40,_" becomes "12,_40".
                    lastString = strList.substring(0, strList.length() - 2);
                }

                if (keyWrittingOrFlashcard == 0) {
                    //Bằng 0 là hiển thị màn hình Learn Vocabular phiên bản flascard
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(IntroduceTestingVocabularyActivity.this, LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    // The receiving activity gets the song id plus the joined ids, which narrows
                    // learning to the checked words.
                    intent.putExtra("STR_LIST_WORD", lastString);
                    //Create Slide into activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bundle = options.toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else {
                    //Khác 0 là hiển thị màn hình Learn Vocabular phiên bản nhập chữ
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(IntroduceTestingVocabularyActivity.this, LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID", songModel.getSongId());
                    intent.putExtra("STR_LIST_WORD", lastString);
                    //Create Slide into activity
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bundle = options.toBundle();
                    startActivity(intent, bundle);
                    finish();
                }

            }
        });

    }

    /**
     * Downloads the song's learning words for the saved user and, on success, fills the cache and
     * opens the picker. The no-connection message is only shown; the request is still sent.
     */
    private void getDataAsysTask() {
        ConnectionDetector cd = new ConnectionDetector(IntroduceTestingVocabularyActivity.this);
        Boolean isConnectingTointernet = cd.isConnectingToInternet();
        if (!isConnectingTointernet) {
            HelperFunction.connectionMessage(this);
        }
        // Cleared before each request so a later callback always fills it from the new reply.
        jsonVocabulary = "";
        //Create hashmap params
        HashMap<String, String> hashInfoUser = helperFunction.getInfoUserIntoSharepreference(IntroduceTestingVocabularyActivity.this);
        HashMap<String, String> hashParams = new HashMap<String, String>();
        hashParams.put("urlCallService", "https://app.example/learning-word");
        hashParams.put("user_id", hashInfoUser.get("user_id"));
        hashParams.put("login_token", hashInfoUser.get("login_token"));
        hashParams.put("song_id", songModel.getSongId() + "");
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound_type falls back to "1".
        hashParams.put("sound_type", sound_type == "" || sound_type.isEmpty() ? "1" : sound_type);

        taskTogetherGetData = new TaskTogether(IntroduceTestingVocabularyActivity.this, true);
        // The callback takes the raw reply string. JSON errors are printed and swallowed, so a
        // malformed reply just leaves the screen as it was.
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            public void dataDownloadedSuccessfully(String jsonVocabularyStr) {
                jsonVocabulary = jsonVocabularyStr;

                try {
                    JSONObject jsonObject = new JSONObject(jsonVocabulary);
                    if (jsonObject.has("is_expired"))
                        Integer.parseInt(jsonObject.getString("is_expired"));
                    // Only a reply with learning_data fills the cache and opens the picker. Any
                    // other reply leaves listVocabulary empty, so the next select-words tap
                    // downloads again.
                    if (jsonObject.has("learning_data")) {
                        String learning_data = jsonObject.getString("learning_data");
                        insertListVocabulary(learning_data);
                        showDialogSelectVocabulary();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        taskTogetherGetData.execute(hashParams);

    }

    /**
     * Parses the learning_data array and appends one VocabularyModel per object to listVocabulary.
     * A parse error stops the loop, but entries already added stay in the list.
     */
    private void insertListVocabulary(String data) {

        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length() - 1; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each array element is passed back as a JSON string to the helper, which builds
                // the model from it.
                VocabularyModel VocabularyModel = helperVocabularyModel.getVocabularyModel(jsonObject.toString());
                listVocabulary.add(VocabularyModel);
                vocabularyIntroAdapter = new VocabularyIntroAdapter(IntroduceTestingVocabularyActivity.this, R.layout.item_vocabulary, listVocabulary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 21 and later, sets the status bar to the account color.
     */
    private void changeColorStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorStatusBar = getResources().getColor(R.color.colorStatusBarAccount);
            // The system-bar-background flag is cleared only when both the status color and the
            // current navigation bar color are black; otherwise it is added, and setStatusBarColor
            // takes effect only while that flag is set.
            if (colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            else window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorStatusBar);
        }
    }

    /**
     * Back key: same target as the back icon, opening the result screen for this song and
     * finishing this activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(IntroduceTestingVocabularyActivity.this, ResultLearningSongActivity.class);
            intent.putExtra("SONG_ID",songModel.getSongId());
            //Create Slide into activity
            ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,
                    R.anim.anim_out_left);
            Bundle bundle = options.toBundle();
            startActivity(intent, bundle);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes any open dialog so none is left attached to a destroyed activity, and cancels the
     * download so its callback does not work on this dead screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(dialogLearnAllOrSelectWord!=null)
            dialogLearnAllOrSelectWord.dismiss();
        if(dialogLearnAllOrSelectFlashcardOrWritting!=null)
            dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
        if(dialogLearnSelectVocabulary!=null)
            dialogLearnSelectVocabulary.dismiss();
        if(taskTogetherGetData!=null)
            taskTogetherGetData.cancel(true);
    }

    /**
     * Any open dialog is closed when the activity pauses. The download is left running, so its
     * callback can still open the picker later.
     */
    protected void onPause() {
        super.onPause();
        if(dialogLearnAllOrSelectWord!=null)
            dialogLearnAllOrSelectWord.dismiss();
        if(dialogLearnAllOrSelectFlashcardOrWritting!=null)
            dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
        if(dialogLearnSelectVocabulary!=null)
            dialogLearnSelectVocabulary.dismiss();
    }

}
