/*
 * Reports whether the device has an active network that is fully connected, asking the system
 * connectivity service on each call through the context given at construction.
 */
package com.solvolor.vocamusic.library_together.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first; a network that is still connecting fails isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
