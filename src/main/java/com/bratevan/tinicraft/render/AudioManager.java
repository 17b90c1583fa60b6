package com.bratevan.tinicraft.render;

import com.badlogic.gdx.a.e;
import com.badlogic.gdx.b.b;
import com.badlogic.gdx.math.c;
import com.bratevan.tinicraft.core.MusicPlayer;
import com.bratevan.tinicraft.core.storage.SettingsStore;

/**
 * Holds only static members: shared sound handles and music state.
 */
public abstract class AudioManager {
    /**
     * Null until load runs, so every music method needs load first.
     */
    private static MusicPlayer musicPlayer;
    /**
     * 0 means the menu track, which is also the value before any music has played.
     */
    private static int currentTrack;
    /**
     * All sound fields stay null until load assigns them.
     */
    public static  b menuMove1;
    public static  b menuMove2;
    public static  b menuMove3;
    public static  b menuMove4;
    public static  b punch1;
    public static  b punch2;
    public static  b interaction24;
    public static  b impact4;
    public static  b coin;
    public static  b damage3;
    public static  b explosion4;
    public static  b explosion5;
    public static  b impact6;
    public static  b interaction22;
    public static  b falling6;
    public static  b negative2;
    public static  b interaction10;
    public static  b powerup4;
    public static  b error14;
    public static  b alarmLoop1;
    public static  b alarmLoop7;
    public static  b stairsLoop;
    public static  b explosionShort12;
    public static  b singleShot15;
    public static  b singleShot21;
    public static  b noise;
    /**
     * Loads game sounds from the LibGDX asset manager.
     *
     * @param assets source asset manager
     * @param musicPlayer backend that plays the music tracks
     */
    public static  void load(e assets, MusicPlayer musicPlayer) {
        AudioManager.musicPlayer = musicPlayer;
        AudioManager.menuMove1 = assets.a("sound/sfx_menu_move1.wav", b.class);
        AudioManager.menuMove2 = assets.a("sound/sfx_menu_move2.wav", b.class);
        AudioManager.menuMove3 = assets.a("sound/sfx_menu_move3.wav", b.class);
        AudioManager.menuMove4 = assets.a("sound/sfx_menu_move4.wav", b.class);
        AudioManager.punch1 = assets.a("sound/sfx_wpn_punch1.wav", b.class);
        AudioManager.punch2 = assets.a("sound/sfx_wpn_punch2.wav", b.class);
        AudioManager.interaction24 = assets.a("sound/sfx_sounds_interaction24.wav", b.class);
        AudioManager.impact4 = assets.a("sound/sfx_sounds_impact4.wav", b.class);
        AudioManager.coin = assets.a("sound/sfx_coin_single2.wav", b.class);
        AudioManager.damage3 = assets.a("sound/sfx_sounds_damage3.wav", b.class);
        AudioManager.explosion4 = assets.a("sound/sfx_exp_various4.wav", b.class);
        AudioManager.explosion5 = assets.a("sound/sfx_exp_various5.wav", b.class);
        AudioManager.impact6 = assets.a("sound/sfx_sounds_impact6.wav", b.class );
        AudioManager.interaction22 = assets.a("sound/sfx_sounds_interaction22.wav", b.class);
        AudioManager.falling6 = assets.a("sound/sfx_sounds_falling6.wav", b.class);
        AudioManager.negative2 = assets.a("sound/sfx_sounds_negative2.wav", b.class);
        AudioManager.interaction10 = assets.a("sound/sfx_sounds_interaction10.wav", b.class);
        AudioManager.powerup4 = assets.a("sound/sfx_sounds_powerup4.wav", b.class);
        AudioManager.error14 = assets.a("sound/sfx_sounds_error14.wav", b.class);
        AudioManager.alarmLoop1 = assets.a("sound/sfx_lowhealth_alarmloop1.wav", b.class);
        AudioManager.alarmLoop7 = assets.a("sound/sfx_lowhealth_alarmloop7.wav", b.class);
        AudioManager.stairsLoop = assets.a("sound/sfx_movement_stairs2loop.wav", b.class);
        AudioManager.explosionShort12 = assets.a("sound/sfx_exp_short_hard12.wav", b.class);
        AudioManager.singleShot15 = assets.a("sound/sfx_weapon_singleshot15.wav", b.class);
        AudioManager.singleShot21 = assets.a("sound/sfx_weapon_singleshot21.wav", b.class);
        AudioManager.noise = assets.a("sound/sfx_sound_noise.wav", b.class);
    }

    /**
     * Plays game sounds.
     *
     * @param sound  precached sound
     */
    public static  void playSound(b sound) {
        // With sound off, the call does nothing.
        if (SettingsStore.isSoundOn()) {
            sound.b();
            sound.a();
        }
    }

    /**
     * Plays menu music.
     */
    public static  void playMenuMusic() {
        if (SettingsStore.isMusicOn()) {
            // Stops only when an in-game track is current, so at startup nothing is stopped before
            // the first play.
            if (currentTrack != 0) musicPlayer.stop();
            currentTrack = 0;
            // The track number forms the file name, e.g. track 0 gives music/0.mid.
            musicPlayer.play("music/" + currentTrack + ".mid");
        }
    }

    /**
     * Plays any of the in-game tracks.
     */
    public static  void playRandomMusic() {
        if (SettingsStore.isMusicOn()) {
            int track;
            // Redraws until the pick differs, so the same track never plays twice in a row.
            do track = c.a(1, 6);
            while (currentTrack == track);
            currentTrack = track;
            // Always stops first here, unlike playMenuMusic.
            musicPlayer.stop();
            musicPlayer.play("music/" + currentTrack + ".mid");
        }
    }

    /**
     * Stops all background music.
     */
    public static  void stopMusic() {
        // Ignores the music setting, so playback still stops right after music is toggled off.
        musicPlayer.stop();
    }
}
