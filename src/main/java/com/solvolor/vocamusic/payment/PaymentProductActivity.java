/*
 * Runs a checkout screen for one product. It reads product and buyer details from the launching
 * intent, then asks the server for price, coin balance, payment methods, promotions and bank
 * codes, and fills the views from that reply. The selected method id in methodId controls which
 * detail panel displayPaymentMethod shows and which request payment sends. The bank code is a
 * static field that the bank grid writes and the payment requests read. Each time the method or
 * promotion changes, the total is recomputed from price, coin, promotion discount and shipping,
 * and a paid online order publishes the new coin balance through a shared static observer.
 */
package com.solvolor.vocamusic.payment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.BankCodeAdapter;
import com.solvolor.vocamusic.library_together.adapter.PromotionAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.BankCodeModel;
import com.solvolor.vocamusic.library_together.model.PaymentMethodModel;
import com.solvolor.vocamusic.library_together.model.PromotionModel;
import com.solvolor.vocamusic.library_together.my_library.ExpandableHeightGridView;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PaymentOnlineBankingFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call goes through TaskTogether with a listener, so all fields fed by replies keep
 * their defaults until the matching callback runs on a later turn.
 */
public class PaymentProductActivity extends BaseActivity {
	/**
	 * Static, so it outlives this activity and is shared by every instance; onCreate resets it,
	 * the bank grid click overwrites it, and all three payment requests send its current value.
	 */
	public static String bankCode = "01";
	Button btnPayment;
	RelativeLayout rlClose;
	TextView tvName;
	RelativeLayout rlVisa, rlTransfer, rlNL, rlHome, rlBanking, rlCoin, rlShip;
	EditText edtAddress;
	TextView tvAccountNumber, tvAccountName, tvBankingName, tvTransferContent, tvPhone, tvMethod;
	TextView tvPrice, tvDiscount, tvCoin, tvFeeShip, tvTotalValue, tvPromotionDiscount;
	EditText edtPromo;
	ExpandableHeightGridView gvBanking;

	int productId;
	String productName = "";
	String productLink = "";
	/**
	 * Filled only from the server reply; it stays 0 until getProduct's callback runs, so any total
	 * computed earlier is based on a zero price.
	 */
	public int price = 0;
	/**
	 * Used only for the percentage badge; when it is not above price the badge is hidden.
	 */
	int priceStore = 0;
	/**
	 * Compared by exact string in both switches, so "2" and "02" take different branches; the
	 * start value "01" falls to the default branch of payment.
	 */
	String methodId = "01";
	/**
	 * Subtracted from the total for every method except "7", where displayPaymentMethod uses 0
	 * instead.
	 */
	int userCoin = 0;
	/**
	 * Holds a code only after the server has accepted it; each payment request adds it as
	 * promotion_code when it is not empty.
	 */
	String promotionCode = "";
	/**
	 * Promotion amount from the last check; it is reset to 0 when a check starts, so a rejected
	 * code leaves no old discount behind.
	 */
	int discount = 0;
	int productType = 1;
	/**
	 * Fraction multiplied by price and quantity in the home-delivery total; the server's
	 * payment_discount replaces this value.
	 */
	double discountPercent = 0;
	/**
	 * Minimum quantity for the percentage discount; displayPaymentMethod sets productQuantity to
	 * 1, so with the default of 2 that branch adds nothing.
	 */
	int discountQuantity = 2;
	/**
	 * Default shipping fee, replaced by fee_ship. With the defaults, a price of 250000 is below
	 * 299000, so 20000 is added and the shown total is 270000.
	 */
	int feeShip = 20000;
	int freeShipValue = 299000;
	int productQuantity = 1;

	PaymentOnlineBankingFragment paymentOnlineBankingFragment;
	Button btnPromo;
	DecimalFormat formatter;
	ArrayList<PaymentMethodModel> arrayListPaymentMethods;
	Spinner spMethod;
	ScrollView svContent;
	RelativeLayout rlPhone;
	String hotline = "";
	int isVip = 0;
	String sPhoneNumber = "";
	String sFullName = "";

