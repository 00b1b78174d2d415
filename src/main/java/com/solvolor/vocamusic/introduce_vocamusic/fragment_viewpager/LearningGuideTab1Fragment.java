/*
 * Fills a WebView with an html fragment taken from the JSON string in the "js_info" argument,
 * under the key held in contentKey. A subclass can change that key to show a different entry.
 */
package com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First tab of LearningGuideActivity: shows the html under contentKey of the guide reply (js_info).
 */
public class LearningGuideTab1Fragment extends BaseFragment {
    WebView wvContent;
    /**
     * Not final, so a subclass constructor can point at another key, such as "tab2Content", before
     * onCreateView runs.
     */
    String contentKey = "tab1Content";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_guide_tab_fragment, container, false);
        wvContent = (WebView) view.findViewById(R.id.wvContent);
        String jsInfo = getArguments().getString("js_info");
        // Invalid JSON, a missing key or a JSONException all leave the WebView blank.
        if (isJSONValid(jsInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(jsInfo);
                if (jsonObject.has(contentKey)) {
                    String htmlContent = "<html><body style='padding: 10px;'>" + jsonObject.getString(contentKey) + "</body></html>";
                    // The asset base URL lets relative links and images in the fragment resolve to
                    // files under the app's assets folder.
                    wvContent.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
