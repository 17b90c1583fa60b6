/*
 * Plays one looping asset track at a time through a single MediaPlayer, serving the game through
 * MusicPlayer and the launcher's lifecycle through pause, resume and release.
 */
package com.bratevan.tinicraft;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.bratevan.tinicraft.core.MusicPlayer;

import java.io.IOException;

public class AndroidMusicPlayer implements MusicPlayer {
    private Context context;
    private MediaPlayer player;

    public AndroidMusicPlayer(Context context) {
        this.context = context;
        player = new MediaPlayer();
    }

    @Override
    public void play(String trackPath) {
        // Reset returns the player to idle so a new data source can be set whatever was playing
        // before.
        player.reset();

        try {
            AssetFileDescriptor afd = context.getAssets().openFd(trackPath);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
            player.setLooping(true);
            player.setVolume(0.5f, 0.5f);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void pauseTrack() {
        // Behaves the same as stop(); starting music again goes through play(), which resets and
        // prepares.
        player.stop();
    }

    public void resume() {
        player.start();
    }

    public void release() {
        player.release();
    }
}
