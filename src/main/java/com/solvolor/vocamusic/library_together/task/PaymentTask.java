package com.solvolor.vocamusic.library_together.task;

import android.content.Context;

/**
 * Task for the card and payment calls.
 */
public class PaymentTask extends TaskTogether {

    public PaymentTask(Context context, boolean showProgress) {
        // The caller chooses whether a progress dialog shows while the call runs.
        super(context, showProgress);
    }
}
