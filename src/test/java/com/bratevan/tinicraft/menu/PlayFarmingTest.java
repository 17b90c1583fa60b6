/*
 * Plays farming, food, torch light, the cave Spitter and the blast arrow through real key presses
 * in the desktop window. Each test resets to a fresh game and walls the player in with wall. It
 * equips items through the inventory menu by keys and reads tiles, counts and player values back
 * through call on the render thread. age makes growth happen by winding the growth clock back
 * instead of waiting.
 */
package com.bratevan.tinicraft.menu;

import static com.bratevan.tinicraft.menu.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.entity.mob.Spitter;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.item.tool.Acorn;
import com.bratevan.tinicraft.item.tool.Apple;
import com.bratevan.tinicraft.item.tool.BlastArrow;
import com.bratevan.tinicraft.item.tool.Bread;
import com.bratevan.tinicraft.item.tool.Seeds;
import com.bratevan.tinicraft.levelgen.LargeMapGenerator;
import com.bratevan.tinicraft.tile.connect.AxeTile;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.ui.ActionController;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.item.material.Bow;
import com.bratevan.tinicraft.world.item.material.Tooth;
import com.bratevan.tinicraft.world.item.material.Wheat;
import com.bratevan.tinicraft.world.item.station.Torch;
import com.bratevan.tinicraft.world.item.tool.Sword;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.world.logic.building.farming.Fence;
import com.bratevan.tinicraft.world.logic.building.farming.GateFence;
import com.bratevan.tinicraft.world.logic.building.farming.RandomFence;
import com.bratevan.tinicraft.world.logic.building.farming.TierFence;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world2.WorldMap;

import java.lang.reflect.Field;

import org.junit.Test;

/** Food, acorn, seeds and wheat, torch and blast arrow, and the mole, played from the desktop start. */
public class PlayFarmingTest {
    private MainGame game;
    /**
     * The player's tile when the walls were built; later moves can shift the player's pixel
     * position away from it.
     */
    private int px, py;

    private MapObject tile(int x, int y) {
        return call(() -> level().getTile(x, y));
    }

    private int count(int id) {
        return call(() -> world().getMenu().countOf(id));
    }

    /** Gives n of the item and chooses it by keys in the inventory. */
    private void equip(Item item, int n) {
        // Read on the test thread; the additions then run on the render thread.
        ActionController menu = world().getMenu();
        run(() -> {
            for (int i = 0; i < n; i++) menu.addItem(item);
        });
        // With n of 0 this only reselects an item already in the inventory.
        choose(item.getId());
        assertEquals(item.getId(), (int) call(() -> menu.getSelection().getId()));
    }

