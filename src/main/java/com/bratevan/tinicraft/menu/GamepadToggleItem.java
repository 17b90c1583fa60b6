/*
 * Settings entry that turns gamepad use on or off. Turning it on does not set the flag directly:
 * it resets the controller mapper, rewinds the controls page to its first entry and opens that
 * page, and the flag is only set once MenuButtonItem finishes binding. Turning it off clears the
 * stored name and the flag, then relabels itself.
 */
package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.controllers.Controllers;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.core.storage.SettingsStore;

class GamepadToggleItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   GamepadToggleItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      if (!SettingsStore.isGamepadOn()) {
         if (!this.isDisabled()) {
            this.menu.game.controllerMapper.reset();
            this.menu.controlsPage.selectedIndex = 0;
            this.menu.setPage(this.menu.controlsPage);
         } else {
            // With no controller connected, nothing changes except that the menuMove4 sound plays.
            AudioManager.playSound(AudioManager.menuMove4);
         }
      } else {
         AudioManager.playSound(AudioManager.menuMove2);
         // An empty stored name stops MenuScreen.syncGamepad from switching the flag back on while
         // the controller stays connected.
         SettingsStore.setControllerName("");
         SettingsStore.setGamepadOn(false, true);
         this.setLabel("GAMEPAD OFF");
      }

   }

   // Disabled while no controller is connected.
   @Override
   protected boolean isDisabled() {
      return Controllers.getControllers().size == 0;
   }
}
