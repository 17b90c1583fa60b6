/*
 * Menu entry that closes the application through Gdx.app.exit as soon as it is activated, with no
 * sound or confirmation.
 */
package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.Gdx;

class ExitItem extends com.bratevan.tinicraft.menu.MenuScreen.MenuItem {
   final MenuScreen menu;

   ExitItem(MenuScreen menu, String label, float x, boolean selectable) {
      menu.super(label, x, selectable);
      this.menu = menu;
   }

   @Override
   protected void activate() {
      Gdx.app.exit();
   }
}
