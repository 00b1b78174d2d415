/*
 * Lists a user's card codes, colouring each row's status text and making a tap on the row open one
 * of three detail dialogs, chosen by the item's expiry flag. The expired dialog leads to
 * PremiumIntroActivity and closes the host activity. The not-active dialog can send an activation
 * request through PaymentTask. When that request succeeds, the returned card-list JSON replaces
 * the contents of the "card_code_pref" preferences, is pushed to the static CardCodeObserver, and
 * is parsed back into the adapter's own list so the rows redraw. The Activity passed in is used
 * for inflating rows, building dialogs, reading preferences and navigating.
 */
package com.solvolor.vocamusic.library_together.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.library_together.observer_class.CardCodeObserver;
import com.solvolor.vocamusic.library_together.task.PaymentTask;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same list reference is handed to the ArrayAdapter superclass and kept in objects, so the
 * clear and add calls in insertDataCardCodeUser change what the adapter counts and draws.
 */
public class CardCodeUserAdapter extends ArrayAdapter<CardCodeUserModel> {
    // Khai Báo ViewHodel
    static class ViewHolder {
        TextView txtCardType;
        TextView txtStatus;
        RelativeLayout rlBoxItem;
    }

    Activity context;
    int resource;
    List<CardCodeUserModel> objects;
    /**
     * Each field holds the most recently built dialog of its kind; the button listeners dismiss
     * through these fields, so a newer show call changes which dialog they close.
     */
    Dialog dialogExpired, dialogActive, dialogNotActive;

    // khai bao observer la static de khong phai tao moi khi goi
    public static CardCodeObserver cardCodeObserver = new CardCodeObserver();

    /**
     * Gives other screens the shared observer so they can follow card-list updates made here.
     */
    public static CardCodeObserver getObserver() {
        return cardCodeObserver;
    }

