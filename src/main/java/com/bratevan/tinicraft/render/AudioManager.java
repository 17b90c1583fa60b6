/*
 * Central static access point for sound effects and music. load must run first: it stores the
 * music backend and fetches every effect from an already-loaded AssetManager into the public
 * fields. Effects go through playSound, and music through playMenuMusic or playRandomMusic, each
 * of which checks SettingsStore before doing anything, while stopMusic always stops the backend.
 * currentTrack records the last track started, so the menu and random paths can decide whether to
 * stop first and which track to avoid.
 */
package com.bratevan.tinicraft.render;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.core.MusicPlayer;
import com.bratevan.tinicraft.core.storage.SettingsStore;

public abstract class AudioManager {
    /**
     * Null until load runs; the music methods call it without a null check.
     */
    private static MusicPlayer musicPlayer;
    /**
     * 0 is the menu track and 1–6 are the in-game tracks; it starts at 0 and stopMusic does not
     * reset it.
     */
    private static int currentTrack;
    public static  Sound menuMove1;
    public static  Sound menuMove2;
    public static  Sound menuMove3;
    public static  Sound menuMove4;
    public static  Sound punch1;
    public static  Sound punch2;
    public static  Sound interaction24;
    public static  Sound impact4;
    public static  Sound coin;
    public static  Sound damage3;
    public static  Sound explosion4;
    public static  Sound explosion5;
    public static  Sound impact6;
    public static  Sound interaction22;
    public static  Sound falling6;
    public static  Sound negative2;
    public static  Sound interaction10;
    public static  Sound powerup4;
    public static  Sound error14;
    public static  Sound alarmLoop1;
    public static  Sound alarmLoop7;
    public static  Sound stairsLoop;
    public static  Sound explosionShort12;
    public static  Sound singleShot15;
    public static  Sound singleShot21;
    public static  Sound noise;
    /**
     * Loads game sounds from the LibGDX asset manager.
     *
     * @param assets source asset manager
     * @param musicPlayer backend that plays the music tracks
     */
    public static  void load(AssetManager assets, MusicPlayer musicPlayer) {
        AudioManager.musicPlayer = musicPlayer;
        // assets.get requires each file to be loaded already; a missing one throws rather than
        // returning null.
        AudioManager.menuMove1 = assets.get("sound/sfx_menu_move1.wav", Sound.class);
        AudioManager.menuMove2 = assets.get("sound/sfx_menu_move2.wav", Sound.class);
        AudioManager.menuMove3 = assets.get("sound/sfx_menu_move3.wav", Sound.class);
        AudioManager.menuMove4 = assets.get("sound/sfx_menu_move4.wav", Sound.class);
        AudioManager.punch1 = assets.get("sound/sfx_wpn_punch1.wav", Sound.class);
        AudioManager.punch2 = assets.get("sound/sfx_wpn_punch2.wav", Sound.class);
        AudioManager.interaction24 = assets.get("sound/sfx_sounds_interaction24.wav", Sound.class);
        AudioManager.impact4 = assets.get("sound/sfx_sounds_impact4.wav", Sound.class);
        AudioManager.coin = assets.get("sound/sfx_coin_single2.wav", Sound.class);
        AudioManager.damage3 = assets.get("sound/sfx_sounds_damage3.wav", Sound.class);
        AudioManager.explosion4 = assets.get("sound/sfx_exp_various4.wav", Sound.class);
        AudioManager.explosion5 = assets.get("sound/sfx_exp_various5.wav", Sound.class);
        AudioManager.impact6 = assets.get("sound/sfx_sounds_impact6.wav", Sound.class );
        AudioManager.interaction22 = assets.get("sound/sfx_sounds_interaction22.wav", Sound.class);
        AudioManager.falling6 = assets.get("sound/sfx_sounds_falling6.wav", Sound.class);
        AudioManager.negative2 = assets.get("sound/sfx_sounds_negative2.wav", Sound.class);
        AudioManager.interaction10 = assets.get("sound/sfx_sounds_interaction10.wav", Sound.class);
        AudioManager.powerup4 = assets.get("sound/sfx_sounds_powerup4.wav", Sound.class);
        AudioManager.error14 = assets.get("sound/sfx_sounds_error14.wav", Sound.class);
        AudioManager.alarmLoop1 = assets.get("sound/sfx_lowhealth_alarmloop1.wav", Sound.class);
        AudioManager.alarmLoop7 = assets.get("sound/sfx_lowhealth_alarmloop7.wav", Sound.class);
        AudioManager.stairsLoop = assets.get("sound/sfx_movement_stairs2loop.wav", Sound.class);
        AudioManager.explosionShort12 = assets.get("sound/sfx_exp_short_hard12.wav", Sound.class);
        AudioManager.singleShot15 = assets.get("sound/sfx_weapon_singleshot15.wav", Sound.class);
        AudioManager.singleShot21 = assets.get("sound/sfx_weapon_singleshot21.wav", Sound.class);
        AudioManager.noise = assets.get("sound/sfx_sound_noise.wav", Sound.class);
    }

    /**
     * Plays game sounds.
     *
     * @param sound  precached sound
     */
    public static  void playSound(Sound sound) {
        if (SettingsStore.isSoundOn()) {
            // Stopping first restarts the effect and ends any instances of it still playing, so
            // rapid repeats do not stack.
            sound.stop();
            sound.play();
        }
    }

    /**
     * Plays menu music.
     */
    public static  void playMenuMusic() {
        if (SettingsStore.isMusicOn()) {
            // The stop is skipped when the menu track is current, which includes the first call,
            // since currentTrack starts at 0.
            if (currentTrack != 0) musicPlayer.stop();
            currentTrack = 0;
            musicPlayer.play("music/" + currentTrack + ".mid");
        }
    }

    /**
     * Plays any of the in-game tracks.
     */
    public static  void playRandomMusic() {
        if (SettingsStore.isMusicOn()) {
            int track;
            // MathUtils.random(int, int) is inclusive, so tracks 1–6 are drawn. The loop redraws
            // until the track differs from the last one, so any draw passes on the first call
            // after the menu track.
            do track = MathUtils.random(1, 6);
            while (currentTrack == track);
            currentTrack = track;
            // The backend is stopped before every in-game start, whichever track was playing.
            musicPlayer.stop();
            musicPlayer.play("music/" + currentTrack + ".mid");
        }
    }

    /**
     * Stops all background music.
     */
    public static  void stopMusic() {
        // Ignores the music setting, so it also runs after music has been turned off; currentTrack
        // keeps its value, so the next random pick still avoids that track.
        musicPlayer.stop();
    }
}
