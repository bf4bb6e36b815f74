// Stand-in for the consent SDK's ConsentStatus: the three answers a user can have given.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
