/*
 * Shows the user's account tab. It parses a JSON summary passed in the fragment arguments, fills
 * in the name, avatar, level, learned-song count and first card type, and copies the counts and
 * the raw card-code array into two SharedPreferences files. onCreateView calls addControls, then
 * setDataView, then addEvents, because setDataView writes into the views that addControls binds.
 * While its view exists, the fragment listens to thirteen observables. On each notification it
 * reloads the counts and card codes from those same preference files, and for avatar observables
 * it also reloads the image from the payload. showDialogState uses the card list and the free-song
 * allowance to pick one of four outcomes: a trial dialog, a limit dialog, an expired dialog or the
 * card details screen.
 */
package com.solvolor.vocamusic.personal.fragment_tab;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.avatar.AvatarActivity;
import com.solvolor.vocamusic.avatar.AvatarAlbumFragment;
import com.solvolor.vocamusic.avatar.AvatarUploadFragment;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.info_account_premium.InfoAccountPremiumActivity;
import com.solvolor.vocamusic.introduce_song.fragment.IntroduceStepOneFragment;
import com.solvolor.vocamusic.library_together.adapter.BandSingerFavouristAdapter;
import com.solvolor.vocamusic.library_together.adapter.CardCodeUserAdapter;
import com.solvolor.vocamusic.library_together.adapter.SongAdapter;
import com.solvolor.vocamusic.library_together.adapter.SongFavouristAdapter;
import com.solvolor.vocamusic.library_together.adapter.SongReatedAdapter;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.library_together.observer_class.AvatarObserver;
import com.solvolor.vocamusic.payment.PaymentActiveCardActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PaymentOnlineBankingFragment;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;
import com.solvolor.vocamusic.show_song_detail.fragment.TabBandSingerOfSongFragment;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;
import com.solvolor.vocamusic.tab_account_interest.PersonalInterestActivity;
import com.solvolor.vocamusic.tab_account_learning.PersonalLearningActivity;
import com.solvolor.vocamusic.tab_account_level.PersonalLevelActivity;
import com.solvolor.vocamusic.tab_account_ranking.PersonalRankingActivity;
import com.solvolor.vocamusic.tab_account_setting.PersonalSettingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * to create fragment for the account tab (Tai khoan) in personal tab
 * */
