/*
 * Lets a signed-in user submit a new email address and shows the server's answer. Each edit of the
 * field runs testEditTextNotEmpty, which enables or disables the send button. A click hides the
 * keyboard and, for non-empty input, sentEmailChangeToAsysntask posts the stored user id and login
 * token with the trimmed email through an AuthTask. Its listener parses the JSON reply and then
 * does one of three things: replaces the entry box with a success box, clears the stored user and
 * opens SignInActivity, or shows the server's error text as toasts. onDestroy cancels the last
 * task started.
 */
package com.solvolor.vocamusic.tab_account_setting;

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

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.auth.SignInActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.AuthTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalChangeEmailActivity extends BaseActivity {
    HelperFunction helperFunction;
    Config config;
    RelativeLayout mainLayout, rlBoxEnter, rlBoxSuccess;
    Button btnSentEmail;
    TextView txtChangeEmailSuccess;

    /**
     * Holds only the task from the latest send, because each click replaces it, so onDestroy can
     * cancel only that one.
     */
    AuthTask taskTogetherPostData;
    /**
     * Raw text of the latest reply, reset to empty before each request and set when the listener
     * receives data.
     */
    String jsonResultChangeEmailSuccess = "";
    EditText edtEnterEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_change_email_activity);

        helperFunction = new HelperFunction();
        config = new Config();

        // Views must be looked up before addEvents attaches listeners to them.
        addControls();
        addEvents();
    }

    private void addControls() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        helperFunction.setupUI(findViewById(R.id.mainLayout), this);

        btnSentEmail = (Button) findViewById(R.id.btnSentEmail);
        edtEnterEmail = (EditText) findViewById(R.id.edtEnterEmail);
        rlBoxEnter = (RelativeLayout) findViewById(R.id.rlBoxEnter);
        rlBoxSuccess = (RelativeLayout) findViewById(R.id.rlBoxSuccess);
        txtChangeEmailSuccess = (TextView) findViewById(R.id.txtChangeEmailSuccess);
    }

    private void addEvents() {
        edtEnterEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the button state follows the field as the user types or
                // deletes.
                testEditTextNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnSentEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helperFunction.hideSoftKeyboard(PersonalChangeEmailActivity.this);

                // Repeats the emptiness check because the watcher updates the button only after an
                // edit.
                if (!edtEnterEmail.getText().toString().equalsIgnoreCase("")) {
                    sentEmailChangeToAsysntask();
                } else {
                    Toast.makeText(PersonalChangeEmailActivity.this, getResources().getString(R.string.str_you_not_input_email), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void sentEmailChangeToAsysntask() {
        // kiểm tra xem có kết nối internet hay không
        ConnectionDetector detector = new ConnectionDetector(PersonalChangeEmailActivity.this);
        Boolean isInternetPresent = detector.isConnectingToInternet();
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(PersonalChangeEmailActivity.this);
        }

        jsonResultChangeEmailSuccess = "";
        // The stored user record supplies the id and token that go with the request.
        HashMap<String, String> hashMapRecord = helperFunction.getInfoUserIntoSharepreference(PersonalChangeEmailActivity.this);
        HashMap<String, String> hashMap = new HashMap<>();
        // The endpoint travels in the same map as the form fields, so AuthTask gets both in one
        // argument.
        hashMap.put("urlCallService", "https://musicapp.example/change-email-user");
        hashMap.put("user_id", hashMapRecord.get("user_id"));
        hashMap.put("login_token", hashMapRecord.get("login_token"));
        // The emptiness checks use the untrimmed text, so input of only spaces gets this far and
        // is sent as an empty string.
        hashMap.put("email", edtEnterEmail.getText().toString().trim());

        taskTogetherPostData = new AuthTask(PersonalChangeEmailActivity.this);
        taskTogetherPostData.setDataDownloadListener(new AuthTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultChangeEmailSuccess = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultChangeEmailSuccess);
                    // A reply lacking either flag falls through with no visible change.
                    if (jsonObject.has("is_success") && jsonObject.has("is_logined")) {
                        // getString also returns the text of a numeric value, so a reply carrying
                        // 1 or "1" both parse to 1 below.
                        String is_success = jsonObject.getString("is_success");
                        String is_logined = jsonObject.getString("is_logined");

                        if (Integer.parseInt(is_success) == 1) {
                            // 1 thành công
                            if (Integer.parseInt(is_logined) == 1) {
                                // 1 login, 0 not login
                                String message_success = jsonObject.getString("message");
                                txtChangeEmailSuccess.setText(message_success);
                                // Hiding the entry box and showing the success box replaces the
                                // form with the server's message.
                                rlBoxEnter.setVisibility(View.GONE);
                                rlBoxSuccess.setVisibility(View.VISIBLE);
                            } else {
                                // logout
                                helperFunction.removeInfoUserIntoSharepreference(PersonalChangeEmailActivity.this);
                                Intent intent = new Intent(PersonalChangeEmailActivity.this, SignInActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // không thành công
                            if (jsonObject.has("messages")) {
                                String messages = jsonObject.getString("messages");
                                // getString returns the text of a nested object as well, so
                                // re-parsing works whether messages arrives as an object or as a
                                // string holding one.
                                JSONObject jsonObjectMsg = new JSONObject(messages);
                                // Only the email array is read: {"email":["a","b"]} gives two
                                // toasts in order. Without an email array getJSONArray throws, and
                                // the catch below then skips the message toast too.
                                JSONArray jsonMsgEmail = jsonObjectMsg.getJSONArray("email");
                                for (int i = 0; i < jsonMsgEmail.length(); i++) {
                                    Toast.makeText(PersonalChangeEmailActivity.this, jsonMsgEmail.get(i).toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (jsonObject.has("message")) {
                                String msg_not_success = jsonObject.getString("message");
                                Toast.makeText(PersonalChangeEmailActivity.this, msg_not_success.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged, and the screen stays as it
                    // was.
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(hashMap);
    }

    /**
     * The button is enabled with the blue background when the field has any character, spaces
     * included, and disabled with the other background when it is empty.
     */
    private void testEditTextNotEmpty() {
        String txtEmail = edtEnterEmail.getText().toString();

        if ((!txtEmail.isEmpty())) {
            btnSentEmail.setEnabled(true);
            btnSentEmail.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
        } else {
            btnSentEmail.setEnabled(false);
            btnSentEmail.setBackgroundResource(R.drawable.shape_btn_continue);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null until the first send, so this check covers a screen closed before any
        // request.
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }
}
