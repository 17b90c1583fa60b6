/*
 * Starts a new game. With no world save, it goes straight to the play screen. With a save, it
 * opens the warning page with CONTINUE preselected, since navigation cannot reach that item from
 * the static text at index 0.
 */
package com.bratevan.tinicraft.menu;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.core.storage.SaveData;

class NewGameItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   NewGameItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      if (SaveData.hasWorldSave()) {
         this.menu.continuePage.selectedIndex = this.menu.continuePage.items.length - 1;
         this.menu.setPage(this.menu.continuePage);
      } else {
         AudioManager.playSound(AudioManager.menuMove2);
         this.menu.game.setScreen(this.menu.game.playScreen);
      }

   }
}
