/*
 * Runs a flashcard session over the vocabulary of one song. onCreate reads the song id from the
 * launching intent, finds the views, requests the cards and the fault types from a web service,
 * and registers the handlers. The response listener fills listVocabulary and listFault, then shows
 * the first card and the first progress step. The prev and next boxes move flashCardPosition,
 * replace the card fragment with animations that depend on the direction, and animate the progress
 * bar. A slide-up panel sends a fault report about the current card, and isOpenFault lets the back
 * key close that panel before it offers the exit dialog.
 */
package com.solvolor.vocamusic.vocabulary.flashcard_vocabulary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFaultVocabularyModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperVocabularyModel;
import com.solvolor.vocamusic.library_together.model.FaultVocabularyModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.my_library.ProgressBarAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.ChangeStepLearnVocabularyActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashcardLearnVocabularyActivity extends AppCompatActivity {
    RelativeLayout rlContentFragment, mainLayout;
    RelativeLayout rlBoxPrev, rlBoxNext;
    ProgressBar progressBar;
    ImageView imgClose;
    Dialog dialogExit;
    ArrayList<VocabularyModel> listVocabulary;
    /**
     * jsonVocabulary holds the raw body of the last load response, and strListWord is an optional
     * intent extra that is forwarded to the service only when it is present.
     */
    String jsonVocabulary = "", songId = "", strListWord = "";
    /**
     * Zero-based index into listVocabulary of the card on screen. Prev only decrements it while it
     * is above 0, and next only increments it while it is below the last index, so it stays within
     * the list.
     */
    int flashCardPosition = 0;
    /**
     * Set to 1 by a next tap and to 0 by a prev tap, just before addFragmentsContent reads it to
     * choose the forward animations or the pop animations.
     */
    int backOrPrev = 0;
    Animation animationSlideDown, animationSlideUp, animPopEnter;
    View layoutFault;
    //All data report fault word
    ImageView imgBell, imgSuccess;
    Button btnDestroy, btnSent;
    EditText edtContentFault;
    TextView txtItemFaultSelected;
    Spinner spFault;
    RelativeLayout rlBoxBackgroundDialog, rlBoxSentSuccess, rlBoxFault;
    ArrayAdapter<FaultVocabularyModel> faultVocabularyModelArrayAdapter;
    ArrayList<FaultVocabularyModel> listFault;
    ImageView imgCloseFault;
    Config config;
    SongModel songModel;
    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    HelperVocabularyModel helperVocabularyModel;
    HelperFaultVocabularyModel helperFaultVocabularyModel;
    /**
     * True while the fault panel is open, so that onKeyDown closes the panel instead of showing
     * the exit dialog.
     */
    boolean isOpenFault = false;
    /**
     * Kept as fields so that onDestroy can cancel whichever request was started.
     */
    TaskTogether taskTogetherGetData, taskTogetherPostData;

    /*------------------------------METHOD-------------------------------*/
    /*
     *===========================================================* -----------
     *Create Activity
     *===========================================================*
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashcard_learn_vocabulary_activity);
        helperFunction = new HelperFunction();
        Intent intent = getIntent();
        songId = intent.getStringExtra("SONG_ID");
        // Without a non-empty song id, the else branch calls logOutAndDeleteSharepreference and
        // nothing below runs, so the lists, helpers and listeners stay unset.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            changeColorStatusBar();
            helperSongModel = new HelperSongModel();
            helperVocabularyModel = new HelperVocabularyModel();
            helperFaultVocabularyModel = new HelperFaultVocabularyModel();
            config = new Config();
            listVocabulary = new ArrayList<>();
            listFault = new ArrayList<>();
            // The animations are loaded once and reused for every open and close. closeBoxFault
            // attaches its end listener to animationSlideDown each time it runs.
            animationSlideUp = AnimationUtils.loadAnimation(this, R.anim.anim_show_toolbar);
            animationSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_hide_toolbar);
            animPopEnter = AnimationUtils.loadAnimation(this, R.anim.enter);
            strListWord = intent.getStringExtra("STR_LIST_WORD");
            // addControls runs first so the view fields are assigned before the request and the
            // event handlers use them.
            addControls();
            getDataAsysTask();
            addEvents();
        }else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    private void addControls() {
        rlContentFragment = findViewById(R.id.rlContentFragment);
        mainLayout = findViewById(R.id.mainLayout);
        rlBoxPrev = findViewById(R.id.rlBoxPrev);
        rlBoxNext = findViewById(R.id.rlBoxNext);
        progressBar = findViewById(R.id.progressBar);
        imgClose = findViewById(R.id.imgClose);
        imgBell = findViewById(R.id.imgBell);
        layoutFault = findViewById(R.id.layoutFault);
        rlBoxBackgroundDialog = findViewById(R.id.rlBoxBackgroundDialog);

        //All view report fault word
        rlBoxSentSuccess = layoutFault.findViewById(R.id.rlBoxSentSuccess);
        imgCloseFault = layoutFault.findViewById(R.id.imgCloseFault);
        rlBoxFault = layoutFault.findViewById(R.id.rlBoxFault);
        spFault = layoutFault.findViewById(R.id.spFault);
        edtContentFault = layoutFault.findViewById(R.id.edtContentFault);
        btnDestroy = layoutFault.findViewById(R.id.btnDestroy);
        btnSent = layoutFault.findViewById(R.id.btnSent);
        txtItemFaultSelected = layoutFault.findViewById(R.id.txtItemFaultSelected);
        imgSuccess = layoutFault.findViewById(R.id.imgSuccess);
        helperFunction.setupUI(findViewById(R.id.mainLayout), this);
    }

    private void getDataAsysTask() {
        ConnectionDetector cd = new ConnectionDetector(this);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // A missing connection only shows a message; the request below is still built and
        // executed.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
        }
        // Cleared before each load so that it only ever holds the body of the latest response.
        jsonVocabulary = "";
        // The credentials come from the stored user info and are sent with every request, next to
        // the endpoint, which travels under the urlCallService key.
        HashMap<String, String> stringIntegerHashMap = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("urlCallService", "https://api.example/learning-vocabulary");
        hashMap.put("user_id", stringIntegerHashMap.get("user_id"));
        hashMap.put("login_token", stringIntegerHashMap.get("login_token"));
        hashMap.put("song_id", "" + songId);
        // str_list_word is added only when the launching intent carried STR_LIST_WORD.
        if (strListWord != null) {
            hashMap.put("str_list_word", "" + strListWord);
        }
        taskTogetherGetData  = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonVocabulary);
                    // is_expired is read as a string and parsed. A value of 1 opens the premium
                    // intro and finishes this screen, but the rest of the response is still parsed
                    // in this same callback.
                    if (jsonObject.has("is_expired")) {
                        if (Integer.parseInt(jsonObject.getString("is_expired")) == 1) {
                            Intent intent = new Intent(FlashcardLearnVocabularyActivity.this, PremiumIntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    if (jsonObject.has("learning_data")) {
                        insertListVocabulary(jsonObject.getString("learning_data"));
                        // The first card and the progress are shown only when learning_data held
                        // at least one entry.
                        if (!listVocabulary.isEmpty()) {
                            addFragmentsContentFirst(listVocabulary.get(0));
                            // Integer percentage of the card shown. For example, with 8 cards and
                            // position 0 this gives (1*100)/8 = 12.
                            progressBar.setProgress(((flashCardPosition + 1) * 100) / (listVocabulary.size()));
                        }
                        // song_info is parsed into songModel, which the next handler passes on
                        // when the learner moves past the last card.
                        addDataSongModel(jsonObject.getString("song_info"));
                    }
                    if (jsonObject.has("fault_system")) {
                        // Fills listFault and the spinner; without fault_system the bell panel
                        // stays closed, because openBoxFault returns early.
                        insertDataFault(jsonObject.getString("fault_system"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(hashMap);
    }

    /**
     * Each array element is re-serialised and handed to the helper. A JSONException stops the
     * loop, but the adapter below is still built from whatever was added up to that point.
     */
    private void insertDataFault(String dataFault) {
        try {
            JSONArray jsonArray = new JSONArray(dataFault);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FaultVocabularyModel faultModel = helperFaultVocabularyModel.getFaultModel(jsonObject.toString());
                listFault.add(faultModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**********************HANDLER SPINNER***********************/

        faultVocabularyModelArrayAdapter = new ArrayAdapter<FaultVocabularyModel>(this, android.R.layout.simple_spinner_item, listFault);
        // Specify the layout to use when the list of choices appears
        faultVocabularyModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // Apply the adapter to the spinner
        spFault.setAdapter(faultVocabularyModelArrayAdapter);
        //add item for textView
        if (!listFault.isEmpty()) {
            // txtItemFaultSelected mirrors the chosen fault name, starting with the first entry.
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        }
    }

    private void addDataSongModel(String dataSongModel) {
        try {
            // The JSONObject only checks that the string parses; a malformed string throws here,
            // before the helper runs, and leaves songModel as it was.
            JSONObject jsonObject = new JSONObject(dataSongModel);
            songModel = helperSongModel.getSongModel(dataSongModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one model per array element in server order, and that order is the card order used
     * by flashCardPosition. A parse error stops at the failing element and keeps the earlier ones.
     */
    private void insertListVocabulary(String jsonVocabulary) {
        try {
            JSONArray jsonArray = new JSONArray(jsonVocabulary);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(jsonObject.toString());
                listVocabulary.add(vocabularyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogExit();
            }
        });
        rlBoxPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A prev tap on the first card changes no card and only keeps the gray look.
                backOrPrev = 0;
                if (flashCardPosition > 0) {
                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                    flashCardPosition--;
                    addFragmentsContent(listVocabulary.get(flashCardPosition));
                    // Animates from the current value to the step of the new position. For
                    // example, going back from index 3 to 2 with 8 cards targets (3*100)/8 = 37.
                    ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), ((flashCardPosition + 1) * 100) / (listVocabulary.size()));
                    anim.setDuration(300);
                    progressBar.startAnimation(anim);
                }
                if (flashCardPosition == 0) {
                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }

            }
        });
        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrPrev = 1;
                // After any next tap there is an earlier card, or the screen is leaving, so the
                // prev box is always shown as active.
                rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                if (flashCardPosition < listVocabulary.size() - 1) {
                    flashCardPosition++;
                    addFragmentsContent(listVocabulary.get(flashCardPosition));
                    /************LAST CARD REACHED: FILL THE PROGRESS BAR************/
                    if (flashCardPosition == listVocabulary.size() - 1) {
                        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), 100);
                        anim.setDuration(300);
                        progressBar.startAnimation(anim);
                    } else {
                        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), ((flashCardPosition + 1) * 100) / (listVocabulary.size()));
                        anim.setDuration(300);
                        progressBar.startAnimation(anim);
                    }
                } else if (flashCardPosition == listVocabulary.size() - 1) {
                    Intent intent = new Intent(FlashcardLearnVocabularyActivity.this, ChangeStepLearnVocabularyActivity.class);
                    intent.putExtra("SONG_MODEL", songModel);
                    startActivity(intent);
                    finish();
                }

            }
        });
        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxFault();
            }
        });
        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter being backed by listFault, so that the position indexes it
                // directly.
                txtItemFaultSelected.setText(listFault.get(position).getFaultName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        imgCloseFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBoxFault();
                helperFunction.hideSoftKeyboard(FlashcardLearnVocabularyActivity.this);
            }
        });
        // Both panel buttons act on ACTION_DOWN and consume it. Any other action returns false, so
        // a press triggers once, on touch-down.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        helperFunction.hideSoftKeyboard(FlashcardLearnVocabularyActivity.this);
                        closeBoxFault();
                        return true;
                    default:
                        return false;
                }
            }
        });
        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        //check if content is empty it can not send to server
                        if (!edtContentFault.getText().toString().equalsIgnoreCase("")) {
                            helperFunction.hideSoftKeyboard(FlashcardLearnVocabularyActivity.this);
                            sentFaultToServer();
                        } else {
                            Toast.makeText(FlashcardLearnVocabularyActivity.this, getResources().getString(R.string.str_should_enter_content_err), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Reports the card at flashCardPosition using its definition and word ids, along with the
     * typed text and the id of the fault type at the spinner's selected index. The panel can only
     * be opened when both lists are non-empty, which keeps these lookups within range.
     */
    private void sentFaultToServer() {
        ConnectionDetector cd = new ConnectionDetector(this);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> stringIntegerHashMap = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("urlCallService", "https://api.example/feedback-vocabulary");
        hashMap.put("user_id", stringIntegerHashMap.get("user_id"));
        hashMap.put("login_token", stringIntegerHashMap.get("login_token"));
        hashMap.put("song_id", "" + songId);
        hashMap.put("definition", "" + listVocabulary.get(flashCardPosition).getDefinitionId());
        hashMap.put("word", "" + listVocabulary.get(flashCardPosition).getWordId());
        hashMap.put("fault_content", "" + edtContentFault.getText());
        hashMap.put("fault_type", "" + listFault.get(spFault.getSelectedItemPosition()).getId());
        taskTogetherPostData  = new TaskTogether(this, true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The success box appears only when is_success and is_logined are both 1. Any
                    // other value leaves the panel unchanged, and a missing key throws and is
                    // caught below.
                    if (jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined") == 1) {
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(hashMap);
    }

    private void openBoxSuccess() {
        // The success box is shown over the panel with the pop animation, and openBoxFault hides
        // it again the next time the panel opens.
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);

    }

    /**
     * Resets the panel to a blank report with the first fault type selected, so nothing from a
     * previous report carries over.
     */
    private void openBoxFault() {
        // Nothing can be reported before a card and the fault types are loaded.
        if (listFault.isEmpty() || listVocabulary.isEmpty()) {
            return;
        }
        rlBoxSentSuccess.setVisibility(View.GONE);
        //reset
        edtContentFault.setText("");
        txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        spFault.setSelection(0);
        // Clears any running animation on the inner box so that the slide-up starts from a steady
        // state.
        rlBoxFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutFault.setVisibility(View.VISIBLE);
        layoutFault.startAnimation(animationSlideUp);
        isOpenFault = true;
    }

    /**
     * The panel and the dim background are hidden only in onAnimationEnd, so they remain visible
     * while the panel slides down. The listener is attached right after the start call, before the
     * animation advances on a later frame.
     */
    private void closeBoxFault() {
        layoutFault.clearAnimation();
        layoutFault.startAnimation(animationSlideDown);
        animationSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutFault.setVisibility(View.GONE);
                rlBoxBackgroundDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The flag is cleared at once, not at the end of the animation, so a back press during the
        // slide-down already goes to the exit dialog.
        isOpenFault = false;
    }


    /**
     * Shows the first card without custom animations, because there is no previous card to slide
     * away.
     */
    private void addFragmentsContentFirst(VocabularyModel vocabularyModel) {
        Fragment fragment = new FlashcardItemLearnVocabularyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        //set bundle data to fragment
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlContentFragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Replaces the current card with a fragment built from the given model. backOrPrev picks
     * enter/exit for forward moves and pop_enter/pop_exit for backward moves, so the caller must
     * set it before calling.
     */
    private void addFragmentsContent(VocabularyModel vocabularyModel) {
        Fragment fragment = new FlashcardItemLearnVocabularyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", vocabularyModel);
        //set bundle data to fragment
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (backOrPrev == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        fragmentTransaction.replace(R.id.rlContentFragment, fragment);
        fragmentTransaction.commit();
    }

    /*===========================================================
    *Set status bar color
    *===========================================================*/
    private void changeColorStatusBar() {
        // Status bar colouring exists only from Lollipop on, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.view.Window window = getWindow();
            int color = getResources().getColor(R.color.colorStatusBarAccount);
            // Clears the system-bar background flag only when the status bar colour and the
            // navigation bar colour are both black; any other combination sets the flag before the
            // colour is applied.
            if (color == Color.BLACK
                    && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the superclass. It closes the open fault panel, or else shows
        // the exit dialog; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpenFault) {
                closeBoxFault();
                return false;
            }
            showDialogExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*===========================================================
     * Create Dialog to exit
     *===========================================================*/
    public void showDialogExit() {
        dialogExit = new Dialog(this);
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.show();
        TextView txtBackLearn, txtExitLearn;
        txtBackLearn = dialogExit.findViewById(R.id.txtBackLearn);
        txtExitLearn = dialogExit.findViewById(R.id.txtExitLearn);
        // "Back" only dismisses the dialog and the session continues on the same card.
        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving opens the result screen for the same song id and finishes this activity.
                if (songId != null && !songId.equalsIgnoreCase("")) {
                    dialogExit.dismiss();
                    Intent intent = new Intent(FlashcardLearnVocabularyActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and calls cancel(true) on each request that was created, so neither
        // remains tied to the destroyed activity.
        if (dialogExit != null) {
            dialogExit.dismiss();
        }

        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the exit dialog whenever the activity leaves the foreground.
        if (dialogExit != null) {
            dialogExit.dismiss();
        }

    }
}
