/*
 * Lists the words of the song named by SONG_ID and lets the user go on to learn them. onCreate
 * binds the list to an empty adapter, wires the buttons and requests the song's learning data. The
 * reply either sends an expired account to the premium intro or fills the list and shows the song
 * name taken from the first word. Start opens a dialog that picks the guessing screen or the
 * writing screen. The back button and the back key both return to the song's results screen. Every
 * route passes SONG_ID along through openScreen and finishes this activity.
 */
package com.solvolor.vocamusic.vocabulary;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.VocabularyIntroAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnWriteVocabularyNewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Introduces the vocabulary step of a song: lists its words, then Start lets the user learn them
 * by guessing (flashcards) or by writing.
 */
public class VocabularyIntroduceActivity extends BaseActivity {
    ImageView imgBack;
    TextView txtNameSong, txtStart;
    ListView lvVocabulary;
    /**
     * Read from the intent; if it is null or empty, the stored login is cleared and nothing else
     * is set up.
     */
    String songId = "";
    /**
     * Shared with the adapter, so words added in the reply appear after notifyDataSetChanged
     * without building a new adapter.
     */
    ArrayList<VocabularyModel> listVocabulary;
    VocabularyIntroAdapter vocabularyIntroAdapter;
    TaskTogether taskTogetherGetData;
    Dialog dialogFlashcardOrWritting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vocabulary_introduce_activity);
        songId = getIntent().getStringExtra("SONG_ID");
        if (songId != null && !songId.equalsIgnoreCase("")) {
            addControls();
            addEvents();
            getDataAsysTask();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    private void addControls() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        txtStart = (TextView) findViewById(R.id.txtStart);
        lvVocabulary = (ListView) findViewById(R.id.lvVocabulary);
        listVocabulary = new ArrayList<>();
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        vocabularyIntroAdapter = new VocabularyIntroAdapter(this, R.layout.item_vocabulary, listVocabulary);
        lvVocabulary.setAdapter(vocabularyIntroAdapter);
    }

    private void addEvents() {
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectFlashcardOrWritting();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(ResultLearningSongActivity.class);
            }
        });
    }

    private void openScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("SONG_ID", songId);
        // The next screen slides in from the right while this one slides out to the left; finish
        // removes this screen, so back on the next screen does not return here.
        startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
        finish();
    }

    private void getDataAsysTask() {
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            // The offline message is only shown; the request is still sent.
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> objPostData = new HashMap<String, String>();
        objPostData.put("urlCallService", "https://musicservice.example/learning-word");
        objPostData.put("user_id", infoUser.get("user_id"));
        objPostData.put("login_token", infoUser.get("login_token"));
        objPostData.put("song_id", songId);
        String typeSound = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound_type is sent as "1".
        objPostData.put("sound_type", typeSound.isEmpty() ? "1" : typeSound);

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // An is_expired of 1 takes priority over any learning data in the same reply:
                    // the premium intro opens and this screen closes.
                    if (json.has("is_expired") && Integer.parseInt(json.getString("is_expired")) == 1) {
                        startActivity(new Intent(VocabularyIntroduceActivity.this, PremiumIntroActivity.class));
                        finish();
                    } else if (json.has("learning_data")) {
                        HelperVocabularyModel helperVocabularyModel = new HelperVocabularyModel();
                        JSONArray arrVocabulary = new JSONArray(json.getString("learning_data"));
                        for (int i = 0; i < arrVocabulary.length() - 1; i++) {
                            listVocabulary.add(helperVocabularyModel.getVocabularyModel(arrVocabulary.getJSONObject(i).toString()));
                        }
                        if (listVocabulary.size() > 0) {
                            // The header shows the song name carried by the first word; with no
                            // words, it keeps whatever the layout set.
                            txtNameSong.setText(listVocabulary.get(0).getSongName());
                        }
                        // The list is notified even when the reply added no words.
                        vocabularyIntroAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or has malformed learning_data, is logged,
                    // and the list keeps any words added before the failure.
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(objPostData);
    }

    /**
     * Choose guessing with flashcards or writing; both learn every word of the song.
     */
    public void showDialogSelectFlashcardOrWritting() {
        // A new dialog is built on every Start tap; the field keeps only the latest one, which
        // onDestroy dismisses.
        dialogFlashcardOrWritting = new Dialog(this);
        // requestFeature has to come before setContentView, otherwise Android throws when the
        // feature is requested.
        dialogFlashcardOrWritting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogFlashcardOrWritting.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogFlashcardOrWritting.setContentView(R.layout.dialog_select_method_learn);
        dialogFlashcardOrWritting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFlashcardOrWritting.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogFlashcardOrWritting.show();

        TextView txtLearnFlashcard = (TextView) dialogFlashcardOrWritting.findViewById(R.id.txtLearnFlashcard);
        TextView txtLearnWritting = (TextView) dialogFlashcardOrWritting.findViewById(R.id.txtLearnWritting);
        txtLearnFlashcard.setText(getResources().getString(R.string.str_btn_guess));
        txtLearnWritting.setText(getResources().getString(R.string.str_btn_enter_letter_learn));
        txtLearnFlashcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before leaving so its window is not left attached to the
                // finishing activity.
                dialogFlashcardOrWritting.dismiss();
                openScreen(LearnGuessVocabularyNewActivity.class);
            }
        });
        txtLearnWritting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFlashcardOrWritting.dismiss();
                openScreen(LearnWriteVocabularyNewActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key leads to the results screen with SONG_ID, just as the back button does;
            // the key event is then still passed on to the superclass.
            openScreen(ResultLearningSongActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so its window does not outlive the activity, and the pending
        // data request is cancelled.
        if (dialogFlashcardOrWritting != null) dialogFlashcardOrWritting.dismiss();
        if (taskTogetherGetData != null) taskTogetherGetData.cancel(true);
    }
}
