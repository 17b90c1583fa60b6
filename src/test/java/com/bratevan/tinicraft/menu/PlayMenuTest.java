/*
 * Plays the in-game menu, inventory, crafting and item use on a fresh desktop game whose player
 * stands on grass walled by rock, so no level feature gets in the way. Input arrives as the player
 * gives it: keys through the DesktopGame helpers, screen touches projected from HUD points, a
 * gamepad built as a proxy and mapped from stored settings, and the Android back key set inside
 * Gdx.input. Private menu state, the tab mode and the crafting queue, is read by reflection to
 * check each step. tearDown puts the settings and the game's own ControllerMapper back, since
 * pad() replaces both.
 */
package com.bratevan.tinicraft.menu;

import static com.bratevan.tinicraft.menu.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.item.tool.Arrow;
import com.bratevan.tinicraft.item.tool.Door;
import com.bratevan.tinicraft.item.tool.WoodFloor;
import com.bratevan.tinicraft.tile.connect.AxeTower;
import com.bratevan.tinicraft.tile.connect.AxeWallTile;
import com.bratevan.tinicraft.tile.connect.BreakableTile;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.ui.ActionController;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.item.material.Bow;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world.item.station.Workbench;
import com.bratevan.tinicraft.world.item.tool.Axe;
import com.bratevan.tinicraft.world2.WorldMap;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The in-game menu, the inventory, crafting and using items, in play from the desktop start. */
public class PlayMenuTest {
    private MainGame game;
    private ControllerMapper controllerMapper;
    private GameWorld world;
    private ActionController menu;

    @Before
    public void setUp() {
        game = reset();
        // The game's own mapper is kept so tearDown can restore it after pad() swaps in a new one.
        controllerMapper = game.controllerMapper;
        run(() -> game.setScreen(game.playScreen));
        world = game.playScreen.session;
        menu = call(world::getMenu);
        // Grass around the player, ringed by rock 3 tiles out, so nothing stands in front of it.
        run(() -> wall(world.getLevel(), world.getPlayer().getTileX(), world.getPlayer().getTileY()));
    }

    @After
    public void tearDown() {
        // Drops gamepad settings made in memory and puts the game's own mapper back.
        run(() -> {
            // Reloading the settings store drops the gamepad settings pad() wrote in memory.
            SettingsStore.init();
            game.controllerMapper = controllerMapper;
        });
    }

    private int mode() {
        // The menu's private tab: the tests show 0 for the inventory, 1 for crafting and 2 for the
        // map.
        return call(() -> field(menu, "mode"));
    }

    private boolean open() {
        return call(menu::isActive);
    }

    private int count(int id) {
        return call(() -> menu.countOf(id));
    }

    private void give(Item item, int n) {
        run(() -> {
            for (int i = 0; i < n; i++) menu.addItem(item);
        });
    }

    /** A touch down or up at a HUD point (world units), in screen pixels (y down) as a device gives it. */
    private void touch(boolean down, int x, int y) {
        run(() -> {
            // The HUD point is projected through the viewport into window pixels, whose y grows
            // upwards.
            Vector2 point = game.viewport.project(new Vector2(x, y));
            // Touch input counts y down from the top, so the projected y is flipped: in a
            // 480-pixel-high window, a projected y of 100 becomes 379.
            int sy = Gdx.graphics.getHeight() - 1 - (int) point.y;
            if (down) game.touchInput.touchDown((int) point.x, sy, 0, 0);
            else game.touchInput.touchUp((int) point.x, sy, 0, 0);
        });
        // One frame lets the play screen act on the touch before the next step reads state.
        frames(1);
    }

