// Stand-in for the Tapdaq ad SDK's ad listener, which the app creates as it is.
package com.tapdaq.sdk.listeners;

public class TMAdListener {
}
