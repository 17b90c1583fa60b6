/*
 * Runs one MainGame on its own daemon thread and gives the test thread helpers that post work to
 * the render thread and wait for it. call and run underlie everything else: each task runs inside
 * a frame of the game loop, so frames, press and hold measure time in frames, and every read of
 * world state goes through call. start must come first, since call needs Gdx.app. Music calls are
 * logged in tracks and pause-hook calls are counted in pauses for the tests to inspect.
 */
package com.bratevan.tinicraft.menu;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.android.AndroidControllers;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.bratevan.tinicraft.core.MusicPlayer;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.crafting.ActionQueue;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeWallTile;
import com.bratevan.tinicraft.ui.counter.ActionCounter;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world2.WorldMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test helper: MainGame as the desktop start runs it, in a Lwjgl3 window (under Xvfb), driven from
 * the test thread through the game's own input processors. One window serves every test.
 */
final class DesktopGame {
    /**
     * Synchronized because the render thread appends while the test thread reads.
     */
    static final List<String> tracks = Collections.synchronizedList(new ArrayList<>());
    static final AtomicInteger pauses = new AtomicInteger();
    /**
     * Volatile so the test thread sees the instance set on the window thread.
     */
    static volatile MainGame game;
    private static Thread thread;

    private DesktopGame() {
    }

    /** Starts the window once (again after EXIT GAME) and waits for the title menu. */
    static synchronized MainGame start() {
        // A dead thread means the game loop has ended, so a new window and MainGame are made;
        // otherwise the running game is returned.
        if (thread == null || !thread.isAlive()) {
            // Cleared first so the wait below cannot see the game of a finished window.
            game = null;
            MusicPlayer music = new MusicPlayer() {
                public void play(String path) { tracks.add(path); }
                public void stop() { tracks.add("stop"); }
                public void pauseTrack() { }
            };
            // No joystick exists under Xvfb: controller events come from the tests through the
            // listeners of a manager that keeps them (the stand-in that Android uses).
            Controllers.preferredManager = AndroidControllers.class.getName();
            thread = new Thread(() -> {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.setWindowedMode(640, 480);
                game = new MainGame(music, pauses::incrementAndGet);
                // The Lwjgl3Application constructor runs the game loop and returns only when the
                // application exits, so the thread stays alive while the window is open.
                new Lwjgl3Application(game, config);
            });
            // As a daemon, an open window does not keep the JVM running after the tests.
            thread.setDaemon(true);
            thread.start();
            waitFor(() -> game != null && game.menuScreen != null && game.getScreen() == game.menuScreen);
        }
        return game;
    }

    /** Back on the title's main page with no save. */
    static MainGame reset() {
        start();
        run(() -> {
            SaveData.clearAll();
            game.setScreen(game.menuScreen);
        });
        return game;
    }

    /** The world, level and player in play now (they change with each level and new game). */
    static GameWorld world() {
        return game.playScreen.session;
    }

    static WorldMap level() {
        return world().getLevel();
    }

    static Bounds player() {
        return world().getPlayer();
    }

    static boolean running() {
        return thread != null && thread.isAlive();
    }

    static <T> T call(Callable<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // The task runs on the render thread during the next frame, and its result or exception is
        // passed back through the future.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            // A 60-second timeout, a task failure or an interrupt all come out as an
            // AssertionError.
            return result.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Lets the game render n more frames. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each empty task must finish before the next is posted, so each one takes its own
            // frame.
            run(() -> { });
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Checks done once a frame until it holds or the seconds run out (the game times in seconds). */
    static boolean until(BooleanSupplier done, int seconds) {
        // The long literal keeps seconds times 1000 from overflowing an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) if (call(done::getAsBoolean)) return true;
        return false;
    }

    /** A key pressed and let go through the input processor the game registered. */
    static void press(int keycode) {
        // Two frames pass with the key down, so code that reads the key once per frame sees it.
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
        frames(2);
        run(() -> Gdx.input.getInputProcessor().keyUp(keycode));
    }

    /**
     * With frames at 0 the key still goes down and up in separate frames, so it is down for at
     * least one; the tests use this to turn the player.
     */
    static void hold(int keycode, int frames) {
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
        frames(frames);
        run(() -> Gdx.input.getInputProcessor().keyUp(keycode));
    }

    static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> type = owner.getClass();
            // Climbs from the object's class through its superclasses, so inherited private fields
            // are found too. Past the top of the hierarchy the NoSuchFieldException becomes an
            // AssertionError.
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return (T) field.get(owner);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) throw e;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Rock 3 tiles out around (x, y), floor (grass on the surface, cave floor below) within. */
    static void wall(WorldMap map, int x0, int y0) {
        for (int x = -3; x <= 3; x++)
            for (int y = -3; y <= 3; y++)
                map.addMapObject(Math.max(Math.abs(x), Math.abs(y)) == 3 ? new PickaxeWallTile(x0 + x, y0 + y, map.getMapId())
                        : map.getMapId() == 1 ? new Hoe(x0 + x, y0 + y) : new Sapling(x0 + x, y0 + y));
    }

