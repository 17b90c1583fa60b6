/*
 * Runs AndroidLauncher under Robolectric. The tests check that it registers itself as MainGame.app
 * and keeps an interstitial ad loaded. They follow its music through pause, resume and destroy,
 * check that asset tracks loop, and check that an ad shows on every tenth pause call once one is
 * loaded. The last test checks that an empty inventory ignores both space and the gamepad use
 * button. The create listener records every MediaPlayer the code makes in players, in creation
 * order.
 */
package com.bratevan.tinicraft;

import static org.junit.Assert.*;

import android.media.MediaPlayer;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.menu.MainGame;
import com.bratevan.tinicraft.ui.ActionController;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The activity Android starts, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * Filled by the create listener in setUp, so index 0 is the first MediaPlayer made in each
     * test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Like a device: a call in the wrong state reports an error instead of throwing, and every
        // track that opens plays for a second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // Every data source reports a length of 1000 milliseconds and no preparation delay, so
        // tracks open at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Reads a private field declared on the object's own class, not a superclass; a missing field
     * fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startsGameWithMusicAndKeepsAnAdLoading() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        assertSame(launcher, MainGame.app);
        assertTrue(launcher.interstitialAd.isLoaded());
        // The test takes the first player created during setup as the one the music plays on.
        ShadowMediaPlayer music = players.get(0);
        ((AndroidMusicPlayer) field(launcher, "musicController")).play("music/0.mid");
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        // Stopping and destroying the activity must release the player, which Robolectric reports
        // as END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
    }

    @Test
    public void musicLoopsTrackFromAssetsAndReportsMissingOne() {
        AndroidMusicPlayer player = new AndroidMusicPlayer(RuntimeEnvironment.getApplication());
        player.play("music/3.mid");
        ShadowMediaPlayer music = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        assertTrue(((MediaPlayer) field(player, "player")).isLooping());
        // A track that fails to load leaves the earlier one no longer playing.
        player.play("music/9.mid");
        assertNotEquals(ShadowMediaPlayer.State.STARTED, music.getState());
    }

    @Test
    public void everyTenthCraftShowsLoadedAdAndReloadsIt() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // A one-element array lets the anonymous subclass raise a count that the test reads
        // afterwards.
        int[] shows = {0};
        launcher.interstitialAd = new InterstitialAd(launcher) {
            @Override
            public void show() {
                shows[0]++;
                super.show();
            }
        };
        // A new InterstitialAd starts with no listener, so the reload listener is set again on it.
        launcher.interstitialAd.setAdListener(new AdReloadListener(launcher));
        // Not loaded yet: the tenth craft shows nothing.
        for (int i = 0; i < 10; i++) MainGame.app.pause();
        assertEquals(0, shows[0]);
        // A failed load asks for another, which this stand-in makes ready.
        new AdReloadListener(launcher).onAdFailedToLoad(3);
        // The pause count carries on from the ten calls above. Calls 11 to 19 show nothing, and
        // call 20, a multiple of ten, shows the ad that is now loaded.
        for (int i = 0; i < 9; i++) MainGame.app.pause();
        assertEquals(0, shows[0]);
        MainGame.app.pause();
        assertEquals(1, shows[0]);
        // Closing it requested the next one.
        assertTrue(launcher.interstitialAd.isLoaded());
    }

    @Test
    public void emptyInventoryOnDeviceIgnoresSpaceAndGamepadUse() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        SettingsStore.init();
        SaveData.init();
        // A new game's inventory on a device, outside desktop mode: no rows under the cursor.
        ActionController menu = new ActionController();
        KeyboardInput keys = new KeyboardInput();
        TouchPanInput touch = new TouchPanInput(new ExtendViewport(160, 120));
        keys.keyDown(Keys.SPACE);
        // handleInput runs once with space down; with no rows there is nothing to select.
        menu.handleInput(80, touch, keys, new ControllerMapper());
        // The gamepad bound since (USE on button 0) presses USE.
        SettingsStore.setControllerName("PAD");
        SettingsStore.setUseButton(0);
        SettingsStore.setGamepadOn(true, false);
        ControllerMapper pad = new ControllerMapper();
        // Every method called on this proxy returns "PAD", so its name matches the stored
        // controller name, and button 0 is the bound use button.
        pad.buttonDown((Controller) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Controller.class}, (p, m, a) -> "PAD"), 0);
        menu.handleInput(80, touch, new KeyboardInput(), pad);
        // Neither the space press nor the gamepad press selected anything.
        assertNull(menu.getSelection());
    }
}