    public CardCodeUserAdapter(Activity context, int resource, List<CardCodeUserModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Reads from objects, the list shared with the superclass, so position matches the count
        // the adapter reports.
        final CardCodeUserModel cardCodeUserModel = objects.get(position);

        // A new row is inflated only when the ListView has no recycled view to offer; otherwise
        // the cached holder is reused.
        if (convertView == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(this.resource, null);

            // khai báo control cho từng item
            viewHolder = new ViewHolder();

            viewHolder.rlBoxItem = (RelativeLayout) convertView.findViewById(R.id.rlBoxItem);
            viewHolder.txtCardType = (TextView) convertView.findViewById(R.id.txtCardType);
            viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtCardType.setText(cardCodeUserModel.getCardType());
        viewHolder.txtStatus.setText(cardCodeUserModel.getStatus());
        // getTextColor must be a colour string that Color.parseColor accepts, such as "#FF0000";
        // any other text throws IllegalArgumentException while the row is being drawn.
        viewHolder.txtStatus.setTextColor(Color.parseColor(cardCodeUserModel.getTextColor()));

        // The listener is set again on every bind because a recycled row still carries the
        // listener of the item it showed before.
        addEventForCardCodeItem(viewHolder, cardCodeUserModel);

        return convertView;
    }

    /**
     * Any flag value other than 0 or 1, for example -1 or 2, falls through to the not-active
     * dialog.
     */
    private void addEventForCardCodeItem(ViewHolder viewHolder, final CardCodeUserModel cardCodeUserModel) {

        // event click Box item
        // 0 : con han -> dialog active
        // 1 : het han -> dialog expired
        // khac : chua kich hoat -> dialog not active
        if (cardCodeUserModel.getIsExpired() == 0) {
            viewHolder.rlBoxItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogStateActive(cardCodeUserModel);
                }
            });
        } else if (cardCodeUserModel.getIsExpired() == 1) {
            viewHolder.rlBoxItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogStateExpired(cardCodeUserModel);
                }
            });

        } else {
            viewHolder.rlBoxItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogStateNotActive(cardCodeUserModel);
                }
            });
        }
    }


    // start - Code for Show Dialog State Expired
    public void showDialogStateExpired(final CardCodeUserModel cardCodeUserModel) {
        // A new Dialog is built on each tap; requestFeature has to run before setContentView,
        // because Android rejects window features once content has been added.
        dialogExpired = new Dialog(context);
        dialogExpired.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExpired.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExpired.setContentView(R.layout.dialog_premium_expired);
        // The transparent window background lets the layout's own shape and corners show instead
        // of the default dialog frame.
        dialogExpired.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtCardTypeDialog = dialogExpired.findViewById(R.id.txtCardTypeDialog);
        TextView txtStatus = dialogExpired.findViewById(R.id.txtStatus);
        TextView txtDateActive = dialogExpired.findViewById(R.id.txtDateActive);
        TextView txtDateExpire = dialogExpired.findViewById(R.id.txtDateExpire);
        Button btnUpgrade = dialogExpired.findViewById(R.id.btnUpgrade);

        txtCardTypeDialog.setText(cardCodeUserModel.getCardType());
        txtDateActive.setText(cardCodeUserModel.getActiveDate());
        txtDateExpire.setText(cardCodeUserModel.getExpireDate());
        txtStatus.setText(cardCodeUserModel.getStatus());

        // The animation style is put into the window attributes before show so that it applies to
        // the opening transition.
        dialogExpired.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogExpired.show();

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExpired.dismiss();

                // Chuyển sang trang premium intro để upgrade thẻ
                Intent intent = new Intent(context, PremiumIntroActivity.class);
                // The bundle makes the move to the premium screen use the anim_in and anim_out
                // transitions.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(context.getApplicationContext(), R.anim.anim_in, R.anim.anim_out).toBundle();
                context.startActivity(intent, bndlanimation);
                // Finishing the host activity takes this list screen off the back stack, so Back
                // from the premium screen does not return to it.
                context.finish();
            }
        });
    }
    // end - Code for Show Dialog State Expired


    // start - Code for Show Dialog State Active
    public void showDialogStateActive(CardCodeUserModel cardCodeUserModel) {
                // Fills the active-card dialog with the card's usage counts and its dates; it has
                // no buttons, so it is closed by the usual dialog dismissal.
                dialogActive = new Dialog(context);
                dialogActive.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialogActive.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialogActive.setContentView(R.layout.dialog_premium_active);
                dialogActive.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView txtCardTypeDialog = dialogActive.findViewById(R.id.txtCardTypeDialog);
                TextView txtStatus = dialogActive.findViewById(R.id.txtStatus);
                TextView txtNumberSongLearn = dialogActive.findViewById(R.id.txtNumberSongLearn);
                TextView txtSongLearned = dialogActive.findViewById(R.id.txtSongLearned);
                TextView txtSongRest = dialogActive.findViewById(R.id.txtSongRest);
                TextView txtDateActive = dialogActive.findViewById(R.id.txtDateActive);
                TextView txtDateExpire = dialogActive.findViewById(R.id.txtDateExpire);
                TextView txtDateRest = dialogActive.findViewById(R.id.txtDateRest);

                // get data
                txtCardTypeDialog.setText(cardCodeUserModel.getCardType());
                txtStatus.setText(cardCodeUserModel.getStatus());
                // Adding "" turns each value into text, so setText shows the number instead of
                // resolving an int as a string resource id.
                txtNumberSongLearn.setText(cardCodeUserModel.getSongQuantity() + "");
                txtSongLearned.setText(cardCodeUserModel.getLearnedSongQuantity() + "");
                txtSongRest.setText(cardCodeUserModel.getRemainSongQuantity() + "");
                txtDateActive.setText(cardCodeUserModel.getActiveDate());
                txtDateExpire.setText(cardCodeUserModel.getExpireDate());
                txtDateRest.setText(cardCodeUserModel.getRemainDays());

                dialogActive.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
                dialogActive.show();
    }
    // end - Code for Show Dialog State Active



    // start - Code for Show Dialog State Not Active
    public void showDialogStateNotActive(CardCodeUserModel cardCodeUserModel) {
                dialogNotActive = new Dialog(context);
                dialogNotActive.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialogNotActive.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialogNotActive.setContentView(R.layout.dialog_premium_not_active);
                dialogNotActive.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Declared final because the click listener later reads the serial code back from
                // this view.
                final TextView txtSeriCode = dialogNotActive.findViewById(R.id.txtSeriCode);
                TextView txtCardCode = dialogNotActive.findViewById(R.id.txtCardCode);
                TextView txtStatus = dialogNotActive.findViewById(R.id.txtStatus);
                TextView txtContentDialog = dialogNotActive.findViewById(R.id.txtContentDialog);
                final Button btnActive = dialogNotActive.findViewById(R.id.btnActive);

                // get data
                txtStatus.setText(cardCodeUserModel.getStatus());
                txtSeriCode.setText(cardCodeUserModel.getSeriCode());
                txtCardCode.setText(cardCodeUserModel.getCardCode());
                txtContentDialog.setText(cardCodeUserModel.getCardType());

                // Xử Lý Status của Button Active
                // 1 : Bật Button
                // 0 : Tắt Button
                final int enableActiveCard = cardCodeUserModel.getEnableActiveWaitCard();

                // A flag of 0 only greys out the button; a click still closes the dialog, and the
                // activation request is sent only when the flag is exactly 1.
                if (enableActiveCard == 0) {
                    btnActive.setBackgroundColor(context.getResources().getColor(R.color.colorDisable));
                }

                // btnActive
                btnActive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNotActive.dismiss();

                        // start - Code for Actve Card
                        if (enableActiveCard == 1) {
                            // The serial code is read back from the text view, which was filled
                            // from getSeriCode above.
                            getActiveAsysnTask(txtSeriCode.getText().toString());
                        }
                        // end - Code for Actve Card

                    }
                });

                dialogNotActive.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
                dialogNotActive.show();
    }
    // end - Code for Show Dialog State Not Active

    // Active Card
    public void getActiveAsysnTask(String seriCode) {
        // Builds the request fields from the stored login, runs PaymentTask with them, and handles
        // the JSON reply in the listener.
        final HelperFunction helperFunction = new HelperFunction();

        // When there is no connection, the user sees the helper's connection message.
        if (!new ConnectionDetector(context).isConnectingToInternet()) {
            HelperFunction.connectionMessage(context);
        }

        // user_id and login_token are read from the values the helper saved in preferences at
        // login.
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(context);
        HashMap<String, String> hm = new HashMap<String, String>();
        // The endpoint travels inside the same map as the form fields, under the urlCallService
        // key, for PaymentTask to use.
        hm.put("urlCallService", "https://api.example/active-card-wait");
        hm.put("user_id", userInfo.get("user_id"));
        hm.put("login_token", userInfo.get("login_token"));
        hm.put("seri_code", seriCode);

        PaymentTask paymentTask = new PaymentTask(context, true);

        // Bind sự kiện load trang thành công
        paymentTask.setDataDownloadListener(new PaymentTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {

                    // A reply without is_success is ignored; if active_msg or active_msg_title is
                    // missing, getString throws, the catch below handles it, and no dialog is
                    // shown.
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("is_success")) {
                        int is_success = jsonObject.getInt("is_success");
                        String active_msg = jsonObject.getString("active_msg");
                        String active_msg_title = jsonObject.getString("active_msg_title");

                        // Any is_success value other than 1 leaves the list, the preferences and
                        // the screen unchanged.
                        if (is_success == 1) {
                            // start - insert sharepreference for active card code user
                            if (jsonObject.has("card_code_user")) {
                                String card_code_user = jsonObject.getString("card_code_user");
                                // Insert card code user vô Sharepreference
                                SharedPreferences sharedPreferences = context.getSharedPreferences("card_code_pref", 0);
                                // Clearing and committing first drops any older keys in
                                // card_code_pref, so the file ends up holding only the new
                                // card_code_user entry.
                                sharedPreferences.edit().clear().commit();

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("card_code_user", card_code_user);
                                editor.commit();

                                // update data chứ không phải create
                                cardCodeObserver.setValue(card_code_user);
                                insertDataCardCodeUser(card_code_user);

                            }
                            // end - insert sharepreference for active card code user

                            showDialogSuccess(active_msg_title, active_msg);
                        }


                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user sees no feedback.
                    e.printStackTrace();
                }
            }
        });

        // Runs the task with the parameter map; the reply arrives through
        // dataDownloadedSuccessfully.
        paymentTask.execute(hm);
    }

    // code for show dialog success
    public void showDialogSuccess(String title, String msg) {
        // su dung dialog nhieu lan thi phai init moi
        final Dialog dialog = new Dialog(context);
        // Shows the title and message sent by the server, with the single button relabelled as a
        // close button that only dismisses the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_active_card_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtContent = dialog.findViewById(R.id.txtContent);

        txtTitle.setText(title);
        txtContent.setText(msg);

        Button btnWatchDetail = dialog.findViewById(R.id.btnWatchDetail);
        btnWatchDetail.setText(context.getResources().getString(R.string.str_close_dialog));

        btnWatchDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();
    }


    // cap nhat lai danh sach card code user tu chuoi JSON
    private void insertDataCardCodeUser(String datas) {

        try {
            // The list is emptied before parsing, so a string that is not a JSON array leaves it
            // empty; a failure partway through keeps the items added up to that point.
            objects.clear();

            HelperFunctionCardCodeUserModel helperFunctionCardCodeUserModel = new HelperFunctionCardCodeUserModel();

            // Cắt chuỗi dạng JSONArray
            JSONArray jsnData = new JSONArray(datas);
            for (int i = 0; i < jsnData.length(); i++) {
                String jsonString = jsnData.getJSONObject(i).toString();
                // Each array element is turned back into JSON text and handed to the helper, which
                // builds the model from that text.
                CardCodeUserModel cardCodeUserModel = helperFunctionCardCodeUserModel.getCardCodeUserModel(jsonString);
                objects.add(cardCodeUserModel);
                // The refresh runs after each added item, so the list redraws while it fills.
                notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
