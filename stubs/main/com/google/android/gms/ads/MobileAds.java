// Stand-in for the ad SDK's MobileAds (the Google Mobile Ads SDK is not rebuilt here):
// initialising does nothing, as no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
