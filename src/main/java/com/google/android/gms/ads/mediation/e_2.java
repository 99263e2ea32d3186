package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import internal.AdOptions;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class e_2 extends a_2 {
    /** Constructor. */
    public e_2(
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
            AdOptions futureAdSize) {
        // Through the class annotation, every constructor parameter counts as non-null by default,
        // including location, userId and additionalUrl.
        super(context, userAgent, mediationExtrasBundle, networkExtrasBundle, isTesting, location, adRequestType, maxAdContentRating, userId, additionalUrl);
    }


}
