/*
 * Persists game progress as Base64-encoded JSON of integer-keyed maps: one world file and one file
 * per level under data/. init must run first to create the serializer and load any world file.
 * loadLevel then swaps in a level's map, save fills both maps from the live world and writes both
 * files, and the getters read whatever is currently in memory. State lives in static fields, so
 * every caller shares one world map and one current-level map.
 */
package com.bratevan.tinicraft.core.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.bratevan.tinicraft.world.GameWorld;

/**
 * The world file holds keys 0–6 and 12–32; each level file holds keys 7–11.
 */
public abstract class SaveData {
    /**
     * Null until init runs; loading, saving and readLevelField all use it.
     */
    private static Json json;
    private static IntMap<Object> worldData;
    /**
     * Holds only the current level; loadLevel replaces or empties it, and save writes it under the
     * level's seed.
     */
    private static IntMap<Object> levelData;

    /**
     * Creates the serializer and loads the world save if there is one.
     */
    public static void init() {
        json = new Json(JsonWriter.OutputType.minimal);
        if (hasWorldSave())
            worldData = json.fromJson(IntMap.class, Base64Coder.decodeString(Gdx.files.local("data/world").readString()));
        else
            worldData = new IntMap<>();
        levelData = new IntMap<>();
    }

    /**
     * Loads level with the specified identifier.
     */
    public static boolean loadLevel(Long id) {
        boolean result = false;
        String path = "data/" + id;

        // A missing file empties the map instead of keeping the previous level's data, so
        // getLevelValue then returns null for keys 7–11 and the method returns false.
        if (Gdx.files.local(path).exists()) {
            levelData = json.fromJson(IntMap.class, Base64Coder.decodeString(Gdx.files.local(path).readString()));
            result = true;
        } else levelData.clear();

        return result;
    }

    /**
     * Saves both the world data and current level to the hard drive.
     *
     * @param world current world
     */
    public static void save(GameWorld world) {
        // Keys are positional: readers depend on this exact key-to-value mapping, so renumbering
        // keys breaks existing save files.
        worldData.put(0, world.getLevel().getSeed());
        worldData.put(1, world.getLevel().getTime());
        worldData.put(2, world.getPlayer().getX());
        worldData.put(3, world.getPlayer().getY());
        worldData.put(4, world.getPlayer().getHealth());
        worldData.put(5, world.getPlayer().getStamina());
        worldData.put(6, world.getMenu().toSaveString());
        // Keys 12–31 each store the durability of one item id in the order listed; the ids step by
        // 5 and wrap, so keep each pairing exactly as written.
        worldData.put(12, world.getMenu().getDurability(0x0D));
        worldData.put(13, world.getMenu().getDurability(0x12));
        worldData.put(14, world.getMenu().getDurability(0x17));
        worldData.put(15, world.getMenu().getDurability(0x1C));
        worldData.put(16, world.getMenu().getDurability(0x0E));
        worldData.put(17, world.getMenu().getDurability(0x13));
        worldData.put(18, world.getMenu().getDurability(0x18));
        worldData.put(19, world.getMenu().getDurability(0x1D));
        worldData.put(20, world.getMenu().getDurability(0x0F));
        worldData.put(21, world.getMenu().getDurability(0x14));
        worldData.put(22, world.getMenu().getDurability(0x19));
        worldData.put(23, world.getMenu().getDurability(0x1E));
        worldData.put(24, world.getMenu().getDurability(0x10));
        worldData.put(25, world.getMenu().getDurability(0x15));
        worldData.put(26, world.getMenu().getDurability(0x1A));
        worldData.put(27, world.getMenu().getDurability(0x1F));
        worldData.put(28, world.getMenu().getDurability(0x11));
        worldData.put(29, world.getMenu().getDurability(0x16));
        worldData.put(30, world.getMenu().getDurability(0x1B));
        worldData.put(31, world.getMenu().getDurability(0x20));
        // The bow's wear (47) goes to key 32, where InventoryPanel reads it back.
        worldData.put(32, world.getMenu().getDurability(47));
        levelData.put(7, world.getLevel().getMapId());
        levelData.put(8, world.getLevel().serializeTerrain());
        levelData.put(9, world.getLevel().serializeBuildings());
        levelData.put(10, world.getLevel().serializeCreatures());
        levelData.put(11, world.getLevel().serializeMobs(world.getEntities()));

        // Both writes replace the file because append is false. The level file is named by the
        // level seed, so loadLevel and readLevelField find it only when given that seed.
        Gdx.files.local("data/world").writeString(Base64Coder.encodeString(json.toJson(worldData)), false);
        Gdx.files.local("data/" + world.getLevel().getSeed()).writeString(Base64Coder.encodeString(json.toJson(levelData)), false);
    }

    /**
     * Clears the data folder.
     */
    public static void clearAll() {
        // The files are deleted first, then both in-memory maps are emptied so the getters no
        // longer return the removed save's values.
        Gdx.files.local("data/").deleteDirectory();
        worldData.clear();
        levelData.clear();
    }

    public static boolean hasWorldSave() {
        return Gdx.files.local("data/world").exists();
    }

    public static Integer readLevelField(long levelId) {
        // Parses the level file directly without touching levelData and returns its key 7; it
        // throws if the file is missing, since readString is called unconditionally.
        return (Integer) json.fromJson(IntMap.class, Base64Coder.decodeString(Gdx.files.local("data/" + levelId).readString())).get(7);
    }


    public static Object getWorldValue(int i) {
        return worldData.get(i);
    }

    public static Object getLevelValue(int i) {
        return levelData.get(i);
    }

    public static float getWorldFloat(int i) {
        // Missing keys read as 1.
        return (float) worldData.get(i, 1F);
    }
}
