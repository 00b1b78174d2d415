/*
 * Lets a signed-in user set a new password by typing it twice and shows the server's answer.
 * Watchers on both fields keep the change button enabled only while both are non-empty. A click
 * hides the keyboard, and when the two texts match exactly, sentChangePasswordAsysnTask posts the
 * stored user id and login token with both passwords through an AuthTask. Its listener parses the
 * reply. Success replaces the entry box with a success box, a successful reply flagged as not
 * logged in clears the stored user and opens SignInActivity, and failure shows every server
 * message as a toast. onDestroy cancels the last task started.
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalChangePasswordActivity extends BaseActivity {
    HelperFunction helperFunction;
    Config config;
    RelativeLayout mainLayout, rlBoxEnter, rlBoxSuccess;

    /**
     * Holds only the task from the latest click, because each send replaces it, so onDestroy can
     * cancel only that one.
     */
    AuthTask taskTogetherPostData;
    /**
     * Raw text of the latest reply, reset to empty before each request and set when the listener
     * receives data.
     */
    String jsonResultChangePassWordSuccess = "";

    EditText edtEnterPasswordNew, edtEnterPasswordConfirm;
    Button btnChangePassword;
    TextView txtChangePassWordSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_change_password_activity);

        helperFunction = new HelperFunction();
        config = new Config();

        // Views must be looked up before addEvents attaches listeners to them.
        addControls();
        addEvents();
    }

    private void addControls() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        helperFunction.setupUI(findViewById(R.id.mainLayout), this);

        edtEnterPasswordNew = (EditText) findViewById(R.id.edtEnterPasswordNew);
        edtEnterPasswordConfirm = (EditText) findViewById(R.id.edtEnterPasswordConfirm);
        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
        txtChangePassWordSuccess = (TextView) findViewById(R.id.txtChangePassWordSuccess);
        rlBoxEnter = (RelativeLayout) findViewById(R.id.rlBoxEnter);
        rlBoxSuccess = (RelativeLayout) findViewById(R.id.rlBoxSuccess);
    }


    private void addEvents() {
        edtEnterPasswordNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields call the same check, so an edit in either one re-evaluates the pair.
                testEditTextNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtEnterPasswordConfirm.addTextChangedListener(new TextWatcher() {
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
        });

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helperFunction.hideSoftKeyboard(PersonalChangePasswordActivity.this);

                // equals compares case-sensitively and without trimming, so "abc" and "abc " count
                // as different and only produce the mismatch toast.
                if (!edtEnterPasswordNew.getText().toString().equals(edtEnterPasswordConfirm.getText().toString())) {
                    Toast.makeText(PersonalChangePasswordActivity.this, getResources().getString(R.string.str_nofication_password_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    // Emptiness is not checked again here, and the button's enabled state is
                    // updated only after an edit.
                    sentChangePasswordAsysnTask();
                }
            }
        });
    }

    private void sentChangePasswordAsysnTask() {
        // kiểm tra xem có kết nối internet hay không
        ConnectionDetector detector = new ConnectionDetector(PersonalChangePasswordActivity.this);
        Boolean isInternetPresent = detector.isConnectingToInternet();
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(PersonalChangePasswordActivity.this);
        }

        jsonResultChangePassWordSuccess = "";
        // The stored user record supplies the id and token that go with the request.
        HashMap<String, String> hashMapRecord = helperFunction.getInfoUserIntoSharepreference(PersonalChangePasswordActivity.this);
        HashMap<String, String> hashMap = new HashMap<>();
        // The endpoint travels in the same map as the form fields, so AuthTask gets both in one
        // argument.
        hashMap.put("urlCallService", "https://musicapp.example/change-password-user");
        hashMap.put("user_id", hashMapRecord.get("user_id"));
        hashMap.put("login_token", hashMapRecord.get("login_token"));
        // Both passwords are sent exactly as typed, spaces included, and the confirmation is sent
        // along with the new value.
        hashMap.put("new_password", edtEnterPasswordNew.getText().toString());
        hashMap.put("password_confirm", edtEnterPasswordConfirm.getText().toString());

        // khởi tạo đối tượng ayscntask
        taskTogetherPostData = new AuthTask(PersonalChangePasswordActivity.this);
        taskTogetherPostData.setDataDownloadListener(new AuthTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultChangePassWordSuccess = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultChangePassWordSuccess);
                    // A reply lacking either flag falls through with no visible change.
                    if (jsonObject.has("is_success") && jsonObject.has("is_logined")) {
                        // getString also returns the text of a numeric value, so a reply carrying
                        // 1 or "1" both parse to 1 below.
                        String is_success = jsonObject.getString("is_success");
                        String is_logined = jsonObject.getString("is_logined");

                        if (Integer.parseInt(is_success) == 1) {
                            // 1 thành công
                            if (Integer.parseInt(is_logined) == 1) {
                                // 1 login
                                String messages = jsonObject.getString("message");
                                txtChangePassWordSuccess.setText(messages);

                                // Hiding the entry box and showing the success box replaces the
                                // form with the server's message.
                                rlBoxEnter.setVisibility(View.GONE);
                                rlBoxSuccess.setVisibility(View.VISIBLE);
                            } else {
                                // logout
                                helperFunction.removeInfoUserIntoSharepreference(PersonalChangePasswordActivity.this);
                                Intent intent = new Intent(PersonalChangePasswordActivity.this, SignInActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // không thành công
                            if (jsonObject.has("messages")) {
                                String messages = jsonObject.getString("messages");
                                // "messages" holds a JSON object encoded as a string, so it is
                                // parsed a second time. Entries are read from every field's
                                // array, and each becomes its own toast.
                                JSONObject jsonObjectMsg = new JSONObject(messages);
                                // For {"new_password":["too short"],"password_confirm":["no
                                // match"]} two toasts appear, in the order keys() yields the
                                // names. A field whose value is not an array gives null from
                                // optJSONArray and is skipped.
                                Iterator<String> keys = jsonObjectMsg.keys();
                                while (keys.hasNext()) {
                                    JSONArray jsonMsgEmail = jsonObjectMsg.optJSONArray(keys.next());
                                    if (jsonMsgEmail == null) {
                                        continue;
                                    }
                                    for (int i = 0; i < jsonMsgEmail.length(); i++) {
                                        Toast.makeText(PersonalChangePasswordActivity.this, jsonMsgEmail.get(i).toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            // The general message, if present, is shown after all field messages.
                            if (jsonObject.has("message")) {
                                String msg_not_success = jsonObject.getString("message");
                                Toast.makeText(PersonalChangePasswordActivity.this, msg_not_success.toString(), Toast.LENGTH_SHORT).show();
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
     * The button is enabled with the blue background only when both fields hold at least one
     * character, spaces included. If either field is empty it is disabled with the other
     * background.
     */
    private void testEditTextNotEmpty() {
        String txtPasswordNew = edtEnterPasswordNew.getText().toString();
        String txtPasswordConfirm  = edtEnterPasswordConfirm.getText().toString();

        if ((!txtPasswordNew.isEmpty()) && (!txtPasswordConfirm.isEmpty())) {
            btnChangePassword.setEnabled(true);
            btnChangePassword.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
        } else {
            btnChangePassword.setEnabled(false);
            btnChangePassword.setBackgroundResource(R.drawable.shape_btn_continue);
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
