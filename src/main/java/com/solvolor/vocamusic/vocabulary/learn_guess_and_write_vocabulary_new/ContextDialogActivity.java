/*
 * Shows the lyric text for the word and song passed in the launching intent, and loops the
 * matching stretch of a YouTube video. onCreate binds the views, wires the close taps and calls
 * getSongVideo, which posts the stored user credentials with the song id and word to a web
 * service. The reply fills startTime, endTime and videoId. addYoutube then registers a player
 * listener that reads those fields to start the video at the segment start and to pause and rewind
 * at its end. The player view follows the activity lifecycle and is released in onDestroy.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextDialogActivity extends BaseActivity {
    ImageView imgClose;
    TextView tvLyricEn, tvLyricVi;
    TextView tvTitle;
    RelativeLayout rlContext;
    /**
     * Set from the intent extras in onCreate and from the service reply. They hold empty strings
     * until then.
     */
    String videoId = "", songId = "", word = "";
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer yPlayer;
    /**
     * Segment bounds in seconds, taken from the reply's start and end keys. Each stays 0 when its
     * key is missing.
     */
    double startTime = 0, endTime = 0;
    boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_dialog_activity);
        Intent intentReceiver = getIntent();
        songId = intentReceiver.getStringExtra("song_id");
        word = intentReceiver.getStringExtra("word");
        imgClose = (ImageView) findViewById(R.id.imgClose);
        tvLyricEn = (TextView) findViewById(R.id.tvLyricEn);
        tvLyricVi = (TextView) findViewById(R.id.tvLyricVi);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rlContext = (RelativeLayout) findViewById(R.id.rlContext);
        // The word is substituted into the context_title format string, and the result is parsed
        // as HTML so tags in the resource render as styling.
        tvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.context_title), word)));
        youTubePlayerView = findViewById(R.id.youtubePlayerView);
        // Registering the player view as a lifecycle observer lets it react to this activity's
        // lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        changeColorStatusBar();
        addEvent();
        // Runs last so the views that the reply writes into are already bound.
        getSongVideo();
    }

    /**
     * The close icon and the outer layout both dismiss the screen the same way. Calling
     * overridePendingTransition right after finish makes the exit use a zoom-out animation.
     */
    private void addEvent() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
        rlContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

    private void getSongVideo() {
        ConnectionDetector connectionDetector = new ConnectionDetector(ContextDialogActivity.this);
        Boolean isInternetConnected = connectionDetector.isConnectingToInternet();
        // When offline, this only shows a message. The request below is still built and sent.
        if (!isInternetConnected) {
            HelperFunction.connectionMessage(ContextDialogActivity.this);
        }
        // user_id and login_token come from credentials saved in shared preferences and are sent
        // with the request.
        HashMap<String, String> user = helperFunction.getInfoUserIntoSharepreference(ContextDialogActivity.this);
        String user_id = user.get("user_id");
        String login_token = user.get("login_token");
        HashMap<String, String> postData = new HashMap<String, String>();
        // The endpoint travels in the same map as the form fields, under the urlCallService key.
        postData.put("urlCallService", "https://api.example/song-by-word");
        postData.put("user_id", user_id);
        postData.put("login_token", login_token);
        postData.put("song_id", songId);
        postData.put("word", word);
        TaskTogether taskTogether = new TaskTogether(ContextDialogActivity.this, true);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Without is_success, nothing is written and the lyric views keep their layout
                    // text. A value other than 1, a missing song, or malformed JSON all show
                    // word_not_in_song instead.
                    if (jsonObject.has("is_success")) {
                        if (jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("song")) {
                                // Reading song with getString and parsing it again accepts both a
                                // nested object and a JSON-encoded string.
                                JSONObject songData = new JSONObject(jsonObject.getString("song"));
                                youTubePlayerView.setVisibility(View.VISIBLE);
                                // The times are parsed before video_id, so they are already set
                                // when addYoutube's callbacks read them.
                                if (songData.has("start")) {
                                    startTime = songData.getDouble("start");
                                }
                                if (songData.has("end")) {
                                    endTime = songData.getDouble("end");
                                }
                                if (songData.has("video_id")) {
                                    videoId = songData.getString("video_id");
                                    addYoutube();
                                }
                                if (songData.has("content")) {
                                    // Only the first lyric is parsed as HTML. content_vi is set as
                                    // plain text.
                                    tvLyricEn.setText(Html.fromHtml(songData.getString("content")));
                                }
                                if (songData.has("content_vi")) {
                                    tvLyricVi.setText(songData.getString("content_vi"));
                                }
                            } else {
                                tvLyricEn.setText(getResources().getString(R.string.word_not_in_song));
                            }

                        } else {
                            tvLyricEn.setText(getResources().getString(R.string.word_not_in_song));
                        }
                    }
                } catch (JSONException e) {
                    tvLyricEn.setText(getResources().getString(R.string.word_not_in_song));
                    e.printStackTrace();
                }
            }
        });
        taskTogether.execute(postData);
    }

    private void addYoutube() {
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(final YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                yPlayer = youTubePlayer;
                // Playback starts at the segment start. For start 12.5, the video opens 12.5
                // seconds in.
                yPlayer.loadVideo(videoId, (float) startTime);
            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // Stop at the end of the lyric segment and rewind to its start
                if (second >= (float) endTime) {
                    // With start 12.5 and end 18.0, the first reported second at or past 18.0
                    // pauses playback and seeks back to 12.5, so a replay begins at the segment
                    // again. With no end in the reply, endTime is 0 and the first report already
                    // pauses.
                    youTubePlayer.pause();
                    youTubePlayer.seekTo((float) startTime);
                }
            }
        });
    }

    /**
     * On API 21 and later, this colours the status bar with colorStatusbarTabMe. The window paints
     * that colour only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. So when the colour and the
     * current navigation bar colour are both black, the flag is cleared and the system bars fall
     * back to their default drawing.
     */
    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorStatusBar = getResources().getColor(R.color.colorStatusbarTabMe);
            if (colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatusBar);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the embedded player when the activity is destroyed. The null check skips this if
        // the view was never found.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }
}
