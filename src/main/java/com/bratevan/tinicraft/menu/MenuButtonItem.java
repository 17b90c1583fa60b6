/*
 * Final step of gamepad binding. Once the menu button is bound, it turns the gamepad setting on,
 * relabels the settings page's last item (the gamepad toggle) and returns to the settings page.
 */
package com.bratevan.tinicraft.menu;

import com.bratevan.tinicraft.core.storage.SettingsStore;

class MenuButtonItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   MenuButtonItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      SettingsStore.setGamepadOn(true, true);
      this.menu.settingsPage.items[this.menu.settingsPage.items.length - 1].setLabel("GAMEPAD ON");
      this.menu.setPage(this.menu.settingsPage);
   }
}
