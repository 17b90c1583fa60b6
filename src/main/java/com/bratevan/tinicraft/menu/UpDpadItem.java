/*
 * Controls-page entry that is activated once the north direction is bound. It moves the selection
 * on to DOWN DPAD.
 */
package com.bratevan.tinicraft.menu;

class UpDpadItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   UpDpadItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      ++this.menu.controlsPage.selectedIndex;
   }
}
