/*
 * Keeps the launcher's interstitial ad ready by requesting a fresh ad whenever the shown one is
 * closed or a load fails.
 */
package com.bratevan.tinicraft;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdReloadListener extends AdListener {
    final AndroidLauncher launcher;

    AdReloadListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAdClosed() {
        launcher.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Retries at once with a new request; the error code is not looked at.
        launcher.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
