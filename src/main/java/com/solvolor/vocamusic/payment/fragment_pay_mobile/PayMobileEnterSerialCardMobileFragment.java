/*
 * Lets the user type a mobile top-up card's code and serial and sends them to a payment service to
 * pay toward a price passed in the fragment arguments. onCreateView reads the arguments,
 * addControls binds the views and shows the stored coin balance and the remaining amount, and
 * addEvents wires the input watchers and the button handler that calls paymentAsysnTask. The
 * server's JSON reply picks one of three dialogs, saves the new coin balance to shared preferences
 * and pushes values through two static observers that other screens can subscribe to. mActivity is
 * set in onAttach and must be present before onCreateView, because addControls and
 * setListenerToRootView use it.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.info_account_premium.InfoAccountPremiumActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.library_together.observer_class.CardCodeObserver;
import com.solvolor.vocamusic.library_together.task.PaymentTask;
import com.solvolor.vocamusic.payment.PaymentIntroduceUpgradeThreeNowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMobileEnterSerialCardMobileFragment extends Fragment{
	EditText edtCodeCard,edtSerialCard;
	Button btnFinish;
	Activity mActivity;
	/**
	 * User balance: loaded from the stored user info in addControls, then overwritten by the
	 * music_coin value of each successful or charged reply.
	 */
	int coin;
	TextView txtCurrentCoin,txtPaymentCoin;
	/**
	 * A new Dialog is built each time one is shown; the field keeps it so the dialog's own button
	 * listener can dismiss it.
	 */
	Dialog dialogFail,dialogPaySuccess,dialogTrue;
	RelativeLayout mainLayout;
	HelperFunction helperFunction;
	LinearLayout lnNumberPresent,lnNotice;
	/**
	 * Remembers the last keyboard state seen, so the info blocks are hidden or shown only when
	 * that state changes, not on every layout pass.
	 */
	boolean isOpened=false;
	/**
	 * These defaults are replaced in onCreateView; Bundle.getInt returns 0 and getString returns
	 * null for a missing key, so a missing "card_exchange" gives 0, not 95.
	 */
	int cardTypeId=1;
	String methodId="01",phoneNumber="";
	int price=0,cardExchange=95;
	ArrayList<CardCodeUserModel> listCardCodeUser;
	/**
	 * Static, so every instance of this fragment publishes through the same observers and
	 * subscribers outlive any single fragment.
	 */
	public static CardCodeObserver cardCodeObserver = new CardCodeObserver();
	public static MeObserver mMeObserver = new MeObserver();
	HelperFunctionCardCodeUserModel helperFunctionCardCodeUserModel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// getArguments() must not be null here, because the bundle is read without a check.
		View view=inflater.inflate(R.layout.pay_mobile_enter_serial_card_mobile_fragment, container,false);
		helperFunction = new HelperFunction();
		helperFunctionCardCodeUserModel=new HelperFunctionCardCodeUserModel();
		listCardCodeUser=new ArrayList<CardCodeUserModel>();
		Bundle bundle=getArguments();
		cardTypeId=bundle.getInt("card_type_id");
		price=bundle.getInt("price");
		cardExchange=bundle.getInt("card_exchange");
		methodId=bundle.getString("method_id");
		phoneNumber=bundle.getString("phone_number");
		// Views must be bound before addEvents, whose listeners use the fields that addControls
		// fills.
		addControls(view);
		addEvents();
		setListenerToRootView();
		return view;
	}
	private void addControls(View view){
		lnNumberPresent=(LinearLayout)view.findViewById(R.id.lnNumberPresent);
		lnNotice=(LinearLayout)view.findViewById(R.id.lnNotice);
		mainLayout=(RelativeLayout)view.findViewById(R.id.mainLayout);
		edtCodeCard=(EditText)view.findViewById(R.id.edtCodeCard);
		edtSerialCard=(EditText)view.findViewById(R.id.edtSerialCard);
		txtCurrentCoin=(TextView)view.findViewById(R.id.txtMoneyYour);
		txtPaymentCoin=(TextView)view.findViewById(R.id.txtMoneyAdd);
		TextView txtExchange=(TextView)view.findViewById(R.id.txtExchange);
		btnFinish=(Button)view.findViewById(R.id.btnFinish);
		// Uses mActivity, so the fragment must already be attached to an Activity.
		helperFunction.setupUI(mainLayout, mActivity);
		//current coin and amount still to pay
		HashMap<String, String> hashMap=helperFunction.getInfoUserIntoSharepreference(mActivity);
		// Throws NumberFormatException if "music_coin" is missing or not a number in the stored
		// user info.
		coin=Integer.parseInt(hashMap.get("music_coin"));
		txtCurrentCoin.setText(coin+" VN\u0110");
		// Example: price 100000 and coin 30000 show 70000; if coin exceeds price, the negative
		// result is shown as it is.
		int paymentCoin=price-coin;
		txtPaymentCoin.setText(paymentCoin+" VN\u0110");
		// Example: cardExchange 95 fills the two placeholders with "95%" and "95.000".
		String textPriceChangeCardMobile=String.format(getResources().getString(R.string.str_price_change_card_mobile),cardExchange+"%",cardExchange+".000");
		txtExchange.setText(textPriceChangeCardMobile);
	}
	private void addEvents(){
		//add event enter in edittext code card layout
		edtCodeCard.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both watchers run the same test on both fields, so the button look follows the
				// pair whichever field changed; only the background changes, and the button still
				// reacts to touches.
				if (edtCodeCard.getText().toString().equalsIgnoreCase("")||edtSerialCard.getText().toString().equalsIgnoreCase(""))
					btnFinish.setBackgroundResource(R.drawable.shape_background_blue_btn_not_active);
				else btnFinish.setBackgroundResource(R.drawable.background_circle_prev_white_payment);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//add event enter in edittext serial layout
		edtSerialCard.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same check as the code-card watcher, so editing either field updates the button
				// the same way.
				if (edtCodeCard.getText().toString().equalsIgnoreCase("")||edtSerialCard.getText().toString().equalsIgnoreCase(""))
					btnFinish.setBackgroundResource(R.drawable.shape_background_blue_btn_not_active);
				else btnFinish.setBackgroundResource(R.drawable.background_circle_prev_white_payment);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//add event click finish layout
		btnFinish.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getActionMasked drops the pointer index, so the cases match multi-touch events
				// too.
				int action = event.getActionMasked();
				//process on touch down
				switch (action) {
					// Validation and payment run on ACTION_DOWN, not on release; returning true
					// consumes the press, and each new down sends another request.
					case (MotionEvent.ACTION_DOWN):
						if (edtCodeCard.getText().toString().equalsIgnoreCase(""))
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_you_not_enter_code_card), Toast.LENGTH_LONG).show();
						else if (edtSerialCard.getText().toString().equalsIgnoreCase(""))
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_you_not_enter_serial_card), Toast.LENGTH_LONG).show();
						else {
							//hide softkeyboard
							helperFunction.hideSoftKeyboard(mActivity);
							// The serial is passed first and the code second, matching the
							// parameter order of paymentAsysnTask.
							paymentAsysnTask(edtSerialCard.getText().toString(), edtCodeCard.getText().toString());
						}
						return true;
					case (MotionEvent.ACTION_MOVE):
						return false;
					case (MotionEvent.ACTION_UP):
						return false;
					case (MotionEvent.ACTION_CANCEL):
						return false;
					case (MotionEvent.ACTION_OUTSIDE):
						return false;
					default:
						return false;
				}
			}
		});
	}
	//listener to content view: hide the info blocks while the soft keyboard is open
	public void setListenerToRootView() {
		// The activity's content view is measured, not this fragment's view, so the check follows
		// the whole window's resize when the keyboard opens.
		final View activityRootView =mActivity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Example: root height 1920 and content height 1200 give 720, which is
						// over 100 and counts as the keyboard being open.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) { // the height diff is taken
							// as a sign of an open
							// keyboard.
							if (isOpened == false) {
								lnNumberPresent.setVisibility(View.GONE);
								lnNotice.setVisibility(View.GONE);
							}
							isOpened = true;
						} else if (isOpened == true) {
							lnNumberPresent.setVisibility(View.VISIBLE);
							lnNotice.setVisibility(View.VISIBLE);
							isOpened = false;
						}
					}
				});
	}
	public void showDialogFail(){
		dialogFail = new Dialog(mActivity);
		// requestFeature has to run before setContentView, or the window rejects it; the other two
		// dialog builders follow the same order.
		dialogFail.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogFail.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogFail.setContentView(R.layout.dialog_enter_card_mobile_fail);
		dialogFail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogFail.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

		dialogFail.show();
		Button btnEnterRepeart = (Button) dialogFail.findViewById(R.id.btnEnterRepeart);
		btnEnterRepeart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFail.dismiss();
			}
		});
	}
	public void showDialogTrue(String currentCoin,String paymentCoin){
		dialogTrue = new Dialog(mActivity);
		dialogTrue.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogTrue.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogTrue.setContentView(R.layout.dialog_enter_card_mobile_true);
		dialogTrue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView txtDialogCoin = (TextView) dialogTrue.findViewById(R.id.txtCurrentCoin);
		TextView txtDialogPayment = (TextView) dialogTrue.findViewById(R.id.txtPaymentCoin);
		txtDialogCoin.setText(currentCoin);
		// Html.fromHtml makes the amount show in blue after the localized label; paymentCoin is
		// placed in the markup as it is.
		txtDialogPayment.setText(Html.fromHtml(getResources().getString(R.string.str_dialog_text_enter_inset_is)+ " <font color='#2b9dff'>"+paymentCoin+"</font>"));
		dialogTrue.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
		dialogTrue.show();
		Button btnEnterNext = (Button) dialogTrue.findViewById(R.id.btnEnterNext);
		btnEnterNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing both fields fires the watchers, which returns the button to its
				// inactive look so a further card can be entered.
				edtCodeCard.setText("");
				edtSerialCard.setText("");
				dialogTrue.dismiss();
				edtCodeCard.requestFocus();
			}
		});
	}
	public void showDialogSuccess(final String seriCode,String cardCode){
		dialogPaySuccess = new Dialog(mActivity);
		dialogPaySuccess.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogPaySuccess.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogPaySuccess.setContentView(R.layout.dialog_enter_card_mobile_success);
		dialogPaySuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogPaySuccess.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
		dialogPaySuccess.show();
		Button btnEnterNext = (Button) dialogPaySuccess.findViewById(R.id.btnEnterNext);
		btnEnterNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPaySuccess.dismiss();

				Intent intent= new Intent(mActivity, InfoAccountPremiumActivity.class);
				// The list comes from the last card_code_user array parsed by
				// insertDataCardCodeUser; it is empty if the reply had none.
				intent.putExtra("ARRAY_LIST_CARD_CODE_USER",listCardCodeUser);
				// Finishes this activity and, when its static reference is set, the introduce
				// activity, then opens the account screen with a slide animation.
				mActivity.finish();
				if (PaymentIntroduceUpgradeThreeNowActivity.paymentIntroduceActivityStatic!=null){
					PaymentIntroduceUpgradeThreeNowActivity.paymentIntroduceActivityStatic.finish();
				}
				Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
				startActivity(intent, bundle);
			}
		});
	}
	//asyntask payment with card code to the server
	private void paymentAsysnTask(String seri_card, String code_card) {
		/** check internet connection **/

		boolean isInternetPresent = new ConnectionDetector(mActivity)
				.isConnectingToInternet();

		if (!isInternetPresent) {
			helperFunction.connectionMessage(mActivity);
		}

		Config mConfig = new Config();
		HashMap<String, String> userInfo=helperFunction.getInfoUserIntoSharepreference(mActivity);
		HashMap<String, String> postDataParams = new HashMap<String, String>();

		// Each request carries the user's id, token, email and name from the stored user info,
		// plus the card fields and the choices received through the arguments.
		postDataParams.put("urlCallService", "https://api.example/buy-card-online");

		postDataParams.put("user_id", userInfo.get("user_id"));
		postDataParams.put("login_token", userInfo.get("login_token"));
		postDataParams.put("pay_card_email",userInfo.get("email"));
		// First and last name are joined with one space; a missing part shows up as the text
		// "null".
		postDataParams.put("pay_card_name",userInfo.get("first_name")+" "+userInfo.get("last_name"));
		postDataParams.put("pay_card_seri",seri_card);
		postDataParams.put("pay_card_code",code_card);
		postDataParams.put("card_type_id",cardTypeId+"");
		postDataParams.put("payment_method",methodId);
		postDataParams.put("pay_card_phone",phoneNumber);



		PaymentTask cpt = new PaymentTask(mActivity, true);
		cpt.setDataDownloadListener(new PaymentTask.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String data) {
				try {
					// get JSONObject from the response
					JSONObject obj = new JSONObject(data);

					// A reply without "is_success" changes nothing and shows no dialog.
					if (obj.has("is_success")) {
						int isSuccess = obj.getInt("is_success");
						if (isSuccess == 1) {
							//pay success
							JSONObject jsonObjectCardCode = new JSONObject(obj.getString("card_code"));
							String seri_code = jsonObjectCardCode.getString("seri_code");
							String card_code = jsonObjectCardCode.getString("card_code");
							// The whole "card_code_user" string is saved to its own preference
							// file after clearing it, so only the latest reply is kept, and it is
							// then sent to cardCodeObserver.
							if (obj.has("card_code_user")) {
								insertDataCardCodeUser(obj.getString("card_code_user"));
								SharedPreferences sharedPreferences = mActivity.getSharedPreferences("card_code_pref", Context.MODE_PRIVATE);
								sharedPreferences.edit().clear().commit();
								SharedPreferences.Editor editor =sharedPreferences.edit();
								editor.putString("card_code_user", obj.getString("card_code_user"));
								editor.commit();

								cardCodeObserver.setValue(obj.getString("card_code_user"));

							}
							// The success dialog opens before the coin fields are read, so a
							// missing "music_coin" key throws after the dialog is already showing
							// and skips the coin updates.
							showDialogSuccess(seri_code,card_code);

							//set coin and payment
							coin = obj.getInt("music_coin");
							helperFunction.storeDataUserInfoItem(mActivity,"music_coin",String.valueOf(coin));
							txtCurrentCoin.setText(coin+" VN\u0110");
							// The remaining amount is computed again from the new balance, in the
							// same way as in addControls.
							int amount=price-coin;
							txtPaymentCoin.setText((amount)+" VN\u0110");
							mMeObserver.setValue(coin);
						} else if (obj.has("is_charged")) {
							if (obj.getInt("is_charged") == 1) {
								//card was charged: update coin and show the charged value
								//get coin
								int coin=obj.getInt("music_coin");
								PayMobileEnterSerialCardMobileFragment.this.coin = coin;
								helperFunction.storeDataUserInfoItem(mActivity,"music_coin",String.valueOf(PayMobileEnterSerialCardMobileFragment.this.coin));
								//get total value
								int totalValue=obj.getInt("total_value");
								txtCurrentCoin.setText(coin+" VN\u0110");
								// Here the second label shows the reply's total_value, not price
								// minus coin.
								txtPaymentCoin.setText(totalValue+" VN\u0110");
								showDialogTrue(coin+" VN\u0110",totalValue+" VN\u0110");
								mMeObserver.setValue(PayMobileEnterSerialCardMobileFragment.this.coin);

							}else {
								//card payment failed
								showDialogFail();
							}
						} else {
							//card payment failed
							showDialogFail();
						}
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; no dialog is shown and the screen keeps
					// its previous values.
					e.printStackTrace();
				}
			}
		});
		// The whole map, including the service address under "urlCallService", goes to PaymentTask
		// as its single argument.
		cpt.execute(postDataParams);
	}
	//get activity into onAttach
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is stored; any other context leaves mActivity null, and the
		// first use in onCreateView would fail.
		if (context instanceof Activity){
			mActivity=(Activity) context;
		}
	}
	/**
	 * Wraps the coin balance in an Observable so subscribers get each new value.
	 */
	public static class MeObserver extends Observable {
		private int value=0;
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
			// setChanged must come before notifyObservers, because Observable skips notifying when
			// it is not marked changed.
			setChanged();
			// The new value is passed as the notification argument, boxed as an Integer.
			notifyObservers(value);
		}
	}
	/**
	 * Returns the same static instance that payment replies update.
	 */
	public static MeObserver getObserver() {
		return mMeObserver;
	}

	private void insertDataCardCodeUser(String data){
		try {
			// Emptied first so the list matches only the latest reply; if parsing fails midway,
			// the entries read before the bad one remain.
			listCardCodeUser.clear();
			JSONArray jsonArray= new JSONArray(data);
			for (int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject= jsonArray.getJSONObject(i);
				// Each array element is turned back into a string because the helper builds the
				// model from JSON text.
				CardCodeUserModel cardCodeUserModel=helperFunctionCardCodeUserModel.getCardCodeUserModel(jsonObject.toString());
				listCardCodeUser.add(cardCodeUserModel);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
