/*
 * Title menu drawn over the top rows of a shared world map. It holds a fixed set of pages, each an
 * item array with a selected index. Item subclasses switch pages, change settings or leave for the
 * play screen when activated. Each frame, render polls the input sources in a fixed order and then
 * draws. The controls page is a special mode: gamepad presses bind buttons there, keyboard and
 * touch navigation are skipped, and back still works.
 */
package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.world2.WorldMap;

public class MenuScreen extends ScreenAdapter {
   MainGame game;
   private WorldMap grid;
   private MenuPage mainPage;
   /**
    * Reset to mainPage on every show, but each page keeps its own selectedIndex across visits.
    */
   private MenuScreen.MenuPage currentPage;
   /**
    * These are package-visible so the item classes can open these pages and set their
    * selectedIndex.
    */
   MenuScreen.MenuPage newGamePage;
   MenuScreen.MenuPage continuePage;
   MenuScreen.MenuPage settingsPage;
   MenuScreen.MenuPage controlsPage;
   MenuScreen.MenuPage helpPage;

   /**
    * The float passed to each item is a row number that MenuItem turns into a position, so START
    * GAME at 4 ends up at 42.
    */
   MenuScreen(MainGame game, WorldMap grid) {
      this.game = game;
      this.grid = grid;
      this.mainPage = new MenuPage(new MenuScreen.MenuItem[]{new StartGameItem(this, "START GAME", 4.0F, true), new SettingsItem(this, "SETTINGS", 3.0F, true), new ExitItem(this, "EXIT GAME", 2.0F, true)});
      this.newGamePage = new MenuPage(new MenuScreen.MenuItem[]{new NewGameItem(this, "NEW GAME", 4.0F, true), new LoadGameItem(this, "LOAD GAME", 3.0F, true), new HowToPlayItem(this, "HOW TO PLAY", 2.0F, true)});
      // Only the last item is selectable. NewGameItem preselects it because navigation cannot move
      // down from the static text at index 0.
      this.continuePage = new MenuPage(new MenuScreen.MenuItem[]{new MenuScreen.MenuItem("IF YOU START", 7.0F, false), new MenuScreen.MenuItem("A NEW GAME,", 6.0F, false), new MenuScreen.MenuItem("YOU LOSE THE", 5.0F, false), new MenuScreen.MenuItem("LAST GAME!!", 4.0F, false), new ContinueItem(this, "CONTINUE", 2.0F, true)});
      // The gamepad toggle must stay last: syncGamepad and MenuButtonItem both relabel
      // items[length - 1]. All labels here are read from SettingsStore at construction.
      this.settingsPage = new MenuPage(new MenuScreen.MenuItem[]{new SoundToggleItem(this, SettingsStore.isSoundOn() ? "SOUND ON" : "SOUND OFF", 4.0F, true), new MusicToggleButton(this, SettingsStore.isMusicOn() ? "MUSIC ON" : "MUSIC OFF", 3.0F, true), new GamepadToggleItem(this, SettingsStore.isGamepadOn() ? "GAMEPAD ON" : "GAMEPAD OFF", 2.0F, true)});
      // This order must match the cases in handleGamepadNavigation: index 0 waits for bindNorth,
      // and so on up to index 5, which waits for bindMenuButton.
      this.controlsPage = new MenuPage(new MenuScreen.MenuItem[]{new UpDpadItem(this, "UP DPAD", 7.0F, true), new DownDpadItem(this, "DOWN DPAD", 6.0F, true), new LeftDpadItem(this, "LEFT DPAD", 5.0F, true), new RightDpadItem(this, "RIGHT DPAD", 4.0F, true), new UseButtonItem(this, "USE BUTTON", 3.0F, true), new MenuButtonItem(this, "MENU BUTTON", 2.0F, true)});
      // Every help item is static text, so selectedIndex stays on a blank line. For that reason
      // draw skips the selection marker on this page.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         this.helpPage = new MenuPage(new MenuScreen.MenuItem[]{new MenuScreen.MenuItem("", 7.0F, false), new MenuScreen.MenuItem("ARROWS:MOVE", 6.0F, false), new MenuScreen.MenuItem("SPACE:ATTACK", 5.0F, false), new MenuScreen.MenuItem("ENTER:MENU", 4.0F, false), new MenuScreen.MenuItem("ESCAPE:BACK", 3.0F, false), new MenuScreen.MenuItem("", 2.0F, false)});
      } else {
         this.helpPage = new MenuPage(new MenuScreen.MenuItem[]{new MenuScreen.MenuItem("", 7.0F, false), new MenuScreen.MenuItem("LEFT:MOVE", 6.0F, false), new MenuScreen.MenuItem("RIGHT:ATTACK", 5.0F, false), new MenuScreen.MenuItem("HOLD:MENU", 4.0F, false), new MenuScreen.MenuItem("BACK:EXIT", 3.0F, false), new MenuScreen.MenuItem("", 2.0F, false)});
      }

   }

   @Override
   public void show() {
      // Plays the menu music each time the menu is shown and reopens the main page.
      this.currentPage = this.mainPage;
      AudioManager.playMenuMusic();
   }

   @Override
   public void render(float delta) {
      // Input is handled before drawing, so a page change made this frame is drawn straight away.
      this.updateInput();
      this.draw();
   }

   private void updateInput() {
      this.syncGamepad();
      this.handleGamepadNavigation();
      // Each step reads currentPage afresh. If the gamepad changes the page, the keyboard, touch
      // and back steps act on the new page in the same frame.
      this.handleKeyNavigation();
      this.handleTouch();
      this.handleBack();
   }

   /**
    * Draws map rows 0 to 7 across the map's full size as a backdrop, then the title, a panel sized
    * for the page and the item labels.
    */
   private void draw() {
      Renderer.beginFrame();

      for(int y = 0; y < 8; ++y) {
         for(int x = 0; x < this.grid.getSize(); ++x) {
            this.grid.getTile(x, y).draw();
         }
      }

      Renderer.drawTitle(this.game.screenWidth, 90);
      // The three-item pages get a panel height of 4, and the taller pages get 7.
      if (this.currentPage == this.mainPage || this.currentPage == this.newGamePage || this.currentPage == this.settingsPage) {
         Renderer.drawPanelFrame(this.game.screenWidth, 15, 13, 4, true);
      } else if (this.currentPage == this.continuePage || this.currentPage == this.controlsPage || this.currentPage == this.helpPage) {
         Renderer.drawPanelFrame(this.game.screenWidth, 15, 13, 7, true);
      }

      // Touch mode applies off desktop when the gamepad is off and the page is not the controls
      // page. No selection is shown, and every item is pale unless it is disabled.
      if (!SettingsStore.isGamepadOn() && this.currentPage != this.controlsPage && Gdx.app.getType() != Application.ApplicationType.Desktop) {
         MenuScreen.MenuItem[] items = this.currentPage.items;
         int count = items.length;

         for(int index = 0; index < count; ++index) {
            MenuScreen.MenuItem item = items[index];
            if (item.isDisabled()) {
               Renderer.drawText(item.label, this.game.screenWidth, item.x, Renderer.Alignment.CENTER, Renderer.colorGrey);
            } else {
               Renderer.drawShadowedText(item.label, this.game.screenWidth, item.x, Renderer.Alignment.CENTER, Renderer.colorPale);
            }
         }
      } else {
         MenuScreen.MenuItem[] items = this.currentPage.items;
         int count = items.length;

         for(int index = 0; index < count; ++index) {
            MenuScreen.MenuItem item = items[index];
            // In selection mode, a selectable item is grey unless it is the selected one and
            // enabled. Static text is always pale.
            if (item.selectable && (item != this.currentPage.items[this.currentPage.selectedIndex] || item.isDisabled())) {
               Renderer.drawText(item.label, this.game.screenWidth, item.x, Renderer.Alignment.CENTER, Renderer.colorGrey);
            } else {
               Renderer.drawShadowedText(item.label, this.game.screenWidth, item.x, Renderer.Alignment.CENTER, Renderer.colorPale);
            }

            if (item == this.currentPage.items[this.currentPage.selectedIndex] && this.currentPage != this.helpPage) {
               // The marker goes at screenWidth - width/2 - 8, which is 8 left of the box
               // handleTouch uses, and one unit below the label. For example, a label 40 wide with
               // screenWidth 80 puts it at 52.
               Renderer.drawItem(this.game.screenWidth - item.width / 2 - 8, item.x - 1, 32, 32, false, false);
            }
         }
      }

      Renderer.endFrame();
   }

   /**
    * Does not reset the target page's selectedIndex. Callers that need a start position set it
    * first, as NewGameItem and GamepadToggleItem do.
    */
   void setPage(MenuScreen.MenuPage page) {
      this.currentPage = page;
      AudioManager.playSound(AudioManager.menuMove2);
   }

   /**
    * Keeps the gamepad flag in line with the connection. A disconnect switches it off, and a
    * connection switches it back on only while a controller name is stored. Both calls pass false,
    * where the item actions pass true.
    */
   private void syncGamepad() {
      if (!this.game.controllerMapper.isConnected() && SettingsStore.isGamepadOn()) {
         SettingsStore.setGamepadOn(false, false);
         this.settingsPage.items[this.settingsPage.items.length - 1].setLabel("GAMEPAD OFF");
      } else if (this.game.controllerMapper.isConnected() && !SettingsStore.isGamepadOn() && !SettingsStore.getControllerName().isEmpty()) {
         SettingsStore.setGamepadOn(true, false);
         this.settingsPage.items[this.settingsPage.items.length - 1].setLabel("GAMEPAD ON");
      }

   }

   /**
    * Outside the controls page, the selection moves up or down only onto a selectable neighbour,
    * and the use button activates the selected item. The else-if chain allows at most one of these
    * per frame. For example, on continuePage at index 4, north is refused because item 3 is static
    * text.
    */
   private void handleGamepadNavigation() {
      if (SettingsStore.isGamepadOn() && this.currentPage != this.controlsPage) {
         if (this.game.controllerMapper.stepNorth(true) && this.currentPage.selectedIndex > 0 && this.currentPage.items[this.currentPage.selectedIndex - 1].selectable) {
            AudioManager.playSound(AudioManager.menuMove1);
            --this.currentPage.selectedIndex;
         } else if (this.game.controllerMapper.stepSouth(true) && this.currentPage.selectedIndex < this.currentPage.items.length - 1 && this.currentPage.items[this.currentPage.selectedIndex + 1].selectable) {
            AudioManager.playSound(AudioManager.menuMove1);
            ++this.currentPage.selectedIndex;
         } else if (this.game.controllerMapper.stepUseButton()) {
            this.currentPage.items[this.currentPage.selectedIndex].activate();
         }
      } else if (this.currentPage == this.controlsPage) {
         // Each controls entry waits for its own gamepad input before moving on.
         switch(this.currentPage.selectedIndex) {
         case 0:
            if (this.game.controllerMapper.bindNorth()) {
               this.currentPage.items[this.currentPage.selectedIndex].activate();
            }
            break;
         case 1:
            if (this.game.controllerMapper.bindSouth()) {
               this.currentPage.items[this.currentPage.selectedIndex].activate();
            }
            break;
         case 2:
            if (this.game.controllerMapper.bindWest()) {
               this.currentPage.items[this.currentPage.selectedIndex].activate();
            }
            break;
         case 3:
            if (this.game.controllerMapper.bindEast()) {
               this.currentPage.items[this.currentPage.selectedIndex].activate();
            }
            break;
         case 4:
            if (this.game.controllerMapper.bindUseButton()) {
               this.currentPage.items[this.currentPage.selectedIndex].activate();
            }
            break;
         // On this last step MenuButtonItem leaves for the settings page, so selectedIndex never
         // goes past 5. Steps 0 to 4 each advance it by one.
         case 5:
            if (this.game.controllerMapper.bindMenuButton()) {
               this.currentPage.items[this.currentPage.selectedIndex].activate();
            }
         }
      }

   }

   /**
    * Uses the same neighbour rules as the gamepad, with space to activate. It runs whatever the
    * gamepad flag is, so both inputs can move the selection in one frame.
    */
   private void handleKeyNavigation() {
      if (this.currentPage != this.controlsPage) {
         if (this.game.keyboardInput.isUpPressed(true) && this.currentPage.selectedIndex > 0 && this.currentPage.items[this.currentPage.selectedIndex - 1].selectable) {
            AudioManager.playSound(AudioManager.menuMove1);
            --this.currentPage.selectedIndex;
         } else if (this.game.keyboardInput.isDownPressed(true) && this.currentPage.selectedIndex < this.currentPage.items.length - 1 && this.currentPage.items[this.currentPage.selectedIndex + 1].selectable) {
            AudioManager.playSound(AudioManager.menuMove1);
            ++this.currentPage.selectedIndex;
         } else if (this.game.keyboardInput.consumeSpace()) {
            this.currentPage.items[this.currentPage.selectedIndex].activate();
         }
      }

   }

   /**
    * Tests the box of every selectable item each frame. Each box uses the label's measured width
    * and the font height, so it follows label changes.
    */
   private void handleTouch() {
      MenuScreen.MenuItem[] items = this.currentPage.items;
      int count = items.length;

      for(int index = 0; index < count; ++index) {
         MenuScreen.MenuItem item = items[index];
         // Taps are ignored on the controls page, where only gamepad presses bind buttons.
         if (item.selectable && this.currentPage != this.controlsPage && this.game.touchInput.tapAt(this.game.screenWidth - item.width / 2, item.x, item.width, item.height)) {
            item.activate();
         }
      }

   }

   /**
    * Routes back actions: main exits, new-game and settings return to main, continue and help
    * return to new-game, and controls returns to settings. Backing out of controls leaves the
    * gamepad flag off, because only MenuButtonItem turns it on.
    */
   private void handleBack() {
      // The || short-circuits. When touch back fires, the keyboard and controller are not queried
      // this frame.
      if (this.game.touchInput.isBackPressed() || this.game.keyboardInput.consumeEscape() || this.game.controllerMapper.stepMenuButton()) {
         if (this.currentPage == this.mainPage) {
            Gdx.app.exit();
         } else if (this.currentPage != this.newGamePage && this.currentPage != this.settingsPage) {
            if (this.currentPage == this.continuePage || this.currentPage == this.helpPage) {
               AudioManager.playSound(AudioManager.menuMove3);
               this.currentPage = this.newGamePage;
            } else if (this.currentPage == this.controlsPage) {
               AudioManager.playSound(AudioManager.menuMove3);
               this.currentPage = this.settingsPage;
            }
         } else {
            AudioManager.playSound(AudioManager.menuMove3);
            this.currentPage = this.mainPage;
         }
      }

   }

   /**
    * Base entry whose activate does nothing and whose isDisabled is false. A plain MenuItem is
    * therefore static text, and pressing use while the help page's blank selection is active has
    * no effect.
    */
   class MenuItem {
      private String label;
      private int x;
      private int width;
      private int height;
      private boolean selectable;

      MenuItem(String label, float x, boolean selectable) {
         this.label = label;
         // The row value becomes 2 + row*10, truncated by the cast. For example, 7.0F gives 72 and
         // 2.0F gives 22.
         this.x = (int)(2.0F + x * 10.0F);
         // The label is measured with the loaded font, so Renderer must be loaded before any item
         // is built. setLabel measures it again.
         this.width = Renderer.measureText(label);
         this.height = Renderer.getFontHeight();
         this.selectable = selectable;
      }

      protected void setLabel(String label) {
         this.label = label;
         this.width = Renderer.measureText(label);
      }

      protected void activate() {
      }

      protected boolean isDisabled() {
         return false;
      }
   }

   /**
    * selectedIndex starts at 0. Every page's first item is selectable except on continuePage,
    * which its opener repositions, and helpPage, which ignores the selection.
    */
   class MenuPage {
      MenuScreen.MenuItem[] items;
      int selectedIndex;

      private MenuPage(MenuScreen.MenuItem[] items) {
         this.items = items;
      }
   }
}
