/*
 * Shows a two-tab learning guide whose content comes from one download. onCreate finds the views,
 * wires the close control and the tab listener, and then starts the request. The tab strip stays
 * invisible until the response arrives. The response string is kept in jsInfo. It is passed as the
 * "js_info" argument to whichever tab fragment is placed in rlContent, and it also supplies the
 * tab labels. Tab 1's fragment is shown automatically once the data arrives, and every later tab
 * selection builds a fresh fragment.
 */
package com.solvolor.vocamusic.introduce_vocamusic;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.LearningGuideTab1Fragment;
import com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager.LearningGuideTab2Fragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningGuideActivity extends BaseActivity{
    RelativeLayout rlClose, rlContent;
    TabLayout tabLayout;
    LearningGuideTab1Fragment learningGuideTab1Fragment;
    LearningGuideTab2Fragment learningGuideTab2Fragment;

    /**
     * Raw response from the guide request. It is null until dataDownloadedSuccessfully runs, and
     * it is handed unchanged to every tab fragment created after that.
     */
    String jsInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_guide_activity);

        // addControls must run first, because addEvents and getContent both use the views it looks
        // up.
        addControls();
        addEvents();
        getContent();
    }
    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlContent = findViewById(R.id.rlContent);

        tabLayout = findViewById(R.id.tabLayout);
        // Kept hidden so no tab can be picked before jsInfo is filled in. The download callback
        // makes it visible again.
        tabLayout.setVisibility(View.INVISIBLE);
    }
    private void addEvents() {
        closePage(rlClose);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection, including switching back to a tab seen before, builds a new
                // fragment and replaces whatever occupies rlContent, so tab fragments keep no
                // state across switches. Position 0 gets the tab 1 fragment and any other position
                // gets the tab 2 fragment.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (tab.getPosition() == 0) {
                    // Tab 1
                    learningGuideTab1Fragment = new LearningGuideTab1Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("js_info", jsInfo);
                    learningGuideTab1Fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.rlContent, learningGuideTab1Fragment);
                } else {
                    learningGuideTab2Fragment = new LearningGuideTab2Fragment();
                    // Tab 2
                    Bundle bundle = new Bundle();
                    bundle.putString("js_info", jsInfo);
                    learningGuideTab2Fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.rlContent, learningGuideTab2Fragment);
                }
                fragmentTransaction.commit();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the current tab again lands here and does nothing, so the fragment already
            // shown stays in place.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }





    // GET CONTENT
    private void getContent(){
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // When no connection is reported, a message is shown through helperFunction; the request
        // below is still built and started either way.
        if (isInternetPresent != true) {
            helperFunction.connectionMessage(this);
        }
        HashMap<String, String> dataSend = new HashMap<String, String>();
        HashMap<String, String> info_user = helperFunction.getInfoUserIntoSharepreference(this);
        String url = "https://music-service.example/guide";
        dataSend.put("urlCallService", url);
        // Both user_id and login_token must be present in the stored user info, because toString
        // is called on each value and a missing key throws NullPointerException.
        dataSend.put("user_id", info_user.get("user_id").toString());
        dataSend.put("login_token", info_user.get("login_token").toString());
        TaskTogether taskTwo = new TaskTogether(LearningGuideActivity.this, false);
        taskTwo.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                // Stored before the tabs become visible, so any later tab selection passes this
                // same data.
                jsInfo = data;

                // Labels and styling are applied before the strip is shown, so the default tab
                // text is never visible.
                customTabLayout(tabLayout, data);
                tabLayout.setVisibility(View.VISIBLE);

                learningGuideTab1Fragment = new LearningGuideTab1Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("js_info", data);
                learningGuideTab1Fragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.rlContent, learningGuideTab1Fragment);
                // commitAllowingStateLoss lets the replacement go through even if the response
                // arrives after the activity has saved its state, where commit would throw
                // IllegalStateException.
                fragmentTransaction.commitAllowingStateLoss();
            }

        });
        taskTwo.execute(dataSend);
    }






    // GET CUSTOM TABLAYOUT
    private void customTabLayout(TabLayout tabLayout, String data) {
        // If isJSONValid rejects the data, the tabs keep their default background, font and text.
        if (isJSONValid(data)) {
            try {
                JSONObject jsInfo = new JSONObject(data);
                // Child 0 of the TabLayout is the container holding one view per tab, and each tab
                // view's children are searched for its TextView. For example, with two tabs, i = 0
                // gets the left selector and tab1Name, and i = 1 gets the right selector and
                // tab2Name. A third tab would also get the right selector and tab2Name.
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                int tabsCount = vg.getChildCount();
                for (int i = 0; i < tabsCount; i++) {
                    ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
                    if (i==0) {
                        vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
                    }else{
                        vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
                    }
                    int tabChildsCount = vgTab.getChildCount();
                    for (int j = 0; j < tabChildsCount; j++) {
                        View tabViewChild = vgTab.getChildAt(j);
                        if (tabViewChild instanceof TextView) {
                            // The font is applied even when the matching name key is absent; in
                            // that case the tab keeps its current text.
                            Typeface face = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/opensansregular.ttf");
                            ((TextView) tabViewChild).setTypeface(face);

                            if (i==0){
                                if(jsInfo.has("tab1Name")){
                                    String tab1Name = jsInfo.getString("tab1Name");
                                    ((TextView) tabViewChild).setText(tab1Name);
                                }
                            }else {
                                if(jsInfo.has("tab2Name")){
                                    String tab2Name = jsInfo.getString("tab2Name");
                                    ((TextView) tabViewChild).setText(tab2Name);
                                }
                            }
                        }
                    }
                }
            }catch (JSONException e) {
                // Any JSONException ends the styling at that point, and tabs already processed
                // keep their changes.
                e.printStackTrace();
            }
        }

    }

}
