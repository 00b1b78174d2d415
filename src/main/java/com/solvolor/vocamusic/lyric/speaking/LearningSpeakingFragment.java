/*
 * Runs one speaking exercise: it shows an English lyric line, lets the user play its recording,
 * then listens through the platform SpeechRecognizer and judges whether the first recognized
 * phrase matches the line. The host passes the lyric model in the fragment arguments, and onAttach
 * stores the activity that onCreateView needs to build the recognizer and the feedback players.
 * addControls must run before addEvents, because addEvents attaches listeners to the views that
 * addControls finds. A tap on the microphone starts listening, and SpeechRecognitionListener
 * drives the button icon, the pulsing circle and the isRecoding flag. Its results go to
 * checkAnswer, which normalizes both sentences and shows a right or wrong box for 1.5 seconds;
 * several of the views it toggles belong to the host activity's layout, not this fragment's.
 */
package com.solvolor.vocamusic.lyric.speaking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.EnglishNumberToWords;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.LyricLearnModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The fragment depends on its host activity's layout containing imgSound, rlBoxRelearn, rlBoxTrue
 * and rlBoxFalse. When the host is a LearningSpeakingActivity, a correct answer also calls back
 * into it.
 */
public class LearningSpeakingFragment extends Fragment{

    /**
     * Set in onAttach. It must be non-null before onCreateView, which uses it for the recognizer,
     * the MediaPlayers and view lookups.
     */
    Activity mActivity;
    TextView tvPronounce, tvSpeaking;
    ImageView imgSound, btnSpeak, imgCircle;

    /**
     * mPlayer is a fresh player for each tap on the sound icon. mPlayerRight and mPlayerWrong are
     * rebuilt on every non-empty answer, stopped in onPause and released in destroyObject.
     */
    MediaPlayer mPlayer, mPlayerRight, mPlayerWrong;
    LyricLearnModel lyricLearnModel;
    /**
     * countDownTimerShowBoxTrueFalse is shared by the right and wrong boxes, so starting one
     * feedback cancels the other's pending hide.
     */
    CountDownTimer timer, countDownTimerShowBoxTrueFalse;

    RelativeLayout rlRight, rlWrong, rlBoxRelearn;
    RelativeLayout rlContent;
    ScrollView scrContent;
    RelativeLayout rlMsg;
    RelativeLayout parentLayout;

    /**
     * Created once in onCreateView and played as answer feedback; released in onDestroy.
     */
    MediaPlayer mediaPlayerRight, mediaPlayerWrong;

    HelperFunction helperFunction;

    int cardPostion = 0;

