/*
 * Password-reset screen. The user types an email, and the send button is enabled only while the
 * field holds text. Tapping it posts the trimmed email to the reset service through AuthTask. A
 * response with isSuccess 1 hides the entry box and shows the confirmation box; otherwise the
 * server's error texts appear as toasts. Two links open the sign-in or sign-up screen with a
 * custom animation and close this one.
 */
package com.solvolor.vocamusic.auth;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.AuthTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetAccountActivity extends AppCompatActivity {
    Button btnSentEmail;
    EditText edtEnterEmail;
    RelativeLayout boxRelativeEnter;
    RelativeLayout boxReceiveEmail;
    TextView txtSignIn;
    TextView txtCreateAccount;

    Config config;
    HelperFunction helperFunction;

    RelativeLayout mainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_account_activity);

        // addControls must run before addEvents, because addEvents attaches listeners to the views
        // that addControls looks up.
        addControls();
        addEvents();
    }

    private void addControls() {
        config = new Config();
        helperFunction = new HelperFunction();

        btnSentEmail = (Button) findViewById(R.id.btnSentEmail);
        edtEnterEmail = (EditText) findViewById(R.id.edtEnterEmail);
        boxRelativeEnter = (RelativeLayout) findViewById(R.id.boxRelativeEnter);
        boxReceiveEmail = (RelativeLayout) findViewById(R.id.boxReceiveEmail);
        txtSignIn = (TextView) findViewById(R.id.txtSignIn);
        txtCreateAccount = (TextView) findViewById(R.id.txtCreateAccount);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        helperFunction.setupUI(findViewById(R.id.mainLayout), this);
    }

    private void addEvents() {
        edtEnterEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecked on every keystroke so the button always reflects the field's current
                // content.
                testEditTextNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnSentEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processResetEmail();
            }
        });

        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ForgetAccountActivity.this, SignInActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in,
                                R.anim.anim_static).toBundle();
                startActivity(i, bndlanimation);
                // finish() removes this screen, so pressing Back on the next screen does not
                // return here.
                finish();
            }
        });

        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ForgetAccountActivity.this, SignUpActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in,
                                R.anim.anim_static).toBundle();
                startActivity(i, bndlanimation);
                finish();
            }
        });
    }

    private void processResetEmail() {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        // When offline, only the connection message is shown; the request below is still created
        // and sent.
        if (!cd.isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }

        // Cleared before each request so the result of a previous attempt is not reused.
        jsonResultTask = "";
        HashMap<String, String> infoUsr = new HashMap<>();
        infoUsr.put("urlCallService", "https://app-service.example/get-password");
        infoUsr.put("email", edtEnterEmail.getText().toString().trim());

        AuthTask task = new AuthTask(this);
        task.setDataDownloadListener(new AuthTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultTask = data;

                try {

                    // An empty response is ignored, and the form stays as it is.
                    if (!"".equals(jsonResultTask)) {
                        JSONObject jsonObject = new JSONObject(jsonResultTask);

                        // Using getString followed by parseInt accepts the flag whether the server
                        // sends it as a number or as a string.
                        if (Integer.parseInt(jsonObject.getString("isSuccess")) == 1) {
                            boxRelativeEnter.setVisibility(View.GONE);
                            boxReceiveEmail.setVisibility(View.VISIBLE);
                        } else {
                            //gửi yêu cầu thất bại
                            if (jsonObject.has("messages")) {
                                // messages holds a JSON object as text, whose email key is an
                                // array of error strings; each string becomes its own toast. If
                                // that key is missing, the JSONException skips the rest, including
                                // the message toast below.
                                String messages = jsonObject.getString("messages");
                                JSONObject jsonObjectFailInput = new JSONObject(messages);
                                JSONArray jsonArrayArray = jsonObjectFailInput.getJSONArray("email");

                                for (int i = 0; i < jsonArrayArray.length(); i++) {
                                    Toast.makeText(ForgetAccountActivity.this, jsonArrayArray.get(i).toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (jsonObject.has("message")) {
                                String message = jsonObject.getString("message");
                                Toast.makeText(ForgetAccountActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        task.execute(infoUsr);
    }

    /**
     * function kiểm tra Edittext có rỗng hay không
     */
    private void testEditTextNotEmpty() {
        // The test uses the untrimmed text, so spaces alone enable the button even though the
        // request sends the trimmed, possibly empty, email.
        if (!edtEnterEmail.getText().toString().isEmpty()) {
            btnSentEmail.setEnabled(true);
            btnSentEmail.setBackgroundResource(R.drawable.shape_btn_login);
        } else {
            btnSentEmail.setEnabled(false);
            btnSentEmail.setBackgroundResource(R.drawable.shape_button_song_gray);
        }
    }

    /**
     * Shared with the task callback, which stores the raw response here.
     */
    String jsonResultTask = "";
}
