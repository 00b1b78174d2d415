/*
 * Collects a free-text idea from the signed-in user, posts it to the server and opens a success
 * screen once the server answers. onCreate sets the layout and status bar, then finds the views
 * and attaches the listeners. The send button's touch handler checks the text, hides the keyboard
 * and calls postDataToServer. That method builds one request map from the stored login data and
 * the typed text and runs a TaskTogether, which is kept in a field so onDestroy can cancel it.
 */
package com.solvolor.vocamusic.suggest_song;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestIdeaActivity extends AppCompatActivity {
    HelperFunction helperFunction;
    Config config;

    /**
     * Null until the first send and replaced on every later send, so onDestroy only ever reaches
     * the most recent request.
     */
    TaskTogether taskTogetherPostData;

    ImageView imgBack;
    RelativeLayout mainLayout;
    EditText edtIdea;
    Button btnSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addControls, whose findViewById calls look up views in it.
        setContentView(R.layout.suggest_idea_activity);
        // helperFunction must exist before addControls, which hands mainLayout to its setupUI.
        helperFunction=new HelperFunction();
        config=new Config();
        changeColorStatusBar();
        addControls();
        addEvents();
    }

    private void addControls() {
        imgBack=findViewById(R.id.imgBack);
        mainLayout=findViewById(R.id.mainLayout);
        edtIdea=findViewById(R.id.edtIdea);
        btnSent=findViewById(R.id.btnSent);

        helperFunction.setupUI(mainLayout,SuggestIdeaActivity.this);

    }

    private void addEvents() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtIdea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only swaps the button background and never disables the button, so the
                // touch handler checks the text again. Comparing with "" ignoring case is the same
                // as an empty check, which means text made only of spaces counts as filled.
                if(!(edtIdea.getText().toString().equalsIgnoreCase(""))) {
                    btnSent.setBackgroundResource(R.drawable.shape_btn_enter_repeat);
                }else {
                    btnSent.setBackgroundResource(R.drawable.shape_progess_not_active);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The send fires as soon as the finger goes down, and returning true consumes that down
        // event. Other events return false and go on to the view's normal handling. Each press
        // with text starts a new request.
        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (edtIdea.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(SuggestIdeaActivity.this, getResources().getString(R.string.str_not_enter_idea), Toast.LENGTH_LONG).show();
                        } else {
                            helperFunction.hideSoftKeyboard(SuggestIdeaActivity.this);
                            postDataToServer();
                        }
                        return true;
                }

                return false;
            }
        });
    }

    private void postDataToServer() {
        ConnectionDetector connectionDetector=new ConnectionDetector(SuggestIdeaActivity.this);
        Boolean checkInternet=connectionDetector.isConnectingToInternet();
        if(checkInternet==false) {
            helperFunction.connectionMessage(SuggestIdeaActivity.this);
        }
        // The user id and login token come from the login data saved in shared preferences and go
        // into the request unchanged.
        HashMap<String,String> dataUserLogin=helperFunction.getInfoUserIntoSharepreference(SuggestIdeaActivity.this);
        //config url
        HashMap<String, String> data = new HashMap<>();
        // The endpoint address travels in the same map as the form fields, under the key
        // urlCallService.
        data.put("urlCallService", "https://api.example/suggest-idea");
        data.put("user_id",dataUserLogin.get("user_id"));
        data.put("login_token",dataUserLogin.get("login_token"));
        data.put("summary_idea",edtIdea.getText().toString());
        taskTogetherPostData =new TaskTogether(this,true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The reply must parse as a JSON object, and only is_success equal to 1 leads
                    // on. A missing key, any other value, or a body that is not JSON leaves the
                    // user on this form with the text still typed, and the JSONException is only
                    // printed.
                    JSONObject jsonObjectPostData=new JSONObject(data);
                    if(jsonObjectPostData.has("is_success")){
                        int isSuccess=jsonObjectPostData.getInt("is_success");
                        if(isSuccess==1){
                            Intent startSuggestSongNewSuccessActivity = new Intent(SuggestIdeaActivity.this,SuggestIdeaSuccessActivity.class);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                            startActivity(startSuggestSongNewSuccessActivity, bndlanimation);
                            // finish drops this form from the back stack, so Back from the success
                            // screen does not return to it.
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The listener must be registered before execute so that it is in place when the task
        // reports its reply.
        taskTogetherPostData.execute(data);
    }

    private void changeColorStatusBar() {
        // Change status bar color just for API >= LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorStatusBar=getResources().getColor(R.color.colorStatusBarGreen);
            // The window draws the system bar backgrounds unless both the status bar colour and
            // the navigation bar colour are opaque black (0xFF000000). In that case the flag is
            // cleared. The whole block runs only from Lollipop on, where setStatusBarColor exists.
            if (colorStatusBar == 0xFF000000 && window.getNavigationBarColor() == 0xFF000000)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            else
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorStatusBar);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight when the screen is destroyed. The field stays null if
        // nothing was ever sent.
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }

}
