/*
 * Runs the screen where the learner works through a song's vocabulary items one at a time, each
 * shown by a LearnWriteVocabularyItemFragment placed in rlContentFragment. onCreate reads the song
 * id, binds the views, requests the learning data and then wires the listeners. The response fills
 * the song model, token, vocabulary list and fault types, and shows the first item. Prev and next
 * move flashCardPosition, swap the fragment and animate the progress bar; moving past the last
 * item opens ChangeStepLearnVocabularyActivity. A slide-up fault box lets the learner report a
 * problem with the current word, and the back key and close icon route through it or through an
 * exit dialog.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new;

import android.app.ActivityOptions;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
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
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment.LearnWriteVocabularyItemFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnWriteVocabularyNewActivity extends BaseActivity {
    /**
     * Layout roots for the fragment host and the prev/next buttons; addControls binds them and
     * addEvents depends on them being bound first.
     */
    RelativeLayout rlContentFragment, mainLayout, rlBoxPrev, rlBoxNext;
    TextView txtCheck;
    ImageView imgBell, imgClose;
    ProgressBar progressBar;

    //component box fault
    View layoutFault;
    /**
     * Views of the fault-report box, all found inside layoutFault except the dimmed backdrop
     * rlBoxBackgroundDialog, which sits in the activity layout.
     */
    RelativeLayout rlBoxBackgroundDialog, rlBoxSentSuccess, rlBoxFault;
    Button btnDestroy, btnSent;
    Spinner spFault;
    EditText edtContentFault;
    ImageView imgCloseFault, imgSuccess;
    TextView txtItemFaultSelected;


    //define animation
    Animation animationSlideUp, animationSlideDown, animPopEnter;

    //dialog exit
    Dialog dialogExit;

    /**
     * Song id from the intent; onCreate stops early when it is null or empty, so every later use
     * sees a non-empty value.
     */
    String songId = "";

    //list data
    public static ArrayList<VocabularyModel> listVocabulary;
    /**
     * Fault types offered in the spinner; a spinner position maps directly to an index in this
     * list.
     */
    ArrayList<FaultVocabularyModel> listFault;
    /**
     * Word ids already added, kept without duplicates by insertListVocabulary.
     */
    public static ArrayList<String> arrListWord;
    ArrayAdapter<FaultVocabularyModel> faultVocabularyModelArrayAdapter;

    //helper
    HelperSongModel helperSongModel;
    HelperVocabularyModel helperVocabularyModel;
    HelperFaultVocabularyModel helperFaultVocabularyModel;

    //configuration
    Config config;
    HelperFunction helperFunction;

    //variable flash card item
    public static int flashCardPosition;

    //get data
    SongModel songModel;

    /**
     * Kept as fields so onDestroy can cancel a request still running when the screen closes.
     */
    TaskTogether taskTogetherGetData, taskTogetherPostData;
    /**
     * Token from the last data response, passed to each item fragment through its arguments
     * bundle.
     */
    public static String token = "";
    String strListWord = "";
    String jsonVocabulary = "";
    /**
     * Prev and next act only while this is true; this class only ever sets it to false, in
     * addFragment and addFragmentRelearn, so each new item blocks navigation until it is set to
     * true again.
     */
    public static boolean isClickPrevNext;

    /**
     * Direction of the last move, choosing the fragment transition: -1 before any move (no custom
     * animation on the first item), 1 after next, 0 after prev.
     */
    int backOrPrev = -1;

    //propeties box fault
    boolean isOpenFault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The position is reset here because it is static and would otherwise keep the value from
        // an earlier run of this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_write_vocabulary_new_activity);
        //set default flash card item value = 0
        flashCardPosition = 0;

        helperFunction = new HelperFunction();

        //get intent from another page
        Intent iGetData = getIntent();
        songId = iGetData.getStringExtra("SONG_ID");
        // Without a song id nothing can be requested, so the user is logged out and onCreate
        // returns before any view is set up.
        if (songId == null || songId.equalsIgnoreCase("")) {
            helperFunction.logOutAndDeleteSharepreference(this);
            return;
        }
        changeColorStatusBar(0);
        helperSongModel = new HelperSongModel();
        helperVocabularyModel = new HelperVocabularyModel();
        helperFaultVocabularyModel = new HelperFaultVocabularyModel();
        config = new Config();

        listVocabulary = new ArrayList<>();
        listFault = new ArrayList<>();
        arrListWord = new ArrayList<>();

        //define animation
        animationSlideUp = AnimationUtils.loadAnimation(this, R.anim.anim_show_toolbar);
        animationSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_hide_toolbar);
        animPopEnter = AnimationUtils.loadAnimation(this, R.anim.enter);

        // May be null; getDataAsysTask sends it only when present.
        strListWord = iGetData.getStringExtra("STR_LIST_WORD");

        // Views must be bound before the request starts, because its callback writes to
        // progressBar, the fragment host and the spinner.
        addControls();
        getDataAsysTask();
        addEvents();
    }

    private void addControls() {
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        rlBoxPrev = (RelativeLayout) findViewById(R.id.rlBoxPrev);
        rlBoxNext = (RelativeLayout) findViewById(R.id.rlBoxNext);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        txtCheck = (TextView) findViewById(R.id.txtCheck);
        imgBell = (ImageView) findViewById(R.id.imgBell);

        //box fault views
        layoutFault = (View) findViewById(R.id.layoutFault);
        rlBoxBackgroundDialog = (RelativeLayout) findViewById(R.id.rlBoxBackgroundDialog);
        rlBoxSentSuccess = (RelativeLayout) layoutFault.findViewById(R.id.rlBoxSentSuccess);
        imgCloseFault = (ImageView) layoutFault.findViewById(R.id.imgCloseFault);
        rlBoxFault = (RelativeLayout) layoutFault.findViewById(R.id.rlBoxFault);
        spFault = (Spinner) layoutFault.findViewById(R.id.spFault);
        edtContentFault = (EditText) layoutFault.findViewById(R.id.edtContentFault);
        btnDestroy = (Button) layoutFault.findViewById(R.id.btnDestroy);
        btnSent = (Button) layoutFault.findViewById(R.id.btnSent);
        txtItemFaultSelected = (TextView) layoutFault.findViewById(R.id.txtItemFaultSelected);
        imgSuccess = (ImageView) layoutFault.findViewById(R.id.imgSuccess);

        // Passes the fault box to the helper's UI setup together with this activity.
        helperFunction.setupUI(layoutFault, LearnWriteVocabularyNewActivity.this);
    }

    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogExit();
            }
        });

        //event for button back or button next
        rlBoxPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventPrevFragment();
            }
        });

        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventNextFragment();
            }
        });

        ///event for box fault
        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxFault();
            }
        });

        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the chosen fault type's name into the label.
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
                helperFunction.hideSoftKeyboard(LearnWriteVocabularyNewActivity.this);
            }
        });

        // Acts on the first touch (ACTION_DOWN) instead of a click and returns true so the rest of
        // the gesture is consumed; other actions fall through with false.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        helperFunction.hideSoftKeyboard(LearnWriteVocabularyNewActivity.this);
                        closeBoxFault();
                        return true;
                }
                return false;
            }
        });

        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // An empty message is refused with a toast and nothing is sent.
                        if (!edtContentFault.getText().toString().equalsIgnoreCase("")) {
                            helperFunction.hideSoftKeyboard(LearnWriteVocabularyNewActivity.this);
                            sentFaultToServer();
                        } else {
                            Toast.makeText(LearnWriteVocabularyNewActivity.this, getResources().getString(R.string.str_should_enter_content_err), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    private void eventPrevFragment() {
        if (LearnWriteVocabularyNewActivity.isClickPrevNext) {
            backOrPrev = 0;
            // At the first item nothing moves; only the button backgrounds are reset.
            if (flashCardPosition > 0) {
                rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                flashCardPosition--;
                addFragment();

                //update progress bar
                ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), ((flashCardPosition + 1) * 100) / quantity);
                anim.setDuration(300);
                progressBar.startAnimation(anim);
            } else {
                rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
            }
        }
    }

    private void eventNextFragment() {
        if (LearnWriteVocabularyNewActivity.isClickPrevNext) {
            backOrPrev = 1;
            rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
            rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
            // The bound is the number of loaded items, not quantity; with one loaded item any next
            // press leaves for the next step.
            if (flashCardPosition < listVocabulary.size() - 1) {
                flashCardPosition++;
                addFragment();

                //update progress bar
                if (flashCardPosition == quantity - 1) {
                    ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), 100);
                    anim.setDuration(300);
                    progressBar.startAnimation(anim);
                } else {
                    ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), ((flashCardPosition + 1) * 100) / quantity);
                    anim.setDuration(300);
                    progressBar.startAnimation(anim);
                }

            } else {
                //go to the next learning step
                Intent iGotoLeanVoice = new Intent(this, ChangeStepLearnVocabularyActivity.class);
                // Passes the song model parsed from the data response to the next learning step,
                // then finishes this screen so back does not return to it.
                iGotoLeanVoice.putExtra("SONG_MODEL", songModel);
                startActivity(iGotoLeanVoice, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                finish();
            }
        }
    }

    private void getDataAsysTask() {
        // A missing connection only shows a message; the request is still built and run.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }

        //reset data
        jsonVocabulary = "";
        //get info user into sharepreference
        HashMap<String, String> hInfoUser = helperFunction.getInfoUserIntoSharepreference(this);

        HashMap<String, String> hParam = new HashMap<>();
        hParam.put("urlCallService", "https://musicapp.example/learning-writing-vocabulary");
        hParam.put("user_id", hInfoUser.get("user_id"));
        hParam.put("login_token", hInfoUser.get("login_token"));
        hParam.put("song_id", "" + songId);

        String type_sound_code = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type falls back to "1".
        hParam.put("sound_type", type_sound_code == "" || type_sound_code.isEmpty() ? "1" : type_sound_code);

        if (strListWord != null) {
            hParam.put("str_list_word", "" + strListWord);
        }

        //call service
        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;
                JSONObject objJson = null;
                try {
                    objJson = new JSONObject(jsonVocabulary);
                    // A robot flag of 1 shows the captcha and returns, so nothing else in the
                    // response is read.
                    if (objJson.has("is_robot")) {
                        if (objJson.getInt("is_robot") == 1) {
                            displayImageCaptcha(LearnWriteVocabularyNewActivity.this);
                            return;
                        }
                    }

                    if (objJson.has("is_expired")) {
                        // An expired account opens the premium screen and finishes this one;
                        // parsing of the remaining keys still continues.
                        int isExpired = Integer.parseInt(objJson.getString("is_expired"));
                        if (isExpired == 1) {
                            Intent iPractice = new Intent(LearnWriteVocabularyNewActivity.this, PremiumIntroActivity.class);
                            startActivity(iPractice);
                            finish();
                        }
                    }

                    //get quantity word
                    if (objJson.has("quantity")) {
                        quantity = objJson.getInt("quantity");

                        //set default show progress bar
                        progressBar.setProgress(100 / quantity);
                    }

                    if (objJson.has("song_info")) {
                        addDataSongModel(objJson.getString("song_info"));
                    }

                    //get token login app
                    if (objJson.has("token")) {
                        token = objJson.getString("token");
                    }

                    //get list vocabulary
                    if (objJson.has("learning_data")) {
                        // The whole learning_data value is parsed as one vocabulary model and
                        // appended; the first fragment is added only after that, since addFragment
                        // reads listVocabulary at flashCardPosition.
                        insertListVocabulary(objJson.getString("learning_data"));
                        addFragment();
                    }

                    //get list fault
                    if (objJson.has("fault_system")) {
                        insertDataFault(objJson.getString("fault_system"));
                    }
                } catch (JSONException e) {
                    // A parse error ends handling at the failing key; values read before it stay
                    // applied.
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hParam);
    }

    private void addFragment() {
        // Blocks prev and next while the new item loads, and resets txtCheck to its guide text and
        // yellow background.
        LearnWriteVocabularyNewActivity.isClickPrevNext = false;
        txtCheck.setText(getResources().getString(R.string.str_watch_guide_btn));
        txtCheck.setBackgroundResource(R.drawable.btn_yellow);

        //set default value
        LearnWriteVocabularyItemFragment writeVocabularyFourChoiceFragment = new LearnWriteVocabularyItemFragment();

        Bundle bundle = new Bundle();
        // Hands the item at the current position to the fragment; the position must be inside
        // listVocabulary or this get throws.
        bundle.putSerializable("VOCABULARY_MODEL", listVocabulary.get(flashCardPosition));
        bundle.putString("SONG_ID", songId);
        bundle.putString("TOKEN", token);
        writeVocabularyFourChoiceFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The transition follows backOrPrev; the initial -1 adds the first item with no custom
        // animation.
        if (backOrPrev == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        } else if (backOrPrev == 0) {
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        fragmentTransaction.replace(R.id.rlContentFragment, writeVocabularyFourChoiceFragment);
        fragmentTransaction.commit();
    }

    /**
     * Same as addFragment but without the transition animations, for redisplaying the current
     * item; it is public so it can be called from outside this activity.
     */
    public void addFragmentRelearn() {
        LearnWriteVocabularyNewActivity.isClickPrevNext = false;
        txtCheck.setText(getResources().getString(R.string.str_watch_guide_btn));
        txtCheck.setBackgroundResource(R.drawable.btn_yellow);

        //set default value
        LearnWriteVocabularyItemFragment writeVocabularyFourChoiceFragment = new LearnWriteVocabularyItemFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", listVocabulary.get(flashCardPosition));
        bundle.putString("SONG_ID", songId);
        bundle.putString("TOKEN", token);
        writeVocabularyFourChoiceFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rlContentFragment, writeVocabularyFourChoiceFragment);
        fragmentTransaction.commit();
    }

    private void insertListVocabulary(String vocabulary) {
        VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(vocabulary);
        // The id list stays duplicate-free, while listVocabulary appends every model even if its
        // word is already present.
        if (!arrListWord.contains(vocabularyModel.getWordId())) {
            arrListWord.add(vocabularyModel.getWordId());
        }

        listVocabulary.add(vocabularyModel);
    }

    private void addDataSongModel(String songInfo) {
        songModel = helperSongModel.getSongModel(songInfo);
    }

    private void insertDataFault(String faultSystem) {
        try {
            JSONArray jsonArray = new JSONArray(faultSystem);
            // Each array element is turned back into a JSON string and handed to the helper to
            // build one fault model.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objFault = jsonArray.getJSONObject(i);
                FaultVocabularyModel faultVocabularyModel = helperFaultVocabularyModel.getFaultModel(objFault.toString());
                listFault.add(faultVocabularyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built after the loop, so on a parse error the spinner still gets whatever was read
        // before the failure, possibly nothing.
        faultVocabularyModelArrayAdapter = new ArrayAdapter<FaultVocabularyModel>(this, android.R.layout.simple_spinner_item, listFault);
        faultVocabularyModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        //set adapter type question into spinner
        spFault.setAdapter(faultVocabularyModelArrayAdapter);
        // The label shows the first fault type by default, when the list has one.
        if (!listFault.isEmpty()) {
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        }
    }

    public void showDialogExit() {
        // A new dialog is created on each call; the field keeps the latest so onPause and
        // onDestroy can dismiss it.
        dialogExit = new Dialog(this);
        //set full screen
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogExit.show();
        //add controls component
        TextView txtBackLearn = (TextView) dialogExit.findViewById(R.id.txtBackLearn);
        TextView txtExitLearn = (TextView) dialogExit.findViewById(R.id.txtExitLearn);

        //add event for component
        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving needs a song id for the results screen; without one the tap does nothing
                // and the dialog stays open.
                if (songId == null || songId.equalsIgnoreCase("")) {
                    return;
                }
                dialogExit.dismiss();
                // Leaving goes to the song's results screen and finishes this activity.
                Intent i = new Intent(LearnWriteVocabularyNewActivity.this, ResultLearningSongActivity.class);
                i.putExtra("SONG_ID", songId);
                Bundle bndlAnimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i, bndlAnimation);
                finish();
            }
        });
    }

    // colorType = 0 - normal
    // colorType = 1 - red
    private void changeColorStatusBar(int colorType) {
        // Status bar color can only be set from API 21 onward, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            int color = colorType == 0 ? ContextCompat.getColor(this, R.color.colorStatusBarAccount) : ContextCompat.getColor(this, R.color.colorStatusBarRed);
            // The system-bar-background flag is added unless both the chosen color and the
            // navigation bar are black, in which case it is cleared.
            if (color != Color.BLACK || window.getNavigationBarColor() != Color.BLACK) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }


    //event for box fault
    private void sentFaultToServer() {
        // As with loading, no connection only shows a message and the report is still attempted.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }

        //get user info into sharepreference
        HashMap<String, String> map = helperFunction.getInfoUserIntoSharepreference(this);

        //initialize param send to server
        HashMap<String, String> hParam = new HashMap<>();
        hParam.put("urlCallService", "https://musicapp.example/feedback-vocabulary");
        hParam.put("user_id", map.get("user_id"));
        hParam.put("login_token", map.get("login_token"));
        hParam.put("song_id", "" + songId);
        // The report refers to the item currently shown, read from listVocabulary at
        // flashCardPosition.
        hParam.put("definition", "" + listVocabulary.get(flashCardPosition).getDefinitionId());
        hParam.put("word", "" + listVocabulary.get(flashCardPosition).getWordId());
        hParam.put("fault_content", "" + edtContentFault.getText());
        // The fault type id comes from the spinner's selected position indexed into listFault.
        hParam.put("fault_type", "" + listFault.get(spFault.getSelectedItemPosition()).getId());

        //call service
        taskTogetherPostData = new TaskTogether(this, true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The success box appears only when both is_success and is_logined are 1; any
                    // other answer leaves the form open with no message.
                    if (jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined") == 1) {
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(hParam);
    }

    private void openBoxSuccess() {
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);
    }

    private void openBoxFault() {
        // With no fault types loaded there is nothing to choose, so the box does not open.
        if (listFault.isEmpty()) {
            return;
        }
        // Each opening resets the form: success panel hidden, message emptied, first fault type
        // selected.
        rlBoxSentSuccess.setVisibility(View.GONE);
        edtContentFault.setText("");
        txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        spFault.setSelection(0);
        rlBoxFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutFault.setVisibility(View.VISIBLE);
        layoutFault.startAnimation(animationSlideUp);
        // Marks the box open so the back key closes it, and switches the status bar to red.
        isOpenFault = true;
        changeColorStatusBar(1);
    }

    private void closeBoxFault() {
        layoutFault.clearAnimation();
        // The views are hidden only when the slide-down ends; the listener is attached right after
        // start, which is still before the end can fire on this thread.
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
        // Cleared at once, so the back key stops treating the box as open while it slides away.
        isOpenFault = false;
        changeColorStatusBar(0);
    }

    //event back for device
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here without calling super: it closes the fault box if open,
        // otherwise asks through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpenFault) {
                closeBoxFault();
                return false;
            } else {
                showDialogExit();
                return false;
            }
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the exit dialog and cancels both requests so their callbacks do not touch
        // views of a destroyed activity.
        super.onDestroy();
        //dismiss dialog if this activity in on destroy stage
        if (dialogExit != null)
            dialogExit.dismiss();
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }

    @Override
    protected void onPause() {
        // Dismisses the exit dialog when the screen leaves the foreground.
        super.onPause();
        //dismiss dialog if this activity in on pause stage
        if (dialogExit != null)
            dialogExit.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the normal status bar color when the screen comes back.
        changeColorStatusBar(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the application cache when the system reports low memory.
        VocaMusicApplication.deleteCache(this);
    }
}
