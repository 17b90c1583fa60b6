package com.bratevan.tinicraft.core.storage;

import com.badlogic.gdx.g;
import com.badlogic.gdx.utils.c_2;
import com.badlogic.gdx.utils.l;
import com.badlogic.gdx.utils.m;
import com.badlogic.gdx.utils.q;
import com.bratevan.tinicraft.world.GameWorld;

/**
 * The world file holds keys 0–6 and 12–31; each level file holds keys 7–11.
 */
public abstract class SaveData {
    private static m json;
    private static l<Object> worldData;
    private static l<Object> levelData;

    /**
     * Creates the serializer and loads the world save if there is one.
     */
    public static void init() {
        // Must run before any other method; json and both maps are null until then. levelData
        // always starts empty.
        json = new m(q.b.minimal);
        if (hasWorldSave())
            worldData = json.a(l.class, c_2.b(g.e.c("data/world").n()));
        else
            worldData = new l<>();
        levelData = new l<>();
    }

    /**
     * Loads level with the specified identifier.
     */
    public static boolean loadLevel(Long id) {
        boolean result = false;
        String path = "data/" + id;

        // Returns true only when data/<id> exists.
        if (g.e.c(path).d()) {
            levelData = json.a(l.class, c_2.b(g.e.c(path).n()));
            result = true;
        } else levelData.a();

        return result;
    }

    /**
     * Saves both the world data and current level to the hard drive.
     *
     * @param world current world
     */
    public static void save(GameWorld world) {
        // Player, clock and menu values go to the shared world file; tiles and entities go to the
        // level's own file.
        worldData.a(0, world.getLevel().getId());
        worldData.a(1, world.getLevel().getTime());
        worldData.a(2, world.getPlayer().getX());
        worldData.a(3, world.getPlayer().getY());
        worldData.a(4, world.getPlayer().getHealth());
        worldData.a(5, world.getPlayer().getStamina());
        worldData.a(6, world.getMenu().getState());
        // Keys 12–31 take menu values 0x0D–0x20 in this interleaved order; readers must use the
        // same key-to-value pairing.
        worldData.a(12, world.getMenu().getValue(0x0D));
        worldData.a(13, world.getMenu().getValue(0x12));
        worldData.a(14, world.getMenu().getValue(0x17));
        worldData.a(15, world.getMenu().getValue(0x1C));
        worldData.a(16, world.getMenu().getValue(0x0E));
        worldData.a(17, world.getMenu().getValue(0x13));
        worldData.a(18, world.getMenu().getValue(0x18));
        worldData.a(19, world.getMenu().getValue(0x1D));
        worldData.a(20, world.getMenu().getValue(0x0F));
        worldData.a(21, world.getMenu().getValue(0x14));
        worldData.a(22, world.getMenu().getValue(0x19));
        worldData.a(23, world.getMenu().getValue(0x1E));
        worldData.a(24, world.getMenu().getValue(0x10));
        worldData.a(25, world.getMenu().getValue(0x15));
        worldData.a(26, world.getMenu().getValue(0x1A));
        worldData.a(27, world.getMenu().getValue(0x1F));
        worldData.a(28, world.getMenu().getValue(0x11));
        worldData.a(29, world.getMenu().getValue(0x16));
        worldData.a(30, world.getMenu().getValue(0x1B));
        worldData.a(31, world.getMenu().getValue(0x20));
        levelData.a(7, world.getLevel().getIndex());
        levelData.a(8, world.getLevel().getTiles());
        levelData.a(9, world.getLevel().getTileData());
        levelData.a(10, world.getLevel().getTileFlags());
        levelData.a(11, world.getLevel().serializeEntities(world.getEntities()));

        // The level file is named by its id, matching the path loadLevel reads.
        g.e.c("data/world").a(c_2.a(json.a(worldData)), false);
        g.e.c("data/" + world.getLevel().getId()).a(c_2.a(json.a(levelData)), false);
    }

    /**
     * Clears the data folder.
     */
    public static void clearAll() {
        g.e.c("data/").q();
        worldData.a();
        levelData.a();
    }

    public static boolean hasWorldSave() {
        return g.e.c("data/world").d();
    }

    /**
     * Reads key 7, the level index written by save, straight from the file; levelData is left as
     * it is.
     */
    public static Integer readLevelField(long levelId) {
        return (Integer) json.a(l.class, c_2.b(g.e.c("data/" + levelId).n())).a(7);
    }


    public static Object getWorldValue(int i) {
        return worldData.a(i);
    }

    public static Object getLevelValue(int i) {
        return levelData.a(i);
    }

    public static float getWorldFloat(int i) {
        return (float) worldData.b(i, 1F);
    }
}
