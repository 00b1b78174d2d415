/*
 * Runs one song's vocabulary lesson in writing mode, one card at a time. onCreate reads the song
 * id and an optional word list from the intent, builds the views and helpers, and asks
 * TaskTogether for the learning data with the stored user id and login token. The response fills
 * listVocabulary, songModel and listFault, and the first card is shown in one of four writing
 * fragments chosen by its learn type. Prev and Next move flashCardPosition, swap the fragment with
 * a direction-based animation and animate the progress bar; Next on the last card hands songModel
 * to the next step screen. A bell opens a slide-up form that posts a fault report about the
 * current card, and the back key closes that form or shows an exit dialog that leads to the song's
 * results screen.
 */
package com.solvolor.vocamusic.vocabulary.writting_vocabulary;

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
import com.solvolor.vocamusic.vocabulary.flashcard_vocabulary.FlashcardItemLearnVocabularyFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrittingLearnVocabularyActivity extends AppCompatActivity {
    RelativeLayout mainLayout;
    RelativeLayout rlContentFragment;
    View layoutFault;
    RelativeLayout rlBoxBackgroundDialog;
    ImageView imgClose;
    ImageView imgBell;
    RelativeLayout rlBoxNext;
    RelativeLayout rlBoxPrev;
    ProgressBar progressBar;
    RelativeLayout rlBoxSentSuccess;
    ImageView imgCloseFault;
    Button btnSent;
    Button btnDestroy;
    TextView txtItemFaultSelected;
    EditText edtContentFault;
    RelativeLayout rlBoxFault;
    Spinner spFault;
    ArrayAdapter<FaultVocabularyModel> faultVocabularyModelArrayAdapter;

    /**
     * Song id from the "SONG_ID" extra; an empty or missing value stops setup in onCreate, and
     * otherwise it is sent with both requests and passed on to the results screen.
     */
    String songId = "";
    /**
     * Optional word list from the "STR_LIST_WORD" extra; it is added to the data request only when
     * it is not null.
     */
    String strListWord = "";
    /**
     * Filled from the response's "song_info" and passed to the next step screen; it stays null
     * until that response has been read.
     */
    SongModel songModel;
    ArrayList<FaultVocabularyModel> listFault;
    ArrayList<VocabularyModel> listVocabulary;

    HelperFaultVocabularyModel helperFaultVocabularyModel;
    HelperVocabularyModel helperVocabularyModel;
    HelperSongModel helperSongModel;
    /**
     * Raw text of the last learning-data response, cleared before each request and set in the
     * download callback.
     */
    String jsonVocabulary="";
    HelperFunction helperFunction;
    Config config;

    /**
     * Index into listVocabulary of the card on screen; Prev and Next keep it between 0 and size-1,
     * and the fault report reads this card.
     */
    int flashCardPosition = 0;
    /**
     * Direction of the last move: 1 after Next and 0 after Prev, which picks the enter/exit or
     * pop_enter/pop_exit fragment animations.
     */
    int backOrPrev = 0;
    /**
     * True while the fault form is open, so the back key closes the form instead of showing the
     * exit dialog.
     */
    boolean isOpenFault = false;
    /**
     * Kept as fields so onDestroy can cancel both requests.
     */
    TaskTogether taskTogetherGetData;
    TaskTogether taskTogetherPostData;
    Animation animationSlideUp;
    Animation animationSlideDown;
    Animation animPopEnter;
    ImageView imgSuccess;
    /**
     * Rebuilt on each showDialogExit call and dismissed in onPause and onDestroy.
     */
    Dialog dialogExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashcard_learn_vocabulary_activity);
        helperFunction = new HelperFunction();

        Intent intent = getIntent();
        songId = intent.getStringExtra("SONG_ID");
        strListWord = intent.getStringExtra("STR_LIST_WORD");

        // With no song id the lesson is never built; only the logout helper runs, so no view or
        // listener below is set up.
        if(songId != null && !songId.equalsIgnoreCase("")){
            changeColorStatusBar();
            //new gia tri
            helperSongModel = new HelperSongModel();
            helperVocabularyModel = new HelperVocabularyModel();
            helperFaultVocabularyModel = new HelperFaultVocabularyModel();
            config= new Config();
            listVocabulary = new ArrayList();
            listFault = new ArrayList<>();
            // khoi tao cac anim
            animationSlideUp = AnimationUtils.loadAnimation(this, R.anim.anim_show_toolbar);
            animationSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_hide_toolbar);
            animPopEnter = AnimationUtils.loadAnimation(this,R.anim.enter);
            //add control
            strListWord = intent.getStringExtra("STR_LIST_WORD");
            // addControls must run before the request, because the download callback writes into
            // progressBar, the fragment container and the spinner found there.
            addControls();
            //Lay du lieu tu server
            getDataAsysTask();
            //add event
            addEvents();
        }else{
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }
    private void addControls() {
        //Khoi tao cac view
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);
        mainLayout =(RelativeLayout) findViewById(R.id.mainLayout);
        rlBoxPrev =(RelativeLayout) findViewById(R.id.rlBoxPrev);
        rlBoxNext = (RelativeLayout) findViewById(R.id.rlBoxNext);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgBell = (ImageView) findViewById(R.id.imgBell);
        layoutFault = findViewById(R.id.layoutFault);
        rlBoxBackgroundDialog = (RelativeLayout) findViewById(R.id.rlBoxBackgroundDialog);
        rlBoxSentSuccess =(RelativeLayout) layoutFault.findViewById(R.id.rlBoxSentSuccess);
        imgCloseFault = (ImageView) layoutFault.findViewById(R.id.imgCloseFault);
        rlBoxFault = (RelativeLayout) layoutFault.findViewById(R.id.rlBoxFault);
        spFault = (Spinner) layoutFault.findViewById(R.id.spFault);
        edtContentFault = (EditText) layoutFault.findViewById(R.id.edtContentFault);
        btnDestroy = (Button) layoutFault.findViewById(R.id.btnDestroy);
        btnSent = (Button) layoutFault.findViewById(R.id.btnSent);
        txtItemFaultSelected =(TextView) layoutFault.findViewById(R.id.txtItemFaultSelected);
        imgSuccess =(ImageView) layoutFault.findViewById(R.id.imgSuccess);
        //Thiet lap UI
        helperFunction.setupUI(findViewById(R.id.mainLayout),this);

    }

    /**
     * Builds the learning-data request from the stored user credentials, the song id and the
     * optional word list, then runs it; the callback parses the JSON and fills the lists and the
     * first card.
     */
    private void getDataAsysTask() {
        //Asyn tast xy ly lay data xuong
        if(new ConnectionDetector(this).isConnectingToInternet()==false){
            HelperFunction.connectionMessage(this);
        }
        jsonVocabulary = "";
        // Reads "user_id" and "login_token" from shared preferences; both are sent with each
        // request this activity makes.
        HashMap<String,String> infoUser = helperFunction.getInfoUserIntoSharepreference(WrittingLearnVocabularyActivity.this);
        //đua gia tri dau vao
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("urlCallService","https://musicapp.example/learning-vocabulary");
        map1.put("user_id",infoUser.get("user_id"));
        map1.put("login_token",infoUser.get("login_token"));
        map1.put("song_id", ""+songId);
        // The "str_list_word" key is left out entirely when the intent had no word list, rather
        // than being sent as the text "null".
        if(strListWord !=null){
            map1.put("str_list_word", ""+strListWord);
        }
        taskTogetherGetData = new TaskTogether(WrittingLearnVocabularyActivity.this,true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonVocabulary);
                    // "is_expired" arrives as a string; when it parses to 1 the premium intro
                    // screen opens and this activity finishes.
                    if(jsonObject.has("is_expired") && Integer.parseInt(jsonObject.getString("is_expired")) ==1){
                        Intent intent = new Intent(WrittingLearnVocabularyActivity.this, PremiumIntroActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    //- Learning data tra ra
                    if(jsonObject.has("learning_data")){
                        // The order matters: the list must be filled before the first card is
                        // shown and before the progress uses its size. Both are skipped when
                        // learning_data held no entry.
                        insertListVocabulary(jsonObject.getString("learning_data"));
                        if(!listVocabulary.isEmpty()){
                            //view data first
                            addFragmentsContentFirst(listVocabulary.get(0));
                            // Progress is the share of cards reached, in integer percent; with 3
                            // cards the first card gives (0+1)*100/3 = 33.
                            progressBar.setProgress((flashCardPosition+1)*100/listVocabulary.size());
                        }
                        // lay data song
                        addDataSongModel(jsonObject.getString("song_info"));
                    }

                    //- Fault data tra ra
                    if(jsonObject.has("fault_system")){
                        insertDataFault(jsonObject.getString("fault_system"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(map1);

    }
    /**
     * Fills the spinner from the fault types. The label shows element 0 when the list has one.
     */
    private void insertDataFault(String faultSystem) {
        try {
            // If parsing fails part way, the entries added before the error stay in listFault and
            // the adapter below is still built from them.
            JSONArray jsonArray = new JSONArray(faultSystem);
            for(int i=0 ; i<jsonArray.length() ;i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FaultVocabularyModel faultVocabularyModel = helperFaultVocabularyModel.getFaultModel(jsonObject.toString());
                listFault.add(faultVocabularyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //list fault
        faultVocabularyModelArrayAdapter = new ArrayAdapter<FaultVocabularyModel>(this,
                android.R.layout.simple_spinner_item, listFault);
        faultVocabularyModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spFault.setAdapter(faultVocabularyModelArrayAdapter);
        if(!listFault.isEmpty()){
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        }
    }
    /**
     * Appends one VocabularyModel per element of the learning_data array, in array order, which is
     * the order the cards are shown; on a JSON error the items already added are kept.
     */
    private void insertListVocabulary(String textLearningData) {
        try {
            JSONArray jsonArray = new JSONArray(textLearningData);
            for(int i=0 ; i<jsonArray.length() ;i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(jsonObject.toString());
                listVocabulary.add(vocabularyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * If songInfo is not a JSON object the constructor throws, the catch prints it and songModel
     * keeps its previous value; otherwise the helper builds the model from the same raw string.
     */
    private void addDataSongModel(String songInfo) {
        try {
            JSONObject jsonObject = new JSONObject(songInfo);
            //- gan gia tri cho song
            songModel = helperSongModel.getSongModel(songInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Wires all user input; it runs once from onCreate, before the data has arrived, so handlers
     * that read listVocabulary or listFault rely on the response having filled them.
     */
    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogExit();
                    }
                });
            }
        });
        rlBoxPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the move as backward so addFragmentsContent uses the pop animations.
                backOrPrev = 0;
                // At position 0 nothing moves; the button is only set gray below.
                if(flashCardPosition>0){
                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                    flashCardPosition --;
                    addFragmentsContent(listVocabulary.get(flashCardPosition));

                    ProgressBarAnimation animation = new ProgressBarAnimation(progressBar,progressBar.getProgress(),
                            (flashCardPosition+1)*100/listVocabulary.size());
                    animation.setDuration(300);
                    progressBar.startAnimation(animation);
                }
                // The Prev button turns gray whenever the first card is on screen, including after
                // a step back onto it.
                if(flashCardPosition ==0){
                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }
        });

        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the move as forward, and Prev turns blue because there is now a card
                // behind.
                backOrPrev = 1;
                rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                // Below the last index the next card is shown; on the last index the lesson moves
                // on instead.
                if(flashCardPosition<listVocabulary.size()-1){
                    flashCardPosition ++;
                    addFragmentsContent(listVocabulary.get(flashCardPosition));
                    // Reaching the last card animates to exactly 100; with 4 cards the earlier
                    // steps go 50 and 75.
                    if(flashCardPosition ==listVocabulary.size()-1){
                        ProgressBarAnimation animation = new ProgressBarAnimation(progressBar,progressBar.getProgress(),100);
                        animation.setDuration(300);
                        progressBar.startAnimation(animation);
                    }else{
                        ProgressBarAnimation animation = new ProgressBarAnimation(progressBar,progressBar.getProgress(),(flashCardPosition+1)*100/listVocabulary.size());
                        animation.setDuration(300);
                        progressBar.startAnimation(animation);
                    }
                }else if(flashCardPosition ==listVocabulary.size()-1){
                    // songModel goes to the next step screen as the "SONG_MODEL" extra, and this
                    // activity finishes so back does not return to it.
                    startActivity(new Intent(WrittingLearnVocabularyActivity.this,ChangeStepLearnVocabularyActivity.class).putExtra("SONG_MODEL",songModel));
                    finish();
                }
            }
        });

        // fault
        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxFault();
            }
        });
        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the label in step with the spinner; position indexes listFault because the
                // adapter was built from that same list.
                txtItemFaultSelected.setText(listFault.get(position).getFaultName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // close fault
        imgCloseFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the form also hides the keyboard, which may still be up from typing the
                // fault text.
                closeBoxFault();
                helperFunction.hideSoftKeyboard(WrittingLearnVocabularyActivity.this);
            }
        });
        // Acts on the press itself, not on release; returning true consumes the gesture, and any
        // other action falls through to the default handling.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                switch (m.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        helperFunction.hideSoftKeyboard(WrittingLearnVocabularyActivity.this);
                        closeBoxFault();
                        return true;
                }
                return false;
            }
        });
        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                switch (m.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only a completely empty text is refused with a toast; text made only of
                        // spaces is still sent.
                        if(!edtContentFault.getText().toString().equalsIgnoreCase("")){
                            helperFunction.hideSoftKeyboard(WrittingLearnVocabularyActivity.this);
                            sentFaultToServer();
                        }else{
                            Toast.makeText(WrittingLearnVocabularyActivity.this,getResources().getString(R.string.str_should_enter_content_err),Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                return false;
            }
        });
    }
    /**
     * Shows the first card once the data has arrived: learn types 1, 2 and 3 get their own writing
     * fragment and any other value gets the type four fragment, each given the model under
     * "VOCABULARY_MODEL".
     */
    private void addFragmentsContentFirst(VocabularyModel vocabularyModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL",vocabularyModel);
        if(vocabularyModel.getLearnType()==1){
            WritingTypeOneLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeOneLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            // commitAllowingStateLoss lets the replace go through even if the activity has already
            // saved its state, which can happen because this runs from the network callback.
            transaction.commitAllowingStateLoss();
        }else if(vocabularyModel.getLearnType()==2){
            WritingTypeTwoLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeTwoLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            transaction.commitAllowingStateLoss();
        }else if(vocabularyModel.getLearnType()==3){
            WritingTypeThreeLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeThreeLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            transaction.commitAllowingStateLoss();
        }else{
            WritingTypeFourLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeFourLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Same learn-type dispatch as addFragmentsContentFirst, but for Prev and Next moves: it adds a
     * slide animation chosen by backOrPrev and uses a plain commit, since it runs from a click.
     */
    private void addFragmentsContent(VocabularyModel vocabularyModel) {
        FlashcardItemLearnVocabularyFragment flashcardItemLearnVocabularyFragment = new FlashcardItemLearnVocabularyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL",vocabularyModel);
        if(vocabularyModel.getLearnType()==1){
            WritingTypeOneLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeOneLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 1 means the user pressed Next, so the forward enter/exit pair is used; anything else
            // uses the pop pair.
            if(backOrPrev ==1){
                transaction.setCustomAnimations(R.anim.enter,R.anim.exit);
            }else{
                transaction.setCustomAnimations(R.anim.pop_enter,R.anim.pop_exit);
            }
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            transaction.commit();
        }else if(vocabularyModel.getLearnType()==2){
            WritingTypeTwoLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeTwoLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(backOrPrev ==1){
                transaction.setCustomAnimations(R.anim.enter,R.anim.exit);
            }else{
                transaction.setCustomAnimations(R.anim.pop_enter,R.anim.pop_exit);
            }
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            transaction.commit();
        }else if(vocabularyModel.getLearnType()==3){
            WritingTypeThreeLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeThreeLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(backOrPrev ==1){
                transaction.setCustomAnimations(R.anim.enter,R.anim.exit);
            }else{
                transaction.setCustomAnimations(R.anim.pop_enter,R.anim.pop_exit);
            }
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            transaction.commit();
        }else{
            WritingTypeFourLearnVocabularyFragment writingLearnVocabularyFragment = new WritingTypeFourLearnVocabularyFragment();
            writingLearnVocabularyFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(backOrPrev ==1){
                transaction.setCustomAnimations(R.anim.enter,R.anim.exit);
            }else{
                transaction.setCustomAnimations(R.anim.pop_enter,R.anim.pop_exit);
            }
            transaction.replace(R.id.rlContentFragment,writingLearnVocabularyFragment);
            transaction.commit();
        }

    }

    /**
     * Posts a fault report about the card on screen, with the typed text and the chosen fault
     * type, and shows the success panel when the server accepts it.
     */
    private void sentFaultToServer() {
        if(new ConnectionDetector(this).isConnectingToInternet()==false){
            HelperFunction.connectionMessage(this);
        }
        HashMap<String,String> infoUser = helperFunction.getInfoUserIntoSharepreference(WrittingLearnVocabularyActivity.this);
        //đua gia tri dau vao
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("urlCallService","https://musicapp.example/feedback-vocabulary");
        map1.put("user_id",infoUser.get("user_id"));
        map1.put("login_token",infoUser.get("login_token"));
        map1.put("song_id", ""+songId);
        // Requires listVocabulary to hold flashCardPosition; the definition and word ids both come
        // from the card on screen.
        map1.put("definition", ""+listVocabulary.get(flashCardPosition).getDefinitionId());
        map1.put("word", ""+listVocabulary.get(flashCardPosition).getWordId());
        map1.put("fault_content", ""+edtContentFault.getText());
        // Sends the id of the fault type the spinner shows; openBoxFault only opens the form when
        // listFault has entries.
        map1.put("fault_type", ""+listFault.get(spFault.getSelectedItemPosition()).getId());
        taskTogetherPostData = new TaskTogether(WrittingLearnVocabularyActivity.this,true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The success panel opens only when both "is_success" and "is_logined" equal
                    // 1; a missing key throws a JSONException that is caught and printed, and
                    // nothing is shown.
                    if(jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined")==1 ){
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherPostData.execute(map1);
    }


    /**
     * Shows the success panel inside the still-open fault form with the pop-in animation;
     * openBoxFault hides it again on the next open.
     */
    private void openBoxSuccess() {
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);
    }

    /**
     * Resets the form to a blank text and the first fault type each time it opens. It does not
     * open while listFault is empty.
     */
    private void openBoxFault() {
        if(listFault.isEmpty()){
            return;
        }
        rlBoxSentSuccess.setVisibility(View.GONE);
        edtContentFault.setText("");
        txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        spFault.setSelection(0);
        layoutFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutFault.setVisibility(View.VISIBLE);
        layoutFault.startAnimation(animationSlideUp);
        isOpenFault = true;
    }
    /**
     * Slides the fault form down and hides it and its dimmed background only when the animation
     * ends.
     */
    private void closeBoxFault() {
        layoutFault.clearAnimation();
        layoutFault.startAnimation(animationSlideDown);
        // The listener is set right after startAnimation; this is early enough because the
        // animation only starts on the next drawn frame.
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
        // The flag drops at once, before the form is hidden, so a second back press during the
        // slide opens the exit dialog.
        isOpenFault = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isOpenFault) {
                    closeBoxFault();
                    return false;
                }else{
                    showDialogExit();
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh untitled, full-screen dialog with a transparent window; "back" only dismisses
     * it, while "exit" opens the results screen for this song and finishes the activity.
     */
    public void showDialogExit() {
        dialogExit = new Dialog(this);
        // requestFeature has to run before setContentView, or the window throws instead of
        // removing the title.
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.show();
        // The two text views live in the dialog's layout, so they are looked up on dialogExit
        // after setContentView.
        TextView txtBackLearn = (TextView) dialogExit.findViewById(R.id.txtBackLearn);
        TextView txtExitLearn = (TextView) dialogExit.findViewById(R.id.txtExitLearn);

        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songId != null && !songId.equalsIgnoreCase("")) {

                    if (songId != null && !songId.equalsIgnoreCase("")) {
                        dialogExit.dismiss();
                        // The results screen gets only the song id, and this activity finishes so
                        // back does not return to the lesson.
                        Intent intent = new Intent(WrittingLearnVocabularyActivity.this, ResultLearningSongActivity.class);
                        intent.putExtra("SONG_ID", songId);
                        startActivity(intent);
                        finish();
                    }

                }

            }
        });

    }

    /**
     * On Lollipop and later, sets the status bar to colorStatusBarAccount; older versions keep the
     * default bar.
     */
    private void changeColorStatusBar() {
        // update the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window w = getWindow();
            int color = getResources().getColor(R.color.colorStatusBarAccount);
            // Only when the chosen color and the navigation bar are both black is the system-bar
            // drawing flag cleared; otherwise the flag is set, which setStatusBarColor needs to
            // take effect.
            if(color==Color.BLACK && w.getNavigationBarColor()==Color.BLACK) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            else {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            w.setStatusBarColor(color);
        }
    }
    /**
     * Dismisses any open exit dialog so its window is not left attached to a destroyed activity,
     * then asks both requests to cancel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialogExit !=null){
            dialogExit.dismiss();
        }
        if(taskTogetherGetData !=null){
            taskTogetherGetData.cancel(true);
        }
        if(taskTogetherPostData !=null){
            taskTogetherPostData.cancel(true);
        }
    }

    /**
     * The exit dialog does not survive leaving the screen, so coming back shows the lesson without
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(dialogExit !=null) {
            dialogExit.dismiss();
        }
    }

}
