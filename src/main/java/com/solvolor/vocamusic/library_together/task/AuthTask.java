package com.solvolor.vocamusic.library_together.task;

import android.content.Context;

/**
 * Task for the sign-in and account calls; it always shows the progress dialog.
 */
public class AuthTask extends TaskTogether {

    public AuthTask(Context context) {
        // Always passes true, so each call shows a non-cancelable progress dialog.
        super(context, true);
    }
}
