/*
 * Runs a five-tab personal screen: a custom toolbar, a TabLayout whose tabs switch fragments
 * inside rlFragment, and count badges drawn over tabs 2 to 4. onCreate builds the toolbar and tab
 * views and removes fragments the system restored. It then starts a network task whose JSON reply
 * fills the badges and creates the account fragment for tab 0. The other tab fragments are created
 * on first selection and afterwards only shown or hidden. The activity also observes a payment
 * fragment's Observable to rewrite the tab 3 title, and compares a stored version code to offer an
 * upgrade dialog.
 */
package com.solvolor.vocamusic.personal;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.MenuLibraryActivity;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.fonts.HelveticalMediumTextView;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PayMobileEnterSerialCardMobileFragment;
import com.solvolor.vocamusic.personal.fragment_tab.TabAccountFragment;
import com.solvolor.vocamusic.personal.fragment_tab.TabLibraryFragment;
import com.solvolor.vocamusic.personal.fragment_tab.TabMeFragment;
import com.solvolor.vocamusic.personal.fragment_tab.TabNotificationMainFragment;
import com.solvolor.vocamusic.personal.fragment_tab.TabTaskMainFragment;
import com.solvolor.vocamusic.seach.SearchMainActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an Observer in onCreate and removed in onDestroy, so the payment Observable holds
 * a reference to this activity only while it is alive.
 */
public class PersonalActivity extends BaseActivity implements Observer {
    ImageView imgSearch;
    RelativeLayout rlFragment;
    TabLayout tabLayout;
    TextView txtTitleToolBarTab, txtAccount;
    ImageView imgMenu;
    HelperFunction helperFunction;

    TaskTogether taskTogetherGetData;
    /**
     * Raw JSON text of the last account reply. It is reset to empty before each request and handed
     * to the account fragment as its arguments.
     */
    String jsonResultTabAccount = "";
    /**
     * Set from the reply's me_user field or from update(). The tab 3 title puts it in front of the
     * "me" label.
     */
    String meUser;

    /**
     * All five fragments sit in rlFragment together once created. Which one is visible depends on
     * show and hide calls in the tab listener. tabAccountFragment is created only by the reply
     * handler, and the others only on first selection of their tab.
     */
    TabAccountFragment tabAccountFragment;
    TabLibraryFragment tabLibraryFragment;
    TabNotificationMainFragment tabNotificationMainFragment;
    TabMeFragment tabMeMainFragment;
    TabTaskMainFragment tabTaskMainFragment;

    Toolbar toolbarPersonal;
    Config config;