public class TabAccountFragment extends BaseFragment implements
        View.OnClickListener, Observer {
    /**
     * Empty public constructor, which the framework needs so it can recreate the fragment.
     */
    public TabAccountFragment() {
    }

    //region Init values and Controls
    //region Init variables
    String jsonResultTabAccount = "";
    /**
     * These counters are parsed from the JSON and stay 0 when a key is missing. setDataView also
     * saves all three to the count_like_learn_care preferences, which update() reads back.
     */
    int quantitySongLearn = 0, quantitySongLike = 0, quantityCareSinger = 0;
    /**
     * These default to empty, so the name and level views show blank text when user_detail or
     * level_name is missing. An empty urlUser skips the avatar load.
     */
    String levelName = "", fullName = "", urlUser = "";
    HelperFunctionCardCodeUserModel helperFunctionCardCodeUserModel;
    /**
     * Card codes in JSON order, rebuilt by insertDataCardCodeUser. showDialogState treats an empty
     * list as an account without cards and checks only the first and last entries for expiry.
     */
    ArrayList<CardCodeUserModel> listCardCodeUser;
    /**
     * This allowance is used until free_song_quantity overrides it. showDialogState compares
     * quantitySongLearn against it: with 3 here, 2 learned songs give the trial text and 3 or more
     * give the limit text.
     */
    int freeSongQuantity = 3;
    /**
     * Request code for the learning and interest screens, which are started on the hosting
     * activity.
     */
    int requestLibrary = 100;
    //endregion

    //region Init views
    ImageView imgUser;
    TextView txtNameUser, txtCountLearning, txtNameLevel, txtTypeAccount;
    TextView tvLevel;
    LinearLayout lnLearning, lnFavourite, lnLogout, lnSetting, lnLevel,
            lnRanking, lnPremium;
    RelativeLayout rlBoxUser;
    TextView txtCountFavourist, txtCountInterest;
    //endregion

    DisplayImageOptions displayImageOptions;
    HelperFunction helperFunction;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.tab_account_fragment, container,
                false);

        //region Init variables (helperFunction)
        helperFunction = new HelperFunction();
        //endregion

        //region Get values from arguments
        Bundle bundle = getArguments();
        // The fragment must be created with arguments. A missing or empty STRING_JSON_RESULT takes
        // the logout branch below instead of binding anything.
        jsonResultTabAccount = bundle.getString("STRING_JSON_RESULT");
        //endregion

        if (jsonResultTabAccount == null || jsonResultTabAccount.equalsIgnoreCase("")) {
            //region logout App from this Device
            helperFunction.logOutAndDeleteSharepreference(mActivity);
            //endregion
        } else {
            //region Init variables
            helperFunctionCardCodeUserModel = new HelperFunctionCardCodeUserModel();
            // Created before setDataView, because insertDataCardCodeUser clears and fills this
            // list while parsing.
            listCardCodeUser = new ArrayList<>();
            //endregion

            //region Init controls and events
            addControls(view);
            // Must come after addControls, since it writes into tvLevel, imgUser, txtNameUser,
            // txtCountLearning, txtNameLevel and txtTypeAccount.
            setDataView(jsonResultTabAccount);
            addEvents();
            //endregion
        }

        // On the logout path the inflated view is still returned, but no controls are bound.
        // update() skips its work while txtCountLearning is unbound.
        return view;
    }

    /**
     * Binds the layout's views to fields. setDataView, addEvents, onClick and showDialogState all
     * assume this has run.
     */
    private void addControls(View view) {
        imgUser = (ImageView) view.findViewById(R.id.imgUser);
        txtNameUser = (TextView) view.findViewById(R.id.txtNameUser);
        txtCountLearning = (TextView) view.findViewById(R.id.txtCountLearning);
        txtNameLevel = (TextView) view.findViewById(R.id.txtNameLevel);
        txtTypeAccount = (TextView) view.findViewById(R.id.txtTypeAccount);
        tvLevel = view.findViewById(R.id.tvLevel);

        lnLearning = (LinearLayout) view.findViewById(R.id.lnLearning);
        lnFavourite = (LinearLayout) view.findViewById(R.id.lnFavourite);
        lnLogout = (LinearLayout) view.findViewById(R.id.lnLogout);
        lnSetting = (LinearLayout) view.findViewById(R.id.lnSetting);
        lnLevel = (LinearLayout) view.findViewById(R.id.lnLevel);
        lnRanking = (LinearLayout) view.findViewById(R.id.lnRanking);

        rlBoxUser = (RelativeLayout) view.findViewById(R.id.rlBoxUser);

        // The helper decodes library_bg with a 100 by 100 size request, and the result becomes the
        // user box background through a BitmapDrawable tied to the activity's resources.
        Bitmap bitmap = HelperFunction.decodeSampledBitmapFromResource(
                getResources(), R.drawable.library_bg, 100, 100);
        BitmapDrawable dr = new BitmapDrawable(mActivity.getResources(), bitmap);
        rlBoxUser.setBackground(dr);
        lnPremium = (LinearLayout) view.findViewById(R.id.lnPremium);

    }

    /**
     * Every clickable view shares this fragment as its listener, and onClick tells them apart by
     * view id.
     */
    private void addEvents() {
        lnLearning.setOnClickListener(this);
        lnFavourite.setOnClickListener(this);
        lnSetting.setOnClickListener(this);
        lnLevel.setOnClickListener(this);
        lnRanking.setOnClickListener(this);
        lnPremium.setOnClickListener(this);
        imgUser.setOnClickListener(this);
        lnLogout.setOnClickListener(this);
    }
    //endregion

    //region Set data packaging for UI
    private void setDataView(String jsonString) {
        JSONObject jsonObject;
        try {
            // A JSONException anywhere below jumps to the catch. Views and preference writes after
            // the failing step are then skipped, while earlier ones keep their new values.
            jsonObject = new JSONObject(jsonString.toString());
            // The counts arrive as strings and go through parseInt. A non-numeric value throws
            // NumberFormatException, which is not a JSONException and so is not caught by this
            // method's catch.
            if (jsonObject.has("quantity_song_learn"))
                quantitySongLearn = Integer.parseInt(jsonObject.getString("quantity_song_learn"));
            if (jsonObject.has("quantity_like_song"))
                quantitySongLike = Integer.parseInt(jsonObject.getString("quantity_like_song"));
            if (jsonObject.has("quantity_care_singer"))
                quantityCareSinger = Integer.parseInt(jsonObject.getString("quantity_care_singer"));
            if (jsonObject.has("level_name"))
                levelName = jsonObject.getString("level_name");
            // Fills the user_level resource's placeholders with the level name, then the learned
            // count as text. This runs even when level_name is missing, using the empty default.
            tvLevel.setText(
                    String.format(
                            mActivity.getResources().getString(R.string.user_level),
                            levelName,
                            String.valueOf(quantitySongLearn)));
            if (jsonObject.has("user_detail")) {
                // user_detail is read as text and parsed again as an object. Once it is present,
                // first_name, last_name and avatar are all required. For example, first " Ann "
                // and last "Lee " become "Ann Lee".
                JSONObject objectUser = new JSONObject(jsonObject.getString("user_detail"));
                fullName = objectUser.getString("first_name").trim() + " " +
                        objectUser.getString("last_name").trim();
                urlUser = objectUser.getString("avatar");
            }
            if (jsonObject.has("free_song_quantity")) {
                // Read with getInt, so an integer or numeric string is accepted here, unlike the
                // counts above.
                freeSongQuantity = jsonObject.getInt("free_song_quantity");
            }
            if (jsonObject.has("card_code_user")) {
                // Besides filling listCardCodeUser, this sets txtTypeAccount from the first card's
                // card_type.
                insertDataCardCodeUser(jsonObject.getString("card_code_user"));
            }

            // The avatar loads only when urlUser holds text; otherwise imgUser keeps the image
            // from the layout.
            if (urlUser.trim() != "" && !urlUser.isEmpty()) {
                // A border width of 2 dp, converted to pixels for the white ring drawn by
                // CircleBitmapDisplayer.
                int radiusWidth = (int) HelperFunction.convertDpToPixel(
                        2.0F, mActivity);
                // The shared ImageLoader instance is given the helper's configuration before it
                // displays anything.
                ImageLoader.getInstance().init(
                        helperFunction.buiderConfigImageLoader(mActivity));
                // The avatar is cached on disk and in memory, decoded as RGB_565, scaled exactly
                // and drawn as a circle with a white border. avatar_creation is shown when the
                // load fails or the URI is empty.
                displayImageOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .showImageOnFail(R.drawable.avatar_creation)
                        .showImageForEmptyUri(R.drawable.avatar_creation)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(
                                new CircleBitmapDisplayer(ContextCompat.getColor(mActivity, R.color.colorWhite),
                                        radiusWidth)).build();
                ImageLoader.getInstance().displayImage(urlUser, imgUser,
                        displayImageOptions);
            }
            txtNameUser.setText(fullName);
            txtCountLearning.setText("" + quantitySongLearn);
            txtNameLevel.setText(levelName);

            //region Save count like, care, learn to SharePreference
            SharedPreferences preferencesCountLikeLearnCare = mActivity
                    .getSharedPreferences("count_like_learn_care", Context.MODE_PRIVATE);
            // Each preference file is cleared and committed first, so it holds only the keys
            // written next. update() reads these three counts back, with 0 as the default.
            preferencesCountLikeLearnCare.edit().clear().commit();
            SharedPreferences.Editor editorCountLikeLearnCare = preferencesCountLikeLearnCare
                    .edit();
            editorCountLikeLearnCare.putInt("count_like", quantitySongLike);
            editorCountLikeLearnCare.putInt("count_care", quantityCareSinger);
            editorCountLikeLearnCare.putInt("count_learn", quantitySongLearn);
            editorCountLikeLearnCare.commit();
            //endregion

            //region Save Card Code user to SharePreference
            SharedPreferences preferencesCardCodeUser = mActivity
                    .getSharedPreferences("card_code_pref", Context.MODE_PRIVATE);
            // This clear is committed before card_code_user is read. getString throws when the key
            // is missing, so in that case the counts above are already saved and the card-code
            // file is left empty.
            preferencesCardCodeUser.edit().clear().commit();
            SharedPreferences.Editor editorCardCode = preferencesCardCodeUser
                    .edit();
            // Stored as raw array text; update() parses it again through insertDataCardCodeUser.
            editorCardCode.putString("card_code_user", jsonObject.getString("card_code_user"));
            editorCardCode.commit();
            //endregion

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds listCardCodeUser from JSON array text. Each element is converted through
     * HelperFunctionCardCodeUserModel, and the first element's card_type is shown in
     * txtTypeAccount. Called by setDataView with the response array and by update() with the saved
     * copy.
     */
    private void insertDataCardCodeUser(String jsonCardCodeUser) {
        try {
            // Clearing first stops repeated update() calls from piling up duplicates. If the text
            // does not parse as an array, the list stays empty after this clear.
            listCardCodeUser.clear();
            JSONObject object2;
            JSONArray arrayCardCodeUser = new JSONArray(jsonCardCodeUser);
            for (int i = 0; i < arrayCardCodeUser.length(); i++) {
                object2 = arrayCardCodeUser.getJSONObject(i);
                CardCodeUserModel model = helperFunctionCardCodeUserModel
                        .getCardCodeUserModel(object2.toString());
                listCardCodeUser.add(model);
                // Only index 0 sets the type label, so an empty array leaves txtTypeAccount with
                // its previous text.
                if (i == 0) {
                    String typeCard = object2
                            .getString("card_type");
                    txtTypeAccount.setText(typeCard);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Set Listeners

    @Override
    public void onClick(View v) {
        // Views are matched by id in this order. The learning and interest screens are started for
        // a result on the hosting activity, using requestLibrary, so that activity receives the
        // result.
        if (v.getId() == lnLearning.getId()) {
            Intent intent = new Intent(mActivity, PersonalLearningActivity.class);
            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                    R.anim.anim_in, R.anim.anim_out).toBundle();
            mActivity.startActivityForResult(intent, requestLibrary, bundle);
        } else if (v.getId() == lnFavourite.getId()) {
            Intent intent = new Intent(mActivity, PersonalInterestActivity.class);
            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                    R.anim.anim_in, R.anim.anim_out).toBundle();
            mActivity.startActivityForResult(intent, requestLibrary, bundle);
        } else if (v.getId() == lnSetting.getId()) {
            // The settings, level, ranking, premium and avatar screens are started from the
            // fragment without a result. Each uses a custom enter animation and anim_static as the
            // exit animation.
            Intent intentSetting = new Intent(mActivity, PersonalSettingActivity.class);
            startActivity(intentSetting,
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_static).toBundle());

        } else if (v.getId() == lnLevel.getId()) {
            Intent intentLevel = new Intent(mActivity, PersonalLevelActivity.class);
            startActivity(intentLevel,
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_static).toBundle());

        } else if (v.getId() == lnRanking.getId()) {
            Intent intentRanking = new Intent(mActivity, PersonalRankingActivity.class);
            startActivity(intentRanking,
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_static).toBundle());

        } else if (v.getId() == lnPremium.getId()) {
            Intent intentPremium = new Intent(mActivity, PremiumIntroActivity.class);
            startActivity(intentPremium,
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                            R.anim.anim_zoom_in, R.anim.anim_static).toBundle());
        } else if (v.getId() == imgUser.getId()) {
            Intent intent = new Intent(mActivity, AvatarActivity.class);
            startActivity(intent,
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                            R.anim.anim_zoom_in, R.anim.anim_static).toBundle());

        } else if (v.getId() == lnLogout.getId()) {
            //region logout App from this Device
            helperFunction.logOutAndDeleteSharepreference(mActivity);
            //endregion
        }
    }

    //region Xu ly khi chon su dung the premium

    /*
     * dialog about the state of the user's card (trial, limit reached or expired)
     */

    Dialog dialogStateAccount;

    /**
     * Decides what the premium entry point shows. With no cards, the learned count is compared
     * with freeSongQuantity to choose the trial or limit dialog. With cards, the expired dialog
     * appears when the first and last cards both have isExpired 1; otherwise the premium info
     * screen opens with the list. The list and counts must already be filled by setDataView.
     */
    public void showDialogState() {
        dialogStateAccount = new Dialog(mActivity);
        // requestFeature must run before setContentView, because the window rejects feature
        // requests once content is set.
        dialogStateAccount.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogStateAccount.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogStateAccount
                .setContentView(R.layout.dialog_notification_state_account);
        dialogStateAccount.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogStateAccount.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        TextView txtContentDialog = (TextView) dialogStateAccount
                .findViewById(R.id.txtContentDialog);
        final TextView btnClose = (TextView) dialogStateAccount
                .findViewById(R.id.btnClose);

        if (listCardCodeUser.size() == 0) {
            // With freeSongQuantity 3 and 2 songs learned, the text is the first trial string,
            // then " 3 ", then the last trial string, parsed as HTML. At 3 or more learned, the
            // limit strings are used in the same way.
            if (quantitySongLearn < freeSongQuantity) {
                txtContentDialog
                        .setText(Html.fromHtml(mActivity.getResources()
                                .getString(R.string.str_content_first_dialog_trial)
                                + " " + freeSongQuantity + " "
                                + mActivity.getResources().getString(R.string.str_content_last_dialog_trial)));
                txtContentDialog.setTextColor(mActivity.getResources()
                        .getColor(R.color.colorNameTypePremium));
                dialogStateAccount.show();
            } else {
                txtContentDialog.setText(Html.fromHtml(mActivity
                        .getResources().getString(
                                R.string.str_content_first_dialog_limit_song)
                        + " "
                        + freeSongQuantity
                        + " "
                        + mActivity
                        .getResources()
                        .getString(
                                R.string.str_content_last_dialog_limit_song)));
                txtContentDialog.setTextColor(mActivity.getResources()
                        .getColor(R.color.colorTextFavourist));
                dialogStateAccount.show();
            }
        } else {
            // Only the last and first entries are checked. For example, cards with isExpired 1, 0,
            // 1 count as expired, while 1, 1, 0 opens the info screen.
            if (listCardCodeUser.get(listCardCodeUser.size() - 1)
                    .getIsExpired() == 1 && listCardCodeUser.get(0).getIsExpired() == 1) {
                txtContentDialog
                        .setText(Html.fromHtml(mActivity.getResources()
                                .getString(R.string.str_premium_expired)));
                txtContentDialog.setTextColor(mActivity.getResources()
                        .getColor(R.color.colorTextFavourist));
                dialogStateAccount.show();
            } else {
                Intent intent = new Intent(mActivity,
                        InfoAccountPremiumActivity.class);
                // The ArrayList goes in as a Serializable extra, so CardCodeUserModel must be
                // serializable when the intent is sent.
                intent.putExtra("ARRAY_LIST_CARD_CODE_USER", listCardCodeUser);
                startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle());
            }
        }

        // Closing the dialog leads to the premium intro. Disabling the button first keeps a quick
        // second tap from starting that screen twice.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClose.setEnabled(false);
                dialogStateAccount.dismiss();
                Intent intent = new Intent(mActivity, PremiumIntroActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });
    }
    //endregion
    //endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers with thirteen static observables for the lifetime of the view. onDestroyView
        // removes exactly the same set, so both lists must be changed together.
        super.onViewCreated(view, savedInstanceState);
        //region This is used to be noticed when observer member change their status
        SongAdapter.getObserver().addObserver(this);
        SongFavouristAdapter.getObserver().addObserver(this);
        SongReatedAdapter.getObserver().addObserver(this);
        TabWatchSongFragment.getObserver().addObserver(this);
        BandSingerFavouristAdapter.getObserver().addObserver(this);
        TabBandSingerOfSongFragment.getObserver().addObserver(this);
        BandSingerPersonalActivity.getObserver().addObserver(this);
        IntroduceStepOneFragment.getObserverCountLearn().addObserver(this);
        PaymentActiveCardActivity.getObserver().addObserver(this);
        PaymentOnlineBankingFragment.cardCodeObserver.addObserver(this);
        CardCodeUserAdapter.getObserver().addObserver(this);
        AvatarAlbumFragment.getAvatarObserver().addObserver(this);
        AvatarUploadFragment.getAvatarObserver().addObserver(this);
        //endregion
    }

    @Override
    public void onDestroyView() {
        // The observers are removed before super.onDestroyView, so no notification reaches views
        // that are being torn down.
        SongAdapter.getObserver().deleteObserver(this);
        SongFavouristAdapter.getObserver().deleteObserver(this);
        SongReatedAdapter.getObserver().deleteObserver(this);
        TabWatchSongFragment.getObserver().deleteObserver(this);
        BandSingerFavouristAdapter.getObserver().deleteObserver(this);
        TabBandSingerOfSongFragment.getObserver().deleteObserver(this);
        BandSingerPersonalActivity.getObserver().deleteObserver(this);
        IntroduceStepOneFragment.getObserverCountLearn().deleteObserver(this);
        PaymentActiveCardActivity.getObserver().deleteObserver(this);
        PaymentOnlineBankingFragment.cardCodeObserver.deleteObserver(this);
        CardCodeUserAdapter.getObserver().deleteObserver(this);
        AvatarAlbumFragment.getAvatarObserver().deleteObserver(this);
        AvatarUploadFragment.getAvatarObserver().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications can arrive after detach, so the guard skips them once mActivity is null,
        // and also while the controls were never bound (logout path).
        // The counts come from the preferences the senders are expected to have updated, not from
        // the notification payload.
        if (mActivity != null && txtCountLearning != null) {
            // when an observed member changes, reload the saved counts and card codes
            SharedPreferences preferencesCountLikeLearnCare = mActivity.getSharedPreferences("count_like_learn_care", Context.MODE_PRIVATE);
            // Each read falls back to 0 if setDataView has not written the file or its commit did
            // not happen.
            int likeCount = preferencesCountLikeLearnCare.getInt("count_like", 0);
            int careCount = preferencesCountLikeLearnCare.getInt("count_care", 0);
            int learnCount = preferencesCountLikeLearnCare.getInt("count_learn", 0);

            txtCountLearning.setText(learnCount + "");

            SharedPreferences preferencesCardCodeUser = mActivity.getSharedPreferences("card_code_pref", Context.MODE_PRIVATE);
            String cardCodeModel = preferencesCardCodeUser.getString("card_code_user", "");
            // Parses the saved raw array again, so the list and the type label reflect card
            // changes saved elsewhere.
            insertDataCardCodeUser(cardCodeModel);

            //region reload avatar if user change avatar
            if (observable instanceof AvatarObserver) {
                // Only avatar observables reach this block. The payload's toString() is used as
                // the new image URI, and empty_photo is the fallback image instead of
                // avatar_creation.
                int radiusWidth = (int) HelperFunction.convertDpToPixel(
                        2.0F, mActivity);
                ImageLoader.getInstance().init(
                        helperFunction.buiderConfigImageLoader(mActivity));
                displayImageOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .showImageOnFail(R.drawable.empty_photo)
                        .showImageForEmptyUri(R.drawable.empty_photo)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(
                                new CircleBitmapDisplayer(mActivity.getResources()
                                        .getColor(R.color.colorWhite), radiusWidth))
                        .build();
                ImageLoader.getInstance().displayImage(o.toString(), imgUser, displayImageOptions);
            }
            //endregion
        }
    }
}
