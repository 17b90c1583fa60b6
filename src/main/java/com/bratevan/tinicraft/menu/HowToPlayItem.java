/*
 * Menu entry that opens the help page through setPage, which also plays the page-change sound.
 */
package com.bratevan.tinicraft.menu;

class HowToPlayItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   HowToPlayItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      this.menu.setPage(this.menu.helpPage);
   }
}