    /**
     * Growth runs on System.nanoTime over minutes (no faster path, no frame delta): the clock of the
     * growing tile is set back past its longest wait, then the game's own per-frame update grows it.
     */
    private void age(int x, int y) {
        run(() -> {
            try {
                Field clock = Fence.class.getDeclaredField("wateredTime");
                clock.setAccessible(true);
                MapObject growing = level().getTile(x, y);
                // 700_000_000_000 nanoseconds is 700 seconds. The field is declared on Fence, so
                // the tile must be a Fence or a subclass.
                clock.setLong(growing, clock.getLong(growing) - 700_000_000_000L);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Three frames give the per-frame update time to see the old clock and grow the tile.
        frames(3);
    }

    @Test
    public void foodHealsAcornGrowsTreeSeedsGrowWheatHoeHarvests() {
        game = reset();
        run(() -> {
            game.setScreen(game.playScreen);
            // The tile coordinates are read on the render thread, then the 7 by 7 wall goes around
            // them.
            px = player().getTileX();
            py = player().getTileY();
            wall(level(), px, py);
        });
        // The hoe tills the grass the player faces (south); seeds sow the tilled soil.
        equip(new com.bratevan.tinicraft.world.item.tool.Hoe(27), 1);
        // Up to five presses, stopping as soon as the faced tile is no longer of that class; the
        // assertion then checks the result.
        for (int i = 0; i < 5 && tile(px, py - 1) instanceof Hoe; i++) press(Keys.SPACE);
        assertTrue(tile(px, py - 1) instanceof RandomFence);
        equip(new Seeds(), 2);
        // One press uses up one of the two given.
        press(Keys.SPACE);
        assertEquals(1, count(6));
        assertEquals(6, tile(px, py - 1).getType());
        // Young wheat takes no harm from the hoe; it ripens tier by tier (7, 8, 9), then the hoe reaps it.
        equip(new com.bratevan.tinicraft.world.item.tool.Hoe(27), 0);
        press(Keys.SPACE);
        // The loop checks each type from 6 to 9 and ages the tile after each of the first three,
        // so type 9 is reached without a further aging.
        for (int type = 6; type <= 9; type++) {
            assertEquals(type, tile(px, py - 1).getType());
            if (type < 9) age(px, py - 1);
        }
        for (int i = 0; i < 5 && tile(px, py - 1) instanceof TierFence; i++) press(Keys.SPACE);
        assertTrue(tile(px, py - 1) instanceof RandomFence);
        assertTrue(dropped(Wheat.class, px, py));
        // An acorn planted on the grass to the west grows into a tree.
        hold(Keys.LEFT, 0);
        equip(new Acorn(), 1);
        press(Keys.SPACE);
        assertEquals(0, count(4));
        assertTrue(tile(px - 1, py) instanceof GateFence);
        age(px - 1, py);
        assertTrue(tile(px - 1, py) instanceof AxeTile);
        // Food is refused at full health; below 8 an apple, then bread, heal 1 each, spending it and 4 energy.
        equip(new Apple(), 2);
        // The first press at full health leaves the count at 2.
        press(Keys.SPACE);
        assertEquals(2, count(0));
        // Example: 8 minus 3 is 5, so the apple's one point brings health to 6, the value checked
        // below.
        run(() -> player().hurt(3, world(), player().getPixelX(), player().getPixelY()));
        // Waiting for full energy makes the apple's cost measurable, 8 down to 4.
        assertTrue(until(() -> player().getEnergy() == 8, 10));
        press(Keys.SPACE);
        assertEquals(1, count(0));
        assertEquals(6, (int) call(player()::getHealth));
        assertEquals(4, (int) call(player()::getEnergy));
        equip(new Bread(), 1);
        int energy = call(player()::getEnergy);
        press(Keys.SPACE);
        assertEquals(0, count(5));
        assertEquals(7, (int) call(player()::getHealth));
        // At most energy - 3, not - 4, since a point of energy may come back during the frames of
        // the press.
        assertTrue(call(player()::getEnergy) <= energy - 3);
    }

    @Test
    public void caveMoleBitesAndDropsToothTorchGivesLightBlastArrowBreaksRock() {
        game = reset();
        run(() -> game.setScreen(game.playScreen));
        // Into a cave as its entrance leads there, walled in on its floor around (32, 32).
        WorldMap cave = call(() -> new LargeMapGenerator(7, 0));
        px = 32;
        py = 32;
        run(() -> {
            wall(cave, px, py);
            world().setPendingLevel(cave, px, py);
        });
        assertTrue(until(() -> level() == cave && world().getTransitionProgress() >= 1, 10));
        // Moles live in caves.
        assertTrue(until(() -> {
            // Scans tiles 0 to 63 on both axes for a Spitter.
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) for (Entity e : cave.getEntitiesAt(x, y)) if (e instanceof Spitter) return true;
            return false;
        }, 5));
        // A torch placed in front (south) adds its light to the cave's dark.
        equip(new Torch(), 1);
        frames(3);
        // The sum is taken before the press, after three frames, so the later sum has a fixed
        // value to beat.
        int dark = sum(lightMap());
        press(Keys.SPACE);
        assertEquals(0, count(7));
        frames(3);
        assertTrue(sum(lightMap()) > dark);
        // A mole to the north comes underground and bites; it can be struck while up; it drops a tooth.
        Spitter mole = new Spitter(px * 16, py * 16 + 24);
        run(() -> level().addEntity(mole));
        assertTrue(until(() -> player().getHealth() < 8, 10));
        equip(new Sword(32), 1);
        fight(mole, 20);
        // fight may stop at its 20-second limit, so health is checked again here.
        assertTrue(call(mole::getHealth) <= 0);
        assertTrue(dropped(Tooth.class, px, py));
        // A blast arrow shot south from the bow explodes at the rock and breaks it.
        run(() -> world().getMenu().addItem(new Bow()));
        equip(new BlastArrow(), 1);
        // Back north against the rock (the fight moves both about), then a turn south; a knocked-back
        // player cannot turn until the knock-back ends.
        hold(Keys.UP, 150);
        for (int i = 0; i < 50 && call(player()::getDirection) != Mob.Direction.SOUTH; i++) hold(Keys.DOWN, 0);
        // Adding 8 before dividing by 16 picks the tile under the sprite's middle column, the
        // column the rock is checked in.
        int column = call(() -> (player().getPixelX() + 8) / 16);
        press(Keys.SPACE);
        assertEquals(0, count(48));
        // The broken rock is replaced by a Sapling tile in that column.
        assertTrue(until(() -> level().getTile(column, py - 3) instanceof Sapling, 5));
    }
}
