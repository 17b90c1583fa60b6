/*
 * Drives a started desktop game through its title menu the way a player would: key presses, taps
 * projected from world points, and controller events handed to the registered listeners. After
 * each step it checks which screen and menu page are current and what SettingsStore and SaveData
 * report. setUp takes a fresh MainGame from reset() before every test, and the helpers reset,
 * call, run, press, frames, field and waitFor come from DesktopGame's static members. Pages and
 * rows are compared by identity with the menu screen's fields, and private state such as
 * currentPage or a row's label is read through field. SettingsStore values outlive a test, because
 * init reads them back from the settings file, so the tests that change them toggle them again or
 * clear them in finally.
 */
package com.bratevan.tinicraft.menu;

import static com.bratevan.tinicraft.menu.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.render.AudioManager;

import org.junit.Before;
import org.junit.Test;

/** The desktop start and the title menu, driven through the game's own input. */
public class TitleMenuTest {
    private MainGame game;

    @Before
    public void setUp() {
        // Every assertion below compares against fields of this game, so it must be the instance
        // reset() hands back for this test.
        game = reset();
    }

    /**
     * Returns Object because field is untyped; callers cast it to MenuScreen.MenuPage or compare
     * it with assertSame.
     */
    private Object page() {
        return call(() -> field(game.menuScreen, "currentPage"));
    }

    private Object mainPage() {
        return field(game.menuScreen, "mainPage");
    }

    /**
     * Precondition: page.selectedIndex is a valid index into page.items.
     */
    private MenuScreen.MenuItem selected(MenuScreen.MenuPage page) {
        return page.items[page.selectedIndex];
    }

    /** Moves the cursor to row index of the current page by keys, then presses space. */
    private void choose(MenuScreen.MenuPage page, int index) {
        while (call(() -> page.selectedIndex) > index) press(Keys.UP);
        while (call(() -> page.selectedIndex) < index) press(Keys.DOWN);
        // By now the cursor is on index. For example, from row 2 to index 0 the first loop pressed
        // UP twice, re-reading selectedIndex after each press. Space then activates that row.
        press(Keys.SPACE);
    }

    /** A touch down and up at a world point, in screen coordinates (y down) as the device gives them. */
    private void tap(int x, int y) {
        // Viewport.project turns world coordinates into screen pixels counted up from the bottom,
        // but touch input counts y down from the top.
        Vector2 screen = call(() -> game.viewport.project(new Vector2(x, y)));
        int sx = (int) screen.x;
        // Flip the y axis. For example, a height of 480 and a projected y of 100 give sy = 480 - 1
        // - 100 = 379, and the -1 maps the top pixel row to 0.
        int sy = call(() -> Gdx.graphics.getHeight()) - 1 - (int) screen.y;
        // Pointer 0 and button 0, with down and up sent at the same pixel.
        run(() -> game.touchInput.touchDown(sx, sy, 0, 0));
        run(() -> game.touchInput.touchUp(sx, sy, 0, 0));
        frames(2);
    }

    @Test
    public void desktopStartLoadsThenShowsTitleMenuWithKeyboard() {
        assertSame(game.menuScreen, call(game::getScreen));
        // A delta of 0 demands a progress of exactly 1.0.
        assertEquals(1.0f, call(() -> game.assets.getProgress()), 0.0f);
        assertSame(game.keyboardInput, call(Gdx.input::getInputProcessor));
        assertSame(mainPage(), page());
    }

    @Test
    public void navigateByKeysTouchAndBack() {
        MenuScreen.MenuPage main = (MenuScreen.MenuPage) mainPage();
        // Row 1 of the main page opens settings; ESCAPE goes back to the main page.
        choose(main, 1);
        assertSame(game.menuScreen.settingsPage, page());
        press(Keys.ESCAPE);
        assertSame(main, page());
        // A tap on START GAME's row.
        MenuScreen.MenuItem start = main.items[0];
        int x = call(() -> game.screenWidth);
        // The tap's world y is the item's x field plus half its height. For example, an x of 40
        // and a height of 20 give 50.
        int y = (int) field(start, "x") + (int) field(start, "height") / 2;
        tap(x, y);
        assertSame(game.menuScreen.newGamePage, page());
        press(Keys.ESCAPE);
        // EXIT GAME closes the window.
        press(Keys.DOWN);
        press(Keys.DOWN);
        // The key goes straight to input() instead of through press. Success means running() turns
        // false, which waitFor polls for.
        run(() -> input().keyDown(Keys.SPACE));
        waitFor(() -> !running());
    }

