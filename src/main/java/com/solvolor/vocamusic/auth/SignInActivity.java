/*
 * Runs the sign-in screen, which offers three ways in: an email and password form, Google sign-in
 * and Facebook login. Each path builds a map of request fields, including the service URL under
 * "urlCallService", and passes it to processAsysTaskForGoogleFacebook with a status code ("1"
 * form, "2" Google, "3" Facebook). That method runs an AuthTask, and on a successful reply it
 * stores the user data and app settings through HelperFunction, then opens PersonalActivity.
 * onCreate must set up the Facebook SDK and the callback manager before the layout and the login
 * buttons are created. onActivityResult handles the Google result by request code and passes every
 * result on to the Facebook callback manager.
 */
package com.solvolor.vocamusic.auth;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.introduce_vocamusic.IntroduceVocaMusicActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.AuthTask;
import com.solvolor.vocamusic.personal.PersonalActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    Config config;
    EditText edtEmail, edtPassword;
    TextView txtCreateAccount, txtForgetAccount;
    Button btnSignin, btnFB;
    ImageView imgBack;
    //Progress Dialog
    ProgressDialog progress;

    /**
     * Holds the raw reply of the latest AuthTask; it is cleared before each new task starts.
     */
    String jsonResultTask = "";
    String jsonResult = "";
    //Google plus - Facebook plugin

    GoogleApiClient googleApiClient;
    private SignInButton btnLoginGoogle;
    /**
     * Tags the Google sign-in intent so onActivityResult can tell its result apart from other
     * activity results, such as Facebook's.
     */
    private static final int REQUEST_CODE = 100;
    private GoogleSignInOptions signInOptions;
    /**
     * Created in onCreate before loginFacebook registers its callback on it, and fed every
     * activity result so the Facebook login callback can fire.
     */
    CallbackManager callbackManager;

    /**
     * The Facebook SDK login button; btnFB forwards its clicks here, so this button owns the
     * Facebook login flow and its callback.
     */
    LoginButton btnLoginFacebook;
    LoginHelper loginHelper;

    HelperFunction helperFunction;
    RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the Facebook LoginButton in the layout is inflated after
        // the SDK is set up.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Must exist before loginFacebook, which registers the login callback on it.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.sign_in_activity);
        getSupportActionBar();

        // addControls runs first because it creates loginHelper and helperFunction, which
        // loginGoogle and the click handlers use.
        addControls();
        addEvents();
        loginGoogle();
        loginFacebook();
        // Clears any cached Facebook session, so tapping the Facebook button starts a new login
        // and onSuccess gets a fresh token.
        LoginManager.getInstance().logOut();

    }

    /**
     * Creates the helper objects, binds the views and sets the root layout's background; the
     * keyboard-closing setup is attached to the same main layout.
     */
    private void addControls(){
        loginHelper = new LoginHelper();
        helperFunction = new HelperFunction();
        config = new Config();
        edtEmail = (EditText)findViewById(R.id.edtEmail);
        edtPassword = (EditText)findViewById(R.id.edtPassword);

        imgBack = (ImageView)findViewById(R.id.imgBack);
        btnFB = (Button)findViewById(R.id.btnFB);
        btnSignin = (Button)findViewById(R.id.btnSignin);
        txtCreateAccount = (TextView)findViewById(R.id.txtCreateAccount);
        txtForgetAccount = (TextView)findViewById(R.id.txtForgetAccount);
        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

        //close Keyboard
        helperFunction.setupUI(findViewById(R.id.mainLayout), this);

        // set background
        Bitmap bitmap = HelperFunction.decodeSampledBitmapFromResource(getResources(), R.drawable.intro_item_bg, 100, 100);
        // The bitmap comes from HelperFunction with a requested size of 100 by 100 and is wrapped
        // as a drawable for the root layout.
        BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
        mainLayout.setBackground(dr);

    }
    private void addEvents(){


        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both fields call the same check on every change, so the sign-in button always
                // reflects the current email and password together.
                testEditTextNotEmpty();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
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

         txtCreateAccount.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                 // Slides the sign-up screen in from the right; finish() removes this screen from
                 // the back stack, so going back from sign-up does not return here.
                 Bundle options = (ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left)).toBundle();
                 startActivity(intent, options);
                 finish();
             }
         });

         btnSignin.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 btnSignin.setEnabled(true);
                 // Sends the typed email and password to the sign-in service through the shared
                 // request path.
                 proccessLoginSystem();

             }
         });

        txtForgetAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SignInActivity.this, ForgetAccountActivity.class);
                Bundle options = (ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static)).toBundle();
                // This screen is not finished, so closing the forget-account screen returns to
                // sign-in.
                startActivity(i, options);

            }
        });

        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible button only triggers the SDK LoginButton, so permissions and
                // callbacks set in loginFacebook apply to this path too.
                btnLoginFacebook.performClick();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, IntroduceVocaMusicActivity.class);
                Bundle options = (ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right)).toBundle();
                startActivity(intent, options);
                // Returns to the intro screen with a slide to the right and closes this screen.
                finish();
            }
        });
    }

    /**
     * Builds the form request: the email is trimmed, while the password is sent exactly as typed;
     * status "1" marks a form login.
     */
    private void proccessLoginSystem()
    {
        //Get params
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();


        HashMap<String, String> callData = new HashMap<String, String>();
        callData.put("urlCallService", "https://api.example/sign-in");
        callData.put("email", email.trim());
        callData.put("password", password);


        //send data
        processAsysTaskForGoogleFacebook(callData, "1");

    }

    private void testEditTextNotEmpty() {

        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();

        //Email must be valid and password cannot be empty
        if (!isValidEmail(email) || password.isEmpty()  ) {
            btnSignin.setEnabled(false);
            btnSignin.setBackgroundResource(R.drawable.shape_btn_login);
        }else {
            btnSignin.setEnabled(true);
            btnSignin.setBackgroundResource(R.drawable.shape_btn_login_active);
        }
    }

    /**
     * Sets up Google sign-in; when there is no connection it only shows a message, and setup still
     * goes on.
     */
    private void loginGoogle(){

        //== Check internet connection == //
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean connectionStatus = connectionDetector.isConnectingToInternet();

        if(!connectionStatus)
        {
            HelperFunction.connectionMessage(SignInActivity.this);
        }

        //Create google sign in button
        btnLoginGoogle = (SignInButton)findViewById(R.id.btnLoginGoogle);

        // Asks for the email so the account read in onActivityResult carries an address to send to
        // the service.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        //set size for google sign in button
        btnLoginGoogle.setSize(SignInButton.SIZE_WIDE);
        // Gives the button the same scopes as the sign-in options.
        btnLoginGoogle.setScopes(signInOptions.getScopeArray());

        btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("btnGoogle_click", "2");
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The chooser's result comes back through onActivityResult under REQUEST_CODE.
                startActivityForResult(signInIntent, REQUEST_CODE);
            }
        });



        loginHelper.setGooglePlusButtonText(btnLoginGoogle);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE){
            // Reads the Google result from the returned intent; a request goes out only when an
            // account is present.
            GoogleSignInResult googleSignInResult =  Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();

            if (googleSignInAccount != null){

                // Signs the Google client out right after the account is read, so a later tap goes
                // through the sign-in flow again.
                Auth.GoogleSignInApi.signOut(googleApiClient);

                String email = googleSignInAccount.getEmail();
                String full_name = googleSignInAccount.getDisplayName();
                Uri avatar = googleSignInAccount.getPhotoUrl();

                // A missing photo becomes an empty avatar string, and a null display name becomes
                // an empty full_name, so those keys always hold strings.
                String avatarLink = "";
                if (avatar != null) {
                    avatarLink = avatar.toString();
                }

                HashMap<String, String> callData = new HashMap<String, String>();
                callData.put("urlCallService", "https://api.example/sign-in-google-facebook");
                callData.put("email", email.trim());
                callData.put("full_name", full_name != null ? full_name.trim() : "");
                callData.put("avatar", avatarLink);


                //send data for Google Plus + Facebook
                processAsysTaskForGoogleFacebook(callData, "2");

            }
        }


        // Runs for every request code, so the Facebook LoginButton result also reaches its
        // registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Sets up the Facebook login button: read permissions, an empty label, and the callback that
     * turns a successful login into a sign-in request.
     */
    private void loginFacebook(){

        //== Check internet connection == //
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean connectionStatus = connectionDetector.isConnectingToInternet();

        if(!connectionStatus)
        {
            HelperFunction.connectionMessage(SignInActivity.this);
        }

        //Create facebook sign in button
        btnLoginFacebook = (LoginButton) findViewById(R.id.btnLoginFacebook);
        // These read permissions are requested from the user when the Facebook login runs.
        btnLoginFacebook.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));

        btnLoginFacebook.setText("");
        btnLoginFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {


                // After login, a Graph "me" request with the new access token fetches the profile;
                // its callback builds the sign-in request.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                HashMap<String, String> fbData = new HashMap<String, String>();

                                // loginHelper turns the Graph JSON into a map; the keys email,
                                // facebook_id, full_name and avatar are read from it below.
                                fbData = loginHelper.getFacebookData(object);

                                HashMap<String, String> callData = new HashMap<String, String>();
                                callData.put("urlCallService", "https://api.example/sign-in-google-facebook");
                                callData.put("email", fbData.get("email"));
                                callData.put("facebook_id", fbData.get("facebook_id"));
                                callData.put("full_name", fbData.get("full_name"));
                                callData.put("avatar", fbData.get("avatar"));



                                //send data for Google Plus + Facebook
                                processAsysTaskForGoogleFacebook(callData, "3");


                            }

                        });
                Bundle parameters = new Bundle();
                // Limits the Graph reply to these profile fields.
                parameters.putString("fields", "id, email,gender, birthday, location,name");
                request.setParameters(parameters);
                // Runs the request in the background, so onCompleted fires later, after onSuccess
                // has returned.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login only shows a toast and stays on this screen.
                Toast.makeText(SignInActivity.this, "Login attempt canceled.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
            }
        });


    }

    /**
     * Shared request path for all three logins. loginStatus is final because the listener below
     * reads it when the reply arrives. The same map is sent to AuthTask and read again in the
     * listener for facebook_id.
     */
    private void processAsysTaskForGoogleFacebook(HashMap<String,String> callData, final String loginStatus){

        //== Check internet connection == //
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean connectionStatus = connectionDetector.isConnectingToInternet();

        // Offline, it only shows the connection message; the task is still created and run.
        if(!connectionStatus)
        {
            HelperFunction.connectionMessage(SignInActivity.this);
        }

        //Reset result
        jsonResultTask = "";

        //run background task
        AuthTask authTask = new AuthTask(SignInActivity.this);

        // Runs when AuthTask delivers its reply text; all handling of success and error happens
        // here.
        authTask.setDataDownloadListener(new AuthTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultTask = data;
                try{
                    String result = jsonResultTask.toString();

                    if (result != "")
                    {
                        JSONObject jObject = new JSONObject(jsonResultTask);

                        // isSuccess comes as a string and is parsed to an int; only 1 counts as
                        // success, and any other value goes to the message branch.
                        int isSuccess = Integer.parseInt(jObject.getString("isSuccess"));
                        if (isSuccess == 1)
                        {
                            String userInfo = jObject.getString("userInfo");
                            String email = jObject.getString("email");


                            // Saves the user info and email, the login type, the facebook_id and
                            // the password field's text; for Google and form logins facebook_id is
                            // whatever the map holds, which is not set on those paths.
                            helperFunction.saveInfoUserIntoSharepreference(getApplicationContext(), userInfo, email);
                            helperFunction.storeDataString(SignInActivity.this, "login_status", loginStatus);
                            helperFunction.storeDataString(SignInActivity.this, "facebook_id", callData.get("facebook_id"));
                            helperFunction.storeDataString(SignInActivity.this, "password", edtPassword.getText().toString());

                            // hotline defaults to an empty string when the reply leaves it out, so
                            // the stored key is always written.
                            String strHotline = "";
                            if (jObject.has("hotline"))
                            {
                                strHotline = jObject.getString("hotline");
                            }
                            helperFunction.storeDataString(SignInActivity.this, "hotline", strHotline);

                            // Version data defaults to 0, 0 and "" when absent, and all three are
                            // stored as strings; for example version_code_android 42 is stored as
                            // "42".
                            int version_code_android = 0;
                            if (jObject.has("version_code_android"))
                            {
                                version_code_android = jObject.getInt("version_code_android");

                            }
                            int is_forced = 0;
                            if (jObject.has("is_forced"))
                            {
                                is_forced = jObject.getInt("is_forced");

                            }
                            String android_link = "";
                            if (jObject.has("android_link"))
                            {
                                android_link = jObject.getString("android_link");

                            }

                            helperFunction.storeDataString(SignInActivity.this, "android_link", android_link);
                            helperFunction.storeDataString(SignInActivity.this, "version_code", String.valueOf(version_code_android));
                            helperFunction.storeDataString(SignInActivity.this, "is_forced", String.valueOf(is_forced));


                            // On success it opens the personal screen with a zoom-in animation and
                            // finishes this screen, so back does not return to sign-in.
                            Intent i = new Intent(SignInActivity.this, PersonalActivity.class);
                            Bundle options = (ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in, R.anim.anim_static)).toBundle();
                            startActivity(i, options);
                            finish();
                        }
                        else
                        {
                            // "messages" holds JSON text for an object whose "email" array is
                            // shown one toast per item; for example {"email":["taken"]} gives one
                            // toast reading "taken".
                            if (jObject.has("messages"))
                            {
                                String message = jObject.getString("messages");
                                JSONObject jObjectMessages = new JSONObject(message);
                                JSONArray jArray = jObjectMessages.getJSONArray("email");

                                for (int i = 0; i < jArray.length(); i++)
                                {
                                    Toast.makeText(SignInActivity.this, jArray.get(i).toString(), Toast.LENGTH_SHORT).show();

                                }
                            }
                            // A plain "message" is shown too, so a reply with both keys produces
                            // toasts from each.
                            if (jObject.has("message"))
                            {
                                String message = jObject.getString("message");
                                Toast.makeText(SignInActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                }
                catch (JSONException e)
                {
                    // A reply that is not valid JSON is only printed; the user gets no toast and
                    // stays on this screen.
                    e.printStackTrace();
                }

            }
        });
        // Starts the background task with the request map, including the service URL under
        // "urlCallService".
        authTask.execute(callData);
    }
    /**
     * Gives outside code the Google API client built in loginGoogle; it is null until onCreate has
     * run.
     */
    public GoogleApiClient getClient() {
        return googleApiClient;
    }
}