    /** An item of that kind lies on the ground of the current level within 3 tiles of (x, y). */
    static boolean dropped(Class<?> item, int x0, int y0) {
        return call(() -> {
            for (int x = x0 - 3; x <= x0 + 3; x++)
                for (int y = y0 - 3; y <= y0 + 3; y++)
                    for (Entity e : level().getEntitiesAt(x, y)) if (e instanceof ItemDrop && item.isInstance(field(e, "item"))) return true;
            return false;
        });
    }

    /** Arrows move a panel's cursor to the row of the item (or recipe for the item) of this id. */
    static void cursorTo(Object panel, String rows, String cursor, int id) {
        int row = call(() -> {
            Array<?> list = field(panel, rows);
            // There is no bound: an id found in no row runs past the end of the list, and the
            // resulting exception fails the call.
            for (int i = 0; ; i++) {
                Object r = list.get(i);
                // An ActionCounter row is compared by its tile; any other row is cast to
                // ActionQueue and compared by its owner.
                if ((r instanceof ActionCounter ? ((ActionCounter) r).getTile() : ((ActionQueue) r).getOwner()).getId() == id) return i;
            }
        });
        while (call(() -> (int) field(panel, cursor)) < row) press(Keys.DOWN);
        while (call(() -> (int) field(panel, cursor)) > row) press(Keys.UP);
    }

    /** Enter opens the menu on the inventory; arrows move to the item of this id, space selects it, escape closes. */
    static void choose(int id) {
        Object menu = world().getMenu();
        press(Keys.ENTER);
        // The menu must report mode 0 right after Enter, or the test fails.
        assertEquals(0, (int) call(() -> field(menu, "mode")));
        Object inventory = field(menu, "counter");
        // In desktop mode LEFT is pressed once before the cursor moves.
        if (call(() -> (boolean) field(inventory, "desktopMode"))) press(Keys.LEFT);
        cursorTo(inventory, "entries", "cursor", id);
        press(Keys.SPACE);
        press(Keys.ESCAPE);
    }

    /** The red channel (0-255) of the light map the last frame laid over the scene, from the bottom row up. */
    static int[] lightMap() {
        return call(() -> {
            Field field = Renderer.class.getDeclaredField("frameBuffer");
            field.setAccessible(true);
            FrameBuffer buffer = (FrameBuffer) field.get(null);
            // begin binds the frame buffer so the pixels are read from it rather than the screen,
            // and end restores the default.
            buffer.begin();
            byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, buffer.getWidth(), buffer.getHeight(), false);
            buffer.end();
            int[] red = new int[pixels.length / 4];
            // Pixels come as four bytes each with red first; the mask turns the signed byte into 0
            // to 255.
            for (int i = 0; i < red.length; i++) red[i] = pixels[i * 4] & 0xff;
            return red;
        });
    }

    static int sum(int[] values) {
        int total = 0;
        for (int value : values) total += value;
        return total;
    }

    /** Turns the player toward the mob and strikes until it dies or the seconds run out. */
    static void fight(Mob mob, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end && call(mob::getHealth) > 0) {
            hold(call(() -> {
                Bounds player = player();
                int dx = mob.getPixelX() - player.getPixelX(), dy = mob.getPixelY() - player.getPixelY();
                // Picks the axis with the larger gap, vertical on a tie. Example: dx = 5, dy = -20
                // gives DOWN.
                return Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? Keys.RIGHT : Keys.LEFT) : (dy > 0 ? Keys.UP : Keys.DOWN);
            }), 0);
            // A fresh SPACE press each round, because a held key acts only once.
            press(Keys.SPACE);
        }
    }
}
