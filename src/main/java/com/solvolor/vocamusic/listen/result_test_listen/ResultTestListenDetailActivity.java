/*
 * Shows the detail of one listening-test answer: the song and result models come from the
 * launching intent, and the screen fills its texts according to the result's type and plays the
 * tested song segment. onCreate checks both models and then runs addControls, addDataForView and
 * addEvents in that order. The YouTube listener loads the video at the result's start time, keeps
 * the player in yPlayer, and pauses once playback reaches the end time while showing the repeat
 * button. The repeat button hides itself and reloads the same segment through yPlayer. The player
 * view is released in onDestroy.
 */
package com.solvolor.vocamusic.listen.result_test_listen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.ResultTestListenModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;

public class ResultTestListenDetailActivity extends AppCompatActivity {

    //view
    YouTubePlayerView youTubePlayerView;
    TextView txtResultrue;
    TextView txtSampleVi;
    TextView txtResultOfUser;
    ImageView imgClose;
    ImageView imgRepeat;

    //variable
    HelperFunction helperFunction;
    SongModel songModel;
    ResultTestListenModel resultTestListenModel;
    YouTubePlayer yPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result_test_listen_detail_activity);
        helperFunction = new HelperFunction();

        Intent intent = getIntent();
        // Both extras must be Serializable models stored under these keys by the caller; if either
        // is absent, no view is bound and the helper's logout-and-clear routine runs instead.
        songModel = (SongModel) intent.getSerializableExtra("SONG_MODEL");
        resultTestListenModel = (ResultTestListenModel) intent.getSerializableExtra("RESULT_TEST_LISTEN_MODEL");
        if (songModel != null && resultTestListenModel != null){
            // The order matters: views must be found before addDataForView writes into them, and
            // addEvents attaches listeners to the image views found here.
            addControls();
            addDataForView();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    private void addControls(){
        txtResultrue = findViewById(R.id.txtResultrue);
        txtSampleVi = findViewById(R.id.txtSampleVi);
        txtResultOfUser= findViewById(R.id.txtResultOfUser);
        imgClose = findViewById(R.id.imgClose);
        imgRepeat = findViewById(R.id.imgRepeat);
    }

    private void addDataForView(){
        // Types 3 and 4 show the sample sentence with its blank filled, plus getSampleContentVi
        // text; type 5 shows a whole paragraph. Any other type leaves the texts as the layout
        // defines them and never creates the player.
        if(resultTestListenModel.getType() == 3 || resultTestListenModel.getType() == 4){
            addYoutube();
            addDataForTextViewColorTrue();
            txtSampleVi.setText(resultTestListenModel.getSampleContentVi());
            // If the user's answer is blank, the right answer is shown in its place; backslashes
            // are stripped from whichever is shown.
            if(!resultTestListenModel.getAnswerByUser().equalsIgnoreCase("")){
                txtResultOfUser.setText(resultTestListenModel.getAnswerByUser().replace("\\",""));
            } else {
                txtResultOfUser.setText(resultTestListenModel.getRightAnswer().replace("\\",""));
            }
        } else if(resultTestListenModel.getType() == 5){
            txtSampleVi.setVisibility(View.GONE);
            addYoutube();
            String resultTrue = "";
            for(int i = 0; i < resultTestListenModel.getParagraphContent().size();i++){
                resultTrue = resultTrue + resultTestListenModel.getParagraphContent().get(i) + "\n";
            }
            // The user's paragraph answers arrive joined by "_", so "go_went" becomes the two
            // lines "go" and "went", each with backslashes removed and a trailing newline.
            String[] arrUserAnswer = resultTestListenModel.getAnswerByUser().split("_");
            ArrayList<String> listAnswerUser = new ArrayList<>();
            for(int i  = 0; i < arrUserAnswer.length;i++){
                listAnswerUser.add(arrUserAnswer[i]);
            }
            String resultUser = "";
            for(int i = 0; i < listAnswerUser.size();i++){
                resultUser = resultUser + listAnswerUser.get(i).replace("\\","") + "\n";
            }
            txtResultrue.setText(resultTrue);
            txtResultOfUser.setText(resultUser);
        }
    }

    private void addEvents(){
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultTestListenDetailActivity.this.finish();
            }
        });
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden again before replaying, and onCurrentSecond shows it once
                // more when the segment end is reached.
                setTimeVideoFragment();
                yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) resultTestListenModel.getStartTime());

            }
        });
    }

    private void addYoutube(){
        youTubePlayerView = findViewById(R.id.youtubePlayerView);

        // Registering the view as a lifecycle observer lets the player follow the activity's
        // lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // The segment start is cast to int because loadVideo takes its start position as
                // an int here.
                youTubePlayer.loadVideo(songModel.getSongYoutubeId(), (int) resultTestListenModel.getStartTime());
                // Stored so the repeat button can reload the same segment later.
                yPlayer = youTubePlayer;
            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // stop at the end of the tested segment and offer a replay
                if (second >= resultTestListenModel.getEndTime()) {
                    youTubePlayer.pause();
                    imgRepeat.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setTimeVideoFragment(){
        imgRepeat.setVisibility(View.GONE);
    }





    // highlights the right answer in place of the blank ("_") in the sample sentence
    public void addDataForTextViewColorTrue(){
        // Only the first "_" is replaced; a sentence without one is shown as it is.
        int indexTrue = resultTestListenModel.getSampleContent().trim().indexOf("_");
        if (indexTrue < 0) {
            txtResultrue.setText(resultTestListenModel.getSampleContent());
            return;
        }
        String left = "";
        String right = "";
        // A blank at either end leaves the other side empty; for example "_ is here" keeps only "
        // is here" after the answer. The index comes from the trimmed text, so the substrings are
        // also taken from the trimmed text.
        if(indexTrue == 0 || indexTrue == resultTestListenModel.getSampleContent().trim().length() - 1){
            if(indexTrue == resultTestListenModel.getSampleContent().trim().length() - 1){
                left = resultTestListenModel.getSampleContent().trim().substring(0,indexTrue);
            } else if (indexTrue == 0){
                right = resultTestListenModel.getSampleContent().trim().substring(indexTrue + 1,resultTestListenModel.getSampleContent().trim().length());
            }
        } else {
            left = resultTestListenModel.getSampleContent().trim().substring(0,indexTrue);
            right = resultTestListenModel.getSampleContent().trim().substring(indexTrue + 1,resultTestListenModel.getSampleContent().trim().length());
        }
        String content = left + "<font color = '#2b9dff'>" + resultTestListenModel.getRightAnswer() + "</font>" + right;
        // Html.fromHtml turns the font tag into colored text instead of showing the tag literally.
        txtResultrue.setText(Html.fromHtml(content));
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    public void destroyObject(){
        // youTubePlayerView is assigned only in addYoutube, so for other types it stays null and
        // release is skipped.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }

    public void pauseObject(){

    }



}
