package com.galnolix.mehndidesignsoffline;

import android.app.Activity;
import android.util.Log;

import com.tapdaq.sdk.listeners.TMInitListener;

/**
 * What Tapdaq calls when its initialize ends: it logs that Tapdaq is ready.
 */
public class TapdaqInitListener extends TMInitListener {

    private String message;

    public TapdaqInitListener(Activity activity, String message) {
        this.message = message;
    }

    @Override
    public void didInitialise() {
        Log.i("TapdaqInitListener", "Tapdaq initialised " + message);
    }
}
