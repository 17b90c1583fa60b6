/*
 * Plays a new world from the desktop start: its surface, the camera and HUD, moving by keys, touch
 * and gamepad, hitting tiles with tools, mobs, and picking up drops. play resets the game, enters
 * the play screen and keeps the spawn tile in px and py; with walled it rings that tile with rock
 * so nothing stands near. The player never turns in most tests, so front() reads the tile south of
 * the spawn, where place puts tiles to hit. equip goes through the in-game menu as a player would,
 * and every read of game state goes through the DesktopGame helpers run and call.
 */
package com.bratevan.tinicraft.menu;

import static com.bratevan.tinicraft.menu.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.entity.mob.Creeper;
import com.bratevan.tinicraft.entity.mob.Ghast;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.entity.mob.Wanderer;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.levelgen.HugeMapGenerator;
import com.bratevan.tinicraft.tile.connect.AxeTile;
import com.bratevan.tinicraft.tile.connect.DiamondPickaxe;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeWallTile;
import com.bratevan.tinicraft.ui.ActionController;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Obsidian;
import com.bratevan.tinicraft.world.item.material.Slime;
import com.bratevan.tinicraft.world.item.material.Stone;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world.item.tool.Pickaxe;
import com.bratevan.tinicraft.world.item.tool.Sword;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.world.logic.building.farming.RandomFence;
import com.bratevan.tinicraft.world.logic.building.nature.Potato;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world.plant.TreeGrower;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** A new world, moving, hitting, mobs and drops, played from the desktop start. */
public class PlayWorldTest {
    private MainGame game;
    /**
     * The spawn tile, kept by play; front() and the distance checks depend on it.
     */
    private int px, py;

    /** A new game; with walled, the player's spawn tile is ringed by rock 3 tiles out, grass within. */
    private void play(boolean walled) {
        game = reset();
        run(() -> {
            game.setScreen(game.playScreen);
            // The spawn tile is read in the same run step that starts the play screen, before any
            // frame can move the player.
            px = player().getTileX();
            py = player().getTileY();
            if (walled) wall(level(), px, py);
        });
    }

    private MapObject front() {
        // The player has not turned, so it faces south.
        return call(() -> level().getTile(px, py - 1));
    }

    private void place(MapObject tile) {
        run(() -> level().addMapObject(tile));
    }

    private void add(Entity entity) {
        run(() -> level().addEntity(entity));
    }

    /** Space until the tile in front changes kind, at most max hits. */
    private void hitUntilGone(Class<?> kind, int max) {
        // Stops as soon as the tile changes kind, so max is only an upper bound on the hits.
        for (int i = 0; i < max && kind.isInstance(front()); i++) press(Keys.SPACE);
    }

    /** Puts the item in the inventory and selects it into the HUD slot through the in-game menu. */
    private void equip(Item item) {
        ActionController menu = world().getMenu();
        run(() -> menu.addItem(item));
        choose(item.getId());
        assertFalse(call(menu::isActive));
        // The menu closed and the HUD slot holds this item's id.
        assertEquals(item.getId(), (int) call(() -> menu.getSelection().getId()));
    }

    private Creeper creeper() {
        // 16 pixels east of the player, the next tile, close enough for the creeper to explode.
        Creeper creeper = new Creeper(call(player()::getPixelX) + 16, call(player()::getPixelY));
        add(creeper);
        return creeper;
    }

    /** Fights as a player does: turns to the mob with a tap of an arrow, then strikes. */
    @Test
    public void newWorldIsSurfaceWithPlayerOnGrassCameraAndHud() {
        play(false);
        // The surface is a HugeMapGenerator 128 tiles square.
        assertTrue(call(() -> level() instanceof HugeMapGenerator && level().getSize() == 128));
        assertTrue(call(() -> level().getTile(px, py) instanceof Hoe));
        Class<?>[] kinds = {Potato.class, Hoe.class, AxeTile.class, PickaxeWallTile.class, TreeGrower.class};
        for (Class<?> kind : kinds)
            assertTrue(kind.getSimpleName(), call(() -> {
                // Each kind must appear at least once anywhere on the map.
                for (int x = 0; x < 128; x++) for (int y = 0; y < 128; y++) if (kind.isInstance(level().getTile(x, y))) return true;
                return false;
            }));
        // Three frames let the camera follow the player before its position is read.
        frames(3);
        // The camera centres on the player; at the map's edges it stops half a view inside.
        Vector3 camera = call(() -> game.worldCamera.position.cpy());
        // Tiles are 16 pixels, so the camera stands on the middle of the player's tile, 8 pixels
        // in.
        assertEquals(new Vector3(px * 16 + 8, py * 16 + 8, 0), camera);
        float halfWidth = call(() -> game.viewport.getWorldWidth()) / 2;
        float halfHeight = call(() -> game.viewport.getWorldHeight()) / 2;
        // A target far off both edges is clamped: x to half the view width, y to 2048 less half
        // the view height, 2048 being 128 tiles of 16 pixels.
        assertEquals(new Vector3(halfWidth, 2048 - halfHeight, 0), call(() -> {
            // moveCamera is called here with a target outside the map to test the clamping.
            game.moveCamera(-50, 5000, 2048);
            return game.worldCamera.position.cpy();
        }));
        // The HUD reads full hearts and energy and an empty slot.
        assertEquals(8, (int) call(() -> player().getHealth()));
        assertEquals(8, (int) call(() -> player().getEnergy()));
        assertNull(call(() -> world().getMenu().getSelection()));
    }

