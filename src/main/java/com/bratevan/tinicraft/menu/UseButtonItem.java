/*
 * Controls-page entry that is activated once the use button is bound. It moves the selection on to
 * the last entry, MENU BUTTON.
 */
package com.bratevan.tinicraft.menu;

class UseButtonItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   UseButtonItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      ++this.menu.controlsPage.selectedIndex;
   }
}
