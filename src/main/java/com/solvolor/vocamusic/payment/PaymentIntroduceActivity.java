/*
 * Runs the premium introduction screen: a ViewPager of intro pages with a row of indicator dots, a
 * start button, a hotline dial button, and a chain of full-screen dialogs for choosing a card
 * type. addControls pairs each child of lnListToogle with its first TextView, so page position i
 * maps to dot i; onPageSelected shrinks every dot and then enlarges the selected one.
 * getDataAsyncTask fetches card data, fills listCardType and listCardTypeIntro from the reply, and
 * opens the card-type list. Picking row i opens the detail dialog for entry i of both lists; that
 * dialog can open a promotion dialog, and its upgrade button starts the upgrade screen with the
 * chosen card type id.
 */
package com.solvolor.vocamusic.payment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.CardTypeAdapter;
import com.solvolor.vocamusic.library_together.adapter.CardTypeIntroAdapter;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerIntroducePaymentAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardTypeIntroModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardTypePremiumModel;
import com.solvolor.vocamusic.library_together.model.CardTypeIntroModel;
import com.solvolor.vocamusic.library_together.model.CardTypePremiumModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentIntroduceActivity extends BaseActivity {

    /**
     * Created in onCreate before addControls, because the hotline it reads is shown there.
     */
    HelperFunction helperFunction;

    ViewPager viewPager;

    ViewPagerIntroducePaymentAdapter viewPagerIntroducePaymentAdapter;

    Button btnStartNow;

    RelativeLayout rlClose;

    String introTitle[];
    String introContent[];
    String introImg[];

    /**
     * Indicator dots, one per child of lnListToogle in layout order; index i is the dot for pager
     * page i.
     */
    ArrayList<TextView> listTextViewToggle;

    /**
     * Containers of the dots, in the same order and size as listTextViewToggle; their alpha marks
     * the current page.
     */
    ArrayList<LinearLayout> listLinnearToogle;

    LinearLayout lnListToogle;

    /**
     * Card types parsed from the card_type array. Their order defines the rows of the card-type
     * list dialog and supplies the id sent on upgrade.
     */
    ArrayList<CardTypePremiumModel> listCardType;
    /**
     * Card details parsed from the card_intro array, read by the same row position as
     * listCardType, so the server must send both arrays in matching order.
     */
    ArrayList<CardTypeIntroModel> listCardTypeIntro;

    TextView tvPhone;
    RelativeLayout rlPhone;

    String hotline = "";
    /**
     * Card type id sent to the upgrade screen. It stays 1 until a detail dialog sets it from
     * listCardType.
     */
    int cardTypeId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_introduce_activity);
        helperFunction = new HelperFunction();
        hotline = helperFunction.getDataString(PaymentIntroduceActivity.this, "hotline");
        // The lists must exist before addControls fills the dot lists from the layout.
        listTextViewToggle = new ArrayList<>();
        listLinnearToogle = new ArrayList<>();
        listCardType = new ArrayList<>();
        listCardTypeIntro = new ArrayList<>();
        addControls();
        addEvents();
    }

    private void addEvents() {

        //listener chuyển trang
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //đổi chiều cao rộng toogle
                setWidthHeightStartToogle();
                // After every dot is reset, the selected dot grows to 14dp square at full opacity,
                // against 5dp and 0.7 alpha for the others. The page position must be below the
                // number of dots, or get() throws.
                listTextViewToggle.get(position).getLayoutParams().width = (int) HelperFunction.convertDpToPixel(14,PaymentIntroduceActivity.this);
                listTextViewToggle.get(position).getLayoutParams().height = (int) HelperFunction.convertDpToPixel(14,PaymentIntroduceActivity.this);
                listLinnearToogle.get(position).setAlpha((float) 1.0);
                listTextViewToggle.get(position).requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //listener button continue
        btnStartNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent;
                    intent = new Intent(PaymentIntroduceActivity.this, PremiumIntroActivity.class);
                    ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    Bundle bundle = activityOptions.toBundle();
                    startActivity(intent, bundle);
                    // Finishing takes this screen off the back stack while the premium screen
                    // zooms in over it.
                    finish();
            }
        });

        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri phone = Uri.parse("tel:" +hotline);
                Intent intent = new Intent(Intent.ACTION_DIAL, phone);
                startActivity(intent);
            }
        });

        // method close page
        closePage(rlClose);
    }

    private void getDataAsyncTask() {
        if (!new ConnectionDetector(PaymentIntroduceActivity.this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }

        Config config = new Config();
        HashMap<String, String> dataModel = helperFunction.getInfoUserIntoSharepreference(PaymentIntroduceActivity.this);

        HashMap<String, String> parameters = new HashMap<>();
        // Only the stored user id and login token go with the request; urlCallService holds the
        // endpoint for TaskTogether.
        parameters.put("urlCallService",  "https://musicapp.example/card-info");
        parameters.put("user_id", dataModel.get("user_id"));
        parameters.put("login_token", dataModel.get("login_token"));
        TaskTogether aSyncTask = new TaskTogether(PaymentIntroduceActivity.this, false);
        aSyncTask.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try{
                    //Tạo JSONObject
                    final JSONObject jsonObject=new JSONObject(data);
                    // On is_success 1, each array that is present replaces its list, then the
                    // card-type dialog opens and the start button is enabled. Other replies do
                    // nothing, and JSON errors are only logged.
                    if (jsonObject.has("is_success")) {
                        int check = jsonObject.getInt("is_success");
                        if(check == 1) {

                            //Lấy đoạn JSON
                            if(jsonObject.has("card_type")) {
                                String card_type = jsonObject.getString("card_type");
                                addDataForListCardType(card_type);
                            }

                            if(jsonObject.has("card_intro")) {
                                String card_intro = jsonObject.getString("card_intro");
                                addListCardTypeIntroData(card_intro);
                            }

                            // Opened only after both lists are filled, because the list dialog and
                            // the detail dialog index into them.
                            showCardTypeDialog();
                            btnStartNow.setEnabled(true);
                        }
                    }
                }catch (final JSONException je){
                    je.printStackTrace();
                }
            }
        });
        aSyncTask.execute(parameters);
    }

    //Thêm dữ liệu cho listCardType
    private void addDataForListCardType(String card_type) {

        // Each array element is turned back into a string and mapped to a model by the helper.
        HelperFunctionCardTypePremiumModel helperFunctionProductModel = new HelperFunctionCardTypePremiumModel();
        try {
            // Cleared first so that a repeated fetch replaces the list rather than appending to
            // it. On a parse error, the list keeps whatever models were added before the failure.
            listCardType.clear();
            JSONArray jsonArrayCountry = new JSONArray(card_type);
            for ( int i= 0 ; i < jsonArrayCountry.length(); i++) {
                JSONObject jsonObject = jsonArrayCountry.getJSONObject(i);
                CardTypePremiumModel cardTypePremiumModel = helperFunctionProductModel.getCardTypePremiumModel(jsonObject.toString());
                listCardType.add(cardTypePremiumModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Thêm dữ liệu cho listCardTypeIntro
    private void addListCardTypeIntroData(String card_intro) {

        HelperFunctionCardTypeIntroModel helperFunctionProductModel = new HelperFunctionCardTypeIntroModel();
        try {
            // Same pattern as for card types: clear the list, then add one model per element in
            // server order, so row i here lines up with row i of listCardType.
            listCardTypeIntro.clear();
            JSONArray jsonArrayCountry = new JSONArray(card_intro);
            for ( int i= 0 ; i < jsonArrayCountry.length(); i++) {
                JSONObject jsonObject = jsonArrayCountry.getJSONObject(i);
                CardTypeIntroModel cardTypeIntroModel = helperFunctionProductModel.getCardTypeIntroModel(jsonObject.toString());
                listCardTypeIntro.add(cardTypeIntroModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Thay đổi chiều tọa dộ stoogle
    public void setWidthHeightStartToogle(){
        // Resets every dot to the unselected 5dp size with 0.7 alpha, and requestLayout on each
        // container applies the new size. onPageSelected then enlarges only the current dot.
        for (int i = 0; i < listTextViewToggle.size(); i++){
            listTextViewToggle.get(i).getLayoutParams().width = (int) HelperFunction.convertDpToPixel(5,PaymentIntroduceActivity.this);
            listTextViewToggle.get(i).getLayoutParams().height = (int) HelperFunction.convertDpToPixel(5,PaymentIntroduceActivity.this);
            listLinnearToogle.get(i).setAlpha((float) 0.7);
            listLinnearToogle.get(i).requestLayout();
        }
    }

    private void addControls() {
        // Must be found before the loop below reads its children.
        lnListToogle = findViewById(R.id.lnListToogle);

       //khai bao view pager
        viewPager = findViewById(R.id.viewPager);

        btnStartNow = findViewById(R.id.btnStartNow);
        tvPhone = findViewById(R.id.tvPhone);
        tvPhone.setText(hotline);
        rlPhone = findViewById(R.id.rlPhone);
        rlClose= findViewById(R.id.rlClose);

        //Khai báo viewpage Adapter
        viewPagerIntroducePaymentAdapter = new ViewPagerIntroducePaymentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerIntroducePaymentAdapter);

       // Each child of lnListToogle must be a LinearLayout whose first child is a TextView, or the
       // casts throw. The loop order fixes dot index to equal page index.
       for (int i =0; i < lnListToogle.getChildCount(); i++ ){
           ViewGroup viewGroupToogle = (ViewGroup)  lnListToogle.getChildAt(i);
           TextView tvToogle = (TextView) viewGroupToogle.getChildAt(0);
           listTextViewToggle.add(tvToogle);
           listLinnearToogle.add((LinearLayout) viewGroupToogle);
       }
    }

    private void addAnimActivity() {
        // The dots slide in after a 2500 ms offset and the start button after 3000 ms, both
        // counted from when each animation starts.
        Animation aniSlide = AnimationUtils.loadAnimation(this,R.anim.anim_left_to_right);
        aniSlide.setStartOffset(2500);
        lnListToogle.startAnimation(aniSlide);

        Animation aniSlideRight = AnimationUtils.loadAnimation(this,R.anim.anim_right_to_left);
        aniSlideRight.setStartOffset(3000);
        btnStartNow.startAnimation(aniSlideRight);

    }

    public void changePageForFragmentOneCall(){
        // Moves the pager to the second page (index 1). When the page changes, onPageSelected also
        // updates the dots.
        viewPager.setCurrentItem(1);
    }

    private void changeColorStatusBar() {
        // Status bar colors need API 21 or higher. When both the status color and the navigation
        // bar are black, the flag for drawing system bar backgrounds is cleared; otherwise it is
        // set, and then the color is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorStatusBar = PaymentIntroduceActivity.this.getResources().getColor(R.color.colorStatusBarPayment);
            if (colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatusBar);
        }
    }

    /**
     * Held in fields so that each click listener can dismiss the dialog it belongs to.
     */
    Dialog dialog;
    Dialog dialogInfo;
    Dialog promotiondialog;
    //Tạo dialog loại thẻ
    public void showCardTypeDialog(){

        // A full-screen list of card types whose rows come from listCardType.
        dialog = new Dialog(PaymentIntroduceActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_payment_card_type);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        ListView lvTypePremium = dialog.findViewById(R.id.lvTypePremium);
        lvTypePremium.setAdapter(new CardTypeAdapter(this, R.layout.item_type_premium, listCardType));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Row i opens the detail dialog for the same index, and then the list dialog is dismissed.
        lvTypePremium.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showCardTypeInfoDialog(i);
                dialog.dismiss();
            }
        });
        // The custom animation style is set on the window attributes before show(), so it applies
        // when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();
    }

    /**
     * Fills the detail dialog from listCardTypeIntro at the given position. The position must also
     * be valid in listCardType, which supplies the id used for the upgrade.
     */
    public void showCardTypeInfoDialog(final int position){
        dialogInfo = new Dialog(PaymentIntroduceActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogInfo.setContentView(R.layout.dialog_payment_card_type_intro);
        ImageView imgClose = dialogInfo.findViewById(R.id.imgClose);
        ListView lvIntro = dialogInfo.findViewById(R.id.lvIntro);

        final RelativeLayout rlTitle = dialogInfo.findViewById(R.id.rlTitle);
        TextView txtTitle = dialogInfo.findViewById(R.id.txtTitle);
        TextView txtPrice = dialogInfo.findViewById(R.id.txtPrice);
        TextView txtPriceSource = dialogInfo.findViewById(R.id.txtPriceSource);
        Button btnUpgrade = dialogInfo.findViewById(R.id.btnUpgrade);

        txtTitle.setText(listCardTypeIntro.get(position).getCardTypeName());
        // Color.parseColor throws IllegalArgumentException unless the card color is in a form it
        // accepts, such as "#RRGGBB". The same color fills both the header and the upgrade button.
        rlTitle.setBackgroundColor(Color.parseColor(listCardTypeIntro.get(position).getCardTypeColor()));
        final int isPromotion = listCardTypeIntro.get(position).getIsPromotion();
        final String promotionColor = listCardTypeIntro.get(position).getPromotionColor();
        final String promotionTitleColor = listCardTypeIntro.get(position).getPromotionTitleColor();
        final String promotionContentColor = listCardTypeIntro.get(position).getPromotionContentColor();

        btnUpgrade.setBackgroundResource(R.drawable.button_corner_radius);
        // The button_corner_radius drawable must be a shape drawable for this cast to work;
        // setColor recolors its fill to the card color and keeps the corners.
        GradientDrawable drawable = (GradientDrawable) btnUpgrade.getBackground();
        drawable.setColor(Color.parseColor(listCardTypeIntro.get(position).getCardTypeColor()));

        String price = listCardTypeIntro.get(position).getPrice();
        String priceSource = listCardTypeIntro.get(position).getPriceSoucrce();

        // Prices that are equal, ignoring case, mean there is no discount: one centered price is
        // shown and the original is hidden. Otherwise, for price "99.000" and source "149.000",
        // the source shows struck through in grey and the price shows as "- 99.000" in blue.
        if(price.equalsIgnoreCase(priceSource)) {
            txtPrice.setText(price);
            txtPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            txtPriceSource.setVisibility(View.GONE);
        }else{
            txtPrice.setTextColor(Color.parseColor("#2b9dff"));
            txtPriceSource.setTextColor(Color.parseColor("#858585"));
            txtPriceSource.setText(priceSource);
            txtPrice.setText("- " + price);
            txtPriceSource.setPaintFlags(txtPriceSource.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The adapter gets the intro images, titles and contents plus the promotion flag and
        // colors, so its rows can be styled for a promotion.
        lvIntro.setAdapter(new CardTypeIntroAdapter(PaymentIntroduceActivity.this,
                listCardTypeIntro.get(position).getCardTypeIntroImg(),
                listCardTypeIntro.get(position).getCardTypeIntroTitle(),
                listCardTypeIntro.get(position).getCardTypeIntroContent(),
                isPromotion,
                promotionColor,
                promotionTitleColor,
                promotionContentColor));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInfo.dismiss();
            }
        });

        final String promotionTitle = listCardTypeIntro.get(position).getPromotionTitle();
        final String promotion = listCardTypeIntro.get(position).getPromotion();
        final String promotionContent = listCardTypeIntro.get(position).getPromotionContent();

        //Click view pertmotion
        lvIntro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With a promotion, only a tap on the first row (index 0) opens the promotion
                // dialog. Taps on other rows, and every tap when there is no promotion, do
                // nothing.
                if(isPromotion == 1) {
                    if (i == 0) {
                        showCardTypePromotionDialog(promotionTitle, promotion, promotionContent);
                    }
                }
            }
        });
        // Set when the dialog opens. The click handler reads the field at click time, so it sends
        // the id of the most recently opened detail dialog.
        cardTypeId = listCardType.get(position).getCardTypeId();
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentIntroduceActivity.this, PaymentIntroduceUpgradeThreeNowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("card_type_id", cardTypeId);
                intent.putExtras(bundle);
                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle bundle1 = activityOptions.toBundle();
                startActivity(intent, bundle1);
                finish();
            }
        });

        dialogInfo.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogInfo.show();
    }

    public void showCardTypePromotionDialog(String title, String promotion, String content){
        // A plain dialog, made title-less and full-screen by window calls rather than by a theme.
        promotiondialog = new Dialog(PaymentIntroduceActivity.this);
        // requestFeature must run before setContentView, because Android rejects it once content
        // has been added.
        promotiondialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promotiondialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        promotiondialog.setContentView(R.layout.dialog_payment_card_type_promotion);
        // A transparent background (color 0), so only the layout's own drawing shows around the
        // content.
        promotiondialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView txtTitle = promotiondialog.findViewById(R.id.txtTitle);
        TextView txtPromotion = promotiondialog.findViewById(R.id.txtPromotion);
        TextView txtContent = promotiondialog.findViewById(R.id.txtContent);
        TextView btnClose = promotiondialog.findViewById(R.id.btnClose);

        txtTitle.setText(title);
        txtPromotion.setText(promotion);
        txtContent.setText(content);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promotiondialog.dismiss();
            }
        });

        // Uses the same animation style as the other two dialogs, set before show() so it takes
        // effect.
        promotiondialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        promotiondialog.show();
    }
}
