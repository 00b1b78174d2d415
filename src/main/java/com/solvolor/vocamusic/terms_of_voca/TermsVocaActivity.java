package com.solvolor.vocamusic.terms_of_voca;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;

/**
 * Terms of use screen: a back button and the terms text.
 */
public class TermsVocaActivity extends BaseActivity {
    RelativeLayout rlClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_voca_activity);
        // Looked up after setContentView, since findViewById finds nothing before the layout is
        // set.
        rlClose = findViewById(R.id.rlClose);
        closePage(rlClose);
    }
}
