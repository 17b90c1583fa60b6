/*
 * Menu entry that resumes the stored world. If a world save exists, it plays the confirm sound and
 * switches to the play screen. If not, it plays menuMove4 and stays put.
 */
package com.bratevan.tinicraft.menu;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.core.storage.SaveData;

class LoadGameItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   LoadGameItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      if (!this.isDisabled()) {
         AudioManager.playSound(AudioManager.menuMove2);
         this.menu.game.setScreen(this.menu.game.playScreen);
      } else {
         AudioManager.playSound(AudioManager.menuMove4);
      }

   }

   @Override
   protected boolean isDisabled() {
      // This check also runs on every menu draw, so the label is drawn grey for as long as no
      // world save exists.
      return !SaveData.hasWorldSave();
   }
}
