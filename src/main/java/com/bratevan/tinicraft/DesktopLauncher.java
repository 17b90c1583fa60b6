/*
 * Starts MainGame on the desktop in a 640 by 480 window capped at 60 frames a second. It passes in
 * the JDK MIDI player and an empty lambda for the pause hook.
 */
package com.bratevan.tinicraft;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bratevan.tinicraft.menu.MainGame;

/**
 * Desktop start: the game in a window. There are no ads on the desktop, so its Pausable does
 * nothing.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("TiniCraft");
        config.setWindowedMode(640, 480);
        // Movers step a fixed amount per frame: 60 frames a second, as on a device.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new MainGame(new DesktopMusicPlayer(), () -> { }), config);
    }
}
