// Stand-in for the Tapdaq ad SDK, which no registry here serves: the members the app calls, no ads.
package com.tapdaq.sdk;

import android.app.Activity;

import com.tapdaq.sdk.listeners.TMInitListener;

public class Tapdaq {
    private static final Tapdaq instance = new Tapdaq();
    private final TapdaqConfig config = new TapdaqConfig();

    public static Tapdaq getInstance() {
        return instance;
    }

    public TapdaqConfig config() {
        return config;
    }

    /** Like the real SDK, initialize ends by calling the listener. */
    public void initialize(Activity activity, String appId, String clientKey, TapdaqConfig config, TMInitListener listener) {
        listener.didInitialise();
    }
}
