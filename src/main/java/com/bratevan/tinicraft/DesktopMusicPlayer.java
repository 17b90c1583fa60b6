/*
 * Keeps one JDK Sequencer, opens it on the first play and reuses it after that. Every play stops
 * the current track, loads the new file from the internal assets and loops it without end.
 */
package com.bratevan.tinicraft;

import com.badlogic.gdx.Gdx;
import com.bratevan.tinicraft.core.MusicPlayer;

import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

/**
 * Plays the MIDI tracks with the JDK's sequencer, looping. Where the machine has no sound device
 * the failure is reported, as AndroidMusicPlayer reports a failed track, and the game goes on.
 */
public class DesktopMusicPlayer implements MusicPlayer {
    private Sequencer sequencer;

    @Override
    public void play(String trackPath) {
        stop();
        try (InputStream in = Gdx.files.internal(trackPath).read()) {
            // If getSequencer or open throws, the field stays null, so the next play tries to open
            // a device again.
            if (sequencer == null) {
                Sequencer opened = MidiSystem.getSequencer();
                opened.open();
                sequencer = opened;
            }
            sequencer.setSequence(in);
            sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
            sequencer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // Before any successful play there is no sequencer, and stop does nothing.
        if (sequencer != null && sequencer.isOpen()) {
            sequencer.stop();
        }
    }

    @Override
    public void pauseTrack() {
        stop();
    }
}
