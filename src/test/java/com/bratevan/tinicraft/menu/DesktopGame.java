package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.android.AndroidControllers;
import com.bratevan.tinicraft.core.MusicPlayer;
import com.bratevan.tinicraft.core.storage.SaveData;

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
    static final List<String> tracks = Collections.synchronizedList(new ArrayList<>());
    static final AtomicInteger pauses = new AtomicInteger();
    static volatile MainGame game;
    private static Thread thread;

    private DesktopGame() {
    }

    /** Starts the window once (again after EXIT GAME) and waits for the title menu. */
    static synchronized MainGame start() {
        if (thread == null || !thread.isAlive()) {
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
                new Lwjgl3Application(game, config);
            });
            thread.setDaemon(true);
            thread.start();
            waitFor(() -> game != null && game.sceneRef != null && game.getScreen() == game.sceneRef);
        }
        return game;
    }

    /** Back on the title's main page with no save. */
    static MainGame reset() {
        start();
        run(() -> {
            SaveData.clearAll();
            game.setScreen(game.sceneRef);
        });
        return game;
    }

    static boolean running() {
        return thread != null && thread.isAlive();
    }

    static <T> T call(Callable<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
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

    /** A key pressed and let go through the input processor the game registered. */
    static void press(int keycode) {
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
        frames(2);
        run(() -> Gdx.input.getInputProcessor().keyUp(keycode));
    }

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
}
