/*
 * Shows a premium-plan introduction screen with up to five purchasable plan cards, a carousel of
 * premium users and a hotline that can be dialled. onCreate reads the stored hotline, binds every
 * view in addControls, then calls getProducts, which sends the user's id and login token through
 * TaskTogether. The download callback fills each card by the item's product_type and stores that
 * plan's id, name and link in fields. It then fills the carousel, reveals svContent and attaches
 * the listeners. Each buy button forwards its plan's stored fields to PaymentInfoActivity and
 * closes this screen.
 */
package com.solvolor.vocamusic.payment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.UserPremiumAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.UserPremiumModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.gtomato.android.ui.widget.CarouselView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one card per plan: the plus card (product_type 1), the main VIP card (type 2) and three
 * extra VIP cards (types 3, 4 and 5). Each card has a title, a monthly price, a duration, a
 * registered-members line, a collapsible content list, a toggle row with an arrow and a buy
 * button. Views come from addControls, and the callback in getProducts fills them. Click handling
 * starts only after that callback runs addEvents.
 */
public class PremiumIntroActivity extends BaseActivity {
    /**
     * The lnView* rows are the tap targets that expand or collapse the matching ln*Content lists.
     * Each content list also receives the intro rows built in getProducts.
     */
    LinearLayout lnViewPlusMore, lnViewVipMore, lnVipContent, lnVipPlusContent, lnViewVipMore1, lnVipContent1, lnViewVipMore2, lnVipContent2, lnViewVipMore3, lnVipContent3;
    /**
     * rlVip1, rlVip2 and rlVip3 wrap the extra cards. The code sets them to VISIBLE only when an
     * item of type 3, 4 or 5 arrives. Otherwise they keep whatever visibility the layout declares.
     */
    RelativeLayout rlClose, rlPhone, rlVip1, rlVip2, rlVip3;
    TextView tvViewPlusMore, tvViewVipMore, tvVipPrice, tvVipTime, tvVipRegister, tvVipPlusPrice, tvVipPlusTime, tvVipPlusRegister, tvViewVipMore1, tvViewVipMore2, tvViewVipMore3, tvVipPrice1, tvVipTime1, tvVipRegister1, tvVipPrice2, tvVipTime2, tvVipRegister2, tvVipPrice3, tvVipTime3, tvVipRegister3, tvPhone;
    ImageView imgArrowPlus, imgArrowVip, imgArrowVip1, imgArrowVip2, imgArrowVip3;
    /**
     * The grouping pattern turns 100000 into 100,000 in an English locale. DecimalFormat uses the
     * default locale's grouping symbol.
     */
    DecimalFormat formatter;
    Button btnBuyVip, btnBuyPlus, btnBuyVip1, btnBuyVip2, btnBuyVip3;
    ScrollView svContent;
    CarouselView userSlider;
    TextView tvVipPlus, tvVip, tvVip1, tvVip2, tvVip3;
    /**
     * The callback overwrites these ids and the names and links on the next line, one set per
     * product_type. If the response has no item of a type, that card's buy button sends id 0 and
     * empty strings.
     */
    int vipId = 0, vipId1 = 0, vipId2 = 0, vipId3 = 0, plusId = 0;
    /**
     * hotline comes from stored data in onCreate. It is shown in tvPhone and also builds the tel:
     * URI in the phone-row listener.
     */
    String vipName = "", vipLink = "", vipName1 = "", vipLink1 = "", vipName2 = "", vipLink2 = "", vipName3 = "", vipLink3 = "", plusName = "", plusLink = "", hotline = "";
    public static boolean isScrollingVIPUser = false;
    /**
     * Stays null until a response with list_users arrives. updateArrayUserPremium replaces it with
     * a new list each time it runs.
     */
    ArrayList<UserPremiumModel> arrayListUserPremium;