    @Test
    public void arrowsTouchStickAndGamepadMoveUntilRock() {
        play(true);
        // Right until the rock 3 tiles east stops the 8-pixel-wide bounds (offset 4).
        hold(Keys.RIGHT, 60);
        // With px = 10 the rock starts at pixel 208 and the player stops at 195, its bounds
        // running from 199 up to 207, short of the rock.
        assertEquals(px * 16 + 3 * 16 - 13, (int) call(() -> player().getPixelX()));
        // The touch stick: a drag leftwards on the left half of the screen.
        int x0 = call(() -> player().getPixelX()), y0 = call(() -> player().getPixelY());
        // The touch starts at x 100 and drags to 20, leftwards, at the same y 240.
        run(() -> game.touchInput.touchDown(100, 240, 0, 0));
        run(() -> game.touchInput.touchDragged(20, 240, 0));
        frames(10);
        run(() -> game.touchInput.touchUp(20, 240, 0, 0));
        assertTrue(call(() -> player().getPixelX()) < x0 - 5);
        // The drag is level, so the player moves left without changing its y.
        assertEquals(y0, (int) call(() -> player().getPixelY()));
        // The gamepad: its north binding, axis or POV, pushed on the controller it follows.
        boolean pad = call(SettingsStore::isGamepadOn);
        String name = field(game.controllerMapper, "controllerName");
        Controller controller = (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[] {Controller.class},
                (proxy, method, args) -> method.getName().equals("getName") ? name : null);
        // northInput's x is the axis or POV index; a y of 0 marks a POV binding, any other y is
        // the axis value to push.
        Vector2 north = field(game.controllerMapper, "northInput");
        try {
            run(() -> SettingsStore.setGamepadOn(true, false));
            run(() -> {
                // The input is pushed for ten frames, then centred or set back to 0.
                if (north.y == 0) game.controllerMapper.povMoved(controller, (int) north.x, PovDirection.north);
                else game.controllerMapper.axisMoved(controller, (int) north.x, north.y);
            });
            frames(10);
            run(() -> {
                if (north.y == 0) game.controllerMapper.povMoved(controller, (int) north.x, PovDirection.center);
                else game.controllerMapper.axisMoved(controller, (int) north.x, 0);
            });
        } finally {
            // Restored in finally, so a failure does not leave the gamepad switched on for later
            // tests.
            run(() -> SettingsStore.setGamepadOn(pad, false));
        }
        assertTrue(call(() -> player().getPixelY()) > y0 + 5);
    }

    @Test
    public void hittingChopsMinesAndTillsAndToolsWearOut() {
        play(true);
        // A tree falls to bare hands (1 or 2 of its 12), leaving grass and wood.
        place(new AxeTile(px, py - 1));
        hitUntilGone(AxeTile.class, 12);
        assertTrue(front() instanceof Hoe);
        assertTrue(dropped(Wood.class, px, py));
        // Obsidian shrugs off hands; the diamond pickaxe mines it.
        place(new DiamondPickaxe(px, py - 1));
        press(Keys.SPACE);
        press(Keys.SPACE);
        // After two bare-hand hits the obsidian's private durability is 48.
        assertEquals(48, (int) field(front(), "durability"));
        equip(new Pickaxe(22));
        hitUntilGone(DiamondPickaxe.class, 8);
        // The diamond pickaxe leaves a Sapling where the obsidian stood.
        assertTrue(front() instanceof Sapling);
        assertTrue(dropped(Obsidian.class, px, py));
        // Rock gives stone and turns to grass on the surface.
        place(new PickaxeWallTile(px, py - 1, 1));
        hitUntilGone(PickaxeWallTile.class, 4);
        assertTrue(front() instanceof Hoe);
        assertTrue(dropped(Stone.class, px, py));
        // The pickaxe, id 22, has lost durability on these hits.
        assertTrue(call(() -> world().getMenu().getDurability(22)) < 1);
        // Grass wants a hoe: the pickaxe does nothing, the wooden hoe tills it.
        press(Keys.SPACE);
        // The pickaxe leaves the grass's durability at 12, while the hoe tills it in at most 6
        // hits.
        assertEquals(12, (int) field(front(), "durability"));
        equip(new com.bratevan.tinicraft.world.item.tool.Hoe(23));
        hitUntilGone(Hoe.class, 6);
        assertTrue(front() instanceof RandomFence);
        // The wooden hoe breaks after about 50 uses and leaves the slot empty.
        for (int i = 0; i < 70 && call(() -> world().getMenu().countOf(23)) > 0; i++) {
            if (!(front() instanceof Hoe)) place(new Hoe(px, py - 1));
            press(Keys.SPACE);
        }
        assertEquals(0, (int) call(() -> world().getMenu().countOf(23)));
        // Once the hoe is used up, the HUD slot is empty.
        assertNull(call(() -> world().getMenu().getSelection()));
    }

