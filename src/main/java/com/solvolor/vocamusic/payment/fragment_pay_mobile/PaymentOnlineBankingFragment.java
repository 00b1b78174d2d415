/*
 * Loads a payment page, given in the fragment arguments, into a WebView. When a finished page's
 * URL contains the success marker, it asks the server for the user's card codes. A reply carrying
 * card_code_user is parsed into listCardCodeUser, saved as the only entry of the card_code_pref
 * preferences, pushed to the static cardCodeObserver, and followed by a dialog whose button
 * finishes the host activity and opens PersonalSettingActivity. mActivity, set in onAttach, is the
 * context for every network, preference and dialog step.
 */
package com.solvolor.vocamusic.payment.fragment_pay_mobile;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.library_together.observer_class.CardCodeObserver;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.tab_account_setting.PersonalSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOnlineBankingFragment extends Fragment {
	String url = "";
	String id = "";
	Activity mActivity;
	WebView wvContent;
	/**
	 * Static, so every instance of this fragment and any class reading
	 * PaymentOnlineBankingFragment.cardCodeObserver share one observer; it receives the raw
	 * card_code_user JSON string.
	 */
	public static CardCodeObserver cardCodeObserver = new CardCodeObserver();
	ArrayList<CardCodeUserModel> listCardCodeUser;
	HelperFunctionCardCodeUserModel helperFunctionCardCodeUserModel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.payment_online_banking_fragment,
				container, false);
		Bundle bundle = getArguments();
		// getArguments() must be non-null, so a fragment created without arguments fails here;
		// missing keys fall back to an empty string.
		url = bundle.getString("url", "");
		helperFunctionCardCodeUserModel = new HelperFunctionCardCodeUserModel();
		listCardCodeUser = new ArrayList<>();
		id = bundle.getString("id", "");
		wvContent = (WebView) view.findViewById(R.id.wvContent);
		// Lets the payment page's scripts run inside this WebView.
		wvContent.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside the WebView and provides the
		// onPageFinished hook used to spot the success page.
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, final String urlWV) {
				super.onPageFinished(view, urlWV);
				// Payment page redirected to its success page: refresh the user's card codes
				if (urlWV.indexOf("payment-success")>0){
					getUserCardCodeTask();
				}

			}
		});
		wvContent.loadUrl(url);

		return view;
	}
	private void getUserCardCodeTask(){
		Boolean isConnect = new ConnectionDetector(mActivity).isConnectingToInternet();
		HelperFunction helperFunction = new HelperFunction();
		if (!isConnect){
			HelperFunction.connectionMessage(mActivity);
		}
		// user_id and login_token come from the login saved in shared preferences and identify the
		// caller to the card-code service.
		HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("urlCallService", "https://musicapp.example/user-card-code");
		map.put("user_id", infoUser.get("user_id"));
		map.put("login_token", infoUser.get("login_token"));
		TaskTogether taskTogether = new TaskTogether(mActivity, true);
		taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Replies without card_code_user are ignored: nothing is saved and no dialog
					// appears.
					if (jsonObject.has("card_code_user")){
						insertDataCardCodeUser(jsonObject.getString("card_code_user"));
						SharedPreferences sharedPreferences = mActivity.getSharedPreferences("card_code_pref", Context.MODE_PRIVATE);
						// The whole card_code_pref file is wiped first, so after the write below
						// card_code_user is its only key; commit writes synchronously.
						sharedPreferences.edit().clear().commit();
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("card_code_user", jsonObject.getString("card_code_user"));
						editor.commit();
						// Observers get the same string that was just stored, after the commit, so
						// a listener reading the preference sees the new value.
						cardCodeObserver.setValue(jsonObject.getString("card_code_user"));
						displayCardSuccessDialog();
					}
				} catch (JSONException e) {
					// Malformed reply JSON only prints the stack trace; no dialog is shown.
					e.printStackTrace();
				}
				}


		});
		taskTogether.execute(map);
	}
	private void insertDataCardCodeUser(String jsonData){
		try {
			// Cleared before parsing so each reply replaces the previous list instead of appending
			// to it. If parsing fails midway, the list holds only the items read so far.
			listCardCodeUser.clear();
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each array element is turned back into a string and handed to the helper, which
				// builds one CardCodeUserModel from it.
				CardCodeUserModel cardCodeUserModel = helperFunctionCardCodeUserModel.getCardCodeUserModel(jsonObject.toString());
				listCardCodeUser.add(cardCodeUserModel);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void displayCardSuccessDialog(){
		final Dialog dialogPaySuccess = new Dialog(mActivity);
		// Window features must be requested before setContentView, so this step has to come first.
		dialogPaySuccess.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogPaySuccess.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogPaySuccess.setContentView(R.layout.dialog_enter_card_mobile_success);
		// A transparent window background lets only the layout's own drawing show.
		dialogPaySuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogPaySuccess.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
		dialogPaySuccess.show();
		// The button can only be found after setContentView has inflated the layout.
		Button btnEnterNext = (Button) dialogPaySuccess.findViewById(R.id.btnEnterNext);
		btnEnterNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogPaySuccess.dismiss();
				Intent intent = new Intent(mActivity, PersonalSettingActivity.class);
				// The host activity is finished before the new one starts, so going back from
				// PersonalSettingActivity does not return to this payment screen.
				mActivity.finish();
				Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
				startActivity(intent, bundle);
			}
		});
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mActivity is only set when the context is an Activity.
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}
}
