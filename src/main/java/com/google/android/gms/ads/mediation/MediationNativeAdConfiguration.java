/*
 * Carries the settings of a native ad request that is handed to a mediation adapter; the
 * constructor passes the request context, the two extras bundles, the test flag, the location, the
 * request type, the content rating, the user id and the extra URL to MediationAdConfiguration
 * unchanged and in the same order.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import internal.AdOptions;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Non-null by default applies to the whole class, not only to this constructor.
 */
@ParametersAreNonnullByDefault
public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    /** Constructor. */
    public MediationNativeAdConfiguration(
            Context context,
            String userAgent,
            Bundle mediationExtrasBundle,
            Bundle networkExtrasBundle,
            boolean isTesting,
            Location location,
            int adRequestType,
            int maxAdContentRating,
            String userId,
            String additionalUrl,
            AdOptions adOptions) {
        // Through the class annotation, every constructor parameter counts as non-null by default,
        // including location, userId and additionalUrl.
        super(context, userAgent, mediationExtrasBundle, networkExtrasBundle, isTesting, location, adRequestType, maxAdContentRating, userId, additionalUrl);
    }


}