    @Test
    public void mobsSpawnAwayHurtTakeDamageDropAndKill() {
        play(true);
        // Slimes and creepers fill the surface up to its cap, each appearing 10 tiles or more away.
        Set<Entity> seen = new HashSet<>();
        // Every mob is checked once, when first seen, since seen.add is true only the first time.
        assertTrue(until(() -> {
            for (int x = 0; x < 128; x++)
                for (int y = 0; y < 128; y++)
                    for (Entity e : level().getEntitiesAt(x, y))
                        if (e instanceof Mob && e != player() && seen.add(e))
                            assertTrue((e instanceof Wanderer || e instanceof Creeper) && Math.hypot(x - px, y - py) >= 9.5);
            // The filling ends when the level's private entityCount reaches its maxEntities.
            return (int) field(level(), "entityCount") >= (int) field(level(), "maxEntities");
        }, 10));
        assertFalse(seen.isEmpty());
        // A slime a tile south comes and hurts the player on contact; the sword kills it; it drops slime.
        equip(new Sword(32));
        // 24 pixels below the player, within one and a half tiles, so it reaches the player soon.
        Wanderer slime = new Wanderer(px * 16, py * 16 - 24);
        add(slime);
        assertTrue(until(() -> player().getHealth() < 8, 20));
        fight(slime, 30);
        assertTrue(call(slime::getHealth) <= 0);
        assertTrue(dropped(Slime.class, px, py));
        // A creeper beside the player explodes: it is gone and the blast takes 3. Full health first,
        // as the surface's own mobs may have hurt the player by now.
        run(() -> player().heal(8 - player().getHealth()));
        int health = call(player()::getHealth);
        Creeper creeper = creeper();
        // The creeper no longer being at its tile is taken as the explosion.
        assertTrue(until(() -> !level().getEntitiesAt(creeper.getTileX(), creeper.getTileY()).contains(creeper, true), 20));
        // The blast takes exactly 3 from the full health kept above.
        assertTrue(until(() -> player().getHealth() == health - 3, 5));
        // A ghast in range shoots: its fireball hurts.
        add(new Ghast(px * 16, py * 16 + 32));
        // The ghast stands 32 pixels above the player; only its fireball can bring health below
        // the blast's result.
        assertTrue(until(() -> player().getHealth() < health - 3, 20));
        // More blasts until the player dies.
        for (int i = 0; i < 8 && call(player()::getHealth) > 0; i++) {
            Creeper next = creeper();
            // The wait ends early if the player dies before this creeper goes.
            until(() -> !level().getEntitiesAt(next.getTileX(), next.getTileY()).contains(next, true) || player().getHealth() <= 0, 20);
        }
        assertTrue(call(player()::getHealth) <= 0);
        // Dead, the game stands still ("YOU DIED! AWW!"); escape leaves without saving.
        int x = call(player()::getPixelX);
        hold(Keys.LEFT, 10);
        // The x is the same after holding left, so a dead player does not move.
        assertEquals(x, (int) call(player()::getPixelX));
        press(Keys.ESCAPE);
        assertSame(game.menuScreen, call(game::getScreen));
        // Leaving a dead game writes no save.
        assertFalse(call(SaveData::hasWorldSave));
    }

    @Test
    public void dropsArePickedUpAfterASecond() {
        play(true);
        ItemDrop drop = new ItemDrop(new Wood(), px * 16, py * 16);
        add(drop);
        // Three frames pass, yet the drop is still on the spawn tile: it is not taken at once.
        frames(3);
        assertTrue(call(() -> level().getEntitiesAt(px, py).contains(drop, true)));
        // Walk onto it by arrows until it is taken.
        long end = System.currentTimeMillis() + 20000;
        // Steering stops when the drop has gone from the spawn tile, or after 20 seconds of real
        // time.
        while (System.currentTimeMillis() < end && call(() -> level().getEntitiesAt(px, py).contains(drop, true))) {
            hold(call(() -> {
                float dx = drop.getBounds().x - player().getBounds().x, dy = drop.getBounds().y - player().getBounds().y;
                // Horizontal first: while the bounds differ by more than 2 pixels in x the player
                // moves left or right, then up or down.
                return Math.abs(dx) > 2 ? (dx > 0 ? Keys.RIGHT : Keys.LEFT) : (dy > 0 ? Keys.UP : Keys.DOWN);
            }), 0);
        }
        assertFalse(call(() -> level().getEntitiesAt(px, py).contains(drop, true)));
        // The drop's wood, id 1, is in the inventory once.
        assertEquals(1, (int) call(() -> world().getMenu().countOf(1)));
    }
}
