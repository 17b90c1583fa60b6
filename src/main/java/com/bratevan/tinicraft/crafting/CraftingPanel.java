/*
 * Builds fixed recipe lists, chooses which are offered from the crafting stations near a reference
 * point, and runs a scrolling list where touch, keyboard and controller input move a selection and
 * craft. refreshRecipes rebuilds activeRecipes and sets the visible window; render and the three
 * input handlers all read and move the shared selectedIndex, firstVisible and endVisible.
 * handleInput runs the touch, keyboard and controller handlers in that order, so each sees the
 * selection as the previous one left it. Crafting checks ingredient counts in the
 * ActionController, removes each ingredient and adds the product. In cursor mode no row is
 * highlighted and vertical input switches the ActionController mode instead of moving rows.
 */
package com.bratevan.tinicraft.crafting;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.menu.MainGame;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.Creature;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.item.tool.Arrow;
import com.bratevan.tinicraft.item.tool.BlastArrow;
import com.bratevan.tinicraft.item.tool.Bread;
import com.bratevan.tinicraft.item.tool.Door;
import com.bratevan.tinicraft.item.tool.Portal;
import com.bratevan.tinicraft.item.tool.StoneFloor;
import com.bratevan.tinicraft.item.tool.StoneWall;
import com.bratevan.tinicraft.item.tool.WoodFloor;
import com.bratevan.tinicraft.item.tool.WoodWall;
import com.bratevan.tinicraft.world.item.station.Anvil;
import com.bratevan.tinicraft.world.item.station.Forge;
import com.bratevan.tinicraft.world.item.station.Oven;
import com.bratevan.tinicraft.world.item.station.Torch;
import com.bratevan.tinicraft.world.item.station.Workbench;
import com.bratevan.tinicraft.world.item.material.Bow;
import com.bratevan.tinicraft.world.item.material.Charcoal;
import com.bratevan.tinicraft.world.item.material.Diamond;
import com.bratevan.tinicraft.world.item.material.GoldIngot;
import com.bratevan.tinicraft.world.item.material.GoldOre;
import com.bratevan.tinicraft.world.item.material.Gunpowder;
import com.bratevan.tinicraft.world.item.material.IronIngot;
import com.bratevan.tinicraft.world.item.material.IronOre;
import com.bratevan.tinicraft.world.item.material.Obsidian;
import com.bratevan.tinicraft.world.item.material.Slime;
import com.bratevan.tinicraft.world.item.material.Stone;
import com.bratevan.tinicraft.world.item.material.Tooth;
import com.bratevan.tinicraft.world.item.material.Wheat;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world.item.tool.Axe;
import com.bratevan.tinicraft.world.item.tool.Hoe;
import com.bratevan.tinicraft.world.item.tool.Pickaxe;
import com.bratevan.tinicraft.world.item.tool.Sword;
import com.bratevan.tinicraft.ui.ActionController;

import java.util.Comparator;

public class CraftingPanel {
   /**
    * Recipes offered right now, in name order; refreshRecipes rebuilds it, and selectedIndex and
    * the visible window index into it.
    */
   private Array<ActionQueue> activeRecipes;
   private Comparator<ActionQueue> sorter;
   /**
    * Supplies item counts, names, removal and addition for crafting, and takes mode changes and
    * the close toggle.
    */
   private ActionController inventory;
   /**
    * Always offered; the other four lists are added only when refreshRecipes finds the matching
    * station type id in range.
    */
   private Array<ActionQueue> basicRecipes;
   private Array<ActionQueue> advancedRecipes;
   private Array<ActionQueue> smeltingRecipes;
   private Array<ActionQueue> brewingRecipes;
   private Array<ActionQueue> specialRecipes;
   /**
    * When true no row is highlighted, the ingredient line and CRAFT button are not drawn, and
    * up/down input changes the ActionController mode instead.
    */
   private boolean cursorMode;
   private int selectedIndex;
   /**
    * firstVisible and endVisible bound the drawn rows as the half-open range [firstVisible,
    * endVisible) of at most seven rows; scrolling shifts both by one together.
    */
   private int firstVisible;
   private int endVisible;
   /**
    * Seconds a touch pan has lasted since the last step; reset to zero while there is no pan.
    */
   private float touchHoldTime;
   private float keyboardHoldTime;
   private float controllerHoldTime;

