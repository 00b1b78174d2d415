/*
 * Runs one timed, four-option vocabulary question inside the test screen. It posts the chosen
 * option to a remote service and shows the result. onCreateView reads the question and its timings
 * from the arguments, binds this fragment's views plus the activity's shared clock and result
 * boxes, fills them, wires clicks and starts a countdown. That countdown is also stored in
 * TestVocabularyActivity.countDownTimerActivity, so each new question cancels the previous one's
 * timer. A click locks the options, stops the clock and sends the answer. A successful reply
 * stores the next token, may append a question to the activity's static list, marks the options
 * and plays sounds, then after timeDelay seconds calls the activity's startTesting.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewSelect;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestingVocabularyModel;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;
import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestVocabulayItemGuessOneFragment extends BaseFragment implements View.OnClickListener{
    TextView txtWordShow, txtDefineViShow, txtTime, txtPronounce, txtWordTypeShow;
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    ImageView imgSpeaker, imgWordShow;
    RelativeLayout rlBoxTrue, rlBoxFalse;
    CustomizeTextViewSelect txtOne, txtTwo, txtThree, txtFour;
    MaterialShadowContainerView boxWhenTrue;
    MaterialShadowContainerView boxQuestion;
    LinearLayout lnBoxSelect;
    /**
     * countDownTimerActivity is the same object as the activity's static timer, and
     * countDownTimerDelay runs the pause between a processed answer and the next question.
     * countDownTimerShowFalseTrue is handed to the guess helper and, in this class, is only
     * cancelled.
     */
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;
    ImageLoaderConfiguration imageLoaderConfiguration;
    DisplayImageOptions displayImageOptions;
    HelperFunction helperFunction;
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;
    MediaPlayer mediaPlayerSound, mediaPlayerRight, mediaPlayerFail, mediaPlayerTime, mediaPlayerTimeLost;
    VocabularyTestingModel vocabularyTestingModel;

    /**
     * timeFirst is the number of seconds allowed for the question and time is the seconds still
     * left, lowered once per tick. timeDelay is the pause in seconds after an answer. All three
     * defaults are replaced from the arguments when a model is present.
     */
    int timeFirst = 15;
    int time = 15;
    int timeDelay = 2;
    boolean isPlay = false;
    /**
     * songId and token are sent with the answer and default to empty strings when the arguments
     * lack them.
     */
    String songId = "", token = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_vocabulay_item_guess_one_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // A missing model leads to the else branch, which logs out and binds no views, so every
        // other method relies on this value not being null.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");

        if(vocabularyTestingModel != null){
            // Bundle.getInt returns 0 when the key is absent.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");

            // The countdown starts from the full time, so the first tick shows timeFirst minus
            // one, for example 14 when timeFirst is 15.
            time = timeFirst;

            // MediaPlayer.create returns already prepared players for the tick, alarm, wrong and
            // right sounds, so start() can be called on them directly later.
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // The current activity timer is copied first, so startCountDownFragment can cancel the
            // previous question's countdown before it replaces it.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;
            // The order matters: the views must exist before the helper is built with them, and
            // displayImageOptions must exist before addDataForView loads the picture.
            addControls(view);
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
        }else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addControls(View view){
        txtPronounce = (TextView) view.findViewById(R.id.txtPronounce);
        imgSpeaker = (ImageView) view.findViewById(R.id.imgSpeaker);

        // The result boxes, progressBar, progressClock and txtTime come from the activity layout,
        // not the fragment view, so every question fragment shares and reuses them.
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);

        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        txtOne = (CustomizeTextViewSelect) view.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewSelect) view.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewSelect) view.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewSelect) view.findViewById(R.id.txtFour);

        boxWhenTrue = (MaterialShadowContainerView) view.findViewById(R.id.boxWhenTrue);
        boxQuestion = (MaterialShadowContainerView) view.findViewById(R.id.boxQuestion);
        imgWordShow = (ImageView) view.findViewById(R.id.imgWordShow);
        txtWordShow = (TextView) view.findViewById(R.id.txtWordShow);
        txtWordTypeShow = (TextView) view.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = (TextView) view.findViewById(R.id.txtDefineViShow);


        // Both result boxes are hidden so a result left from the previous question does not show
        // over the new one.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);
    }


    private void initWhenFragmentCreated(){
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // Images are cached in memory and on disk, fade in over 300 ms, and show empty_photo for
        // an empty or failing URL. They decode as RGB_565, which uses 2 bytes per pixel instead of
        // 4.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The helper gets the option views, result boxes, model and time limit; the server reply
        // handler later calls it to show the correct sentence.
        helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(mActivity,
                txtTime, progressClock, txtOne, txtTwo, txtThree, txtFour,
                boxWhenTrue, boxQuestion, rlBoxTrue, rlBoxFalse,
                vocabularyTestingModel, timeFirst, countDownTimerShowFalseTrue);
    }

    private void addEvents(){
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);

        // The speaker button plays the word's pronunciation again, and may be tapped at any time.
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOnSound();
            }
        });
    }

    /**
     * The pronunciation is streamed from the model's URL; an empty URL does nothing. The previous
     * player is released first, so repeated taps never keep two streams alive. If setting the
     * source throws, the method returns before the icon changes.
     */
    private void turnOnSound(){
        String song_path = vocabularyTestingModel.getSoundUrl();

        if(!song_path.isEmpty()){
            try {
                if(mediaPlayerSound != null){
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(song_path);
                imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            }

            // The prepared listener is set before prepareAsync, so playback starts as soon as the
            // stream is ready without blocking the UI thread.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayerSound.start();
                }
            });

            mediaPlayerSound.prepareAsync();
            // On completion the player is reset and released and the speaker icon goes back to its
            // idle image.
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if(mediaPlayer != null){
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        isPlay = false;
                        imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
                    }
                }
            });
        }


    }

    /**
     * The clock and time text are set back to white because they are shared activity views. They
     * may still be red from the last seconds of the previous question.
     */
    private void addDataForView(){
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtPronounce.setText(vocabularyTestingModel.getPronounce());
        txtOne.setText(vocabularyTestingModel.getAnswerOne());
        txtTwo.setText(vocabularyTestingModel.getAnswerTwo());
        txtThree.setText(vocabularyTestingModel.getAnswerThree());
        txtFour.setText(vocabularyTestingModel.getAnswerFour());
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(),
                                                imgWordShow, displayImageOptions);

        txtWordShow.setText(vocabularyTestingModel.getWord());
        // The word type is wrapped in parentheses, so "noun" shows as "(noun)".
        txtWordTypeShow.setText("("+vocabularyTestingModel.getWordType()+")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());

    }

    /**
     * The clicked view is mapped to the option number 1 to 4 that is sent as "answer".
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == txtOne.getId()){
            eventCheckAnswer(view, 1);
        }else if(view.getId() == txtTwo.getId()){
            eventCheckAnswer(view, 2);
        }else if(view.getId() == txtThree.getId()){
            eventCheckAnswer(view, 3);
        }else if(view.getId() == txtFour.getId()){
            eventCheckAnswer(view, 4);
        }
    }


    /**
     * All four options are disabled before the request, so a second tap cannot send another answer
     * while the first is pending. The activity countdown is cancelled so the clock stops at the
     * moment of choice.
     */
    private void eventCheckAnswer(View view, int answer){

        txtOne.setEnabled(false);
        txtOne.setFocusableInTouchMode(false);
        txtOne.setFocusable(false);

        txtTwo.setEnabled(false);
        txtTwo.setFocusableInTouchMode(false);
        txtTwo.setFocusable(false);

        txtThree.setEnabled(false);
        txtThree.setFocusableInTouchMode(false);
        txtThree.setFocusable(false);

        txtFour.setEnabled(false);
        txtFour.setFocusableInTouchMode(false);
        txtFour.setFocusable(false);

        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();

        }

        checkTesting(token, answer);


    }



    /**
     * The timer runs for (timeFirst + timeDelay) seconds, ticking each second. With 15 and 2 it is
     * built with 17000 ms, and time counts down from 14. The new timer is written to both the
     * local and the static field, so the next fragment can cancel it.
     */
    private void startCountDownFragment(){
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                time = time - 1;
                if(time >= 0){
                    // The label changes only while time is zero or more, so it stays at 0 after
                    // that.
                    txtTime.setText(time + "");
                }
                // Integer percentage of time used: with timeFirst 15 and time 10, (15 - 10) * 100
                // / 15 = 33.
                progressClock.setProgress((timeFirst - time) * 100 / timeFirst);

                int so = time;

                // Down to 6 seconds left each tick plays the soft tick. From 5 down to 0 it plays
                // the clock alarm and turns the clock and label red.
                if(time >= 6){
                    if(mediaPlayerTime != null){
                        mediaPlayerTime.start();
                    }

                }else if(time < 6 && time >= 0){
                    mediaPlayerTimeLost.start();
                    progressClock.setColor(ContextCompat.getColor(mActivity, R.color.colorFalseText));
                    txtTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorFalseText));

                }
            }

            // Nothing happens when the countdown ends; the move to the next question shown here
            // goes only through startDelayWhenSelect.
            @Override
            public void onFinish() {
            }
        }.start();

    }


    /**
     * Any earlier delay and the activity countdown are cancelled, so only one pending move to the
     * next question exists. After timeDelay seconds the host activity's startTesting is called,
     * but only when the host is a TestVocabularyActivity.
     */
    private void startDelayWhenSelect(){
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if(mActivity instanceof TestVocabularyActivity){
                    ((TestVocabularyActivity)mActivity).startTesting();
                }
            }
        }.start();
    }

    /**
     * The right-answer chime plays first, and its completion listener then plays the word's
     * pronunciation.
     */
    public void turnOnWhenRight(){
        mediaPlayerRight.start();
        mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                turnOnSound();
            }
        });

    }

    /**
     * The wrong-answer sound plays first, and then the pronunciation follows the same way as after
     * a right answer.
     */
    public void turnOnWhenFail(){
        mediaPlayerFail.start();
        mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                turnOnSound();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAllObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeObject();
    }


    /**
     * Pausing cancels the pending delay but keeps its object, so onResume can tell an answer was
     * already processed. Any shown result box is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * The wrong and right players are set to null after release. The null checks before
     * turnOnWhenFail and turnOnWhenRight then skip them, since releasing happens before a late
     * server reply can arrive.
     */
    public void destroyAllObject() {
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(mediaPlayerFail != null){
            mediaPlayerFail.release();
            mediaPlayerFail = null;
        }
        if(mediaPlayerRight != null){
            mediaPlayerRight.release();
            mediaPlayerRight = null;
        }
        if(mediaPlayerTimeLost != null){
            mediaPlayerTimeLost.release();
        }
        if(mediaPlayerTime != null){
            mediaPlayerTime.release();
        }
        if(mediaPlayerSound != null){
            mediaPlayerSound.release();
        }

        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }

    }

    /**
     * The delay is restarted only when one was created before, that is after an answer was
     * processed. It restarts from the full timeDelay: a pause 1 s into a 2 s delay still waits 2 s
     * after resuming.
     */
    public void resumeObject() {
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }

    }

    /**
     * Shows the connection message when offline. The request carries the endpoint under
     * "urlCallService" together with the stored user_id and login_token, the song id, the current
     * token and the option number.
     */
    private void checkTesting(String token, final int answer){
        boolean isConnecting = new ConnectionDetector(mActivity).isConnectingToInternet();
        if(!isConnecting){
            HelperFunction.connectionMessage(mActivity);
        }
        HashMap<String, String> appInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);

        HashMap<String, String> data = new HashMap<>();
        data.put("urlCallService", "https://api.example/check-testing-vocabulary");
        data.put("user_id", appInfo.get("user_id"));
        data.put("login_token", appInfo.get("login_token"));
        data.put("song_id", this.songId);
        data.put("token", token);
        data.put("answer", String.valueOf(answer));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        // The reply is parsed on the listener callback. The token and any extra question are
        // applied before the isAdded check, so they stay in the activity's static state even if
        // this fragment is gone.
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // Results are handled only when is_success is 1; otherwise no delay starts and
                    // the options are enabled again so the answer can be sent once more.
                    if(jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1){
                        if(jsonObject.has("token")){
                            // The new token is kept on the activity so the next question's request
                            // sends it.
                            TestVocabularyActivity.token = jsonObject.getString("token");
                        }

                        if(jsonObject.has("learning_data")){
                            // learning_data holds a JSON string. Its "type" selects the builder
                            // flag: type 1 uses flag 0, and any other value uses flag 1. The built
                            // question is appended to the activity's static list, so the test can
                            // grow as answers come in.
                            JSONObject jsonObjectVocabulary = new JSONObject(jsonObject.getString("learning_data"));
                            if(jsonObjectVocabulary.has("type")){
                                int typeAddLearn = jsonObjectVocabulary.getInt("type");
                                HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                VocabularyTestingModel vocabularyTestingModelAdd;
                                if(typeAddLearn == 1){
                                    vocabularyTestingModelAdd = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                    TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModelAdd);

                                }else {
                                    vocabularyTestingModelAdd = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                    TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModelAdd);
                                }

                            }
                        }


                        // The view and resource updates below need the fragment attached to its
                        // activity, so a reply arriving after detach stops here.
                        if (!isAdded()) return;
                        // On a wrong answer the chosen option is greyed out, the helper shows the
                        // correct sentence and the fail sound plays. Any is_right value other than
                        // 0 takes the right branch.
                        if(jsonObject.getInt("is_right") == 0){
                            // 0 khi sai
                            // 1 khi đúng
                            switch (answer){
                                case 1:
                                    txtOne.setBackgroundViewFalse();
                                    txtOne.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));

                                    break;
                                case 2:
                                    txtTwo.setBackgroundViewFalse();
                                    txtTwo.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                    break;
                                case 3:
                                    txtThree.setBackgroundViewFalse();
                                    txtThree.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                    break;
                                case 4:
                                    txtFour.setBackgroundViewFalse();
                                    txtFour.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                    break;
                            }
                            helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectFalse(answer);
                            if(mediaPlayerFail != null){
                                turnOnWhenFail();
                            }

                        }else {
                            helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(answer);
                            if(mediaPlayerRight != null){
                                turnOnWhenRight();
                            }
                        }

                        // The correct option is highlighted apart from the user's choice; a
                        // missing or out-of-range right_answer highlights nothing. For option 4
                        // the text is also replaced with the model's hidden answer.
                        if(jsonObject.has("right_answer")){
                            switch (jsonObject.getInt("right_answer")){
                                case 1:
                                    txtOne.setBackgroundViewTrue();
                                    break;
                                case 2:
                                    txtTwo.setBackgroundViewTrue();
                                    break;
                                case 3:
                                    txtThree.setBackgroundViewTrue();
                                    break;
                                case 4:
                                    txtFour.setBackgroundViewTrue();
                                    txtFour.setText(vocabularyTestingModel.getHideAnswer());
                                    break;
                            }
                        }
                        // The delay toward the next question starts only after a reply with
                        // is_success 1 has been processed.
                        startDelayWhenSelect();
                    } else {
                        enableAnswers();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply, including one missing is_right, unlocks the options so
                    // the answer can be chosen again.
                    enableAnswers();
                }




            }
        });

        taskTogether.execute(data);
    }

    /**
     * Only the enabled state is restored; the focus flags cleared in eventCheckAnswer stay off.
     */
    private void enableAnswers() {
        txtOne.setEnabled(true);
        txtTwo.setEnabled(true);
        txtThree.setEnabled(true);
        txtFour.setEnabled(true);
    }
}
