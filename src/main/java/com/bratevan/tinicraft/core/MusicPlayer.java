/*
 * Music backend contract: play a track by its path, stop, or pause.
 */
package com.bratevan.tinicraft.core;

public interface MusicPlayer {
    void play(String fullPath);
    void stop();
    void pauseTrack();
}