    /**
     * Order matters here. hotline must be loaded before addControls because addControls writes it
     * into tvPhone. addControls must finish before getProducts because the download callback
     * writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_intro_activity);
        // One formatter instance serves every price line built in the callback.
        formatter = new DecimalFormat("#,###,###");
        // Reads the stored "hotline" value through the inherited helper.
        hotline = helperFunction.getDataString(this, "hotline");
        addControls();

        // The request runs asynchronously, so onCreate returns with no listeners attached. Buttons
        // and toggles do nothing until the callback calls addEvents.
        getProducts();
    }

    /**
     * Looks up every view once and keeps it in a field. Nothing else in this class calls
     * findViewById, so all later code depends on this running first. The groups follow card order:
     * plus and main VIP first, then the phone row, then the three extra VIP cards.
     */
    private void addControls() {
        svContent = (ScrollView) findViewById(R.id.svContent);
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvVipPlus = (TextView) findViewById(R.id.tvVipPlus);
        tvVipPlusPrice = (TextView) findViewById(R.id.tvVipPlusPrice);
        tvVipPlusTime = (TextView) findViewById(R.id.tvVipPlusTime);
        tvVipPlusRegister = (TextView) findViewById(R.id.tvVipPlusRegister);
        tvVip = (TextView) findViewById(R.id.tvVip);
        tvVipPrice = (TextView) findViewById(R.id.tvVipPrice);
        tvVipTime = (TextView) findViewById(R.id.tvVipTime);
        tvVipRegister = (TextView) findViewById(R.id.tvVipRegister);
        lnVipContent = (LinearLayout) findViewById(R.id.lnVipContent);
        lnVipPlusContent = (LinearLayout) findViewById(R.id.lnVipPlusContent);
        lnViewPlusMore = (LinearLayout) findViewById(R.id.lnViewPlusMore);
        lnViewVipMore = (LinearLayout) findViewById(R.id.lnViewVipMore);
        imgArrowPlus = (ImageView) findViewById(R.id.imgArrowPlus);
        imgArrowVip = (ImageView) findViewById(R.id.imgArrowVip);
        tvViewVipMore = (TextView) findViewById(R.id.tvViewVipMore);
        tvViewPlusMore = (TextView) findViewById(R.id.tvViewPlusMore);
        btnBuyPlus = (Button) findViewById(R.id.btnBuyPlus);
        btnBuyVip = (Button) findViewById(R.id.btnBuyVip);
        // The carousel receives its adapter only when the response lists at least one premium
        // user.
        userSlider = (CarouselView) findViewById(R.id.userSlider);

        tvPhone = (TextView) findViewById(R.id.tvPhone);
        // Shows the number read in onCreate. An empty stored value leaves this text blank.
        tvPhone.setText(hotline);
        rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);

        // Views of the first extra VIP card, filled from the product of type 3.
        rlVip1 = (RelativeLayout) findViewById(R.id.rlVip1);
        tvVip1 = (TextView) findViewById(R.id.tvVip1);
        tvVipPrice1 = (TextView) findViewById(R.id.tvVipPrice1);
        tvVipTime1 = (TextView) findViewById(R.id.tvVipTime1);
        tvVipRegister1 = (TextView) findViewById(R.id.tvVipRegister1);
        lnVipContent1 = (LinearLayout) findViewById(R.id.lnVipContent1);
        lnViewVipMore1 = (LinearLayout) findViewById(R.id.lnViewVipMore1);
        imgArrowVip1 = (ImageView) findViewById(R.id.imgArrowVip1);
        tvViewVipMore1 = (TextView) findViewById(R.id.tvViewVipMore1);
        btnBuyVip1 = (Button) findViewById(R.id.btnBuyVip1);

        // Views of the second extra VIP card, filled from the product of type 4.
        rlVip2 = (RelativeLayout) findViewById(R.id.rlVip2);
        tvVip2 = (TextView) findViewById(R.id.tvVip2);
        tvVipPrice2 = (TextView) findViewById(R.id.tvVipPrice2);
        tvVipTime2 = (TextView) findViewById(R.id.tvVipTime2);
        tvVipRegister2 = (TextView) findViewById(R.id.tvVipRegister2);
        lnVipContent2 = (LinearLayout) findViewById(R.id.lnVipContent2);
        lnViewVipMore2 = (LinearLayout) findViewById(R.id.lnViewVipMore2);
        imgArrowVip2 = (ImageView) findViewById(R.id.imgArrowVip2);
        tvViewVipMore2 = (TextView) findViewById(R.id.tvViewVipMore2);
        btnBuyVip2 = (Button) findViewById(R.id.btnBuyVip2);

