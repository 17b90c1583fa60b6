package com.bratevan.tinicraft.core.storage;

import com.badlogic.gdx.g;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.c_2;
import com.badlogic.gdx.utils.l;
import com.badlogic.gdx.utils.m;
import com.badlogic.gdx.utils.q;

/**
 * Keys: 0 name, 1–4 positions, 5–6 slots (default -1), 7 sound, 8 music, 9 flag C.
 */
public abstract class SettingsStore {
    private static m json;
    private static l<Object> settings;

    /**
     * Loads the stored settings, or starts with empty ones.
     */
    public static void init() {
        // Must run before any getter or setter; settings is null until then.
        json = new m(q.b.json);
        if (g.e.c("settings").d())
            settings = json.a(l.class, c_2.b(g.e.c("settings").n()));
        else settings = new l<>();
    }

    public static String getPlayerName() {
        return (String) settings.b(0, "");
    }

    /**
     * Setters other than setFlagC never write to disk; their changes are saved only by the next
     * toggle or instant setFlagC call.
     */
    public static void setPlayerName(String name) {
        settings.a(0, name);
    }

    public static i getPositionA() {
        return (i) settings.b(1, new i());
    }

    public static void setPositionA(i p) {
        settings.a(1, p);
    }

    public static i getPositionB() {
        return (i) settings.b(2, new i());
    }

    public static void setPositionB(i p) {
        settings.a(2, p);
    }

    public static i getPositionC() {
        return (i) settings.b(3, new i());
    }

    public static void setPositionC(i p) {
        settings.a(3, p);
    }

    public static i getPositionD() {
        return (i) settings.b(4, new i());
    }

    public static void setPositionD(i p) {
        settings.a(4, p);
    }

    public static int getSlotA() {
        return (int) settings.b(5, -1);
    }

    public static void setSlotA(int i) {
        settings.a(5, i);
    }

    public static int getSlotB() {
        return (int) settings.b(6, -1);
    }

    public static void setSlotB(int i) {
        settings.a(6, i);
    }

    public static boolean isSoundOn() {
        return (boolean) settings.b(7, true);
    }

    public static void toggleSound() {
        // A missing key counts as on, so the first toggle turns sound off.
        settings.a(7, !((boolean) settings.b(7, true)));
        persist();
    }

    public static boolean isMusicOn() {
        return (boolean) settings.b(8, true);
    }

    public static void toggleMusic() {
        settings.a(8, !((boolean) settings.b(8, true)));
        persist();
    }

    public static boolean isFlagC() {
        return (boolean) settings.b(9, false);
    }

    public static void setFlagC(boolean b, boolean instant) {
        settings.a(9, b);
        // With instant false, the value stays in memory until a later persist.
        if (instant) persist();
    }

    private static void persist() {
        g.e.c("settings").a(c_2.a(json.c(settings)), false);
    }
}
