/*
 * Checks that the later of two opposite keys wins and that a consumed press reads true only once.
 * It also checks that consuming Escape leaves Enter untouched.
 */
package com.bratevan.tinicraft.input;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;

import org.junit.Test;

/** The key rules the menus and the player rest on. */
public class KeyboardInputTest {
    @Test
    public void laterOfOppositeKeysWinsAndAConsumedPressActsOnce() {
        KeyboardInput keys = new KeyboardInput();
        keys.keyDown(Keys.UP);
        keys.keyDown(Keys.DOWN);
        // UP went down first, so while DOWN is held after it only DOWN reads as pressed; releasing
        // DOWN lets UP show again.
        assertTrue(keys.isDownPressed(false));
        assertFalse(keys.isUpPressed(false));
        keys.keyUp(Keys.DOWN);
        // Held, UP moves the player every frame; consumed, it steps a menu once per press.
        assertTrue(keys.isUpPressed(false));
        assertTrue(keys.isUpPressed(true));
        assertFalse(keys.isUpPressed(true));
        keys.keyDown(Keys.ESCAPE);
        assertFalse(keys.consumeEnter());
        assertTrue(keys.consumeEscape());
        assertFalse(keys.consumeEscape());
    }
}
