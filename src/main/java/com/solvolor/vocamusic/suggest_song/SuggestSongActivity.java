/*
 * Menu screen leading to two forms: one to suggest a new song (SuggestSongNewActivity) and one to
 * suggest an idea (SuggestIdeaActivity). Both open with a slide in from the right over this
 * screen, which stays still beneath and stays on the back stack. The back arrow closes this screen
 * with the reverse slide. It holds no data: onCreate sets the layout and status bar colour, finds
 * the three views and attaches their click handlers.
 */
package com.solvolor.vocamusic.suggest_song;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.R;

public class SuggestSongActivity extends AppCompatActivity {
    ImageView imgBack;
    Button btnSuggestSongNew;
    Button btnSuggestIdea;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_song_activity);
        changeColorStatusBar();
        addControls();
        addEvents();
    }
    private void addControls(){
        imgBack=findViewById(R.id.imgBack);
        btnSuggestSongNew=findViewById(R.id.btnSuggestSongNew);
        btnSuggestIdea=findViewById(R.id.btnSuggestIdea);
    }
    private void addEvents(){
        btnSuggestSongNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startSuggestionSongNewActivity = new Intent(SuggestSongActivity.this, SuggestSongNewActivity.class);
                // makeCustomAnimation gives the entering form anim_in_right and this screen
                // anim_static. The bundle only takes effect because it is passed to startActivity.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(SuggestSongActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                // This screen is not finished, so Back from the form returns here.
                startActivity(startSuggestionSongNewActivity, bndlanimation);
            }
        });
        btnSuggestIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startSuggestionIdeaActivity = new Intent(SuggestSongActivity.this, SuggestIdeaActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(SuggestSongActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(startSuggestionIdeaActivity, bndlanimation);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the arrow first stops a second quick tap from calling finish again
                // while the exit animation plays.
                imgBack.setEnabled(false);
                finish();
                // Called right after finish to replace the default exit animation: this screen
                // slides out to the right while the one below stays still.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }
    private void changeColorStatusBar() {
        // Change status bar color just for API >= LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorStatusBar=getResources().getColor(R.color.colorStatusBarGreen);
            // Bar backgrounds are drawn unless both the status bar and navigation bar colours are
            // opaque black (0xFF000000).
            if (colorStatusBar == 0xFF000000 && window.getNavigationBarColor() == 0xFF000000)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            else
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorStatusBar);
        }
    }
}
