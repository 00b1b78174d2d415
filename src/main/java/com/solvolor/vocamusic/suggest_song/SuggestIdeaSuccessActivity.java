/*
 * Shows a thank-you screen whose only control, a close button, finishes the activity with a
 * zoom-out exit animation.
 */
package com.solvolor.vocamusic.suggest_song;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.R;

/**
 * Thanks screen shown after a song suggestion or an idea was sent.
 */
public class SuggestIdeaSuccessActivity extends AppCompatActivity {
    Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_idea_success_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        btnClose = findViewById(R.id.btnClose);
    }

    private void addEvents() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so that a second tap during the exit animation cannot call finish
                // again.
                btnClose.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }
}
