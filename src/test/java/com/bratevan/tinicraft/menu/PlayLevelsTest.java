/*
 * Plays the surface, caves and the dungeon through the desktop game that each test resets and
 * starts on the play screen. Every read and change of game state goes through the DesktopGame
 * helpers run and call, and waitFor polls until a level switch or its fade has finished. walkTo is
 * the shared way to change level: it clears the path, holds an arrow key until a new level is
 * pending or loaded, then waits out the fade. The tests check daylight and light sources, cave
 * entrances and ways back, the dungeon's crystals and win, and that a save written on leaving
 * restores the player, inventory, tool wear and tiles.
 */
package com.bratevan.tinicraft.menu;

import static com.bratevan.tinicraft.menu.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.entity.mob.Ghast;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.item.tool.Portal;
import com.bratevan.tinicraft.levelgen.EnemyMapGenerator;
import com.bratevan.tinicraft.levelgen.HugeMapGenerator;
import com.bratevan.tinicraft.levelgen.LargeMapGenerator;
import com.bratevan.tinicraft.tile.connect.AxeTile;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeTile;
import com.bratevan.tinicraft.tile.connect.SwordTile;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.Creature;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world.item.station.Torch;
import com.bratevan.tinicraft.world.item.tool.Axe;
import com.bratevan.tinicraft.world.item.tool.Sword;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world.plant.CropGrower;
import com.bratevan.tinicraft.world.plant.Plant;
import com.bratevan.tinicraft.world.plant.SwayingPlant;
import com.bratevan.tinicraft.world.plant.TreeGrower;
import com.bratevan.tinicraft.world2.WorldMap;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Light, caves, the dungeon, save and load, played from the desktop start. */
public class PlayLevelsTest {
    private MainGame game;
    private GameWorld world;

    @Before
    public void setUp() {
        // Each test starts from a fresh game, so levels, saves and the player never carry over
        // between tests.
        game = reset();
        run(() -> game.setScreen(game.playScreen));
        // The session is read after the play screen is set, so world is the session that screen is
        // running.
        world = game.playScreen.session;
    }

    private WorldMap level() {
        return call(world::getLevel);
    }

    private Bounds player() {
        return call(world::getPlayer);
    }

    /**
     * Changes a private field of the level by reflection, for state that has no setter here, such
     * as the time of day.
     */
    private static void set(Object owner, String name, Object value) {
        try {
            // The field is looked up in the direct superclass of the owner's runtime class only,
            // so a field declared on the class itself or higher up is not found.
            Field field = owner.getClass().getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once rather than letting it run on
            // unchanged state.
            throw new AssertionError(e);
        }
    }

    /** Puts the item in the inventory and selects it by keys in the menu. */
    private void hand(Item item) {
        run(() -> world.getMenu().addItem(item));
        // The check that follows proves the key presses reached the item and that the menu did not
        // just show it.
        choose(item.getId());
        assertSame(item, call(world.getMenu()::getSelection));
    }

    /** Walks until the player has moved to a level other than from, and the fade in is over. */
    private WorldMap walkTo(int key, WorldMap from) {
        // Full health, and none of the mobs that move around the player left to stand in the way or
        // end the game on the way.
        run(() -> {
            // Healing by the difference to 8 brings any health up to full, the value the HUD shows
            // at the start.
            world.getPlayer().heal(8 - world.getPlayer().getHealth());
            // The entities are copied into a new Array first, so removing mobs does not change the
            // list being looped over.
            for (Entity e : new Array<>(world.getEntities()))
                if (e instanceof Mob && e != world.getPlayer()) from.removeEntity(e);
        });
        // The key is held until a level is pending or already changed; releasing it then stops the
        // player walking on in the new level.
        run(() -> input().keyDown(key));
        // Either test is needed: a short fade may replace the level before the pending field is
        // seen set.
        waitFor(() -> call(() -> field(world, "pendingLevel")) != null || level() != from);
        run(() -> input().keyUp(key));
        // Returning before the fade is over would let the next key press or light check act during
        // the transition.
        waitFor(() -> level() != from && call(world::getTransitionProgress) >= 1);
        return level();
    }

