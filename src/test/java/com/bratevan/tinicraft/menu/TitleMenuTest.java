package com.bratevan.tinicraft.menu;

import static com.bratevan.tinicraft.menu.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.core.storage.SettingsStore;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3 and 5 to 9: the desktop start and the title menu, driven through the game's own input. */
public class TitleMenuTest {
    private MainGame game;

    @Before
    public void setUp() {
        game = reset();
    }

    private Object page() {
        return call(() -> field(game.sceneRef, "currentPage"));
    }

    private Object mainPage() {
        return field(game.sceneRef, "mainPage");
    }

    private MenuScreen.MenuItem selected(MenuScreen.MenuPage page) {
        return page.items[page.selectedIndex];
    }

    /** Moves the cursor to row index of the current page by keys, then presses space. */
    private void choose(MenuScreen.MenuPage page, int index) {
        while (call(() -> page.selectedIndex) > index) press(Keys.UP);
        while (call(() -> page.selectedIndex) < index) press(Keys.DOWN);
        press(Keys.SPACE);
    }

    /** A touch down and up at a world point, in screen coordinates (y down) as the device gives them. */
    private void tap(int x, int y) {
        Vector2 screen = call(() -> game.viewport.project(new Vector2(x, y)));
        int sx = (int) screen.x;
        int sy = call(() -> Gdx.graphics.getHeight()) - 1 - (int) screen.y;
        run(() -> game.tileRenderer.touchDown(sx, sy, 0, 0));
        run(() -> game.tileRenderer.touchUp(sx, sy, 0, 0));
        frames(2);
    }

    @Test
    public void desktopStartLoadsThenShowsTitleMenuWithKeyboard() {
        assertSame(game.sceneRef, call(game::getScreen));
        assertEquals(1.0f, call(() -> game.stage.getProgress()), 0.0f);
        assertSame(game.textRenderer, call(Gdx.input::getInputProcessor));
        assertSame(mainPage(), page());
    }

    @Test
    public void navigateByKeysTouchAndBack() {
        MenuScreen.MenuPage main = (MenuScreen.MenuPage) mainPage();
        choose(main, 1);
        assertSame(game.sceneRef.settingsPage, page());
        press(Keys.ESCAPE);
        assertSame(main, page());
        // A tap on START GAME's row.
        MenuScreen.MenuItem start = main.items[0];
        int x = call(() -> game.screenWidth);
        int y = (int) field(start, "x") + (int) field(start, "height") / 2;
        tap(x, y);
        assertSame(game.sceneRef.newGamePage, page());
        press(Keys.ESCAPE);
        // EXIT GAME closes the window.
        press(Keys.DOWN);
        press(Keys.DOWN);
        run(() -> input().keyDown(Keys.SPACE));
        waitFor(() -> !running());
    }

    @Test
    public void newGameAsksBeforeWipingSave() {
        choose((MenuScreen.MenuPage) mainPage(), 0);
        choose(game.sceneRef.newGamePage, 0);
        waitFor(() -> call(game::getScreen) == game.screen);
        // Leaving play saves; NEW GAME then asks, and CONTINUE wipes the save.
        press(Keys.ESCAPE);
        assertSame(game.sceneRef, call(game::getScreen));
        assertTrue(call(SaveData::hasWorldSave));
        choose((MenuScreen.MenuPage) mainPage(), 0);
        choose(game.sceneRef.newGamePage, 0);
        assertSame(game.sceneRef.continuePage, page());
        assertEquals("CONTINUE", field(selected(game.sceneRef.continuePage), "label"));
        run(() -> selected(game.sceneRef.continuePage).activate());
        assertSame(game.screen, call(game::getScreen));
        assertFalse(call(SaveData::hasWorldSave));
    }

    @Test
    public void loadGameIsGreyedOutWithoutSave() {
        choose((MenuScreen.MenuPage) mainPage(), 0);
        MenuScreen.MenuItem load = game.sceneRef.newGamePage.items[1];
        assertTrue(call(load::isDisabled));
        choose(game.sceneRef.newGamePage, 1);
        assertSame(game.sceneRef.newGamePage, page());
        assertSame(game.sceneRef, call(game::getScreen));
    }

    @Test
    public void howToPlayShowsDesktopHelp() {
        choose((MenuScreen.MenuPage) mainPage(), 0);
        choose(game.sceneRef.newGamePage, 2);
        assertSame(game.sceneRef.helpPage, page());
        assertEquals("ARROWS:MOVE", field(game.sceneRef.helpPage.items[1], "label"));
        press(Keys.ESCAPE);
        assertSame(game.sceneRef.newGamePage, page());
    }

    @Test
    public void soundAndMusicTogglesAreKeptInSettingsFile() {
        boolean sound = call(SettingsStore::isSoundOn);
        boolean music = call(SettingsStore::isMusicOn);
        choose((MenuScreen.MenuPage) mainPage(), 1);
        choose(game.sceneRef.settingsPage, 0);
        choose(game.sceneRef.settingsPage, 1);
        assertEquals(sound ? "SOUND OFF" : "SOUND ON", field(game.sceneRef.settingsPage.items[0], "label"));
        assertEquals(music ? "MUSIC OFF" : "MUSIC ON", field(game.sceneRef.settingsPage.items[1], "label"));
        // The next start reads them back from the settings file.
        run(SettingsStore::init);
        assertEquals(!sound, call(SettingsStore::isSoundOn));
        assertEquals(!music, call(SettingsStore::isMusicOn));
        choose(game.sceneRef.settingsPage, 0);
        choose(game.sceneRef.settingsPage, 1);
        assertEquals(sound, call(SettingsStore::isSoundOn));
    }
}
