/*
 * Holds the open or closed state and the current page of the in-game menu, and sends input and
 * drawing to that page. Page 0 goes to an inventory panel, page 1 to a crafting panel, and pages 2
 * and 3 to the map panel drawn with its flag true or false. The same inventory panel answers item
 * queries, counts and save text for the rest of the game. Pages 2 and 3 handle their own taps and
 * keys here; on page 3 the use input raises an exit request, which isExitRequested reports while
 * the menu is open.
 */
package com.bratevan.tinicraft.ui;

import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.ui.counter.ActionCounter;
import com.bratevan.tinicraft.ui.counter.InventoryPanel;
import com.bratevan.tinicraft.crafting.CraftingPanel;

public class ActionController {
    /**
     * Page index that matches the MODE_ constants and the switch cases in handleInput and render;
     * a value outside 0 to 3 gets neither input nor drawing.
     */
    private int mode;
    private boolean active;
    private boolean exitRequested;
    public final int MODE_INVENTORY = 0;
    public final int MODE_CRAFTING = 1;
    public final int MODE_MAP = 2;
    public final int MODE_EXIT = 3;
    public final float SPEED = 0.2f;
    private InventoryPanel counter;
    private CraftingPanel queue;

    public ActionController() {
        this.counter = new InventoryPanel(this);
        this.queue = new CraftingPanel(this);
    }

    public void handleInput(int screenWidth, TouchPanInput touchPanInput, KeyboardInput keyboardInput, ControllerMapper controllerMapper) {
        switch (this.mode) {
            case 0: {
                this.counter.handleInput(screenWidth, touchPanInput, keyboardInput, controllerMapper);
                break;
            }
            case 1: {
                this.queue.handleInput(screenWidth, touchPanInput, keyboardInput, controllerMapper);
                break;
            }
            case 2: {
                this.handleMenuInput(screenWidth, touchPanInput, keyboardInput, controllerMapper);
                break;
            }
            case 3: {
                this.handleMenuInputAlt(screenWidth, touchPanInput, keyboardInput, controllerMapper);
                break;
            }
        }
    }

    public void render(int screenWidth, int tileX, int tileY, WorldMap level) {
        switch (this.mode) {
            case 0: {
                this.counter.render(screenWidth);
                break;
            }
            case 1: {
                this.queue.render(screenWidth);
                break;
            }
            case 2: {
                Renderer.drawMapPanel(true, screenWidth, tileX, tileY, level);
                break;
            }
            case 3: {
                Renderer.drawMapPanel(false, screenWidth, tileX, tileY, level);
                break;
            }
        }
    }

    /**
     * Opening refreshes the crafting recipes from the given bounds and entities before the menu
     * shows. Closing ignores both arguments, and PlayScreen passes nulls only when isActive() is
     * true.
     */
    public void toggle(Bounds boundingBox, Array<Entity> list) {
        if (this.active) {
            AudioManager.playSound(AudioManager.menuMove3);
            this.active = false;
        } else {
            AudioManager.playSound(AudioManager.menuMove2);
            this.updateQueue(boundingBox, list);
            this.active = true;
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isExitRequested() {
        // exitRequested counts only while the menu is open.
        return this.active && this.exitRequested;
    }

    public Item getSelection() {
        return this.counter.getSelected();
    }

    public float getDurability(int itemId) {
        return this.counter.getDurability(itemId);
    }

    public void recordToolUse(int itemId) {
        this.counter.recordToolUse(itemId);
    }

    public String toSaveString() {
        return this.counter.toSaveString();
    }

    public void addItem(Item item) {
        this.counter.addItem(item, 1);
    }

    public void removeItem(int itemId, int amount) {
        this.counter.updateCount(itemId, amount);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * With no inventory entry the text is "00 " plus the item name, the same zero-padded form
     * ActionCounter uses for counts below ten.
     */
    public String describe(Item tile) {
        ActionCounter itemNumber = this.counter.findEntry(tile.getId());
        return itemNumber == null ? "00 " + tile.getName() : itemNumber.getText();
    }

    /**
     * Returns 0 when the item has no inventory entry.
     */
    public int countOf(int tileID) {
        ActionCounter itemNumber = this.counter.findEntry(tileID);
        return itemNumber != null ? itemNumber.getCount() : 0;
    }

    public void updateQueue(Bounds boundingBox, Array<Entity> list) {
        this.queue.refreshRecipes(boundingBox, list);
    }

    private void handleMenuInput(int screenWidth, TouchPanInput touchPanInput, KeyboardInput keyboardInput, ControllerMapper controllerMapper) {
        // The += shifts screenWidth by 59 before the first tap test, so every later test uses the
        // shifted value. With screenWidth 80 the tabs sit at x 139 at heights 82, 62 and 42, and
        // the close target at x 142, height 2.
        if (touchPanInput.tapAt(screenWidth += 59, 82, 16, 16)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 0;
        } else if (touchPanInput.tapAt(screenWidth, 62, 16, 16)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 1;
        } else if (touchPanInput.tapAt(screenWidth, 42, 16, 16)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 2;
        } else if (touchPanInput.tapAt(screenWidth + 3, 2, 16, 16)) {
            // Closing leaves mode unchanged, so the menu reopens on this page.
            this.toggle(null, null);
        }
        // Keys and stick are read after the taps and can overwrite a page a tap chose in the same
        // call; up leads to page 1 and down to page 3.
        if (controllerMapper.stepNorth(true) || keyboardInput.isUpPressed(true)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 1;
        } else if (controllerMapper.stepSouth(true) || keyboardInput.isDownPressed(true)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 3;
        }
    }

    private void handleMenuInputAlt(int screenWidth, TouchPanInput touchPanInput, KeyboardInput keyboardInput, ControllerMapper controllerMapper) {
        if (touchPanInput.tapAt(screenWidth += 59, 82, 16, 16)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 0;
        } else if (touchPanInput.tapAt(screenWidth, 62, 16, 16)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 1;
        } else if (touchPanInput.tapAt(screenWidth, 42, 16, 16)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 2;
        } else if (touchPanInput.tapAt(screenWidth + 3, 2, 16, 16)) {
            this.toggle(null, null);
        }
        if (controllerMapper.stepNorth(true) || keyboardInput.isUpPressed(true)) {
            AudioManager.playSound(AudioManager.menuMove1);
            this.mode = 2;
        } else if (controllerMapper.stepUseButton() || keyboardInput.consumeSpace()) {
            // Only the flag is set here; leaving happens in PlayScreen, which polls
            // isExitRequested.
            this.exitRequested = true;
        }
    }
}