    @Test
    public void daylightRisesAndFallsCavesDarkDungeonLitTorchAndPlayerGiveLight() {
        WorldMap surface = level();
        // Index 0 of the light map, read at each step so that the same spot is compared.
        int corner = 0;
        // Full day, then dusk: the light falls.
        assertEquals(255, lightMap()[corner]);
        // Time is set directly rather than waited for, and the light is then polled until the
        // frames catch up.
        run(() -> set(surface, "time", 149.9f));
        waitFor(() -> lightMap()[corner] < 240);
        // Dawn: it rises again.
        int night = lightMap()[corner];
        run(() -> set(surface, "time", 299.9f));
        waitFor(() -> lightMap()[corner] > night + 5);
        // A cave stays dark, but the player gives light, and a torch beside it more.
        run(() -> {
            // The saved state is loaded with the same seed the generator is built with, and the
            // level is entered at tile 32, 32.
            SaveData.loadLevel(5L);
            world.setPendingLevel(new LargeMapGenerator(5L, surface.getTime()), 32, 32);
        });
        waitFor(() -> level() instanceof LargeMapGenerator && call(world::getTransitionProgress) >= 1);
        int[] cave = lightMap();
        // The corner must be within 1 of 26, while the maximum checked next shows a lit spot near
        // the player.
        assertEquals(26, cave[corner], 1);
        assertTrue(Arrays.stream(cave).max().getAsInt() > 100);
        Bounds player = player();
        // The torch stands 32 pixels, two tiles, east of the player, so both lights fall inside
        // the view.
        run(() -> world.getLevel().addEntity(new Creature(new Torch(), player.getPixelX() + 32, player.getPixelY())));
        // Two frames let the light map be redrawn with the new torch before it is summed.
        frames(2);
        // Summing the whole map catches added light anywhere, not only at one chosen spot.
        assertTrue(sum(lightMap()) > sum(cave) + 5000);
        // The dungeon is lit.
        run(() -> {
            SaveData.loadLevel(6L);
            world.setPendingLevel(new EnemyMapGenerator(6L, surface.getTime()), 32, 32);
        });
        waitFor(() -> level() instanceof EnemyMapGenerator && call(world::getTransitionProgress) >= 1);
        assertEquals(255, lightMap()[corner]);
        // Fading in on a level's bottom row, the light is on the player, below the view's middle.
        run(() -> {
            SaveData.loadLevel(7L);
            world.setPendingLevel(new LargeMapGenerator(7L, surface.getTime()), 32, 1);
        });
        // Waiting only past 0.4 of the fade checks the light while the level is still fading in.
        waitFor(() -> level() instanceof LargeMapGenerator && call(world::getTransitionProgress) > 0.4f);
        int[] fade = lightMap();
        // The map is read as rows of equal width, one row per world unit of view height: 48000
        // entries in a view 200 high would give rows 240 wide. The row checked is 8 above the
        // player's pixel y.
        int width = fade.length / call(() -> (int) game.viewport.getWorldHeight()), y = call(player()::getPixelY) + 8;
        // The middle column at the player's row must be brighter than at row 60, so the light
        // follows the player on the bottom row instead of staying at the view's centre.
        assertTrue(fade[y * width + width / 2] > fade[60 * width + width / 2]);
    }

