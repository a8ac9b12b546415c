// Stand-in for the ads SDK (not served by the registries here): it only records the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String sApplicationId;

    public static void initialize(Context context, String applicationId) {
        sApplicationId = applicationId;
    }
}
