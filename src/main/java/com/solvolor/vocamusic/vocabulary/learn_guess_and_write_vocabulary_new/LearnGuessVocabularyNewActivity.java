/*
 * Runs one vocabulary-learning session for a song. onCreate checks the SONG_ID extra, then calls
 * addControls to bind views, getDataAsysTask to fetch the session JSON and addEvents to wire the
 * buttons. The download callback fills the static lists, sets quantity and shows the first card by
 * swapping a LearnGuessVocabularyItemFragment into rlContentFragment. Prev and Next move
 * flashCardPosition, animate the progress bar and rebuild the fragment, and stepping past the last
 * card opens ChangeStepLearnVocabularyActivity. A slide-up fault panel posts a report about the
 * current card, and the back key either closes that panel or asks whether to leave for the result
 * screen.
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
import com.solvolor.vocamusic.library_together.model.LearningGuessButtonModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.solvolor.vocamusic.library_together.my_library.ProgressBarAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.ChangeStepLearnVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment.LearnGuessVocabularyItemFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnGuessVocabularyNewActivity extends BaseActivity {
    /**
     * Comes from the SONG_ID extra. When it is null or empty, onCreate takes the logout branch and
     * none of the session fields below are set up.
     */
    String songId = "";
    /**
     * Optional STR_LIST_WORD extra. It is sent as str_list_word only when it is not null.
     */
    String strListWord = "";
    Config config;
    ImageView imgClose;
    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    HelperVocabularyModel helperVocabularyModel;
    HelperFaultVocabularyModel helperFaultVocabularyModel;

    /**
     * Holds the raw body of the last learning-data response. It is cleared before each request.
     */
    String jsonVocabulary = "";
    ArrayList<String> listWordDataForRandom;
    /**
     * Static, so the list is shared across instances and rebuilt empty on each onCreate.
     * addFragment and sentFaultToServer both index it with flashCardPosition.
     */
    public static ArrayList<VocabularyModel> listVocabulary;
    /**
     * Filled from testing_data. Every card fragment receives the whole list under TESTING_DATA.
     */
    public static ArrayList<LearningGuessButtonModel> listTestingButton;
    TaskTogether taskTogetherGetData;
    RelativeLayout rlContentFragment;
    RelativeLayout mainLayout;
    /**
     * Gate for Prev and Next: both do nothing while it is false. addFragment and
     * addFragmentRelearn reset it to false each time a card is shown.
     */
    public static boolean isClickPrevNext;
    RelativeLayout rlBoxPrev, rlBoxNext, rlBoxSentSuccess, rlBoxFault, rlBoxBackgroundDialog;
    ProgressBar progressBar;
    TextView txtCheck;
    ImageView imgBell, imgCloseFault, imgSuccess;
    View layoutFault;
    Spinner spFault;
    EditText edtContentFault;
    Button btnDestroy, btnSent;
    ArrayList<FaultVocabularyModel> listFault;
    ArrayAdapter<FaultVocabularyModel> faultVocabularyModelArrayAdapter;
    TextView txtItemFaultSelected;
    Animation animationSlideUp;
    Animation animationSlideDown;
    Animation animPopEnter;
    /**
     * Decides what the back key does: close the fault panel when true, show the exit dialog
     * otherwise.
     */
    boolean isOpenFault = false;
    TaskTogether taskTogetherPostData;
    /**
     * Index of the card on screen. It is static, so onCreate resets it to 0, and Prev and Next
     * keep it within 0..quantity-1.
     */
    public static int flashCardPosition;
    /**
     * -1 until the first Prev or Next, so the first card is added with no custom transition. After
     * that 1 selects enter/exit and 0 selects pop_enter/pop_exit in addFragment.
     */
    int backOrPrev = -1; // 0 quay lại, 1 tiến len
    /**
     * Card count read from the response. It is the divisor for every progress value and the bound
     * for Next.
     */
    int quantity;
    Dialog dialogExit;
    SongModel songModel;
    /**
     * Static lists that onCreate recreates empty for each session.
     */
    public static ArrayList<Integer> listRightPosition;
    public static ArrayList<Integer> listCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_guess_vocabulary_new_activity);
        // Must be reset because the static value survives from any earlier session in the same
        // process.
        flashCardPosition = 0;
        helperFunction = new HelperFunction();
        Intent intent = getIntent();
        songId = intent.getStringExtra("SONG_ID");
        // Every later step depends on a song id, so without one the stored user data is dropped
        // through logOutAndDeleteSharepreference.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            // 0 selects the account status-bar colour. openBoxFault switches it to red with 1.
            changeColorStatusBar(0);
            helperSongModel = new HelperSongModel();
            helperVocabularyModel = new HelperVocabularyModel();
            helperFaultVocabularyModel = new HelperFaultVocabularyModel();
            config = new Config();
            listVocabulary = new ArrayList<>();
            listWordDataForRandom = new ArrayList<>();
            listFault = new ArrayList<>();
            listTestingButton = new ArrayList<>();
            listRightPosition = new ArrayList<>();
            listCard = new ArrayList<>();
            //animations
            animationSlideUp = AnimationUtils.loadAnimation(this, R.anim.anim_show_toolbar);
            animationSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_hide_toolbar);
            animPopEnter = AnimationUtils.loadAnimation(this, R.anim.enter);

            // Read before getDataAsysTask, which puts it into the request.
            strListWord = intent.getStringExtra("STR_LIST_WORD");
            // addControls has to run first because the download callback writes to progressBar,
            // spFault and txtItemFaultSelected.
            addControls();
            getDataAsysTask();
            addEvents();
        } else {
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
        txtCheck = findViewById(R.id.txtCheck);
        imgBell = findViewById(R.id.imgBell);
        //layout fault
        layoutFault = findViewById(R.id.layoutFault);
        rlBoxBackgroundDialog = findViewById(R.id.rlBoxBackgroundDialog);

        // These fault widgets are looked up inside layoutFault rather than the activity, so the
        // ids resolve within the included panel.
        rlBoxSentSuccess = layoutFault.findViewById(R.id.rlBoxSentSuccess);
        imgCloseFault = layoutFault.findViewById(R.id.imgCloseFault);

        rlBoxFault = layoutFault.findViewById(R.id.rlBoxFault);
        spFault = layoutFault.findViewById(R.id.spFault);
        edtContentFault = layoutFault.findViewById(R.id.edtContentFault);
        btnDestroy = layoutFault.findViewById(R.id.btnDestroy);
        btnSent = layoutFault.findViewById(R.id.btnSent);
        txtItemFaultSelected = layoutFault.findViewById(R.id.txtItemFaultSelected);
        imgSuccess = layoutFault.findViewById(R.id.imgSuccess);

        helperFunction.setupUI(layoutFault, LearnGuessVocabularyNewActivity.this);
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
                eventPrevFragment();
            }
        });

        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventNextFragment();
            }
        });

        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxFault();
            }
        });

        // The spinner position indexes listFault directly, which holds because the adapter is
        // built over that same list in the same order.
        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                txtItemFaultSelected.setText(listFault.get(position).getFaultName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The keyboard is hidden as well, since the panel contains the edtContentFault text field.
        imgCloseFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBoxFault();
                HelperFunction.hideSoftKeyboard(LearnGuessVocabularyNewActivity.this);
            }
        });

        // Acts on ACTION_DOWN and returns true, so the panel closes on press and the rest of the
        // gesture is consumed.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        HelperFunction.hideSoftKeyboard(LearnGuessVocabularyNewActivity.this);
                        closeBoxFault();
                        return true;
                }
                return false;
            }
        });

        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // An empty description only shows a toast and sends nothing. Any non-empty
                        // text triggers the post.
                        if (!edtContentFault.getText().toString().equalsIgnoreCase("")) {
                            HelperFunction.hideSoftKeyboard(LearnGuessVocabularyNewActivity.this);
                            sentFaultToServer();
                        } else {
                            Toast.makeText(LearnGuessVocabularyNewActivity.this, getResources().getString(R.string.str_should_enter_content_err), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Steps back one card. At position 0 it only resets the button backgrounds and leaves the card
     * and progress as they are.
     */
    private void eventPrevFragment() {
        if (isClickPrevNext) {
            backOrPrev = 0;
            if (flashCardPosition > 0) {
                rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                flashCardPosition--;
                addFragment();

                //animation prog bar
                ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(),
                        (((flashCardPosition + 1) * 100) / quantity));
                anim.setDuration(300);
                progressBar.startAnimation(anim);
            } else {
                rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
            }
        }
    }

    /**
     * Steps forward one card, or leaves the screen after the last card.
     */
    private void eventNextFragment() {
        // mỗi lần chỉ dc next 1 lần
        if (isClickPrevNext) {
            backOrPrev = 1;
            rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
            rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);

            // With quantity 4, Next from index 2 moves to index 3, which is quantity-1, so the bar
            // animates straight to 100.
            if (flashCardPosition < quantity - 1) {
                flashCardPosition++;
                addFragment();

                //animation prog bar
                if (flashCardPosition == quantity - 1) {
                    ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), 100);
                    anim.setDuration(300);
                    progressBar.startAnimation(anim);
                } else {
                    ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(),
                            (((flashCardPosition + 1) * 100) / quantity));
                    anim.setDuration(300);
                    progressBar.startAnimation(anim);
                }
            } else {
                //sang màn hình thi
                Intent i = new Intent(LearnGuessVocabularyNewActivity.this, ChangeStepLearnVocabularyActivity.class);
                // songModel is set only when the response had song_info. Otherwise null is passed
                // under SONG_MODEL.
                i.putExtra("SONG_MODEL", songModel);
                startActivity(i, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                // finish removes this screen, so the back key from the next step does not return
                // to these cards.
                finish();
            }
        }
    }

    /**
     * Builds the request map for TaskTogether and handles its response. The URL travels inside the
     * map under urlCallService, together with user_id and login_token from shared preferences.
     */
    private void getDataAsysTask() {
        ConnectionDetector cd = new ConnectionDetector(LearnGuessVocabularyNewActivity.this);
        Boolean isConnecting = cd.isConnectingToInternet();
        // The offline message is only shown. The request below is still built and executed.
        if (!isConnecting) {
            HelperFunction.connectionMessage(LearnGuessVocabularyNewActivity.this);
        }

        jsonVocabulary = "";

        HashMap<String, String> mapSharepreference = helperFunction.getInfoUserIntoSharepreference(LearnGuessVocabularyNewActivity.this);
        HashMap<String, String> urlCallService = new HashMap<>();
        urlCallService.put("urlCallService", "https://api.example/learning-vocabulary");
        urlCallService.put("user_id", mapSharepreference.get("user_id"));
        urlCallService.put("login_token", mapSharepreference.get("login_token"));
        urlCallService.put("song_id", "" + songId);
        // cho biết voice bài hát
        String soundType = helperFunction.getDataString(LearnGuessVocabularyNewActivity.this, "sound_type");
        // Falls back to sound type "1" when nothing is stored under sound_type.
        if (soundType == "" || soundType.isEmpty()) {
            soundType = "1";
        }
        urlCallService.put("sound_type", soundType);
        if (strListWord != null) {
            urlCallService.put("str_list_word", "" + strListWord);
        }

        // The listener runs once the data arrives, so every field it sets is unset until then.
        taskTogetherGetData = new TaskTogether(LearnGuessVocabularyNewActivity.this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;
                try {
                    JSONObject object = new JSONObject(jsonVocabulary);

                    // When is_robot is 1 the captcha is shown and nothing else in the response is
                    // applied, including quantity and the cards.
                    if (object.has("is_robot") && object.getInt("is_robot") == 1) {
                        //hiện mã capcha
                        displayImageCaptcha(LearnGuessVocabularyNewActivity.this);
                    } else {
                        if (object.has("quantity")) {
                            quantity = object.getInt("quantity");
                            // Starts the bar at the first card's share, e.g. quantity 4 gives 25.
                            // A quantity of 1 gives 100.
                            progressBar.setProgress(100 / quantity);
                        }
                        if (object.has("is_expired")) {
                            // is_expired is read as a string and then parsed. A non-numeric value
                            // throws NumberFormatException, which the JSONException catch does not
                            // handle.
                            int isExpired = Integer.parseInt(object.getString("is_expired"));

                            if (isExpired == 1) {
                                // hết hạn, mở màn hình premium
                                Intent i = new Intent(LearnGuessVocabularyNewActivity.this, PremiumIntroActivity.class);
                                startActivity(i);
                                // finish is called, but the keys below are still parsed in this
                                // same callback.
                                LearnGuessVocabularyNewActivity.this.finish();
                            }
                        }
                        // song_info and testing_data are parsed before learning_data, so the first
                        // fragment's bundle already holds the testing buttons.
                        if (object.has("song_info")) {
                            addDataSongModel(object.getString("song_info"));
                        }
                        if (object.has("testing_data")) {
                            insertListTestingButton(object.getString("testing_data"));
                        }
                        if (object.has("learning_data")) {
                            insertListVocabulary(object.getString("learning_data"));
                            // Shows the card at flashCardPosition, which is 0 here. backOrPrev is
                            // still -1, so no transition animation is set.
                            addFragment();
                        }
                        // The fault types load after the first card, and until they do
                        // openBoxFault returns early.
                        if (object.has("fault_system")) {
                            insertDataFault(object.getString("fault_system"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        taskTogetherGetData.execute(urlCallService);
    }

    private void insertDataListWord(String strData) {
        try {
            JSONArray array = new JSONArray(strData.toString());
            for (int i = 0; i < array.length(); i++) {
                listWordDataForRandom.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new card fragment for flashCardPosition and replaces whatever is in
     * rlContentFragment. The transition depends on the direction recorded in backOrPrev.
     */
    private void addFragment() {
        isClickPrevNext = false;
        txtCheck.setText(getResources().getString(R.string.str_watch_guide_btn));
        txtCheck.setBackgroundResource(R.drawable.btn_yellow);
        LearnGuessVocabularyItemFragment fragment = new LearnGuessVocabularyItemFragment();
        Bundle bundle = new Bundle();
        // Passes the current card model plus the shared word and testing lists, and the song id,
        // as fragment arguments.
        bundle.putSerializable("VOCABULARY_MODEL", listVocabulary.get(flashCardPosition));
        bundle.putStringArrayList("LIST_WORD_DATA", listWordDataForRandom);
        bundle.putSerializable("TESTING_DATA", listTestingButton);
        bundle.putString("SONG_ID", songId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any value other than 0 or 1 (only the initial -1) leaves the default transition.
        if (backOrPrev == 1) {
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        } else if (backOrPrev == 0) {
            transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        transaction.replace(R.id.rlContentFragment, fragment);
        transaction.commit();
    }

    /**
     * Same fragment setup as addFragment but with no custom animations. It is public so the same
     * card can be shown again in place.
     */
    public void addFragmentRelearn() {
        isClickPrevNext = false;
        txtCheck.setText(getResources().getString(R.string.str_watch_guide_btn));
        txtCheck.setBackgroundResource(R.drawable.btn_yellow);
        LearnGuessVocabularyItemFragment fragment = new LearnGuessVocabularyItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_MODEL", listVocabulary.get(flashCardPosition));
        bundle.putStringArrayList("LIST_WORD_DATA", listWordDataForRandom);
        bundle.putSerializable("TESTING_DATA", listTestingButton);
        bundle.putString("SONG_ID", songId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rlContentFragment, fragment);
        transaction.commit();
    }

    /**
     * The whole learning_data string is handed to getVocabularyModel and stored as one entry
     * appended to listVocabulary.
     */
    private void insertListVocabulary(String data) {
        VocabularyModel vocabularyModel = helperVocabularyModel.getVocabularyModel(data);
        listVocabulary.add(vocabularyModel);
    }

    private void addDataSongModel(String songInfo) {
        songModel = helperSongModel.getSongModel(songInfo);
    }

    /**
     * Parses the fault types into listFault and binds them to spFault. The adapter is built even
     * after a parse error, so the spinner shows whatever entries were read before it.
     */
    private void insertDataFault(String faultSystem) {
        try {
            JSONArray mainArray = new JSONArray(faultSystem);
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                FaultVocabularyModel faultVocabularyModel = helperFaultVocabularyModel.getFaultModel(object.toString());
                listFault.add(faultVocabularyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        faultVocabularyModelArrayAdapter = new ArrayAdapter<>(LearnGuessVocabularyNewActivity.this, android.R.layout.simple_spinner_item, listFault);
        faultVocabularyModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spFault.setAdapter(faultVocabularyModelArrayAdapter);
        // Guarded because an empty fault array leaves nothing to preselect.
        if (!listFault.isEmpty()) {
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        }
    }

    /**
     * Each element becomes a LearningGuessButtonModel. A missing id or name just leaves that field
     * unset rather than skipping the entry.
     */
    private void insertListTestingButton(String strData) {
        try {
            JSONArray array = new JSONArray(strData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                LearningGuessButtonModel buttonModel = new LearningGuessButtonModel();
                if (o.has("id")) {
                    buttonModel.setId(o.getString("id"));
                }
                if (o.has("name")) {
                    buttonModel.setName(o.getString("name"));
                }
                listTestingButton.add(buttonModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Creates a new dialog on every call and stores it in dialogExit so onPause and onDestroy can
     * dismiss it.
     */
    public void showDialogExit() {
        dialogExit = new Dialog(this);
        // requestFeature has to come before setContentView, otherwise the window rejects the
        // feature request.
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogExit.show();

        // The views are looked up after show, once the dialog's content view exists.
        TextView txtBackLearn = (TextView) dialogExit.findViewById(R.id.txtBackLearn);
        TextView txtExitLearn = (TextView) dialogExit.findViewById(R.id.txtExitLearn);
        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogExit.dismiss();
            }
        });
        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving goes to ResultLearningSongActivity with the same SONG_ID, then closes
                // this screen. The dialog stays open if songId is missing.
                if (songId != null && !songId.equalsIgnoreCase("")) {
                    dialogExit.dismiss();
                    Intent intent = new Intent(LearnGuessVocabularyNewActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
            }
        });
    }

    // color: 0 xanh, còn lại red
    private void changeColorStatusBar(int color) {
        // Status-bar colouring needs API 21 or higher. Older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int colorCodeDark;
            Window window = getWindow();

            if (color == 0) {
                colorCodeDark = ContextCompat.getColor(this, R.color.colorStatusBarAccount);
            } else {
                colorCodeDark = ContextCompat.getColor(this, R.color.colorStatusBarRed);
            }
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is cleared only when the chosen colour and the
            // navigation bar are both black. Otherwise the flag is set so setStatusBarColor takes
            // effect.
            if (colorCodeDark == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorCodeDark);
        }

    }

    /**
     * Posts a fault report for the card on screen. It sends its word and definition ids, the typed
     * text, and the id of the fault type chosen in the spinner.
     */
    private void sentFaultToServer() {
        ConnectionDetector cd = new ConnectionDetector(LearnGuessVocabularyNewActivity.this);
        Boolean isConnecting = cd.isConnectingToInternet();
        // As with the learning-data request, the post still runs after the offline message.
        if (!isConnecting) {
            HelperFunction.connectionMessage(LearnGuessVocabularyNewActivity.this);
        }
        HashMap<String, String> mapSharepreference = helperFunction.getInfoUserIntoSharepreference(LearnGuessVocabularyNewActivity.this);
        // add data vào hashmap
        HashMap<String, String> postData = new HashMap<>();
        postData.put("urlCallService", "https://api.example/feedback-vocabulary");
        postData.put("user_id", mapSharepreference.get("user_id"));
        postData.put("login_token", mapSharepreference.get("login_token"));
        postData.put("song_id", "" + songId);
        postData.put("definition", "" + listVocabulary.get(flashCardPosition).getDefinitionId());
        postData.put("word", "" + listVocabulary.get(flashCardPosition).getWordId());
        postData.put("fault_content", "" + edtContentFault.getText());
        // The spinner position indexes listFault. openBoxFault only opens the panel when that list
        // is non-empty.
        postData.put("fault_type", "" + listFault.get(spFault.getSelectedItemPosition()).getId());

        taskTogetherPostData = new TaskTogether(LearnGuessVocabularyNewActivity.this, true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The success box appears only when both is_success and is_logined are 1. Any
                    // other result leaves the form as it is, with no message.
                    if (jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined") == 1) {
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(postData);
    }

    /**
     * Opens the report panel with a cleared form and the first fault type selected. It does
     * nothing while listFault is empty.
     */
    private void openBoxFault() {
        if (listFault.isEmpty()) {
            return;
        }
        rlBoxSentSuccess.setVisibility(View.GONE);
        edtContentFault.setText("");
        txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        spFault.setSelection(0);
        // Stops any animation still running on the inner box before the slide-up.
        rlBoxFault.clearAnimation();
        // The dim background and the panel are made visible before the slide-up starts.
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutFault.setVisibility(View.VISIBLE);
        layoutFault.startAnimation(animationSlideUp);
        isOpenFault = true;

        // The red status bar marks the open panel. closeBoxFault switches it back to 0.
        changeColorStatusBar(1);
    }

    /**
     * Shown over the form after a successful post, with the pop-enter animation.
     */
    private void openBoxSuccess() {
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);
    }

    /**
     * Starts the slide-down and hides the panel and backdrop only when it ends. isOpenFault and
     * the status-bar colour are reset at once, before the animation finishes.
     */
    private void closeBoxFault() {
        layoutFault.clearAnimation();
        layoutFault.startAnimation(animationSlideDown);
        // The listener is replaced on each close, so exactly one listener hides the views at the
        // end of the current run.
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
        isOpenFault = false;
        changeColorStatusBar(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is not called, so the default back handling there
        // never runs. Back either closes the fault panel or opens the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpenFault) {
                closeBoxFault();
            } else {
                showDialogExit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the exit dialog if one was ever created, so its window is not left attached to
        // the destroyed activity.
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
        // Cancels either request that was started, with true allowing the running work to be
        // interrupted.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit dialog is closed whenever the screen loses the foreground, so it is not still
        // open on return.
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the account status-bar colour when the activity comes back from being stopped.
        changeColorStatusBar(0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees space by clearing the cache through VocaMusicApplication.deleteCache when the
        // system reports low memory.
        VocaMusicApplication.deleteCache(LearnGuessVocabularyNewActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
