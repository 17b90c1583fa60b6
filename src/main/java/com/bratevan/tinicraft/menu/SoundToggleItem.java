/*
 * Flips the sound setting and then plays the confirm sound. It relabels itself from the stored
 * value rather than from its old label, so the text matches the setting even if the two ever
 * disagreed.
 */
package com.bratevan.tinicraft.menu;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.core.storage.SettingsStore;

class SoundToggleItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   SoundToggleItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      SettingsStore.toggleSound();
      this.setLabel(SettingsStore.isSoundOn() ? "SOUND ON" : "SOUND OFF");
      AudioManager.playSound(AudioManager.menuMove2);
   }
}
