/*
 * Keeps user settings in one static integer-keyed map, loaded from the local settings file by init
 * and written back as Base64-encoded, pretty-printed JSON. Getters never store their defaults, so
 * an unset key reads as its default on every call until a setter writes it. Only the toggles, and
 * setGamepadOn with instant set to true, call persist, which writes the whole map, including any
 * unsaved setter changes.
 */
package com.bratevan.tinicraft.core.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * Keys: 0 controller name, 1–4 north, south, west and east bindings, 5–6 use and menu buttons
 * (default -1), 7 sound, 8 music, 9 gamepad on.
 */
public abstract class SettingsStore {
    private static Json json;
    private static IntMap<Object> settings;

    /**
     * Loads the stored settings, or starts with empty ones.
     */
    public static void init() {
        // init must run before every getter and setter, since settings stays null until here.
        json = new Json(JsonWriter.OutputType.json);
        if (Gdx.files.local("settings").exists())
            settings = json.fromJson(IntMap.class, Base64Coder.decodeString(Gdx.files.local("settings").readString()));
        else settings = new IntMap<>();
    }

    public static String getControllerName() {
        return (String) settings.get(0, "");
    }

    /**
     * Setters other than setGamepadOn never write to disk; their changes are saved only by the next
     * toggle or instant setGamepadOn call.
     */
    public static void setControllerName(String name) {
        settings.put(0, name);
    }

    public static Vector2 getNorthBinding() {
        // An unset binding yields a new zero Vector2 on each call, so changing the returned vector
        // does not affect the stored settings.
        return (Vector2) settings.get(1, new Vector2());
    }

    public static void setNorthBinding(Vector2 binding) {
        settings.put(1, binding);
    }

    public static Vector2 getSouthBinding() {
        return (Vector2) settings.get(2, new Vector2());
    }

    public static void setSouthBinding(Vector2 binding) {
        settings.put(2, binding);
    }

    public static Vector2 getWestBinding() {
        return (Vector2) settings.get(3, new Vector2());
    }

    public static void setWestBinding(Vector2 binding) {
        settings.put(3, binding);
    }

    public static Vector2 getEastBinding() {
        return (Vector2) settings.get(4, new Vector2());
    }

    public static void setEastBinding(Vector2 binding) {
        settings.put(4, binding);
    }

    public static int getUseButton() {
        return (int) settings.get(5, -1);
    }

    public static void setUseButton(int button) {
        settings.put(5, button);
    }

    public static int getMenuButton() {
        return (int) settings.get(6, -1);
    }

    public static void setMenuButton(int button) {
        settings.put(6, button);
    }

    public static boolean isSoundOn() {
        return (boolean) settings.get(7, true);
    }

    public static void toggleSound() {
        // Flips the current value and treats unset as on, so the first toggle on a fresh store
        // saves false.
        settings.put(7, !((boolean) settings.get(7, true)));
        persist();
    }

    public static boolean isMusicOn() {
        return (boolean) settings.get(8, true);
    }

    public static void toggleMusic() {
        settings.put(8, !((boolean) settings.get(8, true)));
        persist();
    }

    public static boolean isGamepadOn() {
        return (boolean) settings.get(9, false);
    }

    /**
     * With instant false, the flag changes only in memory and reaches disk with the next persist
     * call.
     */
    public static void setGamepadOn(boolean on, boolean instant) {
        settings.put(9, on);
        if (instant) persist();
    }

    private static void persist() {
        // Overwrites the file with the full map each time, since append is false.
        Gdx.files.local("settings").writeString(Base64Coder.encodeString(json.prettyPrint(settings)), false);
    }
}
