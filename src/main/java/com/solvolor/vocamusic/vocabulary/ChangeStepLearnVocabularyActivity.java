/*
 * Screen shown for one song once its vocabulary has been studied, offering three ways on: a test
 * screen, relearning, or going back to the song's result screen. Relearning runs a chain of
 * dialogs. The first picks guess or write mode and stores it in keyWrittingOrFlashcard. The second
 * picks all words or chosen words. The third lists the song's words, fetched from the server on
 * first use and cached in listVocabulary. Every exit starts the next activity with a slide
 * animation and then finishes this one. The open dialogs and the request task are held in fields
 * so the lifecycle callbacks can dismiss or cancel them.
 */
package com.solvolor.vocamusic.vocabulary;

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

import androidx.core.content.ContextCompat;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.VocabularyIntroAdapter;
import com.solvolor.vocamusic.library_together.adapter.VocabularySelectDialogAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnWriteVocabularyNewActivity;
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

public class ChangeStepLearnVocabularyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_step_learn_vocabulary_activity);
        helperFunction = new HelperFunction();
        // The caller must pass the song under SONG_MODEL. Setup runs in this order because
        // addDataForView and addEvents use the views that addControls looks up.
        songModel = (SongModel) getIntent().getSerializableExtra("SONG_MODEL");
        if (songModel != null) {
            config = new Config();
            helperVocabularyModel = new HelperVocabularyModel();
            listVocabulary = new ArrayList<>();
            songId = songModel.getSongId();
            changeColorStatusBar();
            addControls();
            addDataForView();
            addEvents();
        } else {
            // Without a song this screen has nothing to show, so the helper is asked to log out
            // and clear the stored preferences.
            helperFunction.logOutAndDeleteSharepreference(ChangeStepLearnVocabularyActivity.this);
        }

        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);

        // The image loader is initialised from the helper's configuration before any display call.
        // The options cache the avatar on disk and in memory and show empty_photo for a failed
        // load or an empty URI.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(ChangeStepLearnVocabularyActivity.this));
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300)).showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer()).build();

        // The avatar URL comes from the user data kept in shared preferences under "avatar". A
        // load is started only when the URL is non-empty.
        HashMap<String,String> userInfo= helperFunction.getInfoUserIntoSharepreference(ChangeStepLearnVocabularyActivity.this);
        String avatarUrl  = userInfo.get("avatar");

        if (!avatarUrl.isEmpty()){
            ImageLoader.getInstance().displayImage(avatarUrl, imgAvatar, options);
        }
    }

    private void addDataForView(){
        // Fills the header with the song and singer names from the SongModel received in onCreate.
        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());
    }

    private void addEvents() {

        // The test screen receives the whole SongModel. The other destinations only get the song
        // id.
        txtTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this,
                        IntroduceTestingVocabularyActivity.class);
                intent.putExtra("SONG_MODEL",songModel);
                startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle());

                finish();
            }
        });

        // Relearning does not navigate right away. It opens the first dialog in the chain, where
        // the user picks guess or write mode.
        txtRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectFlashcardOrWritting();
            }
        });

        // The back arrow does the same as the hardware back key in onKeyDown: it returns to the
        // result screen for this song id.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID",songId);
                startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                finish();
            }
        });
    }

    private void addControls() {
        // Looks up the header views that addDataForView and addEvents rely on, so it has to run
        // before both.
        imgBack = (ImageView) findViewById(R.id.imgBack);
        rlBackgroundStep = (RelativeLayout) findViewById(R.id.rlBackgroundStep);
        txtTesting = (TextView) findViewById(R.id.txtTesting);
        txtRelearn = (TextView) findViewById(R.id.txtRelearn);
        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);
        // The step background is always the purple colour resource, whatever song is shown.
        rlBackgroundStep.setBackgroundColor(ContextCompat.getColor(ChangeStepLearnVocabularyActivity.this, R.color.colorPurple));
    }

    private void changeColorStatusBar(){
        // The window status bar colour API exists from Lollipop on, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int statusBarColor = getResources().getColor(R.color.colorStatusBarAccount);
            if (statusBarColor == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {

                // When both the status and navigation bars are black, the flag for drawing system
                // bar backgrounds is cleared.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {

                // In every other case the flag is set, because the window only paints the colour
                // passed to setStatusBarColor while this flag is on.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(statusBarColor);
        }
    }

    Config config;
    VocabularyIntroAdapter vocabularyIntroAdapter ;
    HelperVocabularyModel helperVocabularyModel ;
    /**
     * The three dialogs are kept as fields so the click handlers, onPause and onDestroy can
     * dismiss whichever one is open.
     */
    Dialog dialogLearnAllOrSelectWord , dialogLearnAllOrSelectFlashcardOrWritting , dialogLearnSelectVocabulary; // dialog select
    TextView txtTesting , txtRelearn , txtNameSong , txtNameSinger ;
    ImageView imgBack ;
    RelativeLayout rlBackgroundStep ;
    SongModel songModel;
    /**
     * jsonVocabulary holds the raw response of the last vocabulary request. It is reset to empty
     * before each new request.
     */
    String songId = "" , jsonVocabulary = ""; // key+ dinh nghia tu server
    HelperFunction helperFunction ;
    TaskTogether taskTogetherGetData ; //lay du lieu tu server
    /**
     * An empty list means the words have not been fetched yet. Once filled, the list is reused for
     * later dialogs instead of making a new request.
     */
    ArrayList<VocabularyModel> listVocabulary; // mang tu vung tu server
    /**
     * First dialog of the relearn chain. It is full screen and untitled, with a transparent
     * background so only the custom layout shows. Its two buttons both open the second dialog and
     * differ only in the mode they record.
     */
    public void showDialogSelectFlashcardOrWritting() {
        // do custom cho dialog
        dialogLearnAllOrSelectFlashcardOrWritting = new Dialog(this);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectFlashcardOrWritting.setContentView(R.layout.dialog_select_method_learn);
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnAllOrSelectFlashcardOrWritting.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnAllOrSelectFlashcardOrWritting.show();

        // gan data cho dialog
        TextView txtLearnFlashcard = (TextView) dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnFlashcard);
        TextView txtLearnWritting = (TextView) dialogLearnAllOrSelectFlashcardOrWritting.findViewById(R.id.txtLearnWritting);
        // The button texts are set in code from string resources, overriding whatever the layout
        // defines.
        txtLearnFlashcard.setText(getResources().getString(R.string.str_btn_guess));
        txtLearnWritting.setText(getResources().getString(R.string.str_btn_enter_letter_learn));

        //event click
        txtLearnFlashcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
                    showDialogSelectLearnAllOrSelectWord();
                    // The mode is stored after the next dialog is shown. It is still in time,
                    // because it is read only when the user taps a button in that dialog.
                    keyWrittingOrFlashcard = 0; // van learning
                }
            }
        });
        txtLearnWritting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
                    dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
                    showDialogSelectLearnAllOrSelectWord();
                    keyWrittingOrFlashcard = 1; // van writting
                }
            }
        });
    }

    /**
     * Second dialog: the user either learns every word of the song or picks some words. The "all"
     * button leaves at once using the stored mode. The "select" button first makes sure the word
     * list is loaded.
     */
    public void showDialogSelectLearnAllOrSelectWord() {
        // do custom cho dialog
        dialogLearnAllOrSelectWord = new Dialog(this);
        dialogLearnAllOrSelectWord.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnAllOrSelectWord.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnAllOrSelectWord.setContentView(R.layout.dialog_select_word_or_all_learn);
        dialogLearnAllOrSelectWord.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnAllOrSelectWord.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnAllOrSelectWord.show();

        // gan data cho dialog
        TextView txtSelectWordLearn = (TextView) dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordLearn);
        TextView txtSelectWordAll = (TextView) dialogLearnAllOrSelectWord.findViewById(R.id.txtSelectWordAll);

        //event click
        txtSelectWordLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLearnAllOrSelectWord != null) {
                    dialogLearnAllOrSelectWord.dismiss();
                    // With no cached words the server request runs first, and its success callback
                    // opens the selection dialog. Otherwise the selection dialog opens straight
                    // from the cache.
                    if (listVocabulary.size() == 0) {
                        getDataAsysTask();
                    } else {
                        showDialogSelectVocabulary();
                    }
                }
            }
        });

        txtSelectWordAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keyWrittingOrFlashcard picks the target: 0 opens the guess activity and 1 the
                // write activity. Only SONG_ID is sent here, while the pick-words path also sends
                // STR_LIST_WORD.
                if (keyWrittingOrFlashcard == 0) { // 0 -> learning
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this,
                                                LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID",songId);
                    startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                    finish();
                } else {  // 1 -> writting
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this,
                            LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID",songId);
                    startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                    finish();
                }
            }
        });
    }

    // dialog cho phep ng dung chon bo tu de hoc
    public void showDialogSelectVocabulary() {
        List<VocabularyModel> listVocabularyDialog = new ArrayList<>();
        // clone mang tu vung len dialog
        for (int i = 0 ; i < listVocabulary.size() ; i++) {
            try {
                VocabularyModel vocabularyModel =(VocabularyModel) listVocabulary.get(i).clone();
                listVocabularyDialog.add(vocabularyModel);
            } catch (CloneNotSupportedException e) {
                // A model that cannot be cloned is left out of the dialog list. The rest are still
                // shown.
                e.printStackTrace();
            }
        }
        // do custom cho dialog select learning vocabulary
        dialogLearnSelectVocabulary = new Dialog(this);
        dialogLearnSelectVocabulary.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnSelectVocabulary.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnSelectVocabulary.setContentView(R.layout.dialog_select_word_learn);
        dialogLearnSelectVocabulary.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnSelectVocabulary.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnSelectVocabulary.show();

        ListView lvWord = (ListView) dialogLearnSelectVocabulary.findViewById(R.id.lvWordDialog);
        VocabularySelectDialogAdapter vocabularySelectDialogAdapter =
                new VocabularySelectDialogAdapter( this , R.layout.item_vocabulary_dialog , listVocabularyDialog );
        lvWord.setAdapter(vocabularySelectDialogAdapter);

        RelativeLayout rlBoxDialog = (RelativeLayout) dialogLearnSelectVocabulary.findViewById(R.id.rlBoxDialog);
        // Tapping the outer box closes the dialog without starting any learning activity. The user
        // then stays on this screen.
        rlBoxDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnSelectVocabulary.dismiss();
            }
        });

        TextView txtStartLearn = (TextView) dialogLearnSelectVocabulary.findViewById(R.id.txtStartLearn);
        txtStartLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ticked word adds its definition id followed by ",_". For example, ticked
                // ids 12 and 15 give "12,_15,_".
                StringBuilder vocabularyIdString = new StringBuilder();
                for (int i = 0 ; i < listVocabularyDialog.size() ; i++) {
                    if (listVocabularyDialog.get(i).isChecked()) {
                        vocabularyIdString.append(listVocabularyDialog.get(i).getDefinitionId() + ",_");
                    }
                }
                String strListWord = "";
                String keyForServer = vocabularyIdString.toString();
                // The trailing two-character separator is cut off, so "12,_15,_" becomes "12,_15".
                // When nothing is ticked, strListWord stays the empty string.
                if (!keyForServer.equalsIgnoreCase("")) {
                    strListWord = vocabularyIdString.toString().substring(0,vocabularyIdString.toString().length()-2);
                }
                // Same mode switch as the "all words" button, with the joined id string sent as
                // STR_LIST_WORD.
                if (keyWrittingOrFlashcard == 0) { // 0 -> learning
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this,
                                                LearnGuessVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID",songId);
                    intent.putExtra("STR_LIST_WORD",strListWord);
                    startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                    finish();
                } else {  // 1 -> writting
                    dialogLearnAllOrSelectWord.dismiss();
                    Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this,
                                                LearnWriteVocabularyNewActivity.class);
                    intent.putExtra("SONG_ID",songId);
                    intent.putExtra("STR_LIST_WORD",strListWord);
                    startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                    finish();
                }
            }
        });
    }

    /**
     * Mode chosen in the first dialog and read by the later ones: 0 means guess (flashcard), 1
     * means write. It starts at 0.
     */
    int keyWrittingOrFlashcard = 0; // 0 -> flashcard  1 -> writting

    // ham connect server
    private void getDataAsysTask() {
        // check internet
        ConnectionDetector dectectConnect = new ConnectionDetector(this);
        Boolean isInternetPresent = dectectConnect.isConnectingToInternet();
        // With no connection the user gets the helper's connection message.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(ChangeStepLearnVocabularyActivity.this);
        }
        jsonVocabulary = "";
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);

        // The endpoint travels inside the post map under "urlCallService", together with the user
        // id and login token from stored user data and the song id.
        HashMap<String, String> objPostData = new HashMap<String, String>();
        objPostData.put("urlCallService", "https://musicservice.example/learning-word");
        objPostData.put("user_id", infoUser.get("user_id"));
        objPostData.put("login_token", infoUser.get("login_token"));
        objPostData.put("song_id", "" + songModel.getSongId());
        String typeSound = helperFunction.getDataString(this, "sound_type");
        // A missing stored sound type falls back to "1" before it is sent as sound_type.
        if (typeSound == "" || typeSound.isEmpty()) {
            typeSound = "1";
        }
        objPostData.put("sound_type", typeSound); // truyen _type gọi về bên text hay voice ?

        // The listener is registered before execute, so the callback is in place when the response
        // arrives.
        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;
                try {
                    JSONObject json = new JSONObject(jsonVocabulary);
                    // A response with is_expired equal to 1 opens the premium intro and finishes
                    // this screen. Integer.parseInt throws NumberFormatException for a non-numeric
                    // value, which this catch block does not handle.
                    if (json.has("is_expired") && Integer.parseInt(json.getString("is_expired")) == 1) {
                        Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this, PremiumIntroActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    //check json có data không
                    if (json.has("learning_data")) {
                        insertListVocabulary(json.getString("learning_data"));
                        showDialogSelectVocabulary();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the user stays on the second
                    // dialog's screen with no word list shown.
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(objPostData);
    }

    // ham tach mang json sang model
    private void insertListVocabulary(String vocabularyString) {
        try {
            JSONArray arrVocabulary = new JSONArray(vocabularyString);
            for (int i = 0; i < arrVocabulary.length() - 1; i++) {
                JSONObject dataVocabulary = arrVocabulary.getJSONObject(i);
                // insert value into model vocabulary
                VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(dataVocabulary.toString());
                listVocabulary.add(vocabularyModel);
                vocabularyIntroAdapter = new VocabularyIntroAdapter(this , R.layout.item_vocabulary , listVocabulary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns to the result screen for this song and finishes this one.
        // The key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ChangeStepLearnVocabularyActivity.this, ResultLearningSongActivity.class);
            intent.putExtra("SONG_ID", songId);
            startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                    R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialogLearnAllOrSelectWord != null) {
            dialogLearnAllOrSelectWord.dismiss();
        }
        if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
            dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
        }
        if (dialogLearnSelectVocabulary != null) {
            dialogLearnSelectVocabulary.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogLearnAllOrSelectWord != null) {
            dialogLearnAllOrSelectWord.dismiss();
        }
        if (dialogLearnAllOrSelectFlashcardOrWritting != null) {
            dialogLearnAllOrSelectFlashcardOrWritting.dismiss();
        }
        if (dialogLearnSelectVocabulary != null) {
            dialogLearnSelectVocabulary.dismiss();
        }
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
