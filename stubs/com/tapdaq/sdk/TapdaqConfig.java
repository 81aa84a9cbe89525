// Stand-in for the Tapdaq ad SDK's config: it takes the consent and age flags.
package com.tapdaq.sdk;

public class TapdaqConfig {
    public void setUserSubjectToGDPR(STATUS status) {
    }

    public void setConsentStatus(STATUS status) {
    }

    public void setAgeRestrictedUserStatus(STATUS status) {
    }
}