    /**
     * Matched in onActivityResult together with result code 101 to decide whether to jump to the
     * library tab.
     */
    int requestLibrary = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity);
        initToolBarMyStyle();
        helperFunction = new HelperFunction();
        config = new Config();
        // The registration must be paired with deleteObserver in onDestroy. Otherwise the
        // Observable keeps notifying, and referencing, a destroyed activity.
        PayMobileEnterSerialCardMobileFragment.getObserver().addObserver(this);
        addControls();
        changeColorStatusBar(0);
        // After recreation the fragment manager restores the old fragments, but every fragment
        // field here is null. They are removed synchronously with commitNow, so the fresh account
        // fragment added later does not sit on top of stale copies in rlFragment.
        if (savedInstanceState != null) {
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                restoredTransaction.remove(fragment);
            }
            restoredTransaction.commitNow();
        }

        // Needs tabLayout, which addControls has already found and given badge views, because the
        // reply handler writes badges and checks the selected tab.
        getDataTabAccountAsysnTask();
        addEvents();

        int currentVersion = 12;
        // The upgrade dialog appears only when the stored version_code parses to an integer above
        // 12. For example, "13" shows it and "12" does not. A non-numeric stored value makes
        // parseInt throw NumberFormatException.
        int newVersion = Integer.parseInt(helperFunction.getDataString(this, "version_code"));
        if(newVersion>currentVersion){
            upgradeAppDialog();
        }
    }

    private void initToolBarMyStyle() {
        toolbarPersonal = findViewById(R.id.toolbarPersonal);//actual toolbar
        setSupportActionBar(toolbarPersonal);
        // The built-in title is turned off so the custom txtAccount and txtTitleToolBarTab views
        // serve as the toolbar title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void addControls() {
        imgSearch = findViewById(R.id.imgSearch);
        this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.getSelectedTabPosition();

        rlFragment = findViewById(R.id.rlFragment);
        txtTitleToolBarTab = findViewById(R.id.txtTitleToolBarTab);
        txtAccount = findViewById(R.id.txtAccount);
        imgMenu = findViewById(R.id.imgMenu);

        // Must run before setDataForBadge, which finds each badge through the LinearLayout that
        // customTabLayout inserts into every tab view.
        customTabLayout(tabLayout);
    }

    private void addEvents() {
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Selecting a tab shows its fragment and sets the toolbar text, icons and background.
        // Unselecting hides that tab's fragment. Since nothing is replaced, each fragment keeps
        // its state between visits.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The account fragment exists only after the reply arrives. Until then nothing is
                // shown for tab 0, and the reply handler adds it visible if tab 0 is still
                // selected.
                if (tab.getPosition() == 0) {
                    if (tabAccountFragment != null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(tabAccountFragment);
                        transaction.commit();
                    }
                    txtAccount.setText(getResources().getString(R.string.str_tab_account));
                    txtAccount.setVisibility(View.VISIBLE);
                    txtTitleToolBarTab.setVisibility(View.GONE);
                    imgMenu.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.VISIBLE);

                    toolbarPersonal.setBackgroundResource(R.drawable.header_shadow_bg);
                } else if (tab.getPosition() == 1) {
                    // On first selection the fragment is created and added with a fade animation.
                    // On later selections the same instance is shown again.
                    if (tabLibraryFragment == null) {
                        tabLibraryFragment = new TabLibraryFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_in_fragment);
                        transaction.add(R.id.rlFragment, tabLibraryFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(tabLibraryFragment);
                        transaction.commit();
                    }
                    txtAccount.setVisibility(View.GONE);
                    txtTitleToolBarTab.setText(getResources().getString(R.string.str_tab_library));
                    txtTitleToolBarTab.setVisibility(View.VISIBLE);
                    imgMenu.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.VISIBLE);
                    toolbarPersonal.setBackgroundResource(R.drawable.header_shadow_bg);

                } else if (tab.getPosition() == 2) {
                    if (tabNotificationMainFragment == null) {
                        tabNotificationMainFragment = new TabNotificationMainFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_in_fragment);
                        transaction.add(R.id.rlFragment, tabNotificationMainFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(tabNotificationMainFragment);
                        transaction.commit();
                    }
                    // Tabs 0 and 2 use the txtAccount text view with the search and menu icons
                    // toggled, while tabs 1, 3 and 4 use txtTitleToolBarTab instead.
                    txtAccount.setText(getResources().getString(R.string.str_tab_nofication));
                    txtAccount.setVisibility(View.VISIBLE);
                    txtTitleToolBarTab.setVisibility(View.GONE);
                    imgMenu.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.GONE);
                    toolbarPersonal.setBackgroundResource(R.drawable.header_shadow_bg);

                } else if (tab.getPosition() == 3) {
                    if (tabMeMainFragment == null) {
                        tabMeMainFragment = new TabMeFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_in_fragment);
                        transaction.add(R.id.rlFragment, tabMeMainFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(tabMeMainFragment);
                        transaction.commit();
                    }
                    // The title reads the current meUser followed by the "me" label. update()
                    // rewrites the same text when the payment Observable fires.
                    txtTitleToolBarTab.setText(meUser + " " +getResources().getString(R.string.str_tab_me));
                    txtTitleToolBarTab.setVisibility(View.VISIBLE);
                    txtAccount.setVisibility(View.GONE);
                    imgMenu.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.GONE);

                    toolbarPersonal.setBackgroundResource(R.drawable.header_shadow_bg);

                } else if (tab.getPosition() == 4) {
                    if (tabTaskMainFragment == null) {
                        tabTaskMainFragment = new TabTaskMainFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_in_fragment);
                        transaction.add(R.id.rlFragment, tabTaskMainFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(tabTaskMainFragment);
                        transaction.commit();
                    }
                    txtTitleToolBarTab.setText(getResources().getString(R.string.str_tab_task));
                    txtTitleToolBarTab.setVisibility(View.VISIBLE);
                    txtAccount.setVisibility(View.GONE);
                    imgMenu.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.GONE);
                    toolbarPersonal.setBackgroundResource(R.drawable.header_shadow_bg);

                }

                changeColorStatusBar(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the fragment of the tab being left, so that only the newly selected tab's
                // fragment remains visible in rlFragment.
                if (tab.getPosition() == 0) {
                    if (tabAccountFragment != null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabAccountFragment);
                        transaction.commit();
                    }
                } else if (tab.getPosition() == 1) {
                    if (tabLibraryFragment == null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabLibraryFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabLibraryFragment);
                        transaction.commit();
                    }
                } else if (tab.getPosition() == 2) {
                    if (tabNotificationMainFragment == null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabNotificationMainFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabNotificationMainFragment);
                        transaction.commit();
                    }
                } else if (tab.getPosition() == 3) {
                    if (tabMeMainFragment == null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabMeMainFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabMeMainFragment);
                        transaction.commit();
                    }
                } else if (tab.getPosition() == 4) {
                    if (tabTaskMainFragment == null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabTaskMainFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(tabTaskMainFragment);
                        transaction.commit();
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // su kien click imgSearch
        imgSearch.setOnClickListener(new View.OnClickListener() {
            // A View keeps a single click listener, so this one replaces the empty listener set at
            // the start of addEvents.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonalActivity.this, SearchMainActivity.class);
                // The search screen enters with anim_in_right while this activity stays still with
                // anim_static.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,
                                R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });


        // click imgMenu
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu screen is started with plain startActivity, so no result comes back
                // from it to onActivityResult.
                Intent intent = new Intent(PersonalActivity.this, MenuLibraryActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left,
                                R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    public void getDataTabAccountAsysnTask() {

        // When offline the user sees a connection message, but the request below is still built
        // and executed.
        ConnectionDetector cd = new ConnectionDetector(this);
        Boolean isConnectingToInternet = cd.isConnectingToInternet();
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(PersonalActivity.this);
        }

        // The stored user_id and login_token are sent as request parameters, and urlCallService
        // names the endpoint for TaskTogether.
        HashMap<String, String> userDataHm = helperFunction.getInfoUserIntoSharepreference(getApplicationContext());

        //execute asyntask
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("urlCallService", "https://musicapp.example/get-info-user-tab-account");
        params.put("user_id", userDataHm.get("user_id"));
        params.put("login_token", userDataHm.get("login_token"));


        jsonResultTabAccount = "";
        taskTogetherGetData = new TaskTogether(PersonalActivity.this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The reply must be a JSON object with quantity_notification, me_user and
                // quantity_task. A missing key makes getString throw JSONException, which is
                // caught below and leaves the badges and account fragment unchanged.
                jsonResultTabAccount = data;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResultTabAccount);
                    final String quantityNotification = jsonObject.getString("quantity_notification");
                    meUser = jsonObject.getString("me_user");
                    final String quantityTask = jsonObject.getString("quantity_task");

                    // Order matters, because setDataForBadge reads list index i - 2 for tab i. Tab
                    // 2 gets quantity_notification, tab 3 gets me_user and tab 4 gets
                    // quantity_task.
                    ArrayList<String> arrayListStrNumberBadge = new ArrayList<>();
                    arrayListStrNumberBadge.add(quantityNotification);
                    arrayListStrNumberBadge.add(meUser);
                    arrayListStrNumberBadge.add(quantityTask);

                    //Đẩy số badge vào tab
                    setDataForBadge(tabLayout, arrayListStrNumberBadge);

                    //Mặc định tab thứ 1 hiện lên
                    Bundle bundle = new Bundle();
                    // The account fragment receives the whole reply text under STRING_JSON_RESULT
                    // rather than parsed fields.
                    bundle.putString("STRING_JSON_RESULT", jsonResultTabAccount);
                    TabAccountFragment previousAccountFragment = tabAccountFragment;
                    tabAccountFragment = new TabAccountFragment();
                    tabAccountFragment.setArguments(bundle);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.anim_fade_in_fragment, R.anim.anim_fade_in_fragment);
                    // Any previous account fragment is removed before the new one is added, so
                    // calling this method again does not stack a second one, and the other tab
                    // fragments in rlFragment stay. It starts hidden if another tab is selected.
                    if (previousAccountFragment != null) {
                        transaction.remove(previousAccountFragment);
                    }
                    transaction.add(R.id.rlFragment, tabAccountFragment);
                    if (tabLayout.getSelectedTabPosition() != 0) {
                        transaction.hide(tabAccountFragment);
                    }
                    // The reply can arrive after onSaveInstanceState. In that case a plain commit
                    // throws IllegalStateException, while commitAllowingStateLoss still applies
                    // the change.
                    transaction.commitAllowingStateLoss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs asynchronously. Everything that depends on the reply happens in the listener set
        // above, not after this line.
        this.taskTogetherGetData.execute(params);

    }

    /**
     * Walks tab views from index 2 and takes the first LinearLayout child of each, which is the
     * badge container inserted by customTabLayout. Its first child is the badge TextView. The
     * badge is shown with the text only when the value parses above zero and the tab is not index
     * 3, so tab 3's badge stays invisible. For example, quantity_notification "5" shows "5" on tab
     * 2, while "0" leaves it hidden.
     */
    private void setDataForBadge(TabLayout tabLayout, ArrayList<String> arrayList) {
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        // Starts at index 2 because tabs 0 and 1 have no counts, and the list holds exactly three
        // values, one for each of tabs 2 to 4.
        for (int i = 2, count = viewGroup.getChildCount(); i < count; i++) {
            ViewGroup vTab = (ViewGroup) viewGroup.getChildAt(i);
            for (int j = 0, count1 = vTab.getChildCount(); j < count1; j++) {
                View tabViewChild = vTab.getChildAt(j);
                if (tabViewChild instanceof LinearLayout) {
                    LinearLayout tabLayoutChild = (LinearLayout) tabViewChild;
                    TextView txtTabBadge = (TextView) tabLayoutChild.getChildAt(0);
                    if (Float.parseFloat(arrayList.get(i - 2)) > 0) {
                        if (i != 3) {
                            txtTabBadge.setText(arrayList.get(i - 2) + "");
                            txtTabBadge.setVisibility(View.VISIBLE);
                        }
                    }
                    // Stops after the first LinearLayout so no other layout inside the tab is
                    // treated as a badge.
                    break;
                }
            }
        }
    }

    // hàm thêm 1 số tính năng vào tabLayout, cho mỗi tab có 1 số tab badge
    private void customTabLayout(TabLayout tabLayout) {
        // quantity margin, left, bottom of badge
        int marginLeftBadge = (int) HelperFunction.convertDpToPixel(32f, this);
        // The badge container sits 12dp from the left, is pulled up by a negative top margin equal
        // to the 32dp value, and keeps a 15dp bottom margin. This places it over the upper part of
        // the tab.
        int marginBottomBadge = (int) HelperFunction.convertDpToPixel(15f, this);
        int marginLeftBadge1 = (int) HelperFunction.convertDpToPixel(12f, this);
        int widthHeightMinBadge = (int) HelperFunction.convertDpToPixel(15f, this);
        int marginTopBottomText = (int) HelperFunction.convertDpToPixel(4f, this);

        LinearLayout.LayoutParams layoutParamsTab, layoutparamsTitleTextView;

        // The code treats child 0 of the TabLayout as the container that holds one view per tab,
        // in tab order.
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);     //tabLayout
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            ViewGroup vTab = (ViewGroup) viewGroup.getChildAt(i);   //tab
            // tạo linearLayout cho badge
            LinearLayout linearLayoutTabBadge = new LinearLayout(this);
            layoutParamsTab = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTab.setMargins(marginLeftBadge1, -marginLeftBadge, 0, marginBottomBadge);  // margin badge
            linearLayoutTabBadge.setLayoutParams(layoutParamsTab);

            TextView txtBadge = new HelveticalMediumTextView(this); //textViewbadge
            // The text starts as the tab index and is replaced by setDataForBadge with a real
            // count. Tabs 0 and 1 get no colored background.
            txtBadge.setText(String.valueOf(i));
            txtBadge.setTextSize(7f);
            if (i == 2) {
                txtBadge.setBackgroundResource(R.drawable.shape_badge_tab_personal_green);
            } else if (i == 3) {
                txtBadge.setBackgroundResource(R.drawable.shape_badge_tab_personal_yellow);
            } else if (i == 4) {
                txtBadge.setBackgroundResource(R.drawable.shape_badge_tab_personal_red);
            }
            int marginBadge = (int) HelperFunction.convertDpToPixel(3f, this);
            txtBadge.setGravity(Gravity.CENTER);
            txtBadge.setMinWidth(widthHeightMinBadge);
            txtBadge.setMinHeight(widthHeightMinBadge);
            txtBadge.setPadding(marginBadge, 0, marginBadge, 0);
            txtBadge.setTextColor(getResources().getColor(R.color.colorWhite));
            // INVISIBLE rather than GONE keeps the badge's space reserved, so showing a count
            // later does not shift the tab's icon and title.
            txtBadge.setVisibility(View.INVISIBLE);

            // add linearLayout badge to the tab at index 1
            linearLayoutTabBadge.addView(txtBadge);
            // Inserted at index 1, right after the tab's first child. setDataForBadge depends on
            // this being the first LinearLayout in the tab.
            vTab.addView(linearLayoutTabBadge, 1);
            int ititleText = vTab.getChildCount();
            // change margin and padding for imageView and TextView title
            layoutparamsTitleTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A negative top margin of 4dp pulls the title toward the icon, and turning off font
            // padding removes extra space above and below the text.
            layoutparamsTitleTextView.setMargins(0, -marginTopBottomText, 0, 0);

            // The count is taken after the badge was inserted. The badge LinearLayout is neither a
            // TextView nor an ImageView, so only the tab's own title and icon are restyled.
            for (int j = 0, count1 = ititleText; j < count1; j++) {
                View tabViewChild = vTab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    TextView txttitleSeciton = (TextView) tabViewChild;
                    txttitleSeciton.setIncludeFontPadding(false);
                    txttitleSeciton.setLayoutParams(layoutparamsTitleTextView);
                }
                if (tabViewChild instanceof ImageView) {
                    int nMarginImageLeftRight = (int) HelperFunction.convertDpToPixel(3f, this);
                    int nMarginImageTop = (int) HelperFunction.convertDpToPixel(7f, this);
                    ImageView imgChild = (ImageView) tabViewChild;
                    imgChild.setPadding(nMarginImageLeftRight, nMarginImageTop, nMarginImageLeftRight, 0);
                }

            }
        }
    }

    // hàm thay đổi màu status bar
    private void changeColorStatusBar(int posotion) {
        // Window.setStatusBarColor and getNavigationBarColor exist only from Lollipop on, so older
        // devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int statusBarColor = getResources().getColor(R.color.colorStatusBarAccount);
            // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            // The flag is cleared only when both the status color and the navigation bar are
            // black.
            if (statusBarColor == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                // clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reacts only to requestLibrary (100) with result code 101. Selecting tab 1 triggers
        // onTabSelected, which creates or shows the library fragment.
        if (requestCode == requestLibrary && resultCode == 101) {
            Boolean recevieRequest = intent.getBooleanExtra("TRUE_OPEN_LIBRARY",false);
            // mở fragment tab library
            if (recevieRequest == true) {
                tabLayout.getTabAt(1).select();
            }
        }
    }



    @Override
    public void update(Observable o, Object arg) {
        // The argument is parsed as an integer and divided by 1000 with integer division. For
        // example, "25000" gives 25 and "1999" gives 1. Storing it in meUser keeps the tab 3 title
        // the same when the tab is selected again.
        meUser = String.valueOf((Integer.parseInt(arg.toString())/1000));
        txtTitleToolBarTab.setText((Integer.parseInt(arg.toString())/1000) + " "+ getResources().getString(R.string.str_tab_me));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate. The download task is cancelled only if one was
        // started.
        PayMobileEnterSerialCardMobileFragment.getObserver().deleteObserver(this);
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Frees the application cache whenever the system reports low memory.
        VocaMusicApplication.deleteCache(this);
    }

    //Upgrade App Dialog
    private void upgradeAppDialog(){
        // A full-screen dialog with a transparent window background, so the layout's own drawing
        // is the only thing visible.
        final Dialog dialog = new Dialog(PersonalActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upgrade_app_dialog);
        // Back presses and outside taps do not close the dialog. Only btnClose, when visible,
        // dismisses it.
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView msg = (TextView) dialog.findViewById(R.id.tvMsg);
        Button btnUpgrade = (Button) dialog.findViewById(R.id.btnUpgrade);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

        String isForced = helperFunction.getDataString(PersonalActivity.this,"is_forced");
        final String link = helperFunction.getDataString(PersonalActivity.this,"android_link");

        // When is_forced parses to 1, the message switches to the forced text and btnClose is
        // hidden with zero height so it takes no space. The upgrade button is then the only
        // control left. A non-numeric stored value makes parseInt throw.
        if(Integer.parseInt(isForced)==1){
            msg.setText(getResources().getString(R.string.upgrade_app_forced));
            btnClose.setVisibility(View.INVISIBLE);
            btnClose.getLayoutParams().height = 0;
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored android_link with ACTION_VIEW. The dialog is not dismissed, so
                // it is still there when the user returns.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        });

        // The window animation is set before show so that it applies when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialog.show();
    }
}
