/*
 * Runs one card of a lyric word-ordering exercise. It reads a lesson model, song id, token and
 * distance from its arguments, builds numbered hint chips from the correct word list, and hands
 * the sentence and shuffled words to a HelperFunctionSelectWord that manages the selection rows.
 * Pressing check reads the chosen words in slot order, joins them and posts them with the token;
 * the reply picks the right or wrong banner, sound and status bar color, colors wrong words,
 * stores a new token and may append a new lesson to static lists in LearnLyricActivity. The check
 * button and result banners are looked up in the host activity, so sibling cards share them.
 */
package com.solvolor.vocamusic.lyric.learn_lyric;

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
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewHint;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListen;
import com.solvolor.vocamusic.library_together.helper_model.HelperLyricLearnModel;
import com.solvolor.vocamusic.library_together.model.LyricLearnModel;
import com.solvolor.vocamusic.library_together.my_library.ResizeAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFunctionSelectWord;

import java.util.ArrayList;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricLearnItemFragment extends BaseFragment {

    // khai báo các giá trị toàn cục riêng cho fragment
    RelativeLayout rlBoxTrue, rlBoxFalse, rlBoxRelearn, rlBoxNext, rlBoxPrev, rlBoxReset;
    TextView txtOpenCloseHint;
    LinearLayout lnRow, lnBoxResult, lnBoxListTextView, lnBoxListRow;
    FlowLayout lnBoxSentence, lnBoxGuideTextView;
    RelativeLayout rlTextViewSelect, rlBoxHint, rlBoxTop;
    ScrollView scrollView;
    TextView txtGuideVi, txtTitleChangeHeight;
    LinearLayout.LayoutParams paramLinearLayout;
    ArrayList<String> listStringResultTrue;
    ArrayList<String> listStringShuffe;
    ArrayList<CustomizeTextViewHint> listTextViewHint;
    HelperFunctionSelectWord helperFunctionSelectWord;
    Button btnCheck;
    /**
     * One timer is shared by the right and wrong paths; each path cancels the previous one first,
     * so only one banner hide is pending at a time.
     */
    CountDownTimer countDownTimerShowBoxTrueFalse;
    MediaPlayer mediaPlayerRight;
    MediaPlayer mediaPlayerWrong;
    LyricLearnModel lyricLearnModel;
    HelperFunction helperFunction;
    /**
     * Starts from the arguments, is sent with each check, and is replaced by the token in a
     * successful server reply.
     */
    String token = "";
    String songId = "";
    /**
     * Raised to 204 in initDataForFragment if smaller, then used to derive the bottom padding
     * given to the word selector.
     */
    int distance = 204; // giá trị tối thiểu của khoảng cách

    /**
     * Collapsed height of the hint panel; set to 54dp converted to pixels in addControls and used
     * by both resize directions.
     */
    int rlBoxHintHeight = 0;
    /**
     * True while the hint panel is expanded; closeHideHintGuide flips it and picks the label and
     * background from it.
     */
    boolean isShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lyric_learn_item_fragment, viewGroup, false);
        // Khởi tạo helperFunction
        helperFunction = new HelperFunction();
        // lấy dữ liệu bundle từ activity
        Bundle bundle = getArguments();
        lyricLearnModel = (LyricLearnModel) bundle.getSerializable("LYRIC_LEARN_MODEL");
        songId = bundle.getString("SONG_ID", "");
        token = bundle.getString("TOKEN", "");
        distance = bundle.getInt("distance", 204);

        // Everything below needs the model, so when it is missing no views are bound and no
        // listeners are set; the user is logged out instead.
        if (lyricLearnModel != null) {
            // Khởi tạo mediaPlayerRight và mediaPlayerWrong
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            mediaPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            // Order matters: views must be bound before initDataForFragment touches them, the word
            // lists it sets are read by addTextViewForFragment, and addEvent relies on the
            // selector it creates.
            addControls(view);
            initDataForFragment();
            addTextViewForFragment();
            addEvent();
        } else {
            // đăng xuất khi không có dữ liệu bài học
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        rlBoxReset = view.findViewById(R.id.rlBoxReset);
        rlTextViewSelect = view.findViewById(R.id.rlTextViewSelect);
        lnRow = view.findViewById(R.id.lnRow);
        lnBoxResult = view.findViewById(R.id.lnBoxResult);
        lnBoxSentence = view.findViewById(R.id.lnBoxSentence);
        lnBoxListTextView = view.findViewById(R.id.lnBoxListTextView);
        lnBoxListRow = view.findViewById(R.id.lnBoxListRow);
        rlBoxTop = view.findViewById(R.id.rlBoxTop);
        rlBoxHint = view.findViewById(R.id.rlBoxHint);
        // The 54dp base height is converted to pixels because ResizeAnimation works on layout
        // sizes.
        rlBoxHintHeight = (int) HelperFunction.convertDpToPixel(54, mActivity);
        lnBoxGuideTextView = view.findViewById(R.id.lnBoxGuideTextView);
        txtGuideVi = view.findViewById(R.id.txtGuideVi);
        txtOpenCloseHint = view.findViewById(R.id.txtOpenCloseHint);
        lnBoxResult = view.findViewById(R.id.lnBoxResult);
        txtTitleChangeHeight = view.findViewById(R.id.txtTitleChangeHeight);

        // These views are found in the activity layout, not in this fragment's view, so
        // initDataForFragment resets their visibility and colors whenever a card is created.
        btnCheck = mActivity.findViewById(R.id.btnCheck);
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        rlBoxRelearn = mActivity.findViewById(R.id.rlBoxRelearn);
        rlBoxNext = mActivity.findViewById(R.id.rlBoxNext);
        rlBoxPrev = mActivity.findViewById(R.id.rlBoxPrev);
    }

    /**
     * Resets the shared banners to hidden, shows a gray check button, sets the Vietnamese guide
     * text and builds the selector with the correct and shuffled word lists.
     */
    private void initDataForFragment() {
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        rlBoxRelearn.setVisibility(View.GONE);
        btnCheck.setVisibility(View.VISIBLE);
        //set lyric vi
        txtGuideVi.setText(lyricLearnModel.getLyricVi());
        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        // khởi tạo các Array list
        listTextViewHint = new ArrayList<>();
        listStringResultTrue = new ArrayList<>();
        // The empty list created above is replaced at once by what the model returns, so the field
        // holds the model's list.
        listStringResultTrue = lyricLearnModel.getLyricContent();
        listStringShuffe = new ArrayList<>();
        listStringShuffe = lyricLearnModel.getLyricContentShuffle();
        if (distance < 204) {
            distance = 204;
        }

        // Integer arithmetic: distance 204 gives 69, distance 300 gives 96/2+69 = 117, and 205
        // gives 0+69 = 69 because the half is truncated.
        int bottomPadding = (int) ((distance - 204) / 2) + 69;
        //khởi tạo helper Function Select Word
        helperFunctionSelectWord = new HelperFunctionSelectWord(
                mActivity,
                lnRow,
                lnBoxListTextView,
                lnBoxListRow,
                btnCheck,
                lnBoxSentence,
                scrollView,
                rlTextViewSelect,
                listStringResultTrue,
                listStringShuffe,
                bottomPadding,
                rlBoxReset
        );
    }

    /**
     * Adds one numbered chip per correct word, labelled 1 to n, each holding its word as the hint
     * and stored in listTextViewHint for later clearing.
     */
    private void addTextViewForFragment() {
        int marginRight = (int) HelperFunction.convertDpToPixel(6, mActivity);
        int marginBottom = (int) HelperFunction.convertDpToPixel(10, mActivity);
        paramLinearLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        for (int i = 0; i < listStringResultTrue.size(); i++) {
            CustomizeTextViewHint customizeTextViewHint = new CustomizeTextViewHint(mActivity);
            listTextViewHint.add(customizeTextViewHint);
            // set số thứ tự cho text view
            customizeTextViewHint.setText((i + 1) + "");
            // set tag cho text view
            customizeTextViewHint.setNumberView(i + 1);

            customizeTextViewHint.setStrHint(listStringResultTrue.get(i));

            lnBoxGuideTextView.addView(customizeTextViewHint);
            // add sự kiện cho text view
            addEventForTextViewHint(customizeTextViewHint);
            // The params are read after addView because the parent layout assigns them then; the
            // 6dp right and 10dp bottom gaps are set on them and written back.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) customizeTextViewHint.getLayoutParams();
            params.rightMargin = marginRight;
            params.bottomMargin = marginBottom;
            customizeTextViewHint.setLayoutParams(params);
        }
    }

    /**
     * A tap toggles the chip's own selected state; closing the hint panel clears every chip.
     */
    private void addEventForTextViewHint(final CustomizeTextViewHint customizeTextViewHint) {

        customizeTextViewHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizeTextViewHint thisCustomizeTextViewHint = (CustomizeTextViewHint) v;
                if (!thisCustomizeTextViewHint.isMySelected()) {
                    thisCustomizeTextViewHint.setMySelected(true);
                } else {
                    thisCustomizeTextViewHint.setMySelected(false);
                }
            }
        });
    }

    private void addEvent() {
        rlBoxReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evenBtnReset();
            }
        });

        txtOpenCloseHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeHideHintGuide();
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evenBtnCheck();
            }
        });
    }

    /**
     * Sends the answer only when the number of selected words equals the number of correct words;
     * otherwise it shows a not-enough-words toast.
     */
    private void evenBtnCheck() {
        if (helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size() ==
                listStringResultTrue.size()) {
            if (helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size() ==
                    listStringResultTrue.size()) {

                ArrayList list = new ArrayList();
                // Slot i is read from the empty-slot list, and its link id indexes into the word
                // list to find the chosen word; slots holding I, love and you give I_love_you.
                for (int i = 0; i < helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size(); i++) {
                    // text vieww tren hang chon
                    CustomizeTextViewListen textView =
                            (CustomizeTextViewListen) helperFunctionSelectWord.getListTextViewEmpty().get(i);
                    // text view text view duoc chon la
                    CustomizeTextViewListen textViewIsSelect =
                            (CustomizeTextViewListen) helperFunctionSelectWord.getListTextView().get(textView.getLinkIdTextView());

                    list.add(textViewIsSelect.getText().toString());
                }
                String str = TextUtils.join("_", list);

                checkLearning(token, str);

            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_select_not_enought_word),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_select_not_enought_word),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the activity to replay the video; with fewer than two correct words it does so at once,
     * otherwise only after at least two words are selected.
     */
    public void evenBtnReset() {
        if (listStringResultTrue.size() < 2) {
            if (mActivity instanceof LearnLyricActivity) {
                ((LearnLyricActivity) mActivity).runVideoWhenRelearn();
            }
        } else {
            if (helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size() >= 2) {
                if (mActivity instanceof LearnLyricActivity) {
                    ((LearnLyricActivity) mActivity).runVideoWhenRelearn();
                }
            }
        }
    }

    /**
     * Cancels any pending hide first so an earlier banner's timer cannot hide this one early; the
     * banner slides in and the status bar takes the right-answer color.
     */
    private void processWhenTrue() {
        if (countDownTimerShowBoxTrueFalse != null)
            countDownTimerShowBoxTrueFalse.cancel();
        // hiện box đúng
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxTrue.startAnimation(anim);
        rlBoxTrue.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.rightHeaderBg));

        // The 1400ms tick interval exceeds nothing useful since onTick is empty; only onFinish
        // matters, hiding the banner after 1.5 seconds and restoring the status bar color.
        countDownTimerShowBoxTrueFalse = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxTrue.startAnimation(anim);
                rlBoxTrue.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusbarTabMe));
            }
        }.start();

        // ẩn box sai
        rlBoxFalse.setVisibility(View.GONE);

        // hiện relearn và ẩn button check
        rlBoxRelearn.setVisibility(View.VISIBLE);
        // After a right answer the check button is hidden and relearn shown, so the same card
        // cannot be checked again until relearn is used.
        btnCheck.setVisibility(View.GONE);

        // callback hàm trong LearnLyricActivity chơi video bài đã vừa học xong
        if (mActivity instanceof LearnLyricActivity) {
            ((LearnLyricActivity) mActivity).runVideoWhenTrue();
        }
        // âm thanh đúng
        if (mediaPlayerRight != null)
            mediaPlayerRight.start();
    }

    /**
     * Mirrors processWhenTrue with the wrong banner and sound, but leaves the check button visible
     * so the user can reorder words and check again.
     */
    private void processWhenFalse() {
        if (countDownTimerShowBoxTrueFalse != null)
            countDownTimerShowBoxTrueFalse.cancel();
        // hiện box wrong
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_show_toolbar);
        rlBoxFalse.startAnimation(anim);
        rlBoxFalse.setVisibility(View.VISIBLE);
        changeColorStatusBar(mActivity.getResources().getColor(R.color.wrongHeaderBg));

        // đếm 1.5
        countDownTimerShowBoxTrueFalse = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_toolbar);
                rlBoxFalse.startAnimation(anim);
                rlBoxFalse.setVisibility(View.GONE);
                changeColorStatusBar(mActivity.getResources().getColor(R.color.colorStatusbarTabMe));
            }
        }.start();
        // ẩn box true
        rlBoxTrue.setVisibility(View.GONE);

        // âm thanh sai
        if (mediaPlayerWrong != null)
            mediaPlayerWrong.start();
    }

    /**
     * clearAnimation stops a running resize so a quick second tap starts from the panel's current
     * state.
     */
    private void closeHideHintGuide() {
        rlBoxHint.clearAnimation();
        // Opening passes the row list height and the base height; closing passes the negated row
        // height and the sum of both.
        if (!isShow) {
            // hiện
            ResizeAnimation ra = new ResizeAnimation(
                    rlBoxHint,
                    lnBoxListRow.getHeight(),
                    rlBoxHintHeight
                    );
            ra.setDuration(200);
            rlBoxHint.startAnimation(ra);
            isShow = true;
            txtOpenCloseHint.setText(getResources().getString(R.string.str_close_hint));
            txtOpenCloseHint.setBackgroundResource(R.drawable.shape_close_hint_red);
        } else {
            // ẩn
            ResizeAnimation ra = new ResizeAnimation(rlBoxHint, -lnBoxListRow.getHeight(),
                    lnBoxListRow.getHeight() + rlBoxHintHeight);
            ra.setDuration(200);
            rlBoxHint.startAnimation(ra);
            isShow = false;
            txtOpenCloseHint.setText(getResources().getString(R.string.str_open_hint));
            txtOpenCloseHint.setBackgroundResource(R.drawable.shape_open_hint_green);

            // Tắt màu hết các text view gợi ý
            for (int i = 0; i < listTextViewHint.size(); i++) {
                CustomizeTextViewHint textViewHint = listTextViewHint.get(i);
                textViewHint.setMySelected(false);

            }
        }
    }

    /**
     * Releases the media players and stops the banner timer when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled timer never reaches onFinish, so both banners are hidden here to avoid
        // leaving one on screen after pausing.
        if(countDownTimerShowBoxTrueFalse!=null) {
            countDownTimerShowBoxTrueFalse.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Players are set to null after release so the null checks in the right and wrong paths skip
     * playback instead of touching a released player.
     */
    public void destroyObject() {
        if (mediaPlayerRight != null) {
            mediaPlayerRight.release();
            mediaPlayerRight = null;
        }
        if (mediaPlayerWrong != null) {
            mediaPlayerWrong.release();
            mediaPlayerWrong = null;
        }
        if(countDownTimerShowBoxTrueFalse!=null) {
            countDownTimerShowBoxTrueFalse.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Works only on Lollipop and later; the system-bar background flag must be set for
     * setStatusBarColor to show, and it is cleared only when both the new color and the navigation
     * bar are black.
     */
    public void changeColorStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            // bật/tắt cờ tự vẽ nền system bar
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            else
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(color);
        }
    }

    /**
     * Builds the form fields for checking one answer, sends them through TaskTogether, and applies
     * the reply to this card and the activity's shared state.
     */
    private void checkLearning(String postToken, String answer) {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // When offline it shows the connection message; the request below is still built and sent
        // in either case.
        if ((isInternetPresent))
        {
            // internet đã bật
        }else {
            HelperFunction.connectionMessage(mActivity);
        }
        Config c = new Config();
        // User id and login token come from shared preferences and go with each request.
        HashMap<String, String> hashMapInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> hashMap = new HashMap<>();
        // The service address travels in the same map as the form fields handed to TaskTogether.
        hashMap.put("urlCallService", "https://musicapp.example/check-learning-listen");
        hashMap.put("user_id", hashMapInfo.get("user_id"));
        hashMap.put("login_token", hashMapInfo.get("login_token"));
        hashMap.put("song_id", songId);
        hashMap.put("token", postToken);
        hashMap.put("answer", answer);

        // card_pos is the activity's current card index, read from its static field at send time.
        String cardPos = String.valueOf(LearnLyricActivity.indexAtFragment);
        hashMap.put("card_pos", cardPos);

        TaskTogether task = new TaskTogether(mActivity, false);

        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Only a reply with is_success equal to 1 is acted on; other replies leave the
                // screen as it is.
                try {
                    JSONObject jsonData = new JSONObject(data);
                    if (jsonData.has("is_success")) {
                        int isSuccess = jsonData.getInt("is_success");
                        if (isSuccess == 1) {
                            if (jsonData.has("token")) {
                                // The new token is stored both in the activity and in this
                                // fragment, so the next check from either sends the latest one.
                                LearnLyricActivity.token = jsonData.getString("token");
                                token = jsonData.getString("token");
                            }
                            // kiểm tra đúng hay sai
                            if (jsonData.has("is_right")) {
                                int isRight = jsonData.getInt("is_right");
                                if (isRight == 1) {
                                    // cho phép bấm prev và next
                                    LearnLyricActivity.isClickPrevNext = true;
                                    rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                                    if (LearnLyricActivity.indexAtFragment > 0) {
                                        rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
                                    }
                                    processWhenTrue();
                                } else {
                                    processWhenFalse();
                                    // giao diện lỗi sai
                                    if (jsonData.has("answer")) {
                                        // khi ng dùng bấm check, nếu nó sai sẽ trả về giá trị là một mảng gồm 1
                                        // và 0. 1 là đúng, 0 là sai. kiểm tra, cái nào sai thì
                                        // chuyển màu chữ của từ đó
                                        JSONArray arr = new JSONArray(jsonData.getString("answer"));
                                        for (int i = 0; i < arr.length(); i++) {
                                            int indexArray = arr.getInt(i);
                                            if (indexArray == 0) {
                                                // text vieww tren hang chon lỗi
                                                CustomizeTextViewListen textView =
                                                        (CustomizeTextViewListen) helperFunctionSelectWord.getListTextViewEmpty().get(i);
                                                // text view text view duoc chon sai la
                                                CustomizeTextViewListen textViewIsSelect =
                                                        (CustomizeTextViewListen) helperFunctionSelectWord.getListTextView().get(textView.getLinkIdTextView());
                                                // rõ ràng là chuyển qua màu đỏ cho ng dùng biết đây là từ sai
                                                textViewIsSelect.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                                            } else {
                                                // text vieww tren hang chon
                                                CustomizeTextViewListen textView =
                                                        (CustomizeTextViewListen) helperFunctionSelectWord.getListTextViewEmpty().get(i);
                                                // text view text view duoc chon dung la
                                                CustomizeTextViewListen textViewIsSelect =
                                                        (CustomizeTextViewListen) helperFunctionSelectWord.getListTextView().get(textView.getLinkIdTextView());
                                                // từ đúng giữ màu đen
                                                textViewIsSelect.setTextColor(mActivity.getResources().getColor(R.color.colorBlack));
                                            }
                                        }

                                    }
                                }
                            }
                            // nếu như có tạo nghĩa vụ mới thì thêm cái nghĩa vụ mới đó vào
                            if (jsonData.has("learning_data")) {
                                // A new lesson is parsed and appended only when its ref id is not
                                // already in arrListId, which keeps that id list and
                                // listLyricModel in step and skips duplicates.
                                if (isJSONValid(jsonData.getString("learning_data"))) {
                                    HelperLyricLearnModel learnModel = new HelperLyricLearnModel();
                                    LyricLearnModel model = learnModel.getLyricLearnModel(jsonData.getString("learning_data"));
                                    if (!LearnLyricActivity.arrListId.contains(model.getLyricRefId())) {
                                        LearnLyricActivity.arrListId.add(model.getLyricRefId());
                                        LearnLyricActivity.listLyricModel.add(model);
                                    }
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, so any banner or color change made before the
                    // error stays on screen.
                    e.printStackTrace();
                }

            }
        });
        // The request runs through TaskTogether; the listener above handles its reply.
        task.execute(hashMap);
    }
}