    @Test
    public void newGameAsksBeforeWipingSave() {
        choose((MenuScreen.MenuPage) mainPage(), 0);
        choose(game.menuScreen.newGamePage, 0);
        // With no world save yet, the first NEW GAME goes straight to play, and the screen switch
        // is polled rather than asserted at once.
        waitFor(() -> call(game::getScreen) == game.playScreen);
        // Leaving play saves; NEW GAME then asks, and CONTINUE wipes the save.
        press(Keys.ESCAPE);
        assertSame(game.menuScreen, call(game::getScreen));
        assertTrue(call(SaveData::hasWorldSave));
        choose((MenuScreen.MenuPage) mainPage(), 0);
        choose(game.menuScreen.newGamePage, 0);
        // Now that a save exists, the same row opens continuePage instead of starting play.
        assertSame(game.menuScreen.continuePage, page());
        assertEquals("CONTINUE", field(selected(game.menuScreen.continuePage), "label"));
        // The row is activated directly, not by a key press, and the next assertion expects the
        // switch to play without waiting.
        run(() -> selected(game.menuScreen.continuePage).activate());
        assertSame(game.playScreen, call(game::getScreen));
        assertFalse(call(SaveData::hasWorldSave));
    }

    @Test
    public void loadGameIsGreyedOutWithoutSave() {
        choose((MenuScreen.MenuPage) mainPage(), 0);
        MenuScreen.MenuItem load = game.menuScreen.newGamePage.items[1];
        // items[1] is the load row, and it is disabled while there is no world save.
        assertTrue(call(load::isDisabled));
        choose(game.menuScreen.newGamePage, 1);
        // Choosing a disabled row leaves both the page and the screen where they were.
        assertSame(game.menuScreen.newGamePage, page());
        assertSame(game.menuScreen, call(game::getScreen));
    }

    @Test
    public void howToPlayShowsDesktopHelp() {
        choose((MenuScreen.MenuPage) mainPage(), 0);
        // Row 2 of the new-game page is the help page, whose items[1] label holds the desktop key
        // text.
        choose(game.menuScreen.newGamePage, 2);
        assertSame(game.menuScreen.helpPage, page());
        assertEquals("ARROWS:MOVE", field(game.menuScreen.helpPage.items[1], "label"));
        // ESCAPE returns to the page that opened help, not to the main page.
        press(Keys.ESCAPE);
        assertSame(game.menuScreen.newGamePage, page());
    }

    @Test
    public void soundAndMusicTogglesAreKeptInSettingsFile() {
        boolean sound = call(SettingsStore::isSoundOn);
        boolean music = call(SettingsStore::isMusicOn);
        choose((MenuScreen.MenuPage) mainPage(), 1);
        choose(game.menuScreen.settingsPage, 0);
        choose(game.menuScreen.settingsPage, 1);
        // The label shows the new state. For example, with sound on at the start, the toggle turns
        // it off and the label reads "SOUND OFF".
        assertEquals(sound ? "SOUND OFF" : "SOUND ON", field(game.menuScreen.settingsPage.items[0], "label"));
        assertEquals(music ? "MUSIC OFF" : "MUSIC ON", field(game.menuScreen.settingsPage.items[1], "label"));
        // The next start reads them back from the settings file.
        run(SettingsStore::init);
        assertEquals(!sound, call(SettingsStore::isSoundOn));
        assertEquals(!music, call(SettingsStore::isMusicOn));
        // Toggling both rows again brings the starting values back; only sound is checked
        // afterwards.
        choose(game.menuScreen.settingsPage, 0);
        choose(game.menuScreen.settingsPage, 1);
        assertEquals(sound, call(SettingsStore::isSoundOn));
    }

    /** A controller event, through the listeners the game registered with Controllers. */
    private static void padEvent(java.util.function.Consumer<ControllerListener> event) {
        // Listeners receive the event in registration order, just as they would for a real device
        // event.
        for (ControllerListener listener : Controllers.getListeners()) event.accept(listener);
    }

    private String lastTrack() {
        // tracks records each music request in order, "stop" included, so its last entry is the
        // latest request.
        return tracks.get(tracks.size() - 1);
    }

    @Test
    public void menuTrackOnMenuRandomTracksInPlayAndMusicOff() {
        // Music must be on, or the screen changes below would request no track.
        if (!call(SettingsStore::isMusicOn)) run(SettingsStore::toggleMusic);
        run(() -> game.setScreen(game.menuScreen));
        assertEquals("music/0.mid", lastTrack());
        run(() -> game.setScreen(game.playScreen));
        String previous = lastTrack();
        for (int i = 0; i < 20; i++) {
            assertTrue(previous, previous.matches("music/[1-6]\\.mid"));
            run(AudioManager::playRandomMusic);
            // Java evaluates the arguments left to right, so the old track is compared before
            // previous is set to the new one. This proves that playRandomMusic never repeats the
            // track it replaces, over 20 rounds.
            assertNotEquals(previous, previous = lastTrack());
        }
        run(() -> game.setScreen(game.menuScreen));
        choose((MenuScreen.MenuPage) mainPage(), 1);
        choose(game.menuScreen.settingsPage, 1);
        // Row 1 of settings turns music off, and that is recorded as "stop".
        assertEquals("stop", lastTrack());
        int played = tracks.size();
        run(() -> game.setScreen(game.playScreen));
        run(() -> game.setScreen(game.menuScreen));
        // With music off, neither screen change adds a request.
        assertEquals(played, tracks.size());
        // Turns music on again, as it was set at the start of this test.
        run(SettingsStore::toggleMusic);
    }

