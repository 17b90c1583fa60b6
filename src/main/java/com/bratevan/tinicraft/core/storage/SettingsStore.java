package com.bratevan.tinicraft.core.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * Keys: 0 name, 1–4 positions, 5–6 slots (default -1), 7 sound, 8 music, 9 flag C.
 */
public abstract class SettingsStore {
    private static Json json;
    private static IntMap<Object> settings;

    /**
     * Loads the stored settings, or starts with empty ones.
     */
    public static void init() {
        // Must run before any getter or setter; settings is null until then.
        json = new Json(JsonWriter.OutputType.json);
        if (Gdx.files.local("settings").exists())
            settings = json.fromJson(IntMap.class, Base64Coder.decodeString(Gdx.files.local("settings").readString()));
        else settings = new IntMap<>();
    }

    public static String getPlayerName() {
        return (String) settings.get(0, "");
    }

    /**
     * Setters other than setFlagC never write to disk; their changes are saved only by the next
     * toggle or instant setFlagC call.
     */
    public static void setPlayerName(String name) {
        settings.put(0, name);
    }

    public static Vector2 getPositionA() {
        return (Vector2) settings.get(1, new Vector2());
    }

    public static void setPositionA(Vector2 p) {
        settings.put(1, p);
    }

    public static Vector2 getPositionB() {
        return (Vector2) settings.get(2, new Vector2());
    }

    public static void setPositionB(Vector2 p) {
        settings.put(2, p);
    }

    public static Vector2 getPositionC() {
        return (Vector2) settings.get(3, new Vector2());
    }

    public static void setPositionC(Vector2 p) {
        settings.put(3, p);
    }

    public static Vector2 getPositionD() {
        return (Vector2) settings.get(4, new Vector2());
    }

    public static void setPositionD(Vector2 p) {
        settings.put(4, p);
    }

    public static int getSlotA() {
        return (int) settings.get(5, -1);
    }

    public static void setSlotA(int i) {
        settings.put(5, i);
    }

    public static int getSlotB() {
        return (int) settings.get(6, -1);
    }

    public static void setSlotB(int i) {
        settings.put(6, i);
    }

    public static boolean isSoundOn() {
        return (boolean) settings.get(7, true);
    }

    public static void toggleSound() {
        // A missing key counts as on, so the first toggle turns sound off.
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

    public static boolean isFlagC() {
        return (boolean) settings.get(9, false);
    }

    public static void setFlagC(boolean b, boolean instant) {
        settings.put(9, b);
        // With instant false, the value stays in memory until a later persist.
        if (instant) persist();
    }

    private static void persist() {
        Gdx.files.local("settings").writeString(Base64Coder.encodeString(json.prettyPrint(settings)), false);
    }
}
