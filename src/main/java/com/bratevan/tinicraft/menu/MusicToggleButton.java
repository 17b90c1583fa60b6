/*
 * Menu item that flips the music setting and starts or stops music to match.
 */
package com.bratevan.tinicraft.menu;

import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.render.AudioManager;

class MusicToggleButton extends MenuScreen.MenuItem {

    final MenuScreen owner;

    MusicToggleButton(MenuScreen menu, String label, float width, boolean active) {

        // The super call is qualified because MenuItem is an inner class of MenuScreen and needs
        // an enclosing instance.
        menu.super(label,width,active);
        owner = menu;

    }

    @Override
    protected void activate() {

        AudioManager.playSound(AudioManager.menuMove2);
        SettingsStore.toggleMusic();

        // The setting is read back after toggling, so the label shows the new state.
        if (SettingsStore.isMusicOn()) {
            setLabel("MUSIC ON");
            AudioManager.playMenuMusic();
        } else {
            setLabel("MUSIC OFF");
            AudioManager.stopMusic();
        }
    }
}