    /*
    Speaking to Text
    * */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Built in onCreateView with SpeechRecognitionListener as its callback and destroyed in
     * onDestroy.
     */
    private SpeechRecognizer mSpeechRecognizer;
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * True from onReadyForSpeech until speech ends, an error or results arrive, or the fragment
     * pauses. While true it blocks new listening requests and keeps the circle animation looping.
     */
    boolean isRecoding = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The recognizer and players below are created from mActivity, which is only valid because
        // onAttach runs before onCreateView.
        View view = inflater.inflate(R.layout.learning_speaking_fragment, container, false);
        /*
        Init Speech Control
        * */
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());

        // The arguments must carry a serialized LyricLearnModel under "LYRIC_LEARN_MODEL". If no
        // arguments bundle was set, getArguments returns null and the next line throws.
        Bundle bundle = getArguments();
        lyricLearnModel = (LyricLearnModel) bundle.getSerializable("LYRIC_LEARN_MODEL");
        // Passing the current value as the default keeps cardPostion at 0 when the key is absent.
        cardPostion = bundle.getInt("card_postion", cardPostion);

        mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mediaPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        helperFunction = new HelperFunction();
        // The order matters: views are found first, then filled with the lyric, then given
        // listeners.
        addControls(view);
        updateContent();
        addEvents();
        return view;
    }

    /**
     * The lookups come from two scopes. Ids found through view live in this fragment's layout, and
     * ids found through mActivity live in the host's layout. findViewById returns null for an id
     * that is not present, and addEvents would then fail on imgSound.
     */
    private void addControls(View view) {
        tvPronounce = view.findViewById(R.id.tvPronounce);

        imgSound = mActivity.findViewById(R.id.imgSound);
        rlBoxRelearn = mActivity.findViewById(R.id.rlBoxRelearn);

        btnSpeak = view.findViewById(R.id.btnSpeak);
        imgCircle = view.findViewById(R.id.imgCircle);
        tvSpeaking = view.findViewById(R.id.tvSpeaking);

        rlContent = view.findViewById(R.id.rlContent);
        scrContent = view.findViewById(R.id.scrContent);
        rlMsg = view.findViewById(R.id.rlMsg);
        parentLayout = view.findViewById(R.id.learning_speaking_fragment);

        rlRight = mActivity.findViewById(R.id.rlBoxTrue);
        rlWrong = mActivity.findViewById(R.id.rlBoxFalse);

        helperFunction.setupUI(view.findViewById(R.id.learning_speaking_fragment), mActivity);
    }

    /**
     * Plays a zoom-in, then a zoom-out, then calls itself again, so the circle pulses for as long
     * as isRecoding stays true. The entry check is the only thing that ends the loop, which is why
     * every stop path clears the animation and resets the flag.
     */
    private void starAnimation(){
        if (imgCircle != null && isRecoding) {
            final Animation anim1 =
                    AnimationUtils.loadAnimation(mActivity, R.anim.anim_speaking_circle_zoom_in);
            imgCircle.startAnimation(anim1);
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The zoom-out is loaded only after the zoom-in ends, so the two animations
                    // run one after the other instead of overlapping.
                    final Animation anim2 =
                            AnimationUtils.loadAnimation(mActivity, R.anim.anim_speaking_circle_zoom_out);
                    imgCircle.startAnimation(anim2);
                    anim2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The re-entry goes back through the isRecoding check, so one cycle
                            // finishes after recording stops, and then the loop ends.
                            starAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Attaches the two user actions: playing the reference recording and starting speech
     * recognition.
     */
    private void addEvents() {
        /*
        Play sound
        * */
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is made on every tap because playSound's completion and error
                // listeners release the player they were given.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, lyricLearnModel.getSentenceSoundUrl(), imgSound);
            }
        });

        /*
        Start speech recognition
        * */
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a session is active, repeated taps are ignored. isRecoding only becomes
                // true once the recognizer reports onReadyForSpeech.
                if (isRecoding) {
                    return;
                }
                //Request audio
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                // Đây là Intent mà chúng ta sẽ thử Gọi
                Intent mIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // Chúng ta sử dụng mô hình ngôn ngữ Tự do
                mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                // Chúng ta phải cho Intent biết Ngôn ngữ nào sẽ được sử dụng

                String sound_type = helperFunction.getDataString(mActivity, "sound_type");
                // sound_type "2" (MenuLibraryActivity's UK choice) selects British English, else US English.
                if (sound_type.equals("2")) {
                    mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
                } else {
                    mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                }

                // Bằng cách này, chúng tôi nhận được gói của chúng tôi, do đó, chúng tôi
                // nhận nó ở các í định khác.
                mIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity.getPackageName());

                // Up to ten candidates are requested, but onResults only compares the first one.
                mIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

                // Đây chỉ là - bắt đầu lắng nghe

                mSpeechRecognizer.startListening(mIntent);
            }
        });
    }

    /**
     * With a null model, tvPronounce keeps whatever text the layout gave it.
     */
    private void updateContent() {
        if (lyricLearnModel != null) {
            tvPronounce.setText(lyricLearnModel.getLyricEn());
        }
    }

    /*
        Action when right
     */
    private void displayRightMsg() {
        // Cancelling the previous timer keeps an earlier box's onFinish from hiding views and
        // resetting the status bar while this new feedback is showing.
        if (countDownTimerShowBoxTrueFalse != null) {
            countDownTimerShowBoxTrueFalse.cancel();
        }
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        (rlRight).startAnimation(anim);
        (rlRight).setVisibility(View.VISIBLE);
        // The status bar takes the right-answer header colour while the box is up. onFinish
        // restores colorStatusbarTabMe.
        changeColorStatusBar(this.mActivity.getResources().getColor(R.color.rightHeaderBg));
        // onTick does nothing, so only onFinish matters. About 1500 ms after start, it hides the
        // box with the hide animation.
        countDownTimerShowBoxTrueFalse = new CountDownTimer(1500, 1400) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                (rlRight).startAnimation(anim);
                (rlRight).setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusbarTabMe));
            }
        }.start();
        (rlWrong).setVisibility(View.GONE);
        // Only a correct answer reveals the host's relearn box and hides the sound icon. A wrong
        // answer leaves both as they are.
        rlBoxRelearn.setVisibility(View.VISIBLE);
        imgSound.setVisibility(View.GONE);

        // The video callback is skipped when the fragment is hosted by any other activity.
        if (mActivity instanceof LearningSpeakingActivity) {
            ((LearningSpeakingActivity) mActivity).runVideoWhenTrue();
        }
        // Uses the player created once in onCreateView, not the mPlayerRight built in checkAnswer.
        mediaPlayerRight.start();
    }

    /*
        Action when wrong
     */
    private void displayWrongMsg() {
        // Mirrors displayRightMsg with the wrong box and colour, and it hides the right box so
        // only one result is shown.
        if (countDownTimerShowBoxTrueFalse != null) {
            countDownTimerShowBoxTrueFalse.cancel();
        }
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        (rlWrong).startAnimation(anim);
        (rlWrong).setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));
        // Same 1.5 second lifetime as the right box. Afterward the status bar returns to
        // colorStatusbarTabMe.
        countDownTimerShowBoxTrueFalse = new CountDownTimer(1500, 1400) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                (rlWrong).startAnimation(anim);
                (rlWrong).setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusbarTabMe));
            }
        }.start();
        (rlRight).setVisibility(View.GONE);
        // The feedback sound comes from the player made in onCreateView.
        mediaPlayerWrong.start();
    }

    /*
    check answers
    * */
    private void checkAnswer(String resp) {
        // An empty recognition result gives no feedback at all: tvSpeaking keeps its current
        // background and neither box appears.
        if(!resp.isEmpty()) {
            if (mPlayerWrong != null) {
                mPlayerWrong.release();
            }
            // Any previous pair of players is released before being replaced, so each answer holds
            // at most one of each.
            mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mPlayerRight != null) {
                mPlayerRight.release();
            }
            mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Both sentences get the same normalization: lower case, no periods, commas,
            // exclamation or question marks, hyphens turned into spaces, then trimmed. For
            // example, "Twenty-one!" becomes "twenty one".
            resp = resp.toLowerCase().replace(".", "").replace(",", "").replace("!", "").replace("?", "").replace("-", " ").trim();
            String rightAnswer = lyricLearnModel.getLyricEn();
            rightAnswer = rightAnswer.toLowerCase().replace(".", "").replace(",", "").replace("!", "").replace("?", "").replace("-", " ").trim();
            // After normalization, stringFormat spells out digits and ordinals, so a spoken "the
            // third time" matches a lyric "The 3rd time.". Any other difference, including
            // apostrophes or extra words, counts as wrong.
            if(stringFormat(resp).equalsIgnoreCase(stringFormat(rightAnswer))){
                tvSpeaking.setBackgroundResource(R.drawable.btn_green);
                displayRightMsg();
            } else {
                tvSpeaking.setBackgroundResource(R.drawable.btn_red);
                displayWrongMsg();
            }
        }
    }


    /**
     * Splits on single spaces and rebuilds the sentence word by word. Integer tokens become the
     * words returned by EnglishNumberToWords.convert, and other tokens go through specialString.
     * Doubled spaces yield empty tokens, which pass through unchanged, so both sides keep the same
     * spacing.
     */
    private String stringFormat(String s) {
        String mStrings [] = s.split(" ");
        String mString = "";
        for(int i = 0; i < mStrings.length; i++) {
            // A token that is too large for an int fails isInteger and is kept as digits, because
            // specialString leaves unknown tokens alone.
            if(isInteger(mStrings[i])){
                mString = mString + EnglishNumberToWords.convert(Integer.parseInt(mStrings[i])) + " ";
            } else {
                mString = mString + specialString(mStrings[i]) + " ";
            }
        }
        return mString.trim();
    }

    /**
     * Maps ordinals 1st to 31st to their spoken form, with two-word results such as "twenty first"
     * for 21st. Any other token is returned unchanged.
     */
    private String specialString(String mString) {
        switch (mString){
            case "1st":{
                mString = "first";
                break;
            }
            case "2nd":{
                mString = "second";
                break;
            }
            case "3rd":{
                mString = "third";
                break;
            }
            case "4th":{
                mString = "fourth";
                break;
            }
            case "5th":{
                mString = "fifth";
                break;
            }
            case "6th":{
                mString = "sixth";
                break;
            }
            case "7th":{
                mString = "seventh";
                break;
            }
            case "8th":{
                mString = "eighth";
                break;
            }
            case "9th":{
                mString = "ninth";
                break;
            }
            case "10th":{
                mString = "tenth";
                break;
            }
            case "11th":{
                mString = "eleventh";
                break;
            }
            case "12th":{
                mString = "twelfth";
                break;
            }
            case "13th":{
                mString = "thirteenth";
                break;
            }
            case "14th":{
                mString = "fourteenth";
                break;
            }
            case "15th":{
                mString = "fifteenth";
                break;
            }
            case "16th":{
                mString = "sixteenth";
                break;
            }
            case "17th":{
                mString = "seventeenth";
                break;
            }
            case "18th":{
                mString = "eighteenth";
                break;
            }
            case "19th":{
                mString = "nineteenth";
                break;
            }
            case "20th":{
                mString = "twentieth";
                break;
            }
            case "21st":{
                mString = "twenty first";
                break;
            }
            case "22nd":{
                mString = "twenty second";
                break;
            }
            case "23rd":{
                mString = "twenty third";
                break;
            }
            case "24th":{
                mString = "twenty fourth";
                break;
            }
            case "25th":{
                mString = "twenty fifth";
                break;
            }
            case "26th":{
                mString = "twenty sixth";
                break;
            }
            case "27th":{
                mString = "twenty seventh";
                break;
            }
            case "28th":{
                mString = "twenty eighth";
                break;
            }
            case "29th":{
                mString = "twenty ninth";
                break;
            }
            case "30th":{
                mString = "thirtieth";
                break;
            }
            case "31st":{
                mString = "thirty first";
                break;
            }
            case "XXII":{
                mString = "twenty second";
                break;
            }
            // Unmatched tokens, including plain words and ordinals above 31st, fall through
            // unchanged.
            default:{
                //Do nothing
                break;
            }
        }
        return mString;
    }
    /**
     * Relies on Integer.parseInt, so "007" and "-5" count as integers, but "3rd", an empty token
     * and values beyond the int range do not.
     */
    private boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Kiểm tra khi người dùng nhấn vào nút
        // chấp nhận cấp quyền
        // Chúng tôi sử dụng REQUEST_CODE để xác minh xem chúng tôi có phải
        // trong tình huống chúng tôi cần xử lý
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // An empty grantResults array, which is what a cancelled request gives, counts as not
            // granted.
            permissionToRecordAccepted = grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recognizer is destroyed first so no further callbacks reach views being torn down.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        // Releases the per-answer players. The two onCreateView players are released just after.
        destroyObject();
        if (mediaPlayerRight != null) {
            mediaPlayerRight.release();
        }
        if (mediaPlayerWrong != null) {
            mediaPlayerWrong.release();
        }
        // Stopping the pulse and clearing the flag ends the starAnimation loop.
        if(imgCircle != null) {
            imgCircle.clearAnimation();
            isRecoding = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops, but does not release, the per-answer players. destroyObject releases them later.
        pauseObject();
        // Resetting isRecoding here lets the microphone be tapped again after the fragment
        // returns.
        if(imgCircle != null) {
            imgCircle.clearAnimation();
            isRecoding = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResumeObject hides both result boxes.
        onResumeObject();
    }

    private void pauseObject() {
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerRight != null) {
            mPlayerRight.stop();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.stop();
        }
    }

    /**
     * Public, and separate from the pause path, because it releases the per-answer players instead
     * of only stopping them.
     */
    public void destroyObject() {
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerRight != null) {
            mPlayerRight.release();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }
    }

    /*
    Hide the right/wrong boxes when the fragment resumes
    * */
    private void onResumeObject() {
        // Both boxes come from the host layout, so each must have been found before it can be
        // hidden.
        if (rlRight != null && rlWrong != null) {
            (rlRight).setVisibility(View.GONE);
            (rlWrong).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the context is not an Activity, and onCreateView would then
        // fail.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    // method for changing color of status bar
    public void changeColorStatusBar(int colorId) {
        // Status bar colouring needs API 21 or later. On older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.mActivity.getWindow();
            // The system-bar background flag is cleared only when the new colour is black and the
            // navigation bar is already black. Otherwise it is added, because setStatusBarColor
            // only takes effect while that flag is set.
            if (colorId == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // colorId is a resolved colour value, such as the result of getResources().getColor,
            // not a resource id.
            window.setStatusBarColor(colorId);
        }
    }

    /**
     * Shows msg in a title-less dialog built from learning_speaking_error_dialog, and its close
     * button dismisses it.
     */
    private void errorMsg(String msg) {
        final Dialog dialog = new Dialog(mActivity);
        // The title feature must be requested before setContentView, because a window cannot
        // change features once content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_speaking_error_dialog);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        Button btnClose = dialog.findViewById(R.id.btnClose);

        tvMsg.setText(msg);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The animation style is set on the window attributes before show so it applies to the
        // dialog's entrance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();
    }

    /**
     * prepareAsync returns at once, and the prepared listener set below starts playback when the
     * source is ready. Exceptions from setDataSource
     * or prepareAsync are only printed, and then the listeners are still attached.
     */
    protected void playSound(final MediaPlayer mPlayer, final String soundURL, final ImageView imgSound) {
        try {
            mPlayer.setDataSource(soundURL);
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mPlayer.start();
                imgSound.setImageResource(R.drawable.icon_speaker_active);
            }
        });
        // When playback finishes, the player is reset and released and the speaker icon returns to
        // its idle image, so each player object serves exactly one playback.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player != null) {
                    player.reset();
                    player.release();
                    imgSound.setImageResource(R.drawable.icon_speaker);
                }
            }
        });

        // On a playback error, the player is released and the icon goes back to idle, just as on
        // completion.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                }
                imgSound.setImageResource(R.drawable.icon_speaker);
                return false;
            }
        });
    }
    /*SpeechToText
    * 2 - Gọi khi bắt đầu ghi lại giọng nói
    * 3 - Gọi khi đã kết thúc ghi âm
    * 5 - Được gọi khi có kết quả
    * 6 - Được gọi khi có lỗi
    **/
    protected class SpeechRecognitionListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle bundle) {
            btnSpeak.setImageResource(R.drawable.micro_icon_active);
            // The flag is set before starAnimation because starAnimation checks it and would
            // otherwise not start the pulse loop.
            isRecoding = true;
            starAnimation();
            tvSpeaking.setText(getResources().getString(R.string.your_speaking_display));
            tvSpeaking.setBackgroundResource(R.drawable.border_white_gray_radius);
            tvSpeaking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPricePremium));
        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float v) {

        }

        @Override
        public void onBufferReceived(byte[] bytes) {

        }

        @Override
        public void onEndOfSpeech() {
            // Ending speech restores the idle microphone and stops the pulse, but the answer is
            // only checked once onResults arrives.
            btnSpeak.setImageResource(R.drawable.micro_icon);
            if (imgCircle != null) {
                imgCircle.clearAnimation();
                isRecoding = false;
            }
        }

        @Override
        public void onError(int i) {
            // Lỗi mà bạn có thể xem chẳng hạn
            // ERROR_AUDIO, ERROR_CLIENT, ERROR_NETWORK, v.v..
            if(i == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_2));
            } else {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_1));
            }
            btnSpeak.setImageResource(R.drawable.micro_icon);
            if(imgCircle != null) {
                imgCircle.clearAnimation();
                isRecoding = false;
            }
        }

        @Override
        public void onResults(Bundle bundle) {
            // Chúng ta sẽ chỉ nhận được kết quả ở đây

            // Nhận dữ liệu từ Bundle
            ArrayList<String> data = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // The microphone and circle are reset here as well, in case results arrive without a
            // prior onEndOfSpeech.
            btnSpeak.setImageResource(R.drawable.micro_icon);
            if (imgCircle != null) {
                imgCircle.clearAnimation();
                isRecoding = false;
            }
            // In kết quả lên màn hình ứng dụng
            tvSpeaking.setText(data.get(0));
            // White text marks the result as final, replacing the colour set in onReadyForSpeech.
            tvSpeaking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));

            // Only the top-ranked candidate is judged. The other results requested through
            // EXTRA_MAX_RESULTS are ignored.
            checkAnswer(data.get(0));
        }

        @Override
        public void onPartialResults(Bundle bundle) {

        }

        @Override
        public void onEvent(int i, Bundle bundle) {

        }
    }

    private void reLearn(){

    }
}