	ListView lvPromotion;
	ArrayList<PromotionModel> arrayListPromotions;
	ArrayList<BankCodeModel> arrayListBankCodes;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_product_activity);

		formatter = new DecimalFormat("#,###,###");

		// getExtras() is dereferenced directly, so the launcher must put at least one extra on the
		// intent or onCreate fails here.
		productId = getIntent().getExtras().getInt("product_id", 0);
		productType = getIntent().getExtras().getInt("product_type", 1);
		productName = getIntent().getExtras().getString("product_name", "");
		productLink = getIntent().getExtras().getString("product_link", "");
		sPhoneNumber = getIntent().getExtras().getString("phone_number", "");
		sFullName = getIntent().getExtras().getString("full_name", "");
		isVip = getIntent().getExtras().getInt("is_vip",0);
		// Must be read before addControls, which copies hotline into tvPhone.
		hotline = helperFunction.getDataString(this, "hotline");

		// Reset so that a bank picked on an earlier visit, held in the static field, is not sent
		// with this order.
		PaymentProductActivity.bankCode="01";

		// Views are bound first, because getProduct's callback and the listeners in addEvents both
		// write to them.
		addControls();
		getProduct();
		addEvents();

		helperFunction.setupUI(findViewById(R.id.payment_product_activity), PaymentProductActivity.this);
	}


	/**
	 * Binds every view field by id. The text of tvName and tvPhone is set here, so productName and
	 * hotline must already be filled.
	 */
	private void addControls() {
		rlClose = findViewById(R.id.rlClose);
		tvName = findViewById(R.id.tvName);
		spMethod = findViewById(R.id.spMethod);
		tvMethod = findViewById(R.id.tvMethod);

		rlBanking          = findViewById(R.id.rlBanking);
		rlHome             = findViewById(R.id.rlHome);
		rlNL               = findViewById(R.id.rlNL);
		rlTransfer         = findViewById(R.id.rlTransfer);
		rlVisa             = findViewById(R.id.rlVisa);
		gvBanking          = findViewById(R.id.gvBanking);
		edtAddress         = findViewById(R.id.edtAddress);
		tvAccountNumber    = findViewById(R.id.tvAccountNumber);
		tvAccountName      = findViewById(R.id.tvAccountName);
		tvBankingName      = findViewById(R.id.tvBankingName);
		tvTransferContent  = findViewById(R.id.tvTransferContent);
		tvPrice            = findViewById(R.id.tvPrice);
		tvDiscount         = findViewById(R.id.tvDiscount);
		tvCoin             = findViewById(R.id.tvCoin);
		tvFeeShip          = findViewById(R.id.tvFeeShip);
		tvTotalValue       = findViewById(R.id.tvTotalValue);
		rlCoin             = findViewById(R.id.rlCoin);
		rlShip             = findViewById(R.id.rlShip);
		svContent          = findViewById(R.id.svContent);
		rlPhone            = findViewById(R.id.rlPhone);
		tvPhone            = findViewById(R.id.tvPhone);
		tvPhone.setText(hotline);
		btnPayment         = findViewById(R.id.btnPayment);
		btnPromo           = findViewById(R.id.btnPromo);
		edtPromo           = findViewById(R.id.edtPromo);
		tvPromotionDiscount= findViewById(R.id.tvPromotionDiscount);
		lvPromotion        = findViewById(R.id.lvPromotion);

		tvName.setText(productName);
	}


	private void addEvents(){
		rlClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the info screen with this product's id, link and name, but with
				// product_type fixed at 1 and is_vip fixed at 1, whatever this screen was given.
				Intent i = new Intent(PaymentProductActivity.this, PaymentInfoActivity.class);
				i.putExtra("product_id",productId);
				i.putExtra("product_link",productLink);
				i.putExtra("product_name",productName);
				i.putExtra("product_type",1);
				i.putExtra("is_vip", 1);

				Bundle b = ActivityOptions.makeCustomAnimation(PaymentProductActivity.this.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
				startActivity(i, b);

				// Finishing removes this screen, so Back from the info screen does not come back
				// here.
				finish();
			}
		});

		spMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the list passed to the spinner's adapter, which the method
				// parser rebuilt with ids "06" and "6" removed, so positions follow that filtered
				// list.
				tvMethod.setText(arrayListPaymentMethods.get(i).getName());
				methodId = arrayListPaymentMethods.get(i).getId();

				// Recomputes panels and total for the new method; this also fires when the spinner
				// reports its first selection after an adapter is set.
				displayPaymentMethod();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPayment.setEnabled(false);

				// The phone number comes from the intent and is not editable here; if it fails the
				// check, only a toast is shown and no request is sent.
				if(isPhoneValid(sPhoneNumber)){
					payment();
				}else{
					Toast.makeText(PaymentProductActivity.this, getResources().getString(R.string.valid_phone), Toast.LENGTH_SHORT).show();
				}

				btnPayment.setEnabled(true);
			}
		});

		rlPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the hotline filled in; the user still
				// places the call.
				Uri phoneNum = Uri.parse("tel:" + hotline);
				Intent intent = new Intent(Intent.ACTION_DIAL, phoneNum);
				startActivity(intent);
			}
		});

		btnPromo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field gets a toast; otherwise the typed code goes through the same
				// server check as a tapped promotion.
				if(edtPromo.getText().toString().length()>0) {
					String promotionCode = edtPromo.getText().toString();
					checkPromotionCode(promotionCode);
				}else {
					Toast.makeText(PaymentProductActivity.this, getResources().getString(R.string.valid_promotion), Toast.LENGTH_SHORT).show();

				}
			}
		});

	}


	/**
	 * Sends the order according to methodId, matched as an exact string. Ids "1", "02", "03", "04"
	 * and "6" send nothing. "2", "4", "5" and any id not listed, including "01", go to
	 * onlineBankingPayment. "3" goes to transfer, and "7" goes to home delivery.
	 */
	private void payment() {
		switch (methodId) {
			case "1":
			case "02":
			case "03":
			case "04":
			case "6":
				break;

			case "2":
			case "4":
			case "5":
				onlineBankingPayment(PaymentProductActivity.bankCode);
				break;

			case "3":
				transferPayment();
				break;

			case "7":
				// Home delivery needs the full name from the intent and a typed address; each
				// missing one gets its own toast, and homePayment runs only when both are present.
				if (sFullName.isEmpty()) {
					Toast.makeText(PaymentProductActivity.this, getResources().getString(R.string.valid_full_name), Toast.LENGTH_SHORT).show();
				} else if (edtAddress.getText().toString().isEmpty()) {
					Toast.makeText(PaymentProductActivity.this, getResources().getString(R.string.valid_address), Toast.LENGTH_SHORT).show();
				} else {
					homePayment();
				}
				break;

			default:
				onlineBankingPayment(PaymentProductActivity.bankCode);
				break;
		}
	}


	/**
	 * Loads everything the screen shows for this product; on a successful reply it parses payment
	 * methods, promotions and bank codes into lists and sets prices, fees and bank account text.
	 */
	private void getProduct(){
		ConnectionDetector cd = new ConnectionDetector(PaymentProductActivity.this);
		Boolean isInternetPresent=cd.isConnectingToInternet();
		if(!isInternetPresent){
			HelperFunction.connectionMessage(PaymentProductActivity.this);
		}
		HashMap<String, String> params = new HashMap<String,String>();
		HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(PaymentProductActivity.this);
		params.put("urlCallService", "https://shop-api.example/get-payment-vip");

		// Both keys must be in the map from shared preferences, because toString is called on the
		// values without a null check.
		params.put("user_id", hashMapInfoUser.get("user_id").toString());
		params.put("login_token", hashMapInfoUser.get("login_token").toString());
		params.put("product_id", String.valueOf(productId));
		params.put("product_link", productLink);
		params.put("product_name", productName);
		params.put("product_type", String.valueOf(productType));

		TaskTogether taskTogether = new TaskTogether(this, false);
		taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);

					// Any reply without is_success equal to 1 updates nothing, and svContent is
					// left as the layout set it.
					if(jsonObject.has("is_success") && jsonObject.getInt("is_success")==1){
						// Coin and price are parsed before the method list because parsing that
						// list can call displayPaymentMethod, which reads them; the fee and
						// discount fields parsed further down still hold their defaults at that
						// point.
						if (jsonObject.has("user_coin")) userCoin = jsonObject.getInt("user_coin");
						if (jsonObject.has("price")) price = jsonObject.getInt("price");
						if (jsonObject.has("price_store")) priceStore = jsonObject.getInt("price_store");

						//Get payment methods
						if (jsonObject.has("payment_method")) {
							updateArrayListPaymentMethods(jsonObject.getString("payment_method"));

							// With an empty list no adapter is set, so the spinner never reports a
							// selection and methodId keeps its earlier value.
							if (arrayListPaymentMethods.size() > 0){
								ArrayAdapter adapter = new ArrayAdapter(PaymentProductActivity.this, android.R.layout.simple_spinner_item, arrayListPaymentMethods);
								adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
								spMethod.setAdapter(adapter);
							}
						}

						//Get promotions
						if (jsonObject.has("product_promotions")) {
							updateArrayListPromotions(jsonObject.getString("product_promotions"));

							if (arrayListPromotions.size() > 0) {
								PromotionAdapter adapter = new PromotionAdapter(PaymentProductActivity.this, R.layout.promotion_item, arrayListPromotions);
								lvPromotion.setAdapter(adapter);

								ViewGroup.LayoutParams layoutParams = lvPromotion.getLayoutParams();
								// The list height is set to 90 dp per promotion so the whole
								// list shows inside the scroll view without its own scrolling.
								layoutParams.height = (int) (arrayListPromotions.size() * 90 * getResources().getDisplayMetrics().density);
								lvPromotion.setLayoutParams(layoutParams);

								lvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
										// A tapped promotion is checked exactly like a typed code;
										// its discount applies only if the server accepts it.
										String promotionCode = arrayListPromotions.get(i).getCode();
										checkPromotionCode(promotionCode);
									}
								});
							}else{
								lvPromotion.setVisibility(View.GONE);
							}
						}else{
							lvPromotion.setVisibility(View.GONE);
						}

						//Get bank code
						if (jsonObject.has("bank_code")) {
							updateArrayListBankCodes(jsonObject.getString("bank_code"));

							BankCodeAdapter bankCodeAdapter = new BankCodeAdapter(PaymentProductActivity.this, arrayListBankCodes);
							gvBanking.setAdapter(bankCodeAdapter);
							gvBanking.setExpanded(true);

							gvBanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
									// Stores the chosen id in the static field that the payment
									// requests read, then redraws the grid after the selection
									// changes.
									PaymentProductActivity.bankCode = arrayListBankCodes.get(i).getId();
									bankCodeAdapter.notifyDataSetChanged();
								}
							});
						}

						// A store price equal to or below the selling price gets no badge, which
						// also avoids dividing by a zero priceStore.
						if(priceStore<=price) {
							tvDiscount.setVisibility(View.GONE);
						}
						else {
							// Float division, then truncation to int: priceStore 300000 and price
							// 200000 give 100000/300000*100 = 33.3, shown as -33%.
							tvDiscount.setText("-"+(int)((((float)priceStore-price)/priceStore)*100)+"%"); //phan tram
						}

						tvPrice.setText("\u0111 "+formatter.format(price));
						tvCoin.setText("\u0111 ("+formatter.format(userCoin)+")");

						//Get payment discount
						if (jsonObject.has("payment_discount")) {
							discountPercent = jsonObject.getDouble("payment_discount");
						}

						//Get fee ship
						if (jsonObject.has("fee_ship")) {
							feeShip = jsonObject.getInt("fee_ship");
						}

						//Get free ship value
						if (jsonObject.has("pay_free_ship")) {
							freeShipValue = jsonObject.getInt("pay_free_ship");
						}

						//Get product quantity discount
						if (jsonObject.has("product_quantity_discount")) {
							discountQuantity = jsonObject.getInt("product_quantity_discount");
						}

						// Shipping is free once price reaches freeShipValue. Price 299000 against
						// 299000 shows a fee of 0 and a total of 299000, and price 150000 shows
						// 20000 and 170000. These texts are overwritten when displayPaymentMethod
						// runs again.
						if (freeShipValue <= price){
							tvFeeShip.setText("\u0111 0");
							tvTotalValue.setText("\u0111 "+formatter.format(price));
						}else{
							tvFeeShip.setText("\u0111 "+formatter.format(feeShip));
							int totalValue = price + feeShip;
							tvTotalValue.setText("\u0111 "+formatter.format(totalValue));
						}

						if(jsonObject.has("banking_account")) tvAccountNumber.setText(jsonObject.getString("banking_account"));
						if(jsonObject.has("banking_account_name")) tvAccountName.setText(jsonObject.getString("banking_account_name"));
						if(jsonObject.has("banking_name")) tvBankingName.setText(jsonObject.getString("banking_name"));
						// The content is made visible only after the reply has been applied, so
						// the user never sees empty price fields.
						svContent.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		taskTogether.execute(params);
	}


	/**
	 * Rebuilds arrayListPaymentMethods from a JSON array string, replacing the old list even when
	 * the string fails isJSONValid or parsing, in which case the list stays empty.
	 */
	private void updateArrayListPaymentMethods(String string){
		arrayListPaymentMethods = new ArrayList<>();
		if(isJSONValid(string)){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(string);
				if(jsonArray.length()>0){
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if(jsonObject.has("id")) {
							// Ids "06" and "6" are dropped here; entries without an id are skipped
							// as well.
							if (!jsonObject.getString("id").equalsIgnoreCase("06") && !jsonObject.getString("id").equalsIgnoreCase("6")) {
								PaymentMethodModel paymentMethodModel = new PaymentMethodModel();
								if (jsonObject.has("id")) {
									paymentMethodModel.setId(jsonObject.getString("id"));
									// Only array index 0 sets methodId. If the first element is
									// filtered out or has no id, methodId keeps its previous value
									// and no later element replaces it.
									if (i == 0) {
										methodId = jsonObject.getString("id");
										displayPaymentMethod();
									}
								}
								if (jsonObject.has("name")) paymentMethodModel.setName(jsonObject.getString("name"));

								arrayListPaymentMethods.add(paymentMethodModel);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Rebuilds arrayListPromotions; every element is added, even one without code or description,
	 * which then keeps the model's default values.
	 */
	private void updateArrayListPromotions(String string){
		arrayListPromotions = new ArrayList<>();
		if(isJSONValid(string)){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(string);
				if(jsonArray.length()>0){
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						PromotionModel promotionModel = new PromotionModel();
						if(jsonObject.has("code"))        promotionModel.setCode(jsonObject.getString("code"));
						if(jsonObject.has("description")) promotionModel.setDescription(jsonObject.getString("description"));

						arrayListPromotions.add(promotionModel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Rebuilds arrayListBankCodes, keeping only elements that have an id, since the id is what the
	 * grid click stores.
	 */
	private void updateArrayListBankCodes(String string){
		arrayListBankCodes = new ArrayList<>();
		if(isJSONValid(string)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(string);
				if(jsonArray.length()>0){
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						if(jsonObject.has("id")) {
							BankCodeModel bankCodeModel = new BankCodeModel();
							if(jsonObject.has("id")) bankCodeModel.setId(jsonObject.getString("id"));

							arrayListBankCodes.add(bankCodeModel);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Sends an order for the online methods. The reply either carries payment_success, a direct
	 * result, or payment_url, which is opened in a fragment over rlContent. If both keys are
	 * present, payment_success wins and the URL is ignored.
	 */
	public void onlineBankingPayment(String bank_code){
		HashMap<String, String> params = new HashMap<String,String>();
		HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(PaymentProductActivity.this);
		params.put("urlCallService", "https://shop-api.example/payment-vip");

		params.put("user_id", hashMapInfoUser.get("user_id").toString());
		params.put("login_token", hashMapInfoUser.get("login_token").toString());
		params.put("product_id", String.valueOf(productId));
		params.put("product_link", productLink);
		params.put("phone_number", sPhoneNumber);
		params.put("full_name", sFullName);
		params.put("payment_method", methodId);
		params.put("bank_code", bank_code);
		params.put("product_type", String.valueOf(productType));
		params.put("product_quantity", String.valueOf(productQuantity));

		// The promotion is sent only if a server check accepted it; a code that is typed but not
		// checked is not sent.
		if(!promotionCode.isEmpty()) params.put("promotion_code", promotionCode);

		TaskTogether taskTogether = new TaskTogether(this, true);
		taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("is_success") && jsonObject.getInt("is_success")==1){
						if(jsonObject.has("payment_success")) {
							//Update user coin
							if (jsonObject.has("user_coin")) {
								userCoin = jsonObject.getInt("user_coin");
								// Publishes the new balance to every observer of the shared static
								// MeObserver, so screens outside this one can update their coin
								// display.
								mPaymentMeObserver.setValue(userCoin);
							}

							// A reply with payment_success other than 1 still updates the coin but
							// shows no dialog.
							if(jsonObject.getInt("payment_success")==1) { displayCardSuccessDialog(); }

						}else if(jsonObject.has("payment_url")){
							String paymentUrl = jsonObject.getString("payment_url");

							Bundle bundle = new Bundle();
							bundle.putString("url", paymentUrl);
							bundle.putInt("product_id", productId);
							bundle.putString("product_link", productLink);

							paymentOnlineBankingFragment = new PaymentOnlineBankingFragment();
							paymentOnlineBankingFragment.setArguments(bundle);

							FragmentManager fm= getSupportFragmentManager();
							FragmentTransaction fragmentTransaction=fm.beginTransaction();
							fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
							fragmentTransaction.replace(R.id.rlContent, paymentOnlineBankingFragment);
							// commitAllowingStateLoss lets the fragment swap go through even if
							// the reply arrives after the activity saved its state, at the cost of
							// losing it on restore.
							fragmentTransaction.commitAllowingStateLoss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		taskTogether.execute(params);
	}


	/**
	 * Sends a home-delivery order with the typed address; the method and bank code are sent as
	 * they stand.
	 */
	public void homePayment(){
		HashMap<String, String> params = new HashMap<String,String>();
		HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(PaymentProductActivity.this);
		params.put("urlCallService", "https://shop-api.example/payment-vip");

		params.put("user_id", hashMapInfoUser.get("user_id").toString());
		params.put("login_token", hashMapInfoUser.get("login_token").toString());
		params.put("product_id", String.valueOf(productId));
		params.put("product_link", productLink);
		params.put("phone_number", sPhoneNumber);
		params.put("full_name", sFullName);
		params.put("address", edtAddress.getText().toString());
		params.put("payment_method", methodId);
		params.put("bank_code", PaymentProductActivity.bankCode);
		params.put("product_type", String.valueOf(productType));
		params.put("product_quantity", String.valueOf(productQuantity));

		if(!promotionCode.isEmpty()) params.put("promotion_code", promotionCode);

		TaskTogether taskTogether = new TaskTogether(this, true);
		taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					Log.d("stringJson", result);
					if(jsonObject.has("is_success") && jsonObject.getInt("is_success")==1){
						// Success is signalled only by home_content. The address is cleared before
						// the dialog so the same entry is not submitted twice, and the server text
						// fills the dialog.
						if (jsonObject.has("home_content")) {
							edtAddress.setText("");
							paymentHomeSuccessDialog(jsonObject.getString("home_content"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		taskTogether.execute(params);
	}


	/**
	 * Sends a bank-transfer order with an empty address; on success the user is shown the account
	 * to pay into.
	 */
	public void transferPayment(){
		HashMap<String, String> params = new HashMap<String,String>();
		HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(PaymentProductActivity.this);
		params.put("urlCallService", "https://shop-api.example/payment-vip");

		params.put("user_id", hashMapInfoUser.get("user_id").toString());
		params.put("login_token", hashMapInfoUser.get("login_token").toString());
		params.put("product_id", String.valueOf(productId));
		params.put("product_link", productLink);
		params.put("phone_number", sPhoneNumber);
		params.put("full_name", sFullName);
		params.put("address", "");
		params.put("payment_method", methodId);
		params.put("bank_code", PaymentProductActivity.bankCode);
		params.put("product_type", String.valueOf(productType));
		params.put("product_quantity", String.valueOf(productQuantity));

		if(!promotionCode.isEmpty()) params.put("promotion_code", promotionCode);

		TaskTogether taskTogether = new TaskTogether(this, true);
		taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					Log.d("stringJson", result);
					if(jsonObject.has("is_success") && jsonObject.getInt("is_success")==1){
						paymentTransferSuccessDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		taskTogether.execute(params);
	}


	/**
	 * Reuses the home-success layout but sets no message text, so tvMsg shows whatever the layout
	 * defines.
	 */
	private void displayCardSuccessDialog(){
		final Dialog dialog = new Dialog(PaymentProductActivity.this);
		// requestFeature must run before setContentView, otherwise the window rejects the call;
		// the same order is kept in every dialog below.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.payment_home_success_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
		dialog.show();

		Button btnClose = dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * Shows the server's confirmation text for a home-delivery order in a dialog that the close
	 * button dismisses.
	 */
	private void paymentHomeSuccessDialog(String paymentHomeContent){
		final Dialog dialog = new Dialog(PaymentProductActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.payment_home_success_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
		dialog.show();

		Button btnClose = dialog.findViewById(R.id.btnClose);
		TextView tvMsg = dialog.findViewById(R.id.tvMsg);
		tvMsg.setText(paymentHomeContent);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	private void paymentTransferSuccessDialog(){
		final Dialog dialog = new Dialog(PaymentProductActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.payment_transfer_success_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
		dialog.show();

		Button btnClose = dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// These locals hide the activity's fields of the same names, which is why the activity's
		// views are reached through this below.
		TextView tvAccountNumber = dialog.findViewById(R.id.tvAccountNumber);
		TextView tvAccountName   = dialog.findViewById(R.id.tvAccountName);
		TextView tvBankingName   = dialog.findViewById(R.id.tvBankingName);

		// Copies the account details that getProduct put on the activity's views; if the reply
		// lacked those keys, the layout's texts are copied.
		tvAccountNumber.setText(this.tvAccountNumber.getText());
		tvAccountName.setText(this.tvAccountName.getText());
		tvBankingName.setText(this.tvBankingName.getText());
	}


	/**
	 * Dialog for typing a promotion code; the check button's style follows whether the field has
	 * text.
	 */
	private void displayPromotionCodeDialog(){
		final Dialog dialog = new Dialog(PaymentProductActivity.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.promotion_code_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
		dialog.show();

		final EditText edtPromotionCode = dialog.findViewById(R.id.edtPromotionCode);
		final Button btnCheckCode = dialog.findViewById(R.id.btnCheckCode);

		edtPromotionCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only styling changes here; the button stays clickable and its click handler
				// checks for empty text itself.
				if(s.toString().length()>0){
					btnCheckCode.setBackgroundResource(R.drawable.btn_green);
					btnCheckCode.setTextColor(ContextCompat.getColor(PaymentProductActivity.this, R.color.colorWhite));
				}else{
					btnCheckCode.setBackgroundResource(R.drawable.btn_disable);
					btnCheckCode.setTextColor(ContextCompat.getColor(PaymentProductActivity.this, R.color.colorTextGray));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnCheckCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtPromotionCode.getText().toString().length()>0) {
					String promotionCode = edtPromotionCode.getText().toString();
					checkPromotionCode(promotionCode);
					// Dismissed right after the request is queued, so the result appears only as
					// the toast and the discount row.
					dialog.dismiss();
				}
			}
		});
	}


	/**
	 * Sends pCode to the server and, on is_success 1, makes it the applied promotion with its
	 * discount. On failure the applied code is cleared. The total is then recomputed.
	 */
	private void checkPromotionCode(String pCode){
		HashMap<String, String> params = new HashMap<String,String>();
		HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(PaymentProductActivity.this);
		params.put("urlCallService", "https://shop-api.example/check-promotion-vip");

		params.put("user_id", hashMapInfoUser.get("user_id").toString());
		params.put("login_token", hashMapInfoUser.get("login_token").toString());

		params.put("product_id", String.valueOf(productId));
		params.put("product_link", productLink);
		params.put("product_type", String.valueOf(productType));
		params.put("promotion_code", pCode);

		// Reset before the request, so while it is pending, and after any reply without a
		// discount, the promotion counts as 0.
		discount = 0;
		TaskTogether taskTogether = new TaskTogether(this, true);
		taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("is_success")){
						String title = "";
						if (jsonObject.has("message")) title = jsonObject.getString("message");

						int isSuccess = jsonObject.getInt("is_success");
						if(isSuccess==1){
							// pCode is kept only on success; a reply without is_success leaves
							// promotionCode unchanged, and no toast is shown.
							promotionCode = pCode;
							if (jsonObject.has("discount")) discount = jsonObject.getInt("discount");
						}else{
							promotionCode = "";
						}

						Toast.makeText(PaymentProductActivity.this, title, Toast.LENGTH_SHORT).show();
					}
					// Runs even when is_success is missing, so the row always shows the current
					// discount, which is 0 after a failed or empty reply.
					tvPromotionDiscount.setText("\u0111 ("+formatter.format(discount)+")");

					displayPaymentMethod();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		taskTogether.execute(params);
	}


	/**
	 * Resets all payment panels and the shipping row, then shows the ones for methodId and writes
	 * the total. The total is price*quantity - coin - quantity promotion + shipping - discount,
	 * floored at 0.
	 */
	private void displayPaymentMethod(){
		rlVisa.setVisibility(View.GONE);
		rlTransfer.setVisibility(View.GONE);
		rlNL.setVisibility(View.GONE);
		rlHome.setVisibility(View.GONE);
		rlBanking.setVisibility(View.GONE);
		rlCoin.setVisibility(View.VISIBLE);
		// Quantity is fixed at 1 here, so price*productQuantity equals price in every branch
		// below.
		productQuantity = 1;
		int mUserCoin = userCoin;

		rlShip.setVisibility(View.GONE);
		int feeShipValue = 0;
		int promotionValue = 0;

		btnPayment.setText(getResources().getString(R.string.payment));
		btnPayment.setVisibility(View.VISIBLE);

		switch (methodId){
			case "2":
				rlBanking.setVisibility(View.VISIBLE);
				break;

			case "3":
				rlTransfer.setVisibility(View.VISIBLE);
				break;

			case "4":
				rlNL.setVisibility(View.VISIBLE);
				break;

			case "5":
				rlVisa.setVisibility(View.VISIBLE);
				break;

			case "7":
				// With quantity 1 and discountQuantity 2 this adds nothing; if the server sends 1,
				// then discountPercent 0.1 on price 300000 gives 30000.
				if (productQuantity >= discountQuantity){
					promotionValue = (int)(discountPercent*price*(productQuantity));
				}

				// Price 250000 under the 299000 threshold gives a fee of 20000; at 299000 or above
				// it is 0.
				if (freeShipValue > price*productQuantity){
					feeShipValue = feeShip;
				}else{
					feeShipValue = 0;
				}

				tvFeeShip.setText("\u0111 "+feeShipValue);
				// The row depends on the configured fee, so it stays visible showing 0 when
				// shipping is free but feeShip is above 0.
				if (feeShip > 0) rlShip.setVisibility(View.VISIBLE);

				rlCoin.setVisibility(View.GONE);
				rlHome.setVisibility(View.VISIBLE);
				// Home delivery ignores the coin balance: price 250000, fee 20000 and discount
				// 10000 give 260000.
				mUserCoin = 0;
				break;

			default:
				break;
		}

		// For other methods: price 300000, coin 50000 and discount 20000 give 230000; coin 400000
		// would give -100000, which the next line turns into 0.
		int mTotalValue = price*productQuantity - mUserCoin - promotionValue + feeShipValue - discount;

		mTotalValue = mTotalValue > 0 ? mTotalValue : 0;
		tvTotalValue.setText("\u0111 "+formatter.format(mTotalValue));
	}


	private boolean isPhoneValid(String phone) {
		// Pattern.matches tests the whole string, so only an all-digit string of at least ten
		// characters passes; "0123456789" passes, while a leading plus or any space fails.
		return Pattern.matches("[0-9]{10,}", phone) && phone.length()>=10;
	}


	//Global event listener
	public static class MeObserver extends Observable {
		private int value = 0;

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
			// setChanged is required, or notifyObservers sends nothing.
			setChanged();
			notifyObservers(value);
		}
	}


	/**
	 * Single shared instance for the whole process; observers added to it keep receiving coin
	 * updates until they are removed.
	 */
	public static MeObserver mPaymentMeObserver = new MeObserver();


	public static MeObserver getObserver() {
		return mPaymentMeObserver;
	}
}
