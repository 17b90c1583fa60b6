/*
 * Runnable posted to the UI thread that shows the launcher's interstitial ad only when one has
 * finished loading.
 */
package com.bratevan.tinicraft;

class ShowAdTask implements Runnable {
    final AndroidLauncher launcher;

    ShowAdTask(AndroidLauncher launcher) {
        this.launcher = launcher;
    }


    @Override
    public void run() {
        if (launcher.interstitialAd.isLoaded()) {
            launcher.interstitialAd.show();
        }
    }
}
