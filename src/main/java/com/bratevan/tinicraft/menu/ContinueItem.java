/*
 * Menu entry that clears every stored save through SaveData.clearAll, plays the confirm sound and
 * switches the game to its play screen.
 */
package com.bratevan.tinicraft.menu;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.core.storage.SaveData;

class ContinueItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   ContinueItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      SaveData.clearAll();
      AudioManager.playSound(AudioManager.menuMove2);
      this.menu.game.setScreen(this.menu.game.playScreen);
   }
}
