/*
 * Starts the game with an Android music player and with itself as the game's Pausable, then
 * creates the one interstitial ad that AdReloadListener and ShowAdTask reach through the
 * package-visible field. Activity lifecycle calls pause, resume and release the music. Separately,
 * the game's calls to pause() feed a counter that posts an ad display to the UI thread on every
 * tenth call. interstitialAd is assigned in onCreate, so the listener and task only work after it
 * has run.
 */
package com.bratevan.tinicraft;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.bratevan.tinicraft.core.Pausable;
import com.bratevan.tinicraft.menu.MainGame;

public class AndroidLauncher extends AndroidApplication implements Pausable {
    private AndroidMusicPlayer musicController;
    InterstitialAd interstitialAd;
    private Runnable showAdTask;
    private int pauseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize music controller
        musicController = new AndroidMusicPlayer(getApplicationContext());

        // Initialize game configuration
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Initialize and set the game
        initialize(new MainGame(musicController, this), config);

        // Initialize AdMob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Initialize interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // From here on, each close or failed load sends a new request through AdReloadListener.
        interstitialAd.setAdListener(new AdReloadListener(this));

        // Initialize ad task
        showAdTask = new ShowAdTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        musicController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        musicController.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicController.release();
    }

    @Override
    public void pause() {
        pauseCount++;

        // Show an ad on every tenth call
        if (pauseCount == 10) {
            // ShowAdTask does nothing if no ad has loaded yet, and the counter resets either way,
            // so a skipped show waits another ten calls.
            runOnUiThread(showAdTask);
            // Resetting keeps pauseCount within 0 to 9 between calls.
            pauseCount = 0;
        }
    }
}