    @Test
    public void gamepadBindsControlsRefusesWrongKindAndFollowsController() {
        // The fake pad reports no pressed buttons, centred axes and a centred POV, and it ignores
        // its own listeners. All events reach the game through padEvent instead.
        Controller pad = new Controller() {
            public boolean getButton(int buttonCode) { return false; }
            public float getAxis(int axisCode) { return 0; }
            public PovDirection getPov(int povCode) { return PovDirection.center; }
            public boolean getSliderX(int sliderCode) { return false; }
            public boolean getSliderY(int sliderCode) { return false; }
            public Vector3 getAccelerometer(int accelerometerCode) { return Vector3.Zero; }
            public void setAccelerometerSensitivity(float sensitivity) { }
            public String getName() { return "PAD"; }
            public void addListener(ControllerListener listener) { }
            public void removeListener(ControllerListener listener) { }
        };
        // The pad is added to Controllers' list for the game to find, and finally removes it
        // again.
        run(() -> Controllers.getControllers().add(pad));
        try {
            choose((MenuScreen.MenuPage) mainPage(), 1);
            choose(game.menuScreen.settingsPage, 2);
            MenuScreen.MenuPage controls = game.menuScreen.controlsPage;
            assertSame(controls, page());
            // UP, DOWN, LEFT, RIGHT from stick axes; a button where a direction is wanted is refused.
            int[][] axes = {{1, -1}, {1, 1}, {0, -1}, {0, 1}};
            for (int i = 0; i < 4; i++) {
                int[] axis = axes[i];
                // Button 5 on a direction row is refused, so selectedIndex stays at i.
                run(() -> padEvent(l -> l.buttonDown(pad, 5)));
                frames(2);
                assertEquals(i, (int) call(() -> controls.selectedIndex));
                // Once UP is a stick axis, a POV direction is the wrong kind too.
                if (i > 0) run(() -> padEvent(l -> l.povMoved(pad, 0, PovDirection.south)));
                frames(2);
                assertEquals(i, (int) call(() -> controls.selectedIndex));
                // The stick is pushed, two frames pass, and then it returns to centre. The row
                // then advances to i + 1, so after four rounds the cursor is on row 4.
                run(() -> padEvent(l -> l.axisMoved(pad, axis[0], axis[1])));
                frames(2);
                run(() -> padEvent(l -> l.axisMoved(pad, axis[0], 0)));
                assertEquals(i + 1, (int) call(() -> controls.selectedIndex));
            }
            // USE, then MENU, which may not be the same button.
            run(() -> padEvent(l -> l.buttonDown(pad, 0)));
            frames(2);
            // A second press of button 0 is refused for MENU because it is already USE, so the
            // page stays on controls.
            run(() -> padEvent(l -> l.buttonDown(pad, 0)));
            frames(2);
            assertSame(controls, page());
            // Binding MENU to button 1 finishes the bindings and returns to settings with the
            // gamepad turned on.
            run(() -> padEvent(l -> l.buttonDown(pad, 1)));
            frames(2);
            assertSame(game.menuScreen.settingsPage, page());
            assertEquals("GAMEPAD ON", field(game.menuScreen.settingsPage.items[2], "label"));
            // Re-reading the settings file shows that both the flag and the controller name "PAD"
            // were saved.
            run(SettingsStore::init);
            assertTrue(call(SettingsStore::isGamepadOn));
            assertEquals("PAD", call(SettingsStore::getControllerName));
            // The gamepad follows the bound controller out and back.
            run(() -> padEvent(l -> l.disconnected(pad)));
            frames(2);
            assertFalse(call(SettingsStore::isGamepadOn));
            run(() -> padEvent(l -> l.connected(pad)));
            frames(2);
            assertTrue(call(SettingsStore::isGamepadOn));
        } finally {
            // Undoes everything the test added, so later tests start without the pad or the
            // binding.
            run(() -> {
                Controllers.getControllers().removeValue(pad, true);
                padEvent(l -> l.disconnected(pad));
                SettingsStore.setControllerName("");
                SettingsStore.setGamepadOn(false, true);
            });
        }
    }
}
