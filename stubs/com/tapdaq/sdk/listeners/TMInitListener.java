// Stand-in for the Tapdaq ad SDK's init listener: Tapdaq.initialize calls didInitialise when it ends.
package com.tapdaq.sdk.listeners;

public class TMInitListener {
    public void didInitialise() {
    }
}