    @Test
    public void caveEntranceFadesToNewCaveWithWayBackAndDeeperCaves() {
        WorldMap surface = level();
        Bounds start = player();
        int x = start.getTileX(), y = start.getTileY();
        // The TreeGrower east of the player carries seed 7, which becomes the seed of the cave it
        // leads into.
        run(() -> surface.addMapObject(new TreeGrower(x + 1, y, 7L, -1, -1, surface.getMapId())));
        WorldMap cave = walkTo(Keys.RIGHT, surface);
        assertTrue(cave instanceof LargeMapGenerator);
        assertEquals(7L, cave.getSeed());
        int cx = player().getTileX(), cy = player().getTileY();
        // The player arrives on the way back, a CropGrower whose seed is the surface's seed.
        CropGrower back = (CropGrower) cave.getTile(cx, cy);
        assertEquals(surface.getSeed(), back.getSeed());
        // An idle player arrived on the way back stays.
        frames(60);
        assertSame(cave, level());
        assertNull(call(() -> field(world, "pendingLevel")));
        // A deeper cave from the cave, and its way back leads to the cave's entrance.
        run(() -> cave.addMapObject(new TreeGrower(cx + 1, cy, 8L, -1, -1, cave.getMapId())));
        WorldMap deeper = walkTo(Keys.RIGHT, cave);
        assertEquals(8L, deeper.getSeed());
        int dx = player().getTileX(), dy = player().getTileY();
        // A sapling west of the arrival tile gives the player somewhere to step off the way back.
        run(() -> deeper.addMapObject(new Sapling(dx - 1, dy)));
        // Stepping off first and then walking right back on is what starts the trip back to the
        // cave.
        hold(Keys.LEFT, 8);
        WorldMap cave2 = walkTo(Keys.RIGHT, deeper);
        assertTrue(cave2 instanceof LargeMapGenerator);
        assertEquals(7L, cave2.getSeed());
        // The player comes out on cx + 1, the tile of the entrance that led deeper.
        assertEquals(cx + 1, player().getTileX());
        // The cave was saved on leaving: its way back to the surface is still there.
        WorldMap surface2 = walkTo(Keys.LEFT, cave2);
        assertTrue(surface2 instanceof HugeMapGenerator);
        assertEquals(surface.getSeed(), surface2.getSeed());
        assertEquals(x + 1, player().getTileX());
        // The surface entrance records the cave tile's x, so its way back stays linked after the
        // round trip.
        assertEquals(cx, ((Plant) surface2.getTile(x + 1, y)).getTileX2());
        // Play left during the fade into the cave: a new world does not carry the cave in.
        hold(Keys.LEFT, 8);
        hold(Keys.RIGHT, 5);
        assertNotNull(call(() -> field(world, "pendingLevel")));
        press(Keys.ESCAPE);
        // setUp makes a new game; its first level must be a surface, not the cave whose fade was
        // cut short.
        setUp();
        assertTrue(level() instanceof HugeMapGenerator);
    }

    @Test
    public void portalLeadsToDungeonWhereBreakingEveryCrystalWinsAndWipesSave() {
        WorldMap surface = level();
        Bounds start = player();
        int x = start.getTileX(), y = start.getTileY();
        // Grass in front of the player, which faces south at the start, is where the portal is
        // used.
        run(() -> surface.addMapObject(new Hoe(x, y - 1)));
        hand(new Portal());
        press(Keys.SPACE);
        assertTrue(surface.getTile(x, y - 1) instanceof SwayingPlant);
        // The portal was the last item: space on the emptied list does nothing.
        press(Keys.ENTER);
        press(Keys.SPACE);
        press(Keys.ESCAPE);
        // Walking south onto the portal tile is what moves the player into the dungeon.
        WorldMap dungeon = walkTo(Keys.DOWN, surface);
        assertTrue(dungeon instanceof EnemyMapGenerator);
        // The tile the player arrives on is a Plant carrying the surface's seed, the way back.
        assertEquals(surface.getSeed(), ((Plant) dungeon.getTile(player().getTileX(), player().getTileY())).getSeed());
        // Ghasts come, and fireballs fall around the player.
        waitFor(() -> call(() -> {
            boolean ghast = false, fireball = false;
            for (Entity e : world.getEntities()) {
                ghast |= e instanceof Ghast;
                // The fireball is matched by class name, as its class is not imported here.
                fireball |= e.getClass().getSimpleName().equals("Fireball");
            }
            return ghast && fireball;
        }));
        // Every crystal but one is gone; the last stands before the player.
        run(() -> {
            // Every crystal on the whole square map is replaced by a sapling, so only the one
            // placed next remains.
            for (int i = 0; i < dungeon.getSize(); i++)
                for (int j = 0; j < dungeon.getSize(); j++)
                    if (dungeon.getTile(i, j) instanceof SwordTile) dungeon.addMapObject(new Sapling(i, j));
            // The player's target tile is where a use of the held item lands, so the last crystal
            // is within one blow.
            MapObject target = world.getPlayer().getTargetTile(world);
            dungeon.addMapObject(new SwordTile(target.getTileX(), target.getTileY()));
        });
        assertEquals(1, (int) call(((EnemyMapGenerator) dungeon)::countSwordTiles));
        // The diamond sword breaks it; a lesser sword does not.
        hand(new Sword(31));
        press(Keys.SPACE);
        assertFalse(call(world::isDungeonCleared));
        // The lesser sword is removed first so that the next selection cannot fall back on it.
        run(() -> world.getMenu().removeItem(31, 1));
        hand(new Sword(32));
        // Up to 40 blows, stopping as soon as the dungeon counts as cleared.
        for (int i = 0; i < 40 && !call(world::isDungeonCleared); i++) {
            // Healed between blows, so a stray fireball cannot end the run first.
            run(() -> world.getPlayer().heal(8 - world.getPlayer().getHealth()));
            press(Keys.SPACE);
        }
        assertTrue(call(world::isDungeonCleared));
        // The save still exists after the win; it is removed only when escape leaves play, as the
        // last check shows.
        assertTrue(call(SaveData::hasWorldSave));
        press(Keys.ESCAPE);
        assertSame(game.menuScreen, call(game::getScreen));
        assertFalse(call(SaveData::hasWorldSave));
    }

