// Stand-in for Unity Ads 3.x: only the two types that the listener names, with no values, as the
// app uses none.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
    }

    public enum UnityAdsError {
    }
}