    /** A gamepad named PAD with USE on button 0 and MENU on button 1, as the controls page stores them. */
    private Controller pad() {
        run(() -> {
            SettingsStore.setControllerName("PAD");
            SettingsStore.setUseButton(0);
            SettingsStore.setMenuButton(1);
            SettingsStore.setGamepadOn(true, false);
            // The new mapper is built after the settings above are stored, so it starts with those
            // settings in place.
            game.controllerMapper = new ControllerMapper();
        });
        // The proxy answers every method with "PAD", so the mapper sees this controller by its
        // stored name; only calls that return a String or Object can be made on it.
        return (Controller) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Controller.class}, (p, m, a) -> "PAD");
    }

    private void button(Controller pad, int code) {
        // Down, one frame, then up, so the press lasts a single frame as a tap of the button does.
        run(() -> game.controllerMapper.buttonDown(pad, code));
        frames(1);
        run(() -> game.controllerMapper.buttonUp(pad, code));
    }

    /** The Android back key for one frame, as Gdx.input reports it (the desktop keyboard has none). */
    private void back() {
        run(() -> {
            try {
                // The flag in Gdx.input's private array for BACK and the keyJustPressed flag are
                // both set, so a just-pressed check on BACK reports true for the next frame.
                boolean[] keys = field(Gdx.input, "justPressedKeys");
                keys[Keys.BACK] = true;
                Field just = Gdx.input.getClass().getDeclaredField("keyJustPressed");
                just.setAccessible(true);
                just.setBoolean(Gdx.input, true);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        frames(1);
    }

    /** Chooses the item of this id by keys in the inventory; the menu is closed after. */
    private void equip(int id) {
        choose(id);
        // Choosing an item closes the menu, so a test can press space next to use it.
        assertFalse(open());
    }

    @Test
    public void menuOpensByEnterHoldAndPadShowsTabsAndCloses() {
        // Enter opens the inventory; down steps to crafting and the map; escape closes, still in play.
        press(Keys.ENTER);
        assertTrue(open());
        // Enter opens on the inventory tab.
        assertEquals(0, mode());
        press(Keys.DOWN);
        assertEquals(1, mode());
        press(Keys.DOWN);
        assertEquals(2, mode());
        press(Keys.ESCAPE);
        assertFalse(open());
        // A touch held on the right half opens it; a tap on its X closes it.
        int centre = call(() -> game.screenWidth);
        touch(true, centre + 40, 60);
        // The menu opens only after the touch is held, so the test polls instead of checking at
        // once.
        waitFor(this::open);
        touch(false, centre + 40, 60);
        // The point 70 units right of the centre and 10 up is the X that closes the menu.
        touch(true, centre + 70, 10);
        touch(false, centre + 70, 10);
        assertFalse(open());
        // The gamepad MENU button opens and closes it; back with it open leaves play and saves.
        Controller pad = pad();
        // Button 1 is the one stored as MENU in pad().
        button(pad, 1);
        assertTrue(open());
        button(pad, 1);
        assertFalse(open());
        press(Keys.ENTER);
        // No save exists before leaving, so the check after back shows that leaving wrote one.
        assertFalse(call(SaveData::hasWorldSave));
        back();
        assertSame(game.menuScreen, call(game::getScreen));
        assertTrue(call(SaveData::hasWorldSave));
    }

    @Test
    public void inventorySelectsUsableItemOrToolIntoHudSlot() {
        Axe axe = new Axe(13);
        give(new Wood(), 3);
        give(axe, 1);
        give(new WoodFloor(), 1);
        equip(13);
        assertSame(axe, call(menu::getSelection));
        // A material is not selectable; the player holds what the HUD slot shows.
        equip(1);
        assertSame(axe, call(menu::getSelection));
        // The player's private selection is the same object as the menu's, so the HUD slot and the
        // hand agree.
        assertSame(axe, call(() -> field(world.getPlayer(), "selection")));
    }

    @Test
    public void stationsUnlockRecipesAndCraftingUsesIngredients() {
        give(new Workbench(), 1);
        give(new Wood(), 20);
        // The menu's private queue holds the recipe list and its cursor, read by reflection below.
        Object crafting = field(menu, "queue");
        // Away from stations only the basic recipes show (torch, workbench).
        press(Keys.ENTER);
        press(Keys.DOWN);
        assertEquals(1, mode());
        // Two recipes are active before a station is near.
        assertEquals(2, call(() -> ((Array<?>) field(crafting, "activeRecipes")).size).intValue());
        press(Keys.UP);
        press(Keys.ESCAPE);
        // The workbench placed in front of the player unlocks the rest.
        equip(3);
        press(Keys.SPACE);
        assertEquals(0, count(3));
        press(Keys.ENTER);
        press(Keys.RIGHT);
        press(Keys.DOWN);
        assertEquals(1, mode());
        // With the workbench in front of the player, 22 recipes are active.
        assertEquals(22, call(() -> ((Array<?>) field(crafting, "activeRecipes")).size).intValue());
        // Into the list: the anvil's iron ingots are missing (shown dimmed), so nothing is made.
        press(Keys.LEFT);
        // The DesktopGame pause counter is kept so each craft can be checked against it.
        int pauses = DesktopGame.pauses.get();
        cursorTo(crafting, "activeRecipes", "selectedIndex", 10);
        press(Keys.SPACE);
        // Neither the result nor the wood changes when the recipe cannot be made, and no pause is
        // counted.
        assertEquals(0, count(10));
        assertEquals(20, count(1));
        assertEquals(pauses, DesktopGame.pauses.get());
        // Ten wood make an axe, and each craft pauses once (an ad on every tenth).
        cursorTo(crafting, "activeRecipes", "selectedIndex", 13);
        press(Keys.SPACE);
        assertEquals(1, count(13));
        // The craft spends 10 of the 20 wood and adds one item of id 13 and one pause.
        assertEquals(10, count(1));
        assertEquals(pauses + 1, DesktopGame.pauses.get());
        // On the map's top row, facing north, the spot would leave the level: nothing is placed.
        press(Keys.RIGHT);
        press(Keys.UP);
        press(Keys.ESCAPE);
        give(new Workbench(), 1);
        equip(3);
        // Holding up for 0 turns the player north before it is moved.
        hold(Keys.UP, 0);
        run(() -> {
            WorldMap level = world.getLevel();
            Bounds player = world.getPlayer();
            // Tiles run from 0 to size - 1, so the top row is size - 1.
            int top = level.getSize() - 1;
            level.addMapObject(new Hoe(player.getTileX(), top));
            // The player is taken out of the level and added back after its tile, pixel and bounds
            // are changed, so the level files it under the new tile.
            level.removeEntity(player);
            player.setTileY(top);
            // The player's pixel y is 2 into the top row's 16 pixels, and its bounds 3.
            player.setPixelY(top * 16 + 2);
            player.getBounds().y = top * 16 + 3;
            level.addEntity(player);
        });
        press(Keys.SPACE);
        // The workbench is still in the inventory, so nothing was placed off the map.
        assertEquals(1, count(3));
    }

    @Test
    public void bowShootsFloorAndDoorArePlacedAndDoorToggles() {
        Bounds player = call(world::getPlayer);
        WorldMap level = call(world::getLevel);
        int x = player.getTileX(), y = player.getTileY();
        // The player faces south onto grass at (x, y - 1), with walls either side of it.
        run(() -> {
            level.addMapObject(new Hoe(x, y - 1));
            level.addMapObject(new Hoe(x, y - 2));
            // Towers on both sides of the grass tile in front are the walls the door goes between.
            level.addMapObject(new AxeTower(x - 1, y - 1));
            level.addMapObject(new AxeTower(x + 1, y - 1));
        });
        give(new Bow(), 1);
        give(new Arrow(), 2);
        give(new WoodFloor(), 1);
        give(new Door(), 1);
        // The bow shoots one arrow south and wears.
        equip(46);
        press(Keys.SPACE);
        // Of the two items of id 46 given, one is spent by the shot.
        assertEquals(1, count(46));
        assertTrue(call(() -> menu.getDurability(47)) < 1f);
        // Health stays at 8: the shot does not hurt the player who made it.
        assertEquals(8, call(player::getHealth).intValue());
        assertTrue(call(() -> {
            // The world's Arrow entity is named in full, as the item Arrow is imported under the
            // same simple name.
            for (Entity e : world.findNearbyEntities(x, y)) if (e instanceof com.bratevan.tinicraft.world.entity.misc.Arrow) return true;
            return false;
        }));
        // A floor on the grass, a door on the floor between the walls; the level records both for its save.
        equip(34);
        press(Keys.SPACE);
        // The floor turns the grass tile in front into an AxeWallTile.
        assertTrue(call(() -> level.getTile(x, y - 1)) instanceof AxeWallTile);
        equip(38);
        press(Keys.SPACE);
        BreakableTile door = (BreakableTile) call(() -> level.getTile(x, y - 1));
        assertTrue(door instanceof com.bratevan.tinicraft.tile.connect.Door);
        // The level's terrain record for the door's tile begins with its coordinates and 14, so
        // the door is part of what the level serializes.
        assertTrue(call(level::serializeTerrain).contains(x + " " + (y - 1) + " 14 "));
        // With nothing in hand the use key shuts the door and opens it again.
        assertNull(call(menu::getSelection));
        assertFalse(call(door::isSolid));
        press(Keys.SPACE);
        assertTrue(call(door::isSolid));
        press(Keys.SPACE);
        assertFalse(call(door::isSolid));
        // Toggling leaves the same door object in place rather than replacing the tile.
        assertSame(door, call(() -> level.getTile(x, y - 1)));
    }
}
