// Stand-in for the ad service's start-up, which is not served here: it contacts no server, so no
// ads are shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the real SDK initialisation.
     */
    public static void initialize(Context context, String appId) {
    }
}