        // Views of the third extra VIP card, filled from the product of type 5.
        rlVip3 = (RelativeLayout) findViewById(R.id.rlVip3);
        tvVip3 = (TextView) findViewById(R.id.tvVip3);
        tvVipPrice3 = (TextView) findViewById(R.id.tvVipPrice3);
        tvVipTime3 = (TextView) findViewById(R.id.tvVipTime3);
        tvVipRegister3 = (TextView) findViewById(R.id.tvVipRegister3);
        lnVipContent3 = (LinearLayout) findViewById(R.id.lnVipContent3);
        lnViewVipMore3 = (LinearLayout) findViewById(R.id.lnViewVipMore3);
        imgArrowVip3 = (ImageView) findViewById(R.id.imgArrowVip3);
        tvViewVipMore3 = (TextView) findViewById(R.id.tvViewVipMore3);
        btnBuyVip3 = (Button) findViewById(R.id.btnBuyVip3);
    }

    /**
     * Attaches every click handler. It is called only from the download callback after the cards
     * are filled, so each buy listener reads the plan fields as that response left them. The close
     * row goes to the inherited closePage.
     */
    private void addEvents() {
        closePage(rlClose);

        // The toggle reads the content's current visibility instead of keeping a flag. When open
        // (VISIBLE) it hides the list, turns the arrow back to 0 degrees and shows the view_detail
        // text. When closed it shows the list, turns the arrow 180 degrees and shows view_summary.
        // A first tap on a list the layout starts hidden therefore opens it.
        lnViewPlusMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lnVipPlusContent.getVisibility()==View.VISIBLE){
                    lnVipPlusContent.setVisibility(View.GONE);
                    imgArrowPlus.setRotation(0);
                    tvViewPlusMore.setText(getResources().getString(R.string.view_detail));
                } else {
                    lnVipPlusContent.setVisibility(View.VISIBLE);
                    imgArrowPlus.setRotation(180);
                    tvViewPlusMore.setText(getResources().getString(R.string.view_summary));
                }
            }
        });

        // Same expand and collapse logic for the main VIP card (type 2) content.
        lnViewVipMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lnVipContent.getVisibility()==View.VISIBLE){
                    lnVipContent.setVisibility(View.GONE);
                    imgArrowVip.setRotation(0);
                    tvViewVipMore.setText(getResources().getString(R.string.view_detail));
                } else {
                    lnVipContent.setVisibility(View.VISIBLE);
                    imgArrowVip.setRotation(180);
                    tvViewVipMore.setText(getResources().getString(R.string.view_summary));
                }
            }
        });

        // Same toggle for the first extra VIP card (type 3).
        lnViewVipMore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lnVipContent1.getVisibility()==View.VISIBLE){
                    lnVipContent1.setVisibility(View.GONE);
                    imgArrowVip1.setRotation(0);
                    tvViewVipMore1.setText(getResources().getString(R.string.view_detail));
                } else {
                    lnVipContent1.setVisibility(View.VISIBLE);
                    imgArrowVip1.setRotation(180);
                    tvViewVipMore1.setText(getResources().getString(R.string.view_summary));
                }
            }
        });

        // Same toggle for the second extra VIP card (type 4).
        lnViewVipMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lnVipContent2.getVisibility()==View.VISIBLE){
                    lnVipContent2.setVisibility(View.GONE);
                    imgArrowVip2.setRotation(0);
                    tvViewVipMore2.setText(getResources().getString(R.string.view_detail));
                } else {
                    lnVipContent2.setVisibility(View.VISIBLE);
                    imgArrowVip2.setRotation(180);
                    tvViewVipMore2.setText(getResources().getString(R.string.view_summary));
                }
            }
        });

        // Same toggle for the third extra VIP card (type 5).
        lnViewVipMore3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lnVipContent3.getVisibility()==View.VISIBLE){
                    lnVipContent3.setVisibility(View.GONE);
                    imgArrowVip3.setRotation(0);
                    tvViewVipMore3.setText(getResources().getString(R.string.view_detail));
                } else {
                    lnVipContent3.setVisibility(View.VISIBLE);
                    imgArrowVip3.setRotation(180);
                    tvViewVipMore3.setText(getResources().getString(R.string.view_summary));
                }
            }
        });

        // Starts payment for the plus plan using plusId, plusLink and plusName from the callback.
        // Every buy button sends product_type 1 and is_vip 1 whatever the card's own product_type
        // was, so only the id, link and name tell the plans apart.
        btnBuyPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PremiumIntroActivity.this, PaymentInfoActivity.class);
                intent.putExtra("product_id", plusId);
                intent.putExtra("product_link", plusLink);
                intent.putExtra("product_name", plusName);
                intent.putExtra("product_type", 1);
                intent.putExtra("is_vip", 1);
                // Builds a slide-in-right, slide-out-left transition and passes it as the start
                // options bundle.
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                // Finishing removes this screen from the back stack, so pressing back from payment
                // does not return here.
                finish();
            }
        });

        // Same payment launch for the main VIP plan (type 2) fields.
        btnBuyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PremiumIntroActivity.this, PaymentInfoActivity.class);
                intent.putExtra("product_id", vipId);
                intent.putExtra("product_link", vipLink);
                intent.putExtra("product_name", vipName);
                intent.putExtra("product_type", 1);
                intent.putExtra("is_vip", 1);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // Same payment launch for the type 3 plan fields.
        btnBuyVip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PremiumIntroActivity.this, PaymentInfoActivity.class);
                intent.putExtra("product_id", vipId1);
                intent.putExtra("product_link", vipLink1);
                intent.putExtra("product_name", vipName1);
                intent.putExtra("product_type", 1);
                intent.putExtra("is_vip", 1);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // Same payment launch for the type 4 plan fields.
        btnBuyVip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PremiumIntroActivity.this, PaymentInfoActivity.class);
                intent.putExtra("product_id", vipId2);
                intent.putExtra("product_link", vipLink2);
                intent.putExtra("product_name", vipName2);
                intent.putExtra("product_type", 1);
                intent.putExtra("is_vip", 1);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // Same payment launch for the type 5 plan fields.
        btnBuyVip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PremiumIntroActivity.this, PaymentInfoActivity.class);
                intent.putExtra("product_id", vipId3);
                intent.putExtra("product_link", vipLink3);
                intent.putExtra("product_name", vipName3);
                intent.putExtra("product_type", 1);
                intent.putExtra("is_vip", 1);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a tel: URI from the stored hotline. ACTION_DIAL opens the dialer with the
                // number filled in without placing the call, so no call permission is needed.
                Uri call = Uri.parse("tel:" + hotline);
                Intent intent = new Intent(Intent.ACTION_DIAL, call);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the plan list and premium-user list, then does all UI filling inside the success
     * callback. The request map carries the service URL under urlCallService plus the user_id and
     * login_token form values.
     */
    private void getProducts() {
        // check internet connection
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        // This check only decides whether a connection message is shown.
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (!isInternetPresent) {
            // After showing the message, execution continues and the request below is still built
            // and executed.
            HelperFunction.connectionMessage(this);
        }

        // set parram
        HashMap<String, String> parram = new HashMap<String, String>();
        // The user map comes from shared preferences. Both user_id and login_token must be
        // present, because toString is called directly on each looked-up value.
        HashMap userMap = helperFunction.getInfoUserIntoSharepreference(this);
        parram.put("urlCallService", "https://service.example/vip");
        parram.put("user_id", userMap.get("user_id").toString());
        parram.put("login_token", userMap.get("login_token").toString());
        // One task per call, with its listener registered before execute so the callback is in
        // place when data arrives.
        TaskTogether m = new TaskTogether(this, false);
        m.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            // Runs with the raw response text. A JSONException anywhere in this block jumps to the
            // catch. That skips the later steps: the carousel, showing svContent and addEvents.
            // Cards filled before the failure keep their text.
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("products")) {
                        // getString returns the array's JSON text, which is parsed again into a
                        // JSONArray.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("products"));
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject itemObject = jsonArray.getJSONObject(i);
                                // Only items carrying an is_vip_plus key are processed, and items
                                // without it are skipped. Which card an item fills depends on
                                // product_type alone.
                                if (itemObject.has("is_vip_plus")) {
                                    itemObject.getBoolean("is_vip_plus");
                                    String productName = "", productLink = "", productMember = "";
                                    // Defaults used when a key is absent. productType starts at 1,
                                    // so an item with no product_type fills the plus card.
                                    int productPrice = 0, productTime = 0, productId = 0, productType = 1;

                                    if (itemObject.has("product_name")) {
                                        productName = itemObject.getString("product_name");
                                    }

                                    if (itemObject.has("product_link")) {
                                        productLink = itemObject.getString("product_link");
                                    }

                                    if (itemObject.has("price")) {
                                        productPrice = itemObject.getInt("price");
                                    }

                                    if (itemObject.has("learning_time")) {
                                        productTime = itemObject.getInt("learning_time");
                                    }

                                    if (itemObject.has("product_id")) {
                                        productId = itemObject.getInt("product_id");
                                    }

                                    if (itemObject.has("product_member")) {
                                        productMember = itemObject.getString("product_member");
                                    }

                                    if (itemObject.has("product_type")) {
                                        productType = itemObject.getInt("product_type");
                                    }

                                    // Picks the card: 1 is the plus card, 2 the main VIP card, and
                                    // 3, 4 and 5 the extra cards, which are also made visible. Any
                                    // other type is ignored. If two items share a type, the later
                                    // one overwrites the stored fields and texts, but its intro
                                    // rows are appended after the earlier ones.
                                    if (productType == 1) {
                                        plusId = productId;
                                        plusName = productName;
                                        plusLink = productLink;
                                        tvVipPlus.setText(productName);
                                        // Monthly price uses integer division. For example, price
                                        // 1200000 over learning_time 12 gives 100000, shown as
                                        // "100,000 đ/" plus the month string. 1000000 over 12
                                        // gives 83333, dropping the remainder.
                                        tvVipPlusPrice.setText(formatter.format(productPrice / productTime) + " đ/" + getResources().getString(R.string.month));
                                        // Durations of 12 months or more are shown in whole years.
                                        // For example, 24 gives "2" in learning_in_time, and 18
                                        // gives "1" because the months left over are dropped.
                                        // Shorter durations, such as 6, go into learning_in_month
                                        // as months.
                                        if (productTime >= 12) {
                                            tvVipPlusTime.setText(String.format(getResources().getString(R.string.learning_in_time), String.valueOf(productTime / 12)));
                                        } else {
                                            tvVipPlusTime.setText(String.format(getResources().getString(R.string.learning_in_month), String.valueOf(productTime)));
                                        }
                                        // Fills the registered-members template with the
                                        // product_member string as received.
                                        tvVipPlusRegister.setText(String.format(getResources().getString(R.string.vip_member_register), String.valueOf(productMember)));

                                        // Each string in product_intro becomes one row in this
                                        // card's content list: a green tick image followed by the
                                        // text. Rows are appended, not replaced, so the list grows
                                        // with every item of this type.
                                        if (itemObject.has("product_intro")) {
                                            JSONArray voiceArray = new JSONArray(itemObject.getString("product_intro"));
                                            if (voiceArray.length() > 0) {
                                                for (int j = 0; j < voiceArray.length(); j++) {
                                                    String introText = voiceArray.getString(j);
                                                    LinearLayout introLayout = new LinearLayout(PremiumIntroActivity.this);
                                                    introLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    // Adds a 10dp bottom gap between rows, converted to
                                                    // pixels by screen density. For example, density 2.0
                                                    // gives 20px.
                                                    param.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
                                                    introLayout.setLayoutParams(param);

                                                    ImageView imageTick = new ImageView(PremiumIntroActivity.this);
                                                    // The initial 20 by 20 pixel size is overwritten
                                                    // right away, so the final tick size comes from the
                                                    // image_tick_width dimension.
                                                    imageTick.setLayoutParams(new FrameLayout.LayoutParams(20, 20));
                                                    imageTick.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.setScaleType(ImageView.ScaleType.FIT_END);
                                                    introLayout.addView(imageTick);

                                                    TextView tvItem = new TextView(PremiumIntroActivity.this);
                                                    FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                    tvParam.setMargins((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
                                                    // Intro strings may contain HTML markup, which
                                                    // Html.fromHtml renders as styled text.
                                                    tvItem.setText(Html.fromHtml(introText));
                                                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                    // Loads the font from assets for each row. The text
                                                    // sits 10dp right of the tick.
                                                    tvItem.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/opensansregular.ttf"));
                                                    tvItem.setLayoutParams(tvParam);
                                                    introLayout.addView(tvItem);
                                                    lnVipPlusContent.addView(introLayout);

                                                    // The tick drawable and text colour are applied
                                                    // after the row is attached. Views redraw on change,
                                                    // so this order does not alter what is shown.
                                                    imageTick.setImageResource(R.drawable.tick_green);
                                                    tvItem.setTextColor(ContextCompat.getColor(PremiumIntroActivity.this, R.color.colorBlack));
                                                }
                                            }
                                        }
                                    } else if (productType == 2) {
                                        vipId = productId;
                                        vipName = productName;
                                        vipLink = productLink;
                                        tvVip.setText(productName);
                                        // Same integer monthly price as the plus card, written
                                        // into the main VIP card.
                                        tvVipPrice.setText(formatter.format(productPrice / productTime) + " đ/" + getResources().getString(R.string.month));
                                        if (productTime >= 12) {
                                            tvVipTime.setText(String.format(getResources().getString(R.string.learning_in_time), String.valueOf(productTime / 12)));
                                        } else {
                                            tvVipTime.setText(String.format(getResources().getString(R.string.learning_in_month), String.valueOf(productTime)));
                                        }
                                        tvVipRegister.setText(String.format(getResources().getString(R.string.vip_member_register), String.valueOf(productMember)));

                                        // Intro rows for type 2 go into lnVipContent.
                                        if (itemObject.has("product_intro")) {
                                            JSONArray voiceArray = new JSONArray(itemObject.getString("product_intro"));
                                            if (voiceArray.length() > 0) {
                                                for (int k = 0; k < voiceArray.length(); k++) {
                                                    String introText = voiceArray.getString(k);
                                                    LinearLayout introLayout = new LinearLayout(PremiumIntroActivity.this);
                                                    introLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    param.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
                                                    introLayout.setLayoutParams(param);

                                                    ImageView imageTick = new ImageView(PremiumIntroActivity.this);
                                                    imageTick.setLayoutParams(new FrameLayout.LayoutParams(20, 20));
                                                    imageTick.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.setScaleType(ImageView.ScaleType.FIT_END);
                                                    introLayout.addView(imageTick);

                                                    TextView tvItem = new TextView(PremiumIntroActivity.this);
                                                    FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                    tvParam.setMargins((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
                                                    tvItem.setText(Html.fromHtml(introText));
                                                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                    tvItem.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/opensansregular.ttf"));
                                                    tvItem.setLayoutParams(tvParam);
                                                    introLayout.addView(tvItem);
                                                    lnVipContent.addView(introLayout);

                                                    imageTick.setImageResource(R.drawable.tick_green);
                                                    tvItem.setTextColor(ContextCompat.getColor(PremiumIntroActivity.this, R.color.colorBlack));
                                                }
                                            }
                                        }
                                    } else if (productType == 3) {
                                        // Type 3 reveals the first extra card before filling it.
                                        // Its fields feed btnBuyVip1.
                                        rlVip1.setVisibility(View.VISIBLE);
                                        vipId1 = productId;
                                        vipName1 = productName;
                                        vipLink1 = productLink;
                                        tvVip1.setText(productName);
                                        // Monthly price for the type 3 card, truncated by integer
                                        // division.
                                        tvVipPrice1.setText(formatter.format(productPrice / productTime) + " đ/" + getResources().getString(R.string.month));
                                        if (productTime >= 12) {
                                            tvVipTime1.setText(String.format(getResources().getString(R.string.learning_in_time), String.valueOf(productTime / 12)));
                                        } else {
                                            tvVipTime1.setText(String.format(getResources().getString(R.string.learning_in_month), String.valueOf(productTime)));
                                        }
                                        tvVipRegister1.setText(String.format(getResources().getString(R.string.vip_member_register), String.valueOf(productMember)));

                                        // Intro rows for type 3 are appended to lnVipContent1.
                                        if (itemObject.has("product_intro")) {
                                            JSONArray voiceArray = new JSONArray(itemObject.getString("product_intro"));
                                            if (voiceArray.length() > 0) {
                                                for (int l = 0; l < voiceArray.length(); l++) {
                                                    String introText = voiceArray.getString(l);
                                                    LinearLayout introLayout = new LinearLayout(PremiumIntroActivity.this);
                                                    introLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    param.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
                                                    introLayout.setLayoutParams(param);

                                                    ImageView imageTick = new ImageView(PremiumIntroActivity.this);
                                                    imageTick.setLayoutParams(new FrameLayout.LayoutParams(20, 20));
                                                    imageTick.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.setScaleType(ImageView.ScaleType.FIT_END);
                                                    introLayout.addView(imageTick);

                                                    TextView tvItem = new TextView(PremiumIntroActivity.this);
                                                    FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                    tvParam.setMargins((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
                                                    tvItem.setText(Html.fromHtml(introText));
                                                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                    tvItem.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/opensansregular.ttf"));
                                                    tvItem.setLayoutParams(tvParam);
                                                    introLayout.addView(tvItem);
                                                    lnVipContent1.addView(introLayout);

                                                    imageTick.setImageResource(R.drawable.tick_green);
                                                    tvItem.setTextColor(ContextCompat.getColor(PremiumIntroActivity.this, R.color.colorBlack));
                                                }
                                            }
                                        }
                                    } else if (productType == 4) {
                                        // Type 4 reveals and fills the second extra card. Its
                                        // fields feed btnBuyVip2.
                                        rlVip2.setVisibility(View.VISIBLE);
                                        vipId2 = productId;
                                        vipName2 = productName;
                                        vipLink2 = productLink;
                                        tvVip2.setText(productName);
                                        tvVipPrice2.setText(formatter.format(productPrice / productTime) + " đ/" + getResources().getString(R.string.month));
                                        if (productTime >= 12) {
                                            tvVipTime2.setText(String.format(getResources().getString(R.string.learning_in_time), String.valueOf(productTime / 12)));
                                        } else {
                                            tvVipTime2.setText(String.format(getResources().getString(R.string.learning_in_month), String.valueOf(productTime)));
                                        }
                                        tvVipRegister2.setText(String.format(getResources().getString(R.string.vip_member_register), String.valueOf(productMember)));

                                        // Intro rows for type 4 are appended to lnVipContent2.
                                        if (itemObject.has("product_intro")) {
                                            JSONArray voiceArray = new JSONArray(itemObject.getString("product_intro"));
                                            if (voiceArray.length() > 0) {
                                                for (int m = 0; m < voiceArray.length(); m++) {
                                                    String introText = voiceArray.getString(m);
                                                    LinearLayout introLayout = new LinearLayout(PremiumIntroActivity.this);
                                                    introLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    param.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
                                                    introLayout.setLayoutParams(param);

                                                    ImageView imageTick = new ImageView(PremiumIntroActivity.this);
                                                    imageTick.setLayoutParams(new FrameLayout.LayoutParams(20, 20));
                                                    imageTick.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.setScaleType(ImageView.ScaleType.FIT_END);
                                                    introLayout.addView(imageTick);

                                                    TextView tvItem = new TextView(PremiumIntroActivity.this);
                                                    FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                    tvParam.setMargins((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
                                                    tvItem.setText(Html.fromHtml(introText));
                                                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                    tvItem.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/opensansregular.ttf"));
                                                    tvItem.setLayoutParams(tvParam);
                                                    introLayout.addView(tvItem);
                                                    lnVipContent2.addView(introLayout);

                                                    imageTick.setImageResource(R.drawable.tick_green);
                                                    tvItem.setTextColor(ContextCompat.getColor(PremiumIntroActivity.this, R.color.colorBlack));
                                                }
                                            }
                                        }
                                    } else if (productType == 5) {
                                        // Type 5 reveals and fills the third extra card. Its
                                        // fields feed btnBuyVip3.
                                        rlVip3.setVisibility(View.VISIBLE);
                                        vipId3 = productId;
                                        vipName3 = productName;
                                        vipLink3 = productLink;
                                        tvVip3.setText(productName);
                                        tvVipPrice3.setText(formatter.format(productPrice / productTime) + " đ/" + getResources().getString(R.string.month));
                                        if (productTime >= 12) {
                                            tvVipTime3.setText(String.format(getResources().getString(R.string.learning_in_time), String.valueOf(productTime / 12)));
                                        } else {
                                            tvVipTime3.setText(String.format(getResources().getString(R.string.learning_in_month), String.valueOf(productTime)));
                                        }
                                        tvVipRegister3.setText(String.format(getResources().getString(R.string.vip_member_register), String.valueOf(productMember)));

                                        // Intro rows for type 5 are appended to lnVipContent3.
                                        if (itemObject.has("product_intro")) {
                                            JSONArray voiceArray = new JSONArray(itemObject.getString("product_intro"));
                                            if (voiceArray.length() > 0) {
                                                for (int n = 0; n < voiceArray.length(); n++) {
                                                    String introText = voiceArray.getString(n);
                                                    LinearLayout introLayout = new LinearLayout(PremiumIntroActivity.this);
                                                    introLayout.setOrientation(LinearLayout.HORIZONTAL);
                                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    param.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
                                                    introLayout.setLayoutParams(param);

                                                    ImageView imageTick = new ImageView(PremiumIntroActivity.this);
                                                    imageTick.setLayoutParams(new FrameLayout.LayoutParams(20, 20));
                                                    imageTick.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_tick_width);
                                                    imageTick.setScaleType(ImageView.ScaleType.FIT_END);
                                                    introLayout.addView(imageTick);

                                                    TextView tvItem = new TextView(PremiumIntroActivity.this);
                                                    FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                    tvParam.setMargins((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
                                                    tvItem.setText(Html.fromHtml(introText));
                                                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                    tvItem.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/opensansregular.ttf"));
                                                    tvItem.setLayoutParams(tvParam);
                                                    introLayout.addView(tvItem);
                                                    lnVipContent3.addView(introLayout);

                                                    imageTick.setImageResource(R.drawable.tick_green);
                                                    tvItem.setTextColor(ContextCompat.getColor(PremiumIntroActivity.this, R.color.colorBlack));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Rebuilds the user list from list_users. The carousel gets an adapter only
                    // when at least one user was parsed, and it is set to loop endlessly. With an
                    // empty list the carousel keeps no adapter.
                    if (jsonObject.has("list_users")) {
                        updateArrayUserPremium(jsonObject.getString("list_users"));
                        if (arrayListUserPremium.size() > 0) {
                            UserPremiumAdapter userPremiumAdapter = new UserPremiumAdapter(PremiumIntroActivity.this, R.layout.user_premium_item, arrayListUserPremium);
                            userSlider.setInfinite(true);
                            userSlider.setAdapter(userPremiumAdapter);
                        }
                    }

                    // The content is revealed only after every product and the user list are
                    // processed. addEvents runs right after, so taps cannot reach a card before
                    // its fields are set.
                    svContent.setVisibility(View.VISIBLE);

                    // add events
                    addEvents();
                } catch (JSONException e) {
                    // The parse failure is only printed to the log. Nothing on screen reports it.
                    e.printStackTrace();
                }
            }
        });
        // Starts the request with the map. The response text arrives in dataDownloadedSuccessfully
        // above.
        m.execute(parram);
    }

    /**
     * Replaces arrayListUserPremium with a new list before parsing, so the field is never null
     * after this call, even on bad input. Each array entry becomes one model, with image_url,
     * user_name and name copied when present. A missing key leaves that model field at its
     * default.
     */
    private void updateArrayUserPremium(String data) {
        arrayListUserPremium = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    UserPremiumModel api_ls_data = new UserPremiumModel();
                    if (jsonObject.has("image_url")) {
                        api_ls_data.setImgUrl(jsonObject.getString("image_url"));
                    }
                    if (jsonObject.has("user_name")) {
                        api_ls_data.setUserName(jsonObject.getString("user_name"));
                    }
                    if (jsonObject.has("name")) {
                        // The entry's "name" value is stored as the model's product name.
                        api_ls_data.setProductName(jsonObject.getString("name"));
                    }
                    // Entries are added in array order, and that order is what the carousel shows.
                    arrayListUserPremium.add(api_ls_data);
                }
            }
        } catch (JSONException ex) {
            // A parse error stops the loop. Entries added before it stay in the list, so a partly
            // broken array still yields its leading users.
            ex.printStackTrace();
        }
    }
}
