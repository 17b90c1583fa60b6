/*
 * Main-page entry that opens the settings page through setPage. That page keeps whichever entry
 * was last selected there.
 */
package com.bratevan.tinicraft.menu;

class SettingsItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   SettingsItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      this.menu.setPage(this.menu.settingsPage);
   }
}