   public CraftingPanel(ActionController playerInventory) {
      this.inventory = playerInventory;
      this.activeRecipes = new Array<>();
      this.sorter = this.new RecipeComparator();
      this.basicRecipes = new Array<>();
      // Each ActionQueue takes the product, and each add call appends an ingredient with its
      // required count and returns the queue, so the calls chain; here the Workbench needs five
      // Wood.
      this.basicRecipes.add(new ActionQueue(new Workbench()).add(new Wood(), 5));
      this.basicRecipes.add(new ActionQueue(new Torch()).add(new Wood(), 1).add(new Charcoal(), 1).add(new Slime(), 1));
      this.advancedRecipes = new Array<>();
      this.advancedRecipes.add(new ActionQueue(new Oven()).add(new Wood(), 5).add(new Stone(), 15));
      this.advancedRecipes.add(new ActionQueue(new Forge()).add(new Wood(), 10).add(new Stone(), 30));
      this.advancedRecipes.add(new ActionQueue(new Anvil()).add(new IronIngot(), 5));
      this.advancedRecipes.add(new ActionQueue(new Portal()).add(new Obsidian(), 8));
      this.advancedRecipes.add(new ActionQueue(new WoodFloor()).add(new Wood(), 3));
      this.advancedRecipes.add(new ActionQueue(new WoodWall()).add(new Wood(), 6));
      this.advancedRecipes.add(new ActionQueue(new Axe(13)).add(new Wood(), 10));
      this.advancedRecipes.add(new ActionQueue(new Pickaxe(18)).add(new Wood(), 10));
      this.advancedRecipes.add(new ActionQueue(new Hoe(23)).add(new Wood(), 10));
      this.advancedRecipes.add(new ActionQueue(new Sword(28)).add(new Wood(), 10));
      this.advancedRecipes.add(new ActionQueue(new Door()).add(new Wood(), 5));
      this.advancedRecipes.add(new ActionQueue(new Bow()).add(new Wood(), 15));
      this.advancedRecipes.add(new ActionQueue(new Arrow()).add(new Wood(), 1).add(new Tooth(), 1));
      // BlastArrow lists an Arrow as an ingredient, so an Arrow must be crafted first.
      this.advancedRecipes.add(new ActionQueue(new BlastArrow()).add(new Arrow(), 1).add(new Gunpowder(), 3));
      this.advancedRecipes.add(new ActionQueue(new StoneFloor()).add(new Stone(), 6));
      this.advancedRecipes.add(new ActionQueue(new StoneWall()).add(new Stone(), 9));
      // Upgrade recipes list the previous tool as an ingredient; canCraft and craft match it by
      // tile id, so crafting Axe(14) consumes one item with Axe(13)'s tile id plus ten Stone.
      this.advancedRecipes.add(new ActionQueue(new Axe(14)).add(new Axe(13), 1).add(new Stone(), 10));
      this.advancedRecipes.add(new ActionQueue(new Pickaxe(19)).add(new Pickaxe(18), 1).add(new Stone(), 10));
      this.advancedRecipes.add(new ActionQueue(new Hoe(24)).add(new Hoe(23), 1).add(new Stone(), 10));
      this.advancedRecipes.add(new ActionQueue(new Sword(29)).add(new Sword(28), 1).add(new Stone(), 10));
      this.smeltingRecipes = new Array<>();
      this.smeltingRecipes.add(new ActionQueue(new Bread()).add(new Wheat(), 3).add(new Wood(), 1).add(new Charcoal(), 1));
      this.brewingRecipes = new Array<>();
      this.brewingRecipes.add(new ActionQueue(new IronIngot()).add(new IronOre(), 10).add(new Charcoal(), 2));
      this.brewingRecipes.add(new ActionQueue(new GoldIngot()).add(new GoldOre(), 10).add(new Charcoal(), 2));
      this.specialRecipes = new Array<>();
      this.specialRecipes.add(new ActionQueue(new Axe(15)).add(new IronIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Pickaxe(20)).add(new IronIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Hoe(25)).add(new IronIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Sword(30)).add(new IronIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Axe(16)).add(new GoldIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Pickaxe(21)).add(new GoldIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Hoe(26)).add(new GoldIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Sword(31)).add(new GoldIngot(), 10));
      this.specialRecipes.add(new ActionQueue(new Axe(17)).add(new Diamond(), 10));
      this.specialRecipes.add(new ActionQueue(new Pickaxe(22)).add(new Diamond(), 10));
      this.specialRecipes.add(new ActionQueue(new Hoe(27)).add(new Diamond(), 10));
      this.specialRecipes.add(new ActionQueue(new Sword(32)).add(new Diamond(), 10));
      // With the gamepad on, or on the desktop, the panel starts with no row highlighted.
      if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop) {
         this.cursorMode = true;
      }

   }

   public void handleInput(int xOffSet, TouchPanInput touchInput, KeyboardInput keyboardInput, ControllerMapper controllerMapper) {
      this.handleMouse(xOffSet, touchInput);
      this.handleKeyboard(keyboardInput);
      this.handleController(controllerMapper);
   }

   /**
    * Row i is drawn at y 87 - (i - firstVisible) * 10, so with firstVisible 2 row 2 sits at 87 and
    * row 8 at 27. Only the selected row, outside cursor mode, is drawn pale with its ingredient
    * line.
    */
   public void render(int xOffSet) {
      Renderer.drawInfoPanel(xOffSet, this.cursorMode);
      // handleMouse uses the same x and y, so tap boxes line up with the drawn rows.
      int x = xOffSet - 75;
      int y = this.firstVisible * 10 + 87;

      for(int i = this.firstVisible; i < this.endVisible; ++i) {
         ActionQueue recipe = this.activeRecipes.get(i);
         if (this.selectedIndex == i && !this.cursorMode) {
            Renderer.drawItem(x, y - i * 10, recipe.getOwner().getX(), recipe.getOwner().getY(), false, false);
            Renderer.drawText(this.inventory.describe(recipe.getOwner()), x + 9, y - i * 10, Renderer.Alignment.LEFT, Renderer.colorPale);
            // CRAFT is pale only when every ingredient count is met, as canCraft checks.
            if (this.canCraft(recipe)) {
               Renderer.drawText("CRAFT", x + 1, 7, Renderer.Alignment.LEFT, Renderer.colorPale);
            } else {
               Renderer.drawText("CRAFT", x + 1, 7, Renderer.Alignment.LEFT, Renderer.colorGrey);
            }

            // Ingredients run along y 7, 24 px (8 * 3) apart: the icon at x + 55 + j * 24 and its
            // label 8 px to the right, so the second icon is at x + 79. A label is pale only if
            // the inventory holds at least the needed amount.
            for(int j = 0; j < recipe.getActions().size; ++j) {
               ActionQueue.QueuedAction queuedAction = recipe.getActions().get(j);
               Renderer.drawItem(x + 55 + j * 8 * 3, 7, queuedAction.getTile().getX(), queuedAction.getTile().getY(), false, false);
               if (this.inventory.countOf(queuedAction.getTile().getId()) >= queuedAction.getAmount()) {
                  Renderer.drawText(queuedAction.getLabel(), x + 63 + j * 8 * 3, 7, Renderer.Alignment.LEFT, Renderer.colorPale);
               } else {
                  Renderer.drawText(queuedAction.getLabel(), x + 63 + j * 8 * 3, 7, Renderer.Alignment.LEFT, Renderer.colorGrey);
               }
            }
         } else {
            Renderer.drawItem(x, y - i * 10, recipe.getOwner().getX(), recipe.getOwner().getY(), false, false);
            Renderer.drawText(this.inventory.describe(recipe.getOwner()), x + 9, y - i * 10, Renderer.Alignment.LEFT, Renderer.colorGrey);
         }
      }

   }

   /**
    * Rebuilds activeRecipes from the stations near refPoint and re-clamps the window and
    * selection. Until it first runs, activeRecipes is empty and endVisible is 0, so render draws
    * no rows.
    */
   public void refreshRecipes(Bounds refPoint, Array<Entity> entities) {
      // Flags are 0 or 1, so several stations of one type set the same flag only once.
      int workbenchNear = 0;
      int ovenNear = 0;
      int forgeNear = 0;
      int anvilNear = 0;

      // Crafting stations within reach unlock their recipe lists
      for (Entity entity : entities) {
         // Distance is centre to centre. Example: a centre 10 px right of and 12 px below
         // refPoint's gives sqrt(100 + 144) ≈ 15.6, inside the 16 px reach.
         float entityXCentre = entity.getPixelX() + entity.getSpriteWidth() / 2.0F;
         float entityYCentre = entity.getPixelY() + entity.getSpriteHeight() / 2.0F;
         float rangeXCentre = refPoint.getPixelX() + refPoint.getSpriteWidth() / 2.0F;
         float rangeYCentre = refPoint.getPixelY() + refPoint.getSpriteHeight() / 2.0F;
         double distance = Math.sqrt(Math.pow(entityXCentre - rangeXCentre, 2.0D) + Math.pow(entityYCentre - rangeYCentre, 2.0D));
         // Only Creature entities count: type id 3 sets workbenchNear, 10 anvilNear, 11 ovenNear
         // and 12 forgeNear, and any other id unlocks nothing.
         if (distance <= 16.0D && entity instanceof Creature) {
            switch(((Creature)entity).getTypeId()) {
            case 3:
               workbenchNear = 1;
               break;
            case 10:
               anvilNear = 1;
               break;
            case 11:
               ovenNear = 1;
               break;
            case 12:
               forgeNear = 1;
               break;
            default:
               break;
            }
         }
      }

      // Lists are appended in a fixed order and then sorted, so the final order depends only on
      // product names, not on which station unlocked them.
      this.activeRecipes.clear();
      this.activeRecipes.addAll(this.basicRecipes);
      if (workbenchNear == 1) {
         this.activeRecipes.addAll(this.advancedRecipes);
      }

      if (ovenNear == 1) {
         this.activeRecipes.addAll(this.smeltingRecipes);
      }

      if (forgeNear == 1) {
         this.activeRecipes.addAll(this.brewingRecipes);
      }

      if (anvilNear == 1) {
         this.activeRecipes.addAll(this.specialRecipes);
      }

      this.activeRecipes.sort(this.sorter);
      // At most seven recipes are visible at once
      this.endVisible = this.activeRecipes.size > 7 ? 7 : this.activeRecipes.size;
      // Since endVisible is at most 7 here, firstVisible always comes out 0 and the window starts
      // at the top.
      this.firstVisible = this.endVisible - 7 > 0 ? this.endVisible - 7 : 0;
      // If the old selection lies past the first seven rows, the window is moved to end at the
      // last recipe and the selection set to that row. Example: 10 recipes and selectedIndex 8
      // give rows 3 to 9 with row 9 selected; 5 recipes and selectedIndex 6 give rows 0 to 4 with
      // row 4 selected.
      if (this.selectedIndex >= this.endVisible) {
         this.endVisible = this.activeRecipes.size;
         this.firstVisible = this.endVisible - 7 > 0 ? this.endVisible - 7 : 0;
         this.selectedIndex = this.endVisible - 1;
      }

      // When the selection sits on the last visible row and more rows follow, the window slides
      // down one so the next row shows; afterwards selectedIndex is endVisible - 2, so this loops
      // at most once.
      while(this.selectedIndex == this.endVisible - 1 && this.selectedIndex < this.activeRecipes.size - 1) {
         ++this.endVisible;
         ++this.firstVisible;
      }
   }

   /**
    * A pan must last over 0.2 s before each step, and the step resets the timer, so a held pan
    * moves about five rows a second.
    */
   private void handleMouse(int xOffSet, TouchPanInput touchInput) {
      if (!touchInput.isMovingDown() && !touchInput.isMovingUp()) {
         this.touchHoldTime = 0.0F;
      } else {
         this.touchHoldTime += Gdx.graphics.getDeltaTime();
      }

      int x = xOffSet - 75;
      int y = this.firstVisible * 10 + 87;

      // The pan step is tested inside the row loop, but it resets touchHoldTime, so later
      // iterations fail the 0.2 s test and at most one step happens per call; with no visible rows
      // the loop never runs and pans do nothing.
      for(int i = this.firstVisible; i < this.endVisible; ++i) {
         ActionQueue recipe = this.activeRecipes.get(i);
         // Any pan step leaves cursor mode, so the row highlight comes back.
         if (touchInput.isMovingDown() && this.touchHoldTime > 0.2F) {
            if (this.cursorMode) {
               this.cursorMode = false;
            }

            ++this.selectedIndex;
            // The scroll test runs before the clamp: at the last row selectedIndex reaches
            // endVisible, is set back to endVisible - 1, and no sound plays.
            if (this.selectedIndex == this.endVisible - 1 && this.selectedIndex < this.activeRecipes.size - 1) {
               ++this.endVisible;
               ++this.firstVisible;
            }

            if (this.selectedIndex == this.endVisible) {
               this.selectedIndex = this.endVisible - 1;
            } else {
               AudioManager.playSound(AudioManager.menuMove1);
            }

            this.touchHoldTime = 0.0F;
            continue;
         } else if (touchInput.isMovingUp() && this.touchHoldTime > 0.2F) {
            if (this.cursorMode) {
               this.cursorMode = false;
            }

            --this.selectedIndex;
            // Reaching the top visible row with rows above it slides the window up one; going
            // below zero holds the selection at 0 silently.
            if (this.selectedIndex == this.firstVisible && this.selectedIndex > 0) {
               --this.firstVisible;
               --this.endVisible;
            }

            if (this.selectedIndex < 0) {
               this.selectedIndex = 0;
            } else {
               AudioManager.playSound(AudioManager.menuMove1);
            }

            this.touchHoldTime = 0.0F;
            continue;
         }

         // Each row's tap box covers the icon and name: the text width plus 9 wide, one font line
         // high. Example: a name 40 px wide gives a 49 px box starting at x.
         if (touchInput.tapAt(x, y - i * 10, Renderer.measureText(this.inventory.describe(recipe.getOwner())) + 9, Renderer.getFontHeight())) {
            // In cursor mode the first tap only selects the row and leaves cursor mode, without
            // scrolling.
            if (this.cursorMode) {
               this.selectedIndex = i;
               this.cursorMode = false;
               AudioManager.playSound(AudioManager.menuMove1);
               break;
            }

            AudioManager.playSound(AudioManager.menuMove1);
            this.selectedIndex = i;
            // Tapping an edge row slides the window one row toward that edge when more rows lie
            // beyond it, so the neighbour becomes visible.
            if (this.selectedIndex == this.firstVisible && this.selectedIndex > 0) {
               --this.firstVisible;
               --this.endVisible;
               break;
            }

            if (this.selectedIndex == this.endVisible - 1 && this.selectedIndex < this.activeRecipes.size - 1) {
               ++this.endVisible;
               ++this.firstVisible;
            }
            break;
         }
      }

      // The CRAFT box at (x + 1, 7), 38 by 7 px, responds only outside cursor mode; craft itself
      // rejects recipes the inventory cannot pay for.
      if (!this.cursorMode && touchInput.tapAt(x + 1, 7, 38, 7)) {
         this.craft(this.activeRecipes.get(this.selectedIndex));
      }

      // These boxes work in either mode and only the first match acts: mode 0, mode 2, or the
      // toggle with null arguments.
      if (touchInput.tapAt(xOffSet + 59, 82, 16, 16)) {
         AudioManager.playSound(AudioManager.menuMove1);
         this.inventory.setMode(0);
      } else if (touchInput.tapAt(xOffSet + 59, 42, 16, 16)) {
         AudioManager.playSound(AudioManager.menuMove1);
         this.inventory.setMode(2);
      } else if (touchInput.tapAt(xOffSet + 59 + 3, 2, 16, 16)) {
         this.inventory.toggle(null, null);
      }

   }

   /**
    * Does nothing while two or more arrow keys are held, and keyboardHoldTime then keeps its
    * value, since its update sits inside the same check.
    */
   private void handleKeyboard(KeyboardInput keyboardInput) {
      int keysDown = 0;
      if (keyboardInput.isUpPressed(false)) {
         ++keysDown;
      }

      if (keyboardInput.isDownPressed(false)) {
         ++keysDown;
      }

      if (keyboardInput.isLeftPressed(false)) {
         ++keysDown;
      }

      if (keyboardInput.isRightPressed(false)) {
         ++keysDown;
      }

      if (keysDown <= 1) {
         if (!this.cursorMode) {
            // keyboardHoldTime grows while up is held and falls while down is held. A step happens on
            // the first frame (timer 0) and then every 0.2 s of holding, since each step resets
            // the timer.
            if (((keyboardInput.isDownPressed(false) && this.keyboardHoldTime == 0.0F) || this.keyboardHoldTime < -0.2F) && this.selectedIndex < this.activeRecipes.size - 1) {
               ++this.selectedIndex;
               this.keyboardHoldTime = 0.0F;
               AudioManager.playSound(AudioManager.menuMove1);
               // Same slide-down rule as refreshRecipes: the window follows once the selection
               // reaches its last row with rows below.
               if (this.selectedIndex == this.endVisible - 1 && this.selectedIndex < this.activeRecipes.size - 1) {
                  ++this.endVisible;
                  ++this.firstVisible;
               }
            }

            if (((keyboardInput.isUpPressed(false) && this.keyboardHoldTime == 0.0F) || this.keyboardHoldTime > 0.2F) && this.selectedIndex > 0) {
               --this.selectedIndex;
               this.keyboardHoldTime = 0.0F;
               AudioManager.playSound(AudioManager.menuMove1);
               if (this.selectedIndex == this.firstVisible && this.selectedIndex > 0) {
                  --this.firstVisible;
                  --this.endVisible;
               }
            }

            // craft fetches activeRecipes.get(selectedIndex), so the selection must index an
            // existing recipe.
            if (keyboardInput.consumeSpace()) {
               this.craft(this.activeRecipes.get(this.selectedIndex));
            }

            // Right enters cursor mode; left leaves it only when at least one recipe exists, so
            // there is a row to highlight.
            if (keyboardInput.isRightPressed(true)) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.cursorMode = true;
            }
         } else {
            if (keyboardInput.isLeftPressed(true) && this.activeRecipes.size > 0) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.cursorMode = false;
            }

            // In cursor mode up and down choose ActionController modes 0 and 2 rather than moving
            // rows.
            if (keyboardInput.isUpPressed(true)) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.inventory.setMode(0);
            }

            if (keyboardInput.isDownPressed(true)) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.inventory.setMode(2);
            }
         }

         // Updated after the step tests, so the first frame of a fresh press still sees 0 and
         // steps at once.
         if (keyboardInput.isUpPressed(false)) {
            this.keyboardHoldTime += Gdx.graphics.getDeltaTime();
         } else if (keyboardInput.isDownPressed(false)) {
            this.keyboardHoldTime -= Gdx.graphics.getDeltaTime();
         } else {
            this.keyboardHoldTime = 0.0F;
         }

      }
   }

   /**
    * Same rules as handleKeyboard, with its own hold timer so keyboard and controller repeats do not
    * mix.
    */
   private void handleController(ControllerMapper controllerMapper) {
      int keysDown = 0;
      if (controllerMapper.stepNorth(false)) {
         ++keysDown;
      }

      if (controllerMapper.stepSouth(false)) {
         ++keysDown;
      }

      if (controllerMapper.stepWest(false)) {
         ++keysDown;
      }

      if (controllerMapper.stepEast(false)) {
         ++keysDown;
      }

      if (keysDown <= 1) {
         if (!this.cursorMode) {
            if (((controllerMapper.stepSouth(false) && this.controllerHoldTime == 0.0F) || this.controllerHoldTime < -0.2F) && this.selectedIndex < this.activeRecipes.size - 1) {
               ++this.selectedIndex;
               this.controllerHoldTime = 0.0F;
               AudioManager.playSound(AudioManager.menuMove1);
               if (this.selectedIndex == this.endVisible - 1 && this.selectedIndex < this.activeRecipes.size - 1) {
                  ++this.endVisible;
                  ++this.firstVisible;
               }
            }

            if (((controllerMapper.stepNorth(false) && this.controllerHoldTime == 0.0F) || this.controllerHoldTime > 0.2F) && this.selectedIndex > 0) {
               --this.selectedIndex;
               this.controllerHoldTime = 0.0F;
               AudioManager.playSound(AudioManager.menuMove1);
               if (this.selectedIndex == this.firstVisible && this.selectedIndex > 0) {
                  --this.firstVisible;
                  --this.endVisible;
               }
            }

            // stepUseButton takes the role of the space key in handleKeyboard.
            if (controllerMapper.stepUseButton()) {
               this.craft(this.activeRecipes.get(this.selectedIndex));
            }

            if (controllerMapper.stepEast(true)) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.cursorMode = true;
            }
         } else {
            if (controllerMapper.stepWest(true) && this.activeRecipes.size > 0) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.cursorMode = false;
            }

            if (controllerMapper.stepNorth(true)) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.inventory.setMode(0);
            }

            if (controllerMapper.stepSouth(true)) {
               AudioManager.playSound(AudioManager.menuMove1);
               this.inventory.setMode(2);
            }
         }

         if (controllerMapper.stepNorth(false)) {
            this.controllerHoldTime += Gdx.graphics.getDeltaTime();
         } else if (controllerMapper.stepSouth(false)) {
            this.controllerHoldTime -= Gdx.graphics.getDeltaTime();
         } else {
            this.controllerHoldTime = 0.0F;
         }

      }
   }

   /**
    * True only when, for every ingredient, the inventory count for its tile id is at least the
    * amount. Example: the Torch needs one each of three items, so 2 Wood, 1 Charcoal and 0 Slime
    * fails on Slime.
    */
   private boolean canCraft(ActionQueue recipe) {
      for(int i = 0; i < recipe.getActions().size; ++i) {
         if (this.inventory.countOf(recipe.getActions().get(i).getTile().getId()) < recipe.getActions().get(i).getAmount()) {
            return false;
         }
      }

      return true;
   }

   /**
    * A failing recipe only plays menuMove4 and changes nothing. On success each ingredient's full
    * amount is removed by tile id before the product is added, one item per craft.
    */
   private void craft(ActionQueue recipe) {
      if (!this.canCraft(recipe)) {
         AudioManager.playSound(AudioManager.menuMove4);
      } else {
         MainGame.app.pause();
         AudioManager.playSound(AudioManager.menuMove2);
         Item item = recipe.getOwner();

         for(int i = 0; i < recipe.getActions().size; ++i) {
            ActionQueue.QueuedAction queuedAction = recipe.getActions().get(i);
            this.inventory.removeItem(queuedAction.getTile().getId(), queuedAction.getAmount());
         }

         this.inventory.addItem(item);
      }

   }

   /**
    * Orders recipes by product name using String.compareTo, which compares character codes, so
    * uppercase letters sort before lowercase.
    */
   private class RecipeComparator implements Comparator<ActionQueue> {
      private RecipeComparator() {
      }

      @Override
      public int compare(ActionQueue left, ActionQueue right) {
         return left.getOwner().getName().compareTo(right.getOwner().getName());
      }
   }
}
