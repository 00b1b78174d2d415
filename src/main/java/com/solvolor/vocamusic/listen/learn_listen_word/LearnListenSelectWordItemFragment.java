/*
 * Runs one listen-and-select-word exercise: the arguments supply a ListenLearnSelectWordModel,
 * song id, token and a distance, and the correct word list goes, with a copy and the bound views,
 * to HelperFunctionSelectWord. Some views belong to the fragment's layout, and others (check
 * button, true/false banners, nav boxes) belong to the host activity and are reset here. The check
 * button joins the words placed in the slots with underscores and posts them through TaskTogether.
 * The reply refreshes the token, shows a timed true or false banner with a sound, and colours the
 * slots or unlocks navigation. It can also append the next exercise to static lists on
 * LearnListenSelectWordActivity.
 */
package com.solvolor.vocamusic.listen.learn_listen_word;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListen;
import com.solvolor.vocamusic.library_together.helper_model.HelperListenLearnSelectWordModel;
import com.solvolor.vocamusic.library_together.model.ListenLearnSelectWordModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFunctionSelectWord;

import java.util.ArrayList;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnListenSelectWordItemFragment extends BaseFragment {
    LinearLayout lnRow, lnBoxResult, lnBoxListTextView, lnBoxListRow;
    FlowLayout lnBoxSentence;
    Button btnCheck;
    ArrayList<String> listStringResultTrue;
    ArrayList<String> listStringShuffe;
    HelperFunction helperFunction;
    String token = "", songId = "";
    HelperFunctionSelectWord helperFunctionSelectWord;
    ListenLearnSelectWordModel listenLearnSelectWordModel;
    ScrollView scrollView;
    RelativeLayout rlBoxReset, rlTextViewSelect, rlBoxTopProgess, rlBoxRelearn, rlBoxRestart, rlBoxBottom
            ,rlBoxTrue,rlBoxFalse,rlBoxNext,rlBoxPrev,mainLayout;
    /**
     * Default minimum for distance; initDataForFragment raises smaller values to it before
     * deriving the offset passed to the helper.
     */
    int distance = 348;

    /**
     * One shared timer for both banners, so showing either banner cancels a hide still pending
     * from the other.
     */
    CountDownTimer countDownTimerShowBoxTrueFalse;
    MediaPlayer mediaPlayerWrong, mediaPlayerRight;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the model is missing, only the layout is inflated and the logout helper runs; every
        // view and helper field stays null and no listeners are attached.
        View v = inflater.inflate(R.layout.learn_listen_select_word_item_fragment, container, false);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));
        helperFunction = new HelperFunction();
        Bundle bundleData = getArguments();
        listenLearnSelectWordModel = (ListenLearnSelectWordModel) bundleData.getSerializable("LEARN_SELECT_WORD_MODEL");
        songId = bundleData.getString("SONG_ID", "");
        token = bundleData.getString("TOKEN", "");
        distance = bundleData.getInt("distance", 348);

        if (listenLearnSelectWordModel != null) {
            // MediaPlayer.create returns an already prepared player, so start() can be called
            // directly.
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            mediaPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            // Order matters: initDataForFragment hands the bound views to the helper, and the
            // listeners in addEvents read the helper, so it must exist first.
            addControls(v);
            initDataForFragment();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }


        return v;
    }

    /**
     * listStringResultTrue ends up as the model's list itself, while listStringShuffe is a
     * separate list with the same words, so the helper gets two independent lists.
     */
    private void initDataForFragment() {
        listStringResultTrue = new ArrayList<>();
        listStringResultTrue = listenLearnSelectWordModel.getArrSamplePlit();
        listStringShuffe = new ArrayList<>();
        listStringShuffe.addAll(listStringResultTrue);
        if (distance < 348) {
            distance = 348;
        }
        // Offset is 119 plus half the extra distance above 348, with integer division. Example:
        // distance 500 gives 119 + 152/2 = 195; distance 349 gives 119 + 0 = 119; anything below
        // 348 was clamped, so 119 is the minimum.
        int tempDistance = 119 + (int) ((int) (distance - 348) / 2);

        helperFunctionSelectWord =
                new HelperFunctionSelectWord(mActivity, lnRow,
                        lnBoxListTextView, lnBoxListRow, btnCheck, lnBoxSentence, scrollView, rlTextViewSelect,
                        listStringResultTrue, listStringShuffe, tempDistance, rlBoxReset);
    }

    private void addEvents() {

        // Submits only when every correct word has a slot filled, i.e. the selected count equals
        // the correct word count; otherwise a toast asks for more words.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size() ==
                        listStringResultTrue.size()) {
                    ArrayList<String> listAnswer = new ArrayList<>();
                    // For slot i, the slot's linked id picks the chosen text view, so listAnswer
                    // follows slot order rather than selection order. Example: slots holding I,
                    // love, you give "I_love_you".
                    for (int i = 0; i < helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        CustomizeTextViewListen customizeTextViewListen = helperFunctionSelectWord.getListTextViewEmpty().get(i);
                        listAnswer.add(helperFunctionSelectWord.getListTextView().get(customizeTextViewListen.getLinkIdTextView()).getText().toString());
                    }
                    checkLearning(token, TextUtils.join("_", listAnswer));
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_select_not_enought_word), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sentences of zero or one word restart at once. Longer ones need at least two selected
        // words before the activity's relearnFragment is called; otherwise a toast explains the
        // rule.
        rlBoxReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listStringResultTrue.size() < 2) {
                    if (mActivity instanceof LearnListenSelectWordActivity) {
                        LearnListenSelectWordActivity tempActivity = (LearnListenSelectWordActivity) mActivity;
                        tempActivity.relearnFragment();
                    }
                } else {
                    if (helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size() >= 2) {
                        if (mActivity instanceof LearnListenSelectWordActivity) {
                            LearnListenSelectWordActivity tempActivity = (LearnListenSelectWordActivity) mActivity;
                            tempActivity.relearnFragment();
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getResources()
                                .getString(R.string.str_notification_select_two_word), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * btnCheck and the banner and nav boxes come from the activity, not from this fragment's view,
     * because they are shared. Their state is reset here on each creation: grey check button
     * shown, true, false, relearn and restart boxes hidden.
     */
    private void addControls(View view) {
        btnCheck = (Button)mActivity.findViewById(R.id.btnCheck);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        rlBoxReset = (RelativeLayout) view.findViewById(R.id.rlBoxReset);
        rlTextViewSelect = (RelativeLayout) view.findViewById(R.id.rlTextViewSelect);
        lnRow = (LinearLayout) view.findViewById(R.id.lnRow);
        lnBoxResult = (LinearLayout) view.findViewById(R.id.lnBoxResult);
        lnBoxSentence = (FlowLayout) view.findViewById(R.id.lnBoxSentence);
        lnBoxListTextView = (LinearLayout) view.findViewById(R.id.lnBoxListTextView);
        lnBoxListRow = (LinearLayout) view.findViewById(R.id.lnBoxListRow);

        rlBoxTopProgess = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTopProgess);
        rlBoxRelearn = (RelativeLayout) mActivity.findViewById(R.id.rlBoxRelearn);
        rlBoxRestart =(RelativeLayout) mActivity.findViewById(R.id.rlBoxRestart);
        rlBoxBottom = (RelativeLayout) mActivity.findViewById(R.id.rlBoxBottom);
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);

        rlBoxNext = (RelativeLayout) mActivity.findViewById(R.id.rlBoxNext);
        rlBoxPrev = (RelativeLayout) mActivity.findViewById(R.id.rlBoxPrev);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        btnCheck.setText(mActivity.getResources().getString(R.string.str_btn_check));
        btnCheck.setVisibility(View.VISIBLE);
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        rlBoxRelearn.setVisibility(View.GONE);
        rlBoxRestart.setVisibility(View.GONE);
    }
    /**
     * Correct answer: drops down the true banner, tints the status bar, swaps the check button for
     * the relearn box, notifies the activity and plays the right sound.
     */
    private void processWhenTrue(){
        // Cancelling first keeps a previous timer's onFinish from hiding the banner or resetting
        // the colour while this one is showing.
        if(countDownTimerShowBoxTrueFalse != null){
            countDownTimerShowBoxTrueFalse.cancel();
        }
        Animation topDownAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxTrue.startAnimation(topDownAnimation);
        rlBoxTrue.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));
        // onTick does nothing. The banner is hidden and the status bar returned to green only in
        // onFinish, about 1500 ms after start.
        countDownTimerShowBoxTrueFalse = new CountDownTimer( 1500, 1400) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                Animation topUpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.startAnimation(topUpAnimation);
                rlBoxTrue.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));
            }
        }.start();
        rlBoxFalse.setVisibility(View.GONE);

        rlBoxRelearn.setVisibility(View.VISIBLE);
        btnCheck.setVisibility(View.GONE);

        // The callback is guarded by the type check, so a different host activity just shows the
        // banner and plays the sound.
        if (mActivity instanceof LearnListenSelectWordActivity) {
            LearnListenSelectWordActivity tempActivity = (LearnListenSelectWordActivity) mActivity;
           tempActivity.fragmentCallWhenTrue();
        }

        // The player is null if creation failed or destroyObject already ran, and then no sound
        // plays.
        if (mediaPlayerRight != null) {
            mediaPlayerRight.start();
        }
    }
    /**
     * Wrong answer: same banner and timer pattern as processWhenTrue, but the check button stays
     * visible and the activity is not notified, so the user can rearrange and check again.
     */
    private void processWhenFalse(){
        if(countDownTimerShowBoxTrueFalse != null){
            countDownTimerShowBoxTrueFalse.cancel();
        }
        Animation topDownAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.startAnimation(topDownAnimation);
        rlBoxFalse.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));
        countDownTimerShowBoxTrueFalse = new CountDownTimer( 1500, 1400) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                Animation topUpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.startAnimation(topUpAnimation);
                rlBoxFalse.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusBarGreen));
            }
        }.start();
        rlBoxTrue.setVisibility(View.GONE);

        if (mediaPlayerWrong != null) {
            mediaPlayerWrong.start();
        }
    }

    /**
     * Does nothing below Lollipop, since status bar colour can only be set from that level on.
     */
    public void changeColorStatusBar(int intColor) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = mActivity.getWindow();
                    // Let the system draw the bar background unless both bars are plain black
                    if (intColor == Color.BLACK
                            && window.getNavigationBarColor() == Color.BLACK) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    }
                    window.setStatusBarColor(intColor);

                }
            }
            /**
             * Releases the media players and stops the banner timer once the fragment is
             * destroyed.
             */
            @Override
            public void onDestroy() {
                super.onDestroy();
                destroyObject();
            }

            @Override
            public void onPause() {
                super.onPause();
                // Cancelling means onFinish never runs, so the banners are hidden directly here
                // instead of animating out.
                if(countDownTimerShowBoxTrueFalse != null){
                    countDownTimerShowBoxTrueFalse.cancel();
                    rlBoxTrue.setVisibility(View.GONE);
                    rlBoxFalse.setVisibility(View.GONE);
                }
            }
            /**
             * Both media players are released and cleared here, so later callbacks skip the sounds;
             * this should only run once the fragment is finished.
             */
            public void destroyObject(){
                if(mediaPlayerWrong!=null){
                    mediaPlayerWrong.release();
                    mediaPlayerWrong = null;
                }
                if(mediaPlayerRight!=null){
                    mediaPlayerRight.release();
                    mediaPlayerRight = null;
                }
                // The views are non-null only if onCreateView found a model. The timer exists only
                // after a check, which needs those views, so hiding them here is reached only in
                // that case.
                if(countDownTimerShowBoxTrueFalse != null){
                    countDownTimerShowBoxTrueFalse.cancel();
                    rlBoxTrue.setVisibility(View.GONE);
                    rlBoxFalse.setVisibility(View.GONE);
                }
            }
    /**
     * Builds the request from stored user credentials, song id, current token, joined answer and
     * the activity's current fragment index, then runs it through TaskTogether. The reply is
     * handled in the listener.
     */
    private void checkLearning(String token, String userAnswer) {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();
        // A missing connection only shows a message here; the request is still built and executed
        // below.
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(mActivity);
        }
        final Config mainUrl = new Config();
        HashMap<String,String> info =  helperFunction.getInfoUserIntoSharepreference(mActivity);
        final HashMap<String, String> map = new HashMap<>();
        map.put("urlCallService", "https://service.example/check-learning-listen");
        map.put("user_id", info.get("user_id"));
        map.put("login_token", info.get("login_token"));
        map.put("song_id", songId);
        map.put("token", token);
        map.put("answer", userAnswer);
        map.put("card_pos", String.valueOf(LearnListenSelectWordActivity.indexAtFragment));
        TaskTogether taskFillblank = new TaskTogether(mActivity, false);

        taskFillblank.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject tempObject = new JSONObject(data);
                    // Nothing is updated unless is_success is present and equals 1.
                    if (tempObject.has("is_success") && tempObject.getInt("is_success") == 1) {
                        // A returned token replaces both the activity's static token and this
                        // fragment's copy, so the next check sends the new value.
                        if(tempObject.has("token")){
                            LearnListenSelectWordActivity.token = tempObject.getString("token");
                            LearnListenSelectWordItemFragment.this.token = tempObject.getString("token");
                        }

                        if (tempObject.has("is_right")) {
                            // A right answer unlocks prev/next navigation. The prev box turns blue
                            // only when this is not the first fragment (index above 0).
                            if (tempObject.getInt("is_right") == 1) {
                                LearnListenSelectWordActivity.isClickPrevNext = true;
                                rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                                if(LearnListenSelectWordActivity.indexAtFragment > 0){
                                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                                }
                                processWhenTrue();
                            } else {
                                processWhenFalse();
                                if (tempObject.has("answer")) {
                                    // answer holds one flag per slot, in slot order. Flag 0
                                    // colours that slot's word with colorFalseText, anything else
                                    // restores black. Example: [1,0,1] marks only the second word.
                                    JSONArray tempJsArray = new JSONArray(tempObject.getString("answer"));
                                    for (int i = 0; i < tempJsArray.length(); i++) {
                                        if (tempJsArray.getInt(i) == 0) {
                                            helperFunctionSelectWord.getListTextView().get(helperFunctionSelectWord.getListTextViewEmpty().get(i).getLinkIdTextView())
                                                    .setTextColor(mActivity.getResources()
                                                            .getColor(R.color.colorFalseText));
                                        } else {
                                            helperFunctionSelectWord.getListTextView().get(helperFunctionSelectWord.getListTextViewEmpty().get(i).getLinkIdTextView())
                                                    .setTextColor(mActivity.getResources()
                                                            .getColor(R.color.colorBlack));
                                        }

                                    }
                                }

                            }
                        }


                        // learning_data must parse as JSON. The parsed exercise is appended to the
                        // activity's static list only if its listen ref id is not already in
                        // arrListId, so repeated replies add no duplicates.
                        if (tempObject.has("learning_data") && isJSONValid(tempObject.getString("learning_data"))) {
                            HelperListenLearnSelectWordModel helperListenLearnSelectWordModel = new HelperListenLearnSelectWordModel();

                            ListenLearnSelectWordModel tempListenSelectWordModel =
                                    helperListenLearnSelectWordModel.getListenSelectWordModel(tempObject.getString("learning_data"));
                            if (!LearnListenSelectWordActivity.arrListId.contains(tempListenSelectWordModel.getListenRefId())){
                                LearnListenSelectWordActivity.arrListId.add(tempListenSelectWordModel.getListenRefId());
                                LearnListenSelectWordActivity.listListenSelectWord.add(tempListenSelectWordModel);
                            }

                        }

                    }
                } catch (JSONException e) {
                    // A malformed reply is logged and dropped, and steps after the failing read
                    // are skipped.
                    e.printStackTrace();
                }

            }
        });

        // Execution is asynchronous; the listener above runs when TaskTogether delivers the
        // response.
        taskFillblank.execute(map);

    }
}
