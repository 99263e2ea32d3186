/*
 * Drops every argument; the SDK's class keeps them for its getters.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Stand-in for the ad SDK's mediation ad configuration base class: the constructor only.
 */
public class MediationAdConfiguration {

    public MediationAdConfiguration(Context context, String userAgent, Bundle mediationExtras, Bundle networkExtras,
            boolean isTesting, Location location, int adRequestType, int maxAdContentRating,
            String userId, String additionalUrl) {
    }
}
