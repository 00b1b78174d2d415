/*
 * Collects email, names and password, and enables the sign-up button only while the form passes
 * the checks. It posts the form to the sign-up endpoint through AuthTask. On a success flag it
 * stores the user fields, password and app-version values in preferences. It then opens onboarding
 * and closes itself. On failure it toasts each email message and then the general message.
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
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.choose_kind_and_band.ChooseKindActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.AuthTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an email account. The reply is read like a sign-in reply; on success the login is stored
 * as an email login (status "1") and the onboarding (ChooseKindActivity) opens.
 */
public class SignUpActivity extends BaseActivity {
    EditText edtEmail, edtFirstName, edtLastName, edtPassword;
    Button btnSignUp;
    TextView txtSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        txtSignIn = (TextView) findViewById(R.id.txtSignIn);
        //close Keyboard
        helperFunction.setupUI(findViewById(R.id.mainLayout), this);
    }

    private void addEvents() {
        // One watcher serves all four fields, so any edit re-runs the form check. The button state
        // is not computed until the first edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                testEditTextNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edtEmail.addTextChangedListener(textWatcher);
        edtFirstName.addTextChangedListener(textWatcher);
        edtLastName.addTextChangedListener(textWatcher);
        edtPassword.addTextChangedListener(textWatcher);

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSignUp();
            }
        });

        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
                Bundle options = (ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right)).toBundle();
                startActivity(intent, options);
                // Finishing here stops sign-in and sign-up from stacking on each other in the back
                // stack.
                finish();
            }
        });
    }

    //Email must be valid, names and password cannot be empty
    private void testEditTextNotEmpty() {
        // Only the names are trimmed for the check. A password made of spaces counts as non-empty
        // and is sent unchanged.
        boolean valid = isValidEmail(edtEmail.getText().toString()) && !edtPassword.getText().toString().isEmpty()
                && !edtFirstName.getText().toString().trim().isEmpty() && !edtLastName.getText().toString().trim().isEmpty();
        btnSignUp.setEnabled(valid);
        btnSignUp.setBackgroundResource(valid ? R.drawable.shape_btn_login_active : R.drawable.shape_btn_login);
    }

    private void processSignUp() {
        if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            // When offline, a toast is shown but the request is still sent.
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> callData = new HashMap<String, String>();
        // urlCallService travels in the same map as the form fields, naming the endpoint for
        // AuthTask.
        callData.put("urlCallService", "https://api.example/sign-up");
        callData.put("email", edtEmail.getText().toString().trim());
        callData.put("password", edtPassword.getText().toString());
        callData.put("first_name", edtFirstName.getText().toString().trim());
        callData.put("last_name", edtLastName.getText().toString().trim());

        AuthTask authTask = new AuthTask(SignUpActivity.this);
        authTask.setDataDownloadListener(new AuthTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // An empty reply is ignored, with no message shown.
                    if (!"".equals(data)) {
                        JSONObject jObject = new JSONObject(data);
                        if (Integer.parseInt(jObject.getString("isSuccess")) == 1) {
                            // stored as SignInActivity stores an email login, so the launcher signs in again
                            helperFunction.saveInfoUserIntoSharepreference(getApplicationContext(), jObject.getString("userInfo"), jObject.getString("email"));
                            helperFunction.storeDataString(SignUpActivity.this, "login_status", "1");
                            helperFunction.storeDataString(SignUpActivity.this, "password", edtPassword.getText().toString());
                            helperFunction.storeDataString(SignUpActivity.this, "hotline", jObject.has("hotline") ? jObject.getString("hotline") : "");
                            helperFunction.storeDataString(SignUpActivity.this, "android_link", jObject.has("android_link") ? jObject.getString("android_link") : "");
                            // The reply's version_code_android is stored under "version_code";
                            // when it is absent, "0" is stored. is_forced follows the same
                            // default.
                            helperFunction.storeDataString(SignUpActivity.this, "version_code", String.valueOf(jObject.has("version_code_android") ? jObject.getInt("version_code_android") : 0));
                            helperFunction.storeDataString(SignUpActivity.this, "is_forced", String.valueOf(jObject.has("is_forced") ? jObject.getInt("is_forced") : 0));

                            Intent i = new Intent(SignUpActivity.this, ChooseKindActivity.class);
                            Bundle options = (ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_static)).toBundle();
                            startActivity(i, options);
                            // Closing sign-up means Back from onboarding does not return to the
                            // form.
                            finish();
                        } else {
                            if (jObject.has("messages")) {
                                // "messages" holds JSON text, not an object, so it is parsed
                                // again. If it has no "email" array, the JSONException skips the
                                // "message" toast below as well.
                                JSONArray jArray = new JSONObject(jObject.getString("messages")).getJSONArray("email");
                                for (int i = 0; i < jArray.length(); i++) {
                                    Toast.makeText(SignUpActivity.this, jArray.get(i).toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (jObject.has("message")) {
                                Toast.makeText(SignUpActivity.this, jObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The request runs asynchronously; the listener above handles the reply.
        authTask.execute(callData);
    }
}
