/*
 * Shows an introduction to the learning method: an optional YouTube video above HTML text in a
 * WebView, both fetched from a remote service. onCreate binds the views, tints the status bar,
 * wires the close button and then starts the request in getContent, which sends the stored user id
 * and login token through TaskTogether. The listener reads tab1Video and tab1Content from the JSON
 * reply; a non-empty video id makes getYoutubeVideoPlayer put a YouTubePlayerSupportFragment into
 * the video container and initialize it, otherwise the container is hidden.
 */
package com.solvolor.vocamusic.introduce_vocamusic;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroLearningMethodActivity extends BaseActivity {
    ImageView imgClose;
    WebView wvContent;
    LinearLayout lnVideo;
    YouTubePlayerSupportFragment youTubePlayerFragment;
    final String VIDEO_ID = "NKJLm_BETeo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_learning_method_activity);
        addControls();
        changeColorStatusBar();
        addEvents();
        getContent();
    }

    private void addControls() {
        imgClose = (ImageView) findViewById(R.id.imgClose);
        wvContent = (WebView) findViewById(R.id.wvContent);
        lnVideo = findViewById(R.id.lnYoutubeVideo);
        // The container starts visible and stays so until the server reply decides; only the
        // download callback hides it.
        lnVideo.setVisibility(View.VISIBLE);
    }

    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first keeps a second tap from calling finish again while
                // the exit animation runs.
                imgClose.setEnabled(false);
                finish();
                /** khi nhấn vào nút back thì sử dụng một động hoạt ảnh chuyển từ phải qua phải **/
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    private void changeColorStatusBar() {
        // Chỉ hỗ trợ vs api version lon hn verson 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // color status bar
            int color = getResources().getColor(R.color.colorStatusBarAccount);

            // finally change the color
            if (color == Color.BLACK
                    && window.getNavigationBarColor() == Color.BLACK) {
                // When both the status bar colour and the navigation bar are black, the window
                // stops drawing the system bar backgrounds itself, so the colour set below is not
                // painted.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // Any other colour needs this flag, because setStatusBarColor only takes effect
                // while the window draws the system bar backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            }
            window.setStatusBarColor(color);
        }
    }

    // function get content from service
    private void getContent() {
        // With no connection a message is shown; the request below is still built and sent.
        if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet())
            HelperFunction.connectionMessage(this);

        HashMap<String, String> param = new HashMap<>();
        // user_id and login_token come from the stored user info; both keys must be present, since
        // toString is called on each value.
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(this);
        param.put("urlCallService", "https://api.example/overview");
        param.put("user_id", hashMap.get("user_id").toString());
        param.put("login_token", hashMap.get("login_token").toString());

        TaskTogether getContentTask = new TaskTogether(this,false);
        getContentTask.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing tab1Video key and an empty value both hide the video container;
                    // only a non-empty id builds the player.
                    if (jsonObject.has("tab1Video")){
                        String video =jsonObject.getString("tab1Video");
                        if (!video.isEmpty())
                            getYoutubeVideoPlayer(video);
                        else lnVideo.setVisibility(View.GONE);
                    }else lnVideo.setVisibility(View.GONE);
                    if (jsonObject.has("tab1Content")){
                        String content = jsonObject.getString("tab1Content");
                        String mimeType = "text/html";
                        String encoding = "utf-8";
                        // The content is wrapped in a full page that declares the Open Sans font
                        // from a relative path, justifies the text and adds 10px padding.
                        String htmlContent = "<html><head>"
                                + "<style>@font-face {"
                                + "font-family: 'Open Sans';"
                                + "src: url('fonts/opensansregular.ttf');"
                                + "}"
                                + "body{"
                                + "font-family: Open Sans!important;"
                                + "padding: 10px; text-align: justify!important;}"
                                + "</style></head>"
                                + "<body style='font-family: Open Sans!important;'>"
                                + content
                                + "</body></html>";
                        // JavaScript is switched on so scripts inside the served content can run;
                        // scroll bars are hidden but scrolling still works.
                        wvContent.getSettings().setJavaScriptEnabled(true);
                        wvContent.setHorizontalScrollBarEnabled(false);
                        wvContent.setVerticalScrollBarEnabled(false);
                        // The asset base URL makes the relative fonts/opensansregular.ttf resolve
                        // inside the app's assets folder.
                        wvContent.loadDataWithBaseURL("file:///android_asset/", htmlContent, mimeType, encoding, null);
                    }
                } catch (JSONException e) {
                    // If the reply cannot be parsed it is only logged: the video container stays
                    // visible and the WebView gets no content.
                    e.printStackTrace();
                }
            }
        });
        getContentTask.execute(param);
    }
    private void getYoutubeVideoPlayer(final String videoid) {

        // Each call creates a new player fragment and keeps it in the field so initYoutube
        // initializes that same instance.
        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The player replaces whatever sits in the video container; because the transaction is on
        // the back stack, a back press first removes the player before closing the activity.
        fragmentTransaction.replace(R.id.lnYoutubeVideo, youTubePlayerFragment);
        fragmentTransaction.addToBackStack("mChildFragmentManager");
        // The commit runs from a network callback that may arrive after the activity saved its
        // state, where a plain commit would throw; this variant goes through but the change may
        // not be kept if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();

        initYoutube(videoid);
    }
    public void initYoutube(final String videoid) {

        // The API key is read from the string resources; the listener receives the player once
        // initialization with the YouTube service succeeds.
        youTubePlayerFragment.initialize(getResources().getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

                // A restored player already holds its video and position, so it is not cued again;
                // cueVideo loads the video without starting playback, and the minimal style is
                // applied only in this case.
                if (!wasRestored) {

                    player.cueVideo(videoid);
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                }

                // The state and playback listeners have empty bodies, so player events cause no
                // action here.
                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason reason) {

                    }

                    @Override
                    public void onLoaded(String videoId) {

                    }

                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onVideoEnded() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }
                });

                player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

                    @Override
                    public void onBuffering(boolean isBuffering) {

                    }

                    @Override
                    public void onPaused() {

                    }

                    @Override
                    public void onPlaying() {

                    }

                    @Override
                    public void onSeekTo(int newPositionMillis) {

                    }

                    @Override
                    public void onStopped() {

                    }

                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

            }
        });

    }
}
