/*
 * Runs a checkout screen for one purchasable card type. onCreate reads the item id from the
 * launching intent. getProduct then fetches the price, payment methods, quantity options and bank
 * codes from a remote service and fills the views. displayPaymentMethod recomputes which method
 * panel is visible and the payable total whenever the method, quantity or promotion changes. The
 * pay button checks the phone number, and payment() routes by methodId either to
 * onlineBankingPayment, which opens the returned payment page in a fragment, or to homePayment,
 * which posts delivery details and shows a confirmation dialog. Price, coin, discount and shipping
 * values are fields written by response handlers and read by displayPaymentMethod, so totals are
 * only meaningful after getProduct's response has arrived.
 */
package com.solvolor.vocamusic.payment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.BankCodeAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.BankCodeModel;
import com.solvolor.vocamusic.library_together.model.PaymentCardModel;
import com.solvolor.vocamusic.library_together.model.PaymentMethodModel;
import com.solvolor.vocamusic.library_together.model.PaymentProductQuantityModel;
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
 * Holds all checkout state as plain fields shared between the view listeners and the asynchronous
 * response handlers. The shown code uses no locking, so each value is read as of whatever response
 * last wrote it.
 */
public class PaymentActivity extends BaseActivity {
    RelativeLayout rlVisa, rlHome, rlClose, rlTransfer, rlNL, rlBanking, rlPriceStore, rlDiscount, rlCoin, rlShip, rlPhone;
    Spinner spMethod, spQuantity;
    TextView tvName, tvMethod, tvQuantity, tvProductName, tvProductQuantity, tvPrice, tvPriceStore, tvDiscount, tvValue, tvTransferContent, tvBankingName, tvAccountNumber, tvAccountName;
    TextView tvQuantityMsg, tvDiscountTitle, tvDiscountCard, tvDiscountValue, tvCoin, tvFeeShip, tvTotalValue, tvPhone;
    /**
     * Unit price of one item, taken from card_info. Amounts in this class are whole numbers shown
     * after a "đ " prefix and multiplied by productQuantity in int arithmetic.
     */
    public int price = 0;
    /**
     * List price before sale. getProduct shows a markdown percentage only when this is greater
     * than price.
     */
    int priceStore = 0;
    EditText edtFullName, edtAddress, edtPhone;
    ScrollView svContent;
    Button btnPayment;
    ExpandableHeightGridView gvBanking;
    /**
     * Bank chosen in the gvBanking grid. It is static, so it outlives this activity instance,
     * which is why onCreate sets it back to "01" on every launch.
     */
    public static String bankCode = "01";
    PaymentOnlineBankingFragment paymentOnlineBankingFragment;
    ArrayList<PaymentMethodModel> arrayListPaymentMethods;
    ArrayList<PaymentProductQuantityModel> arrayListProductQuantity;
    ArrayList<PaymentCardModel> arrayListPaymentCards;
    ArrayList<BankCodeModel> arrayListBankCodes;
    /**
     * id is the card type from the intent and goes into every request. methodId is the code that
     * payment() and displayPaymentMethod switch on. phone is copied from the field only after
     * isPhoneValid accepts it.
     */
    String id, methodId = "01", phone = "";
    /**
     * Coin balance from the server. displayPaymentMethod subtracts it from the total for every
     * method except "10".
     */
    int userCoin = 0;
    DecimalFormat formatter;
    /**
     * One static instance shared by every user of this class and handed out by getObserver.
     */
    public static MeObserver mPaymentMeObserver = new MeObserver();
    TextView tvPromotion;
    /**
     * Changed only by checkPromotionCode's response: set on success and cleared on rejection.
     * Orders send it only when it is non-empty.
     */
    String promotionCode = "";
    TextView tvPromotionDiscount;
    /**
     * Amount granted by the last promotion check. It is reset to 0 before each check and
     * subtracted from the total.
     */
    int discount = 0;
    double discountPercent = 0.0;
    /**
     * Defaults for the quantity-discount threshold, shipping fee, free-shipping threshold and
     * chosen quantity. getProduct replaces the first three when its response carries the matching
     * keys.
     */
    int discountQuantity = 2, feeShip = 20000, freeShipValue = 299000, productQuantity = 1;
    String hotline = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        formatter = new DecimalFormat("#,###,###");
        // The activity must be started with extras, because getExtras returns null when the intent
        // has none and the next line would then throw. A missing "id" falls back to an empty
        // string.
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id","");
        // The hotline is read before addControls because that method writes it into tvPhone.
        hotline = helperFunction.getDataString(PaymentActivity.this,"hotline");
        bankCode = "01";
        // View lookup has to come first, since getProduct's response and the listeners in
        // addEvents both use these fields.
        addControls();
        getProduct();
        addEvents();
        helperFunction.setupUI(findViewById(R.id.payment_activity), PaymentActivity.this);
    }

    /**
     * Binds every view field once. All later code assumes these are non-null, so each id must
     * exist in payment_activity.
     */
    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvName = (TextView) findViewById(R.id.tvName);
        spMethod = (Spinner) findViewById(R.id.spMethod);
        tvMethod = (TextView) findViewById(R.id.tvMethod);
        rlBanking = (RelativeLayout) findViewById(R.id.rlBanking);
        rlHome = (RelativeLayout) findViewById(R.id.rlHome);
        rlNL = (RelativeLayout) findViewById(R.id.rlNL);
        rlTransfer = (RelativeLayout) findViewById(R.id.rlTransfer);
        rlVisa = (RelativeLayout) findViewById(R.id.rlVisa);
        gvBanking = (ExpandableHeightGridView) findViewById(R.id.gvBanking);
        edtFullName = (EditText) findViewById(R.id.edtFullName);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        tvQuantityMsg = (TextView) findViewById(R.id.tvQuantityMsg);
        tvQuantity = (TextView) findViewById(R.id.tvQuantity);
        tvAccountNumber = (TextView) findViewById(R.id.tvAccountNumber);
        tvAccountName = (TextView) findViewById(R.id.tvAccountName);
        tvBankingName = (TextView) findViewById(R.id.tvBankingName);
        tvTransferContent = (TextView) findViewById(R.id.tvTransferContent);
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPriceStore = (TextView) findViewById(R.id.tvPriceStore);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvProductQuantity = (TextView) findViewById(R.id.tvProductQuantity);
        tvValue = (TextView) findViewById(R.id.tvValue);
        tvDiscountTitle = (TextView) findViewById(R.id.tvDiscountTitle);
        tvDiscountCard = (TextView) findViewById(R.id.tvDiscountCard);
        tvDiscountValue = (TextView) findViewById(R.id.tvDiscountValue);
        tvCoin = (TextView) findViewById(R.id.tvCoin);
        tvFeeShip = (TextView) findViewById(R.id.tvFeeShip);
        tvTotalValue = (TextView) findViewById(R.id.tvTotalValue);
        spQuantity = (Spinner) findViewById(R.id.spQuantity);
        rlPriceStore = (RelativeLayout) findViewById(R.id.rlPriceStore);
        rlDiscount = (RelativeLayout) findViewById(R.id.rlDiscount);
        rlCoin = (RelativeLayout) findViewById(R.id.rlCoin);
        rlShip = (RelativeLayout) findViewById(R.id.rlShip);
        svContent = (ScrollView) findViewById(R.id.svContent);
        rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText(hotline);
        btnPayment = (Button) findViewById(R.id.btnPayment);
        tvPromotion = (TextView) findViewById(R.id.tvPromotion);
        tvPromotionDiscount = (TextView) findViewById(R.id.tvPromotionDiscount);
        // ORing in the flag underlines the promotion link while keeping the paint flags the view
        // already has.
        tvPromotion.setPaintFlags(tvPromotion.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes back to PremiumIntroActivity with a slide animation. finish()
                // removes this screen, so Back does not return to it.
                Intent intent = new Intent(PaymentActivity.this,PremiumIntroActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bndlanimation);
                finish();
            }
        });

        // Choosing a method stores its code and recalculates panels and totals. Android also calls
        // this for the first row once an adapter is set, so the screen is refreshed after the
        // method list loads.
        spMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvMethod.setText(arrayListPaymentMethods.get(position).getName());
                methodId = arrayListPaymentMethods.get(position).getId();
                displayPaymentMethod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // displayPaymentMethod sets productQuantity back to 1 and re-reads the selected row only
        // for method "10", so the value stored here lasts only until that call.
        spQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvQuantity.setText(arrayListProductQuantity.get(position).getName());
                productQuantity = arrayListProductQuantity.get(position).getId();
                displayPaymentMethod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPayment.setEnabled(false);
                // The phone check runs for every method before any order is sent. Invalid input
                // shows a toast and sends nothing.
                if (isPhoneValid(edtPhone.getText().toString())) {
                    phone = edtPhone.getText().toString();
                    payment();
                } else {
                    Toast.makeText(PaymentActivity.this, getResources().getString(R.string.valid_phone), Toast.LENGTH_SHORT).show();
                }
                btnPayment.setEnabled(true);
            }
        });

        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL with a tel: URI opens the dialer with the hotline filled in but does
                // not place the call.
                Uri number = Uri.parse("tel:" + hotline);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            }
        });

        tvPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayPromotionCodeDialog();
            }
        });
    }

    /**
     * Sends an order for the current methodId. Codes "05", "07", "08" and any code not listed go
     * to onlineBankingPayment with the current bankCode. "10" goes to homePayment. The other
     * listed codes send nothing.
     */
    private void payment() {
        switch (methodId) {
            case "01":
                break;
            case "02":
                break;
            case "03":
                break;
            case "04":
                break;
            case "05":
                onlineBankingPayment(bankCode);
                break;
            case "06":
                break;
            case "07":
                onlineBankingPayment(bankCode);
                break;
            case "08":
                onlineBankingPayment(bankCode);
                break;
            case "09":
                break;
            case "10":
                // Home delivery needs a non-empty name and address. Only the first missing field
                // is reported per tap.
                if (edtFullName.getText().toString().isEmpty()) {
                    Toast.makeText(PaymentActivity.this, getResources().getString(R.string.valid_full_name), Toast.LENGTH_SHORT).show();
                } else if (edtAddress.getText().toString().isEmpty()) {
                    Toast.makeText(PaymentActivity.this, getResources().getString(R.string.valid_address), Toast.LENGTH_SHORT).show();
                } else {
                    homePayment();
                }
                break;
            default:
                onlineBankingPayment(bankCode);
        }
    }

    /**
     * Loads product and checkout settings for id and fills the screen. Every view update happens
     * inside the response callback, after execute has started the request.
     */
    private void getProduct() {
        ConnectionDetector cd = new ConnectionDetector(PaymentActivity.this);
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // The connection message is shown, but the request below is still built and executed.
        if (!isInternetPresent) {
            helperFunction.connectionMessage(PaymentActivity.this);
        }

        HashMap<String, String> params = new HashMap<>();
        // The stored user info must contain user_id and login_token. A missing key gives null from
        // the map, and toString would then throw.
        HashMap hashMap = helperFunction.getInfoUserIntoSharepreference(PaymentActivity.this);
        params.put("urlCallService", "https://api.example/get-payment");
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("id", id);

        TaskTogether task = new TaskTogether(PaymentActivity.this, false);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Nothing on screen changes unless is_success is exactly 1. Each key below is
                    // optional, and an absent key keeps the field's previous or default value.
                    if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {
                        if (jsonObject.has("coin")) {
                            userCoin = jsonObject.getInt("coin");
                        }
                        if (jsonObject.has("card_info")) {
                            // card_info is read with getString and parsed again, which accepts
                            // either a nested object or a string holding JSON.
                            JSONObject cardInfoJsonObject = new JSONObject(jsonObject.getString("card_info"));
                            if (cardInfoJsonObject.has("price"))
                                price = cardInfoJsonObject.getInt("price");
                            if (cardInfoJsonObject.has("price_store"))
                                priceStore = cardInfoJsonObject.getInt("price_store");
                            if (cardInfoJsonObject.has("card_type_name")) {
                                tvName.setText(cardInfoJsonObject.getString("card_type_name"));
                                tvProductName.setText(cardInfoJsonObject.getString("card_type_name"));
                            }
                        }

                        // Quantities are parsed before payment methods.
                        // updateArrayListPaymentMethods may call displayPaymentMethod, and for
                        // method "10" that method reads arrayListProductQuantity.
                        if (jsonObject.has("list_product_quantity")) {
                            updateArrayListProductQuantity(jsonObject.getString("list_product_quantity"));
                            if (arrayListProductQuantity.size() > 0) {
                                // ArrayAdapter shows each model through its toString. The spinner
                                // is left without an adapter when the list is empty.
                                ArrayAdapter arrayAdapter = new ArrayAdapter(PaymentActivity.this,
                                        android.R.layout.simple_spinner_item
                                        , arrayListProductQuantity);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                spQuantity.setAdapter(arrayAdapter);
                            }
                        }

                        if (jsonObject.has("payment_method")) {
                            updateArrayListPaymentMethods(jsonObject.getString("payment_method"));
                            if (arrayListPaymentMethods.size() > 0) {
                                ArrayAdapter arrayAdapter = new ArrayAdapter(PaymentActivity.this,
                                        android.R.layout.simple_spinner_item
                                        , arrayListPaymentMethods);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                spMethod.setAdapter(arrayAdapter);
                            }
                        }

                        if (jsonObject.has("payment_card")) {
                            updateArrayListPaymentCards(jsonObject.getString("payment_card"));

                        }

                        if (jsonObject.has("bank_code")) {
                            updateArrayListBankCodes(jsonObject.getString("bank_code"));
                            // The grid's click listener captures this adapter so it can redraw
                            // after a selection.
                            BankCodeAdapter bankCodeAdapter = new BankCodeAdapter(PaymentActivity.this, arrayListBankCodes);
                            gvBanking.setAdapter(bankCodeAdapter);
                            gvBanking.setExpanded(true);
                            gvBanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The chosen bank goes into the static bankCode that payment()
                                    // reads. notifyDataSetChanged makes the grid redraw its cells.
                                    bankCode = arrayListBankCodes.get(position).getId();
                                    bankCodeAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // The markdown row is hidden when there is no real markdown. Example:
                        // priceStore 500000 and price 399000 give 101000/500000 = 0.202, shown as
                        // "-20%" after truncation. The float cast keeps the division from being
                        // integer division.
                        if (priceStore <= price) {
                            rlPriceStore.setVisibility(View.GONE);
                            tvDiscount.setVisibility(View.GONE);
                        } else {
                            tvDiscount.setText("-" + (int) (((float)priceStore - price) / priceStore * 100) + "%");
                        }

                        // The "#,###,###" pattern groups thousands with the default locale's
                        // separator, so 1234567 is shown as 1,234,567 in an English locale.
                        tvPriceStore.setText("đ " + formatter.format(priceStore));
                        tvPrice.setText("đ " + formatter.format(price));
                        tvValue.setText("đ " + formatter.format(price));
                        tvCoin.setText("đ (" + formatter.format(userCoin) + ")");
                        tvDiscountValue.setText("đ (0)");

                        // These settings arrive after the method list may already have triggered
                        // displayPaymentMethod. The later spinner-driven refresh is the one that
                        // uses them.
                        if (jsonObject.has("payment_discount")) {
                            discountPercent = jsonObject.getDouble("payment_discount");
                        }
                        if (jsonObject.has("fee_ship")) {
                            feeShip = jsonObject.getInt("fee_ship");
                        }
                        if (jsonObject.has("pay_free_ship")) {
                            freeShipValue = jsonObject.getInt("pay_free_ship");
                        }
                        if (jsonObject.has("product_quantity_discount")) {
                            discountQuantity = jsonObject.getInt("product_quantity_discount");
                        }
                        // Initial shipping for one item. With the defaults feeShip 20000 and
                        // freeShipValue 299000, a price of 199000 shows a fee of 20,000 and a
                        // total of 219,000, while a price of 299000 or more ships free.
                        if (freeShipValue <= price) {
                            tvFeeShip.setText("đ " + 0);
                            tvTotalValue.setText("đ " + formatter.format(price));
                        } else {
                            tvFeeShip.setText("đ " + formatter.format(feeShip));
                            int total = price + feeShip;
                            tvTotalValue.setText("đ " + formatter.format(total));
                        }

                        if (jsonObject.has("banking_account")) {
                            tvAccountNumber.setText(jsonObject.getString("banking_account"));
                        }
                        if (jsonObject.has("banking_account_name")) {
                            tvAccountName.setText(jsonObject.getString("banking_account_name"));
                        }
                        if (jsonObject.has("banking_name")) {
                            tvBankingName.setText(jsonObject.getString("banking_name"));
                        }
                        // With payment_discount 0.5 and threshold 2, the quantity message gets
                        // "50%" (truncated int) and "2", while the title below keeps the double
                        // form and gets "50.0%".
                        tvQuantityMsg.setText(String.format(getResources().getString(R.string.product_quantity_msg),String.valueOf((int) (discountPercent * 100)  + "%"),String.valueOf(discountQuantity)));
                        tvDiscountTitle.setText(String.format(getResources().getString(R.string.discount_percent),String.valueOf(discountPercent * 100  + "%")));
                        tvDiscountCard.setText(String.format(getResources().getString(R.string.discount_percent_msg),String.valueOf(discountQuantity)));
                        // The content scroll view is made visible only here, after a successful
                        // response has filled it.
                        svContent.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }


    /**
     * Always replaces the list, so it ends up empty rather than null when isJSONValid rejects the
     * string. A malformed element throws JSONException, which stops the loop but keeps the items
     * already added.
     */
    private void updateArrayListPaymentCards(String jsonString) {
        arrayListPaymentCards = new ArrayList<>();
        if (isJSONValid(jsonString)) {
            try {
                JSONArray jsonArrayTotal = new JSONArray(jsonString);
                if (jsonArrayTotal.length() > 0) {
                    for (int i = 0; i < jsonArrayTotal.length(); i++) {
                        JSONObject jsonObject = jsonArrayTotal.getJSONObject(i);
                        PaymentCardModel paymentCardModel = new PaymentCardModel();
                        if (jsonObject.has("card_code"))
                            paymentCardModel.setCardCode(jsonObject.getString("card_code"));
                        if (jsonObject.has("card_name"))
                            paymentCardModel.setCardName(jsonObject.getString("card_name"));
                        if (jsonObject.has("card_image"))
                            paymentCardModel.setImgUrl(jsonObject.getString("card_image"));
                        arrayListPaymentCards.add(paymentCardModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the method list from the JSON array and skips any entry with id "06", so that code
     * never appears in the spinner. The list is always replaced, and it is empty when the string
     * is rejected.
     */
    private void updateArrayListPaymentMethods(String jsonString) {
        arrayListPaymentMethods = new ArrayList<>();
        if (isJSONValid(jsonString)) {
            try {
                JSONArray jsonArrayTotal = new JSONArray(jsonString);
                if (jsonArrayTotal.length() > 0) {
                    for (int i = 0; i < jsonArrayTotal.length(); i++) {
                        JSONObject jsonObject = jsonArrayTotal.getJSONObject(i);
                        if (jsonObject.has("id") && !jsonObject.getString("id").equalsIgnoreCase("06")) {
                            PaymentMethodModel paymentMethodModel = new PaymentMethodModel();
                            if (jsonObject.has("id")) {
                                paymentMethodModel.setId(jsonObject.getString("id"));
                                // i is the JSON index, so the default method is taken only when
                                // the first JSON element itself is kept. If that element is "06",
                                // methodId keeps its earlier value. displayPaymentMethod runs at
                                // once with that default.
                                if (i == 0) {
                                    methodId = jsonObject.getString("id");
                                    displayPaymentMethod();
                                }
                            }
                            if (jsonObject.has("name"))
                                paymentMethodModel.setName(jsonObject.getString("name"));
                            arrayListPaymentMethods.add(paymentMethodModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry's integer id is the quantity itself, and name is the label. The first JSON
     * element's id becomes the starting productQuantity. Entries without id are skipped.
     */
    private void updateArrayListProductQuantity(String jsonString) {
        arrayListProductQuantity = new ArrayList<>();
        if (isJSONValid(jsonString)) {
            try {
                JSONArray jsonArrayTotal = new JSONArray(jsonString);
                if (jsonArrayTotal.length() > 0) {
                    for (int i = 0; i < jsonArrayTotal.length(); i++) {
                        JSONObject jsonObject = jsonArrayTotal.getJSONObject(i);
                        if (jsonObject.has("id")) {
                            PaymentProductQuantityModel paymentMethodModel = new PaymentProductQuantityModel();
                            if (jsonObject.has("id")) {
                                paymentMethodModel.setId(jsonObject.getInt("id"));
                                if (i == 0) {
                                    productQuantity = jsonObject.getInt("id");
                                }
                            }
                            if (jsonObject.has("name"))
                                paymentMethodModel.setName(jsonObject.getString("name"));
                            arrayListProductQuantity.add(paymentMethodModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only entries that have an id. The resulting list backs the bank grid and supplies
     * bankCode on click.
     */
    private void updateArrayListBankCodes(String jsonString) {
        arrayListBankCodes = new ArrayList<>();
        if (isJSONValid(jsonString)) {
            try {
                JSONArray jsonArrayTotal = new JSONArray(jsonString);
                if (jsonArrayTotal.length() > 0) {
                    for (int i = 0; i < jsonArrayTotal.length(); i++) {
                        JSONObject jsonObject = jsonArrayTotal.getJSONObject(i);
                        if (jsonObject.has("id")) {
                            BankCodeModel bankCodeModel = new BankCodeModel();
                            if (jsonObject.has("id"))
                                bankCodeModel.setId(jsonObject.getString("id"));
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
     * Places an online order with the current method, phone, name and optional promotion code.
     * bankCode is passed in rather than read from the field, although payment() always passes the
     * static value. The name may be empty here because only method "10" checks it.
     */
    public void onlineBankingPayment(String bankCode) {
        HashMap<String, String> params = new HashMap<>();
        HashMap hashMap = helperFunction.getInfoUserIntoSharepreference(PaymentActivity.this);
        params.put("urlCallService", "https://api.example/buy-card-online");
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("card_type_id", id);
        params.put("pay_card_phone", phone);
        params.put("payment_method", methodId);
        params.put("pay_card_name", edtFullName.getText().toString());
        params.put("bank_code", bankCode);
        if (!promotionCode.isEmpty()) {
            params.put("promotion_code", promotionCode);
        }

        TaskTogether task = new TaskTogether(PaymentActivity.this, true);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = "";
                    // Only a response carrying payment_url opens the payment page. Any other
                    // response leaves the screen unchanged without a message.
                    if (jsonObject.has("payment_url")) {
                        url = jsonObject.getString("payment_url");
                        Bundle data1 = new Bundle();
                        data1.putString("url", url);
                        data1.putString("id", id);
                        paymentOnlineBankingFragment = new PaymentOnlineBankingFragment();
                        paymentOnlineBankingFragment.setArguments(data1);
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
                        transaction.replace(R.id.rlContent, paymentOnlineBankingFragment);
                        // commitAllowingStateLoss lets the fragment swap run even if the activity
                        // has already saved its state, at the cost of the swap not being kept in
                        // that saved state.
                        transaction.commitAllowingStateLoss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    /**
     * Places a delivery order. The parameter names differ from the online call: phone, full_name,
     * address and method_payment. The phone is read from the field that the pay button has just
     * validated.
     */
    public void homePayment() {
        HashMap<String, String> params = new HashMap<>();
        HashMap hashMap = helperFunction.getInfoUserIntoSharepreference(PaymentActivity.this);
        params.put("urlCallService", "https://api.example/buy-card-offline");
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("card_type_id", id);
        params.put("phone", edtPhone.getText().toString());
        params.put("full_name", edtFullName.getText().toString());
        params.put("address", edtAddress.getText().toString());
        params.put("method_payment", methodId);
        params.put("bank_code", bankCode);
        if (!promotionCode.isEmpty()) {
            params.put("promotion_code", promotionCode);
        }


        TaskTogether task = new TaskTogether(PaymentActivity.this, true);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = "";
                    // On success with a message, only the address is cleared, keeping name and
                    // phone for a repeat order, and the message is shown in a dialog. Success
                    // without payment_msg shows nothing.
                    if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {
                        if (jsonObject.has("payment_msg")) {
                            msg = jsonObject.getString("payment_msg");
                            edtAddress.setText("");
                            paymentHomeSuccessDialog(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    private void paymentHomeSuccessDialog(String msg) {
        final Dialog dialog = new Dialog(PaymentActivity.this);
        // requestFeature has to be called before setContentView. Android rejects window features
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_home_success_dialog);
        // A fully transparent background lets the dialog layout's own shape show instead of the
        // default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

        tvMsg.setText(msg);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The whole string must be at least ten ASCII digits. For example, "0912345678" passes, a
     * nine-digit number fails, and "+84912345678" fails because of the plus sign.
     */
    private boolean isPhoneValid(String phone) {
        String regex = "[0-9]{10,}";
        return Pattern.matches(regex, phone) && phone.length() >= 10;
    }

    public static MeObserver getObserver() {
        return mPaymentMeObserver;
    }

    /**
     * Observable that carries one int. Observers registered elsewhere receive each new value as
     * the notify argument.
     */
    public static class MeObserver extends Observable {
        private int value = 0;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
            // java.util.Observable notifies only when the changed flag is set, so without
            // setChanged the call below would reach no observer.
            setChanged();
            notifyObservers(value);
        }
    }


    /**
     * Shows a dialog to enter a promotion code. The check button changes color with the input, and
     * a tap hands the code to checkPromotionCode.
     */
    private void displayPromotionCodeDialog() {
        final Dialog dialog = new Dialog(PaymentActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promotion_code_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();

        final EditText edtPromotionCode = (EditText) dialog.findViewById(R.id.edtPromotionCode);
        final Button btnCheckCode = (Button) dialog.findViewById(R.id.btnCheckCode);

        edtPromotionCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button only looks enabled when text is present. Its click handler applies
                // the same empty-text rule on its own.
                if (s.toString().length() > 0) {
                    btnCheckCode.setBackgroundResource(R.drawable.btn_purple);
                    btnCheckCode.setTextColor(ContextCompat.getColor(PaymentActivity.this,R.color.colorWhite));
                }else {
                    btnCheckCode.setBackgroundResource(R.drawable.btn_disable);
                    btnCheckCode.setTextColor(ContextCompat.getColor(PaymentActivity.this,R.color.colorTextGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("stringJson", String.valueOf(edtPromotionCode.getText().toString().length()));
                // Empty input is ignored and the dialog stays open. Otherwise the dialog closes at
                // once and the result is reported later by a toast.
                if (edtPromotionCode.getText().toString().length() > 0) {
                    String promotionCode = edtPromotionCode.getText().toString();
                    checkPromotionCode(promotionCode);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server whether pCode is valid for this card type. The response updates
     * promotionCode, discount, the discount row and the total.
     */
    private void checkPromotionCode(final String pCode) {
        Log.d("stringJson", pCode);
        HashMap<String, String> params = new HashMap<>();
        HashMap hashMap = helperFunction.getInfoUserIntoSharepreference(PaymentActivity.this);
        params.put("urlCallService", "https://api.example/check-promotion-vip");
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("id", id);
        params.put("promotion_code", pCode);
        // Clearing the discount before the request means a rejected or unreadable response leaves
        // no discount behind.
        discount = 0;
        TaskTogether task = new TaskTogether(PaymentActivity.this, true);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    Log.d("stringJson", data);
                    JSONObject jsonObject = new JSONObject(data);
                    // A response without is_success leaves promotionCode unchanged, while discount
                    // stays 0.
                    if (jsonObject.has("is_success")) {
                        if (jsonObject.getInt("is_success") == 1) {
                            promotionCode = pCode;
                            // A discount counts only when present and not the string "0". Example:
                            // discount "20000" with increase_days "30" shows message 3. Discount
                            // alone shows message 1. Days alone shows message 2. Neither shows
                            // message 2 with an empty argument.
                            if (jsonObject.has("discount") && !jsonObject.getString("discount").equalsIgnoreCase("0")) {
                                discount = jsonObject.getInt("discount");
                                String coin_c = jsonObject.getString("discount");
                                if (jsonObject.has("increase_days") && !jsonObject.getString("increase_days").equalsIgnoreCase("0")) {
                                    String increase_days = jsonObject.getString("increase_days");
                                    Toast.makeText(PaymentActivity.this, getResources().getString(R.string.promotion_code_valid_msg_3, coin_c,increase_days), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PaymentActivity.this, getResources().getString(R.string.promotion_code_valid_msg_1, coin_c), Toast.LENGTH_LONG).show();
                                }
                            } else if (jsonObject.has("increase_days")) {
                                String increase_days = jsonObject.getString("increase_days");
                                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.promotion_code_valid_msg_2, increase_days), Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.promotion_code_valid_msg_2, ""), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            promotionCode = "";
                            Toast.makeText(PaymentActivity.this, getResources().getString(R.string.promotion_code_invalid_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs for any parsed response, valid or not, so the row and the total always
                    // reflect the discount as just reset or set.
                    tvPromotionDiscount.setText("đ (" + formatter.format(discount) + ")");
                    displayPaymentMethod();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    /**
     * Hides every method panel, resets quantity, discount and shipping, then reveals the panel for
     * methodId and writes the value and total rows. Each call starts from these defaults, so the
     * result depends only on the current fields.
     */
    private void displayPaymentMethod() {
        rlVisa.setVisibility(View.GONE);
        rlTransfer.setVisibility(View.GONE);
        rlNL.setVisibility(View.GONE);
        rlHome.setVisibility(View.GONE);
        rlBanking.setVisibility(View.GONE);
        rlCoin.setVisibility(View.VISIBLE);
        // Only method "10" uses a quantity other than 1. Its branch reads it back from the
        // quantity spinner.
        productQuantity = 1;
        int coin = userCoin;
        int coin_discount_product = 0;
        int ship = 0;

        tvDiscountValue.setText("đ (" + coin_discount_product + ")");
        rlDiscount.setVisibility(View.GONE);
        rlShip.setVisibility(View.GONE);
        btnPayment.setText(getResources().getString(R.string.payment));

        switch (methodId) {
            case "01":
                break;
            case "02":
                break;
            case "03":
                break;
            case "04":
                break;
            case "05":
                rlNL.setVisibility(View.VISIBLE);
                break;
            case "06":
                break;
            case "07":
                coin_discount_product = 0;
                rlBanking.setVisibility(View.VISIBLE);
                break;
            case "08":
                coin_discount_product = 0;
                rlVisa.setVisibility(View.VISIBLE);
                break;
            case "09":
                rlTransfer.setVisibility(View.VISIBLE);
                btnPayment.setText(getResources().getString(R.string.send_info));
                break;
            case "10":
                // Home delivery: quantity discount and shipping fee apply, coins are not used
                productQuantity = arrayListProductQuantity.get(spQuantity.getSelectedItemPosition()).getId();
                coin = 0;
                btnPayment.setText(getResources().getString(R.string.send_info));
                rlHome.setVisibility(View.VISIBLE);

                // Quantity discount applies from the threshold up. Example: price 199000, quantity
                // 2, threshold 2 and discountPercent 0.1 give (int)(0.1 × 398000) = 39800.
                if (productQuantity >= discountQuantity) {
                    coin_discount_product = (int) (discountPercent * price * productQuantity);
                } else {
                    coin_discount_product = 0;
                }
                tvDiscountValue.setText("đ (" + formatter.format(coin_discount_product) + ")");
                // Free shipping is judged on the whole order. For instance, 2 × 199000 = 398000
                // reaches the 299000 threshold, so ship stays 0, while a single item at 199000
                // pays feeShip.
                if (freeShipValue > price * productQuantity) {
                    ship = feeShip;
                }
                tvFeeShip.setText("đ " + ship);

                // These rows depend on the configured fee and percent, not on this order. The
                // shipping row shows 0 when the order ships free, and the discount row shows 0
                // below the threshold.
                if (feeShip > 0) {
                    rlShip.setVisibility(View.VISIBLE);
                }
                if (discountPercent > 0) {
                    rlDiscount.setVisibility(View.VISIBLE);
                }
                rlCoin.setVisibility(View.GONE);
                break;
        }
        tvProductQuantity.setText(String.valueOf(productQuantity));
        tvValue.setText("đ " + formatter.format(price * productQuantity));
        // Example for a method other than "10": 199000 × 1 − 50000 coins − 0 − 20000 promotion =
        // 129000. Coins or a promotion larger than the order would make the total negative, so it
        // is floored at 0.
        int subTotal = price * productQuantity - coin - coin_discount_product + ship - discount;
        if (subTotal < 0) {
            subTotal = 0;
        }
        tvTotalValue.setText("đ " + formatter.format(subTotal));
    }
}