    @Test
    public void leavingByMapTabSavesAndLoadGameRestoresEverything() {
        WorldMap surface = level();
        Bounds before = player();
        int x = before.getTileX(), y = before.getTileY();
        // A tree before the player to chop, a stone floor beside it; a worn axe, wood, a hurt and
        // tired player, a worn bow.
        run(() -> {
            // A tree in front of the player to chop and a stone floor to its east, both checked
            // after loading.
            surface.addMapObject(new AxeTile(x, y - 1));
            surface.addMapObject(new PickaxeTile(x + 1, y));
        });
        hand(new Axe(13));
        // One blow with the axe wears it without felling the tree, so the tree is still there
        // after loading.
        press(Keys.SPACE);
        run(() -> {
            for (int i = 0; i < 3; i++) world.getMenu().addItem(new Wood());
            // Three damage takes the player from 8 to 5, the health checked after loading.
            before.hurt(3, world, before.getPixelX() + 16, before.getPixelY());
            before.consumeEnergy(3);
            // A use of the tool with id 47 is recorded directly, without it being in the
            // inventory.
            world.getMenu().recordToolUse(47);
        });
        float axeWear = call(() -> world.getMenu().getDurability(13));
        // After one use the axe's durability is 0.98, within 1e-6.
        assertEquals(0.98f, axeWear, 1e-6f);
        // The map tab's exit leaves play.
        press(Keys.ENTER);
        press(Keys.RIGHT);
        press(Keys.DOWN);
        press(Keys.DOWN);
        press(Keys.DOWN);
        press(Keys.SPACE);
        assertSame(game.menuScreen, call(game::getScreen));
        // The next start reads the save from disk; LOAD GAME restores it.
        run(SaveData::init);
        run(() -> game.setScreen(game.playScreen));
        // Polling until loading is false waits for the whole saved world before anything is read.
        waitFor(() -> !game.playScreen.loading);
        Bounds after = player();
        // The loaded player must be a new object, so the matching values below come from the save.
        assertNotSame(before, after);
        assertTrue(level() instanceof HugeMapGenerator);
        assertEquals(surface.getSeed(), level().getSeed());
        assertEquals(before.getPixelX(), after.getPixelX());
        assertEquals(before.getPixelY(), after.getPixelY());
        assertEquals(5, after.getHealth());
        assertEquals(before.getEnergy(), after.getEnergy());
        // Three wood were added, and with item id 1 holding them, the count must be 3 again.
        assertEquals(3, (int) call(() -> world.getMenu().countOf(1)));
        assertEquals(1, (int) call(() -> world.getMenu().countOf(13)));
        // The axe's durability must survive exactly, with a delta of 0.
        assertEquals(axeWear, call(() -> world.getMenu().getDurability(13)), 0f);
        assertEquals(0.98f, call(() -> world.getMenu().getDurability(47)), 1e-6f);
        assertTrue(level().getTile(x, y - 1) instanceof AxeTile);
        assertTrue(level().getTile(x + 1, y) instanceof PickaxeTile);
    }
}
