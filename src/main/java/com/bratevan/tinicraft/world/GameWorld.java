package com.bratevan.tinicraft.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.ui.ActionController;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.levelgen.EnemyMapGenerator;
import com.bratevan.tinicraft.levelgen.HugeMapGenerator;
import com.bratevan.tinicraft.levelgen.LargeMapGenerator;
import com.bratevan.tinicraft.world.logic.building.MapObject;

import java.util.Comparator;

/**
 * Holds the current level and the player, rebuilds the tiles and entities near the player each
 * frame, and runs timed level transitions.
 */
public class GameWorld {
    /**
     * Size of a tile in pixels. Tile coordinates are multiplied by it to give pixel positions.
     */
    private final int tileSize = 16;

    private WorldMap level, pendingLevel;
    private Bounds player;
    private ActionController menu;
    private float transitionTimer;

    private Array<MapObject> tiles;
    private Array<Entity> entities;
    private Array<Entity> nearbyEntities;
    private Comparator<Entity> depthComparator;

    private int spawnX, spawnY;

    public GameWorld() {
        tiles = new Array<>();
        entities = new Array<>();
        nearbyEntities = new Array<>();

        depthComparator = new EntityComparator();
    }

    /**
     * Prepares the game for a new game, starting a new world.
     */
    public void generate() {
        level = new HugeMapGenerator(MathUtils.random(Long.MAX_VALUE), 0.0f);

        int x, y;
        // Picks random tiles until one has type 1; the player spawns there.
        do {
            x = MathUtils.random(level.getSize() - 1);
            y = MathUtils.random(level.getSize() - 1);
        } while (level.getTile(x, y).getType() != 1);

        // Tile (10, 4) becomes pixel (160, 64), and the player starts with 8 health and 8 energy.
        player = level.spawnPlayer(x * tileSize, y * tileSize, tileSize / 2, tileSize / 2);
        menu = new ActionController();
        // A transition still running when play was left does not carry into this world.
        pendingLevel = null;
        transitionTimer = 0;
    }

    /**
     * Prepares the game, loading a saved world.
     */
    public void restore() {
        // World values by index: 0 id, 1 progress, 2 and 3 player position, 4 and 5 player health
        // and energy.
        Long id = (Long) SaveData.getWorldValue(0);
        float progress = (float) SaveData.getWorldValue(1);
        int type = SaveData.readLevelField(id);
        SaveData.loadLevel(id);

        // Any other type leaves level as it was.
        switch (type) {
            case 1:
                level = new HugeMapGenerator(id, progress);
                break;
            case 2:
                level = new LargeMapGenerator(id, progress);
                break;
            case 3:
                level = new EnemyMapGenerator(id, progress);
                break;
        }

        int playerX = (int) SaveData.getWorldValue(2);
        int playerY = (int) SaveData.getWorldValue(3);
        int playerHealth = (int) SaveData.getWorldValue(4);
        int playerEnergy = (int) SaveData.getWorldValue(5);

        player = level.spawnPlayer(playerX, playerY, playerHealth, playerEnergy);
        menu = new ActionController();
        // A transition still running when play was left does not carry into this world.
        pendingLevel = null;
        transitionTimer = 0;
    }

    /**
     * Updates the entire game world, based on player input.
     *
     * @param screenWidth Value passed on to the action controller.
     * @param touch      Touch input object.
     * @param keyboard   Keyboard input object.
     * @param controller Controller input object.
     */
    public void update(int screenWidth, TouchPanInput touch, KeyboardInput keyboard, ControllerMapper controller) {
        // While the menu is open, no entities tick and no transition advances.
        if (menu.isActive()) {
            menu.handleInput(screenWidth, touch, keyboard, controller);
        } else {
            if (pendingLevel == null) {
                // After a transition the timer counts back down toward 0.
                if (transitionTimer > 0) {
                    transitionTimer -= Gdx.graphics.getDeltaTime();
                }

                // The nearby lists are rebuilt every frame, so they describe the current frame
                // only.
                tiles.clear();
                entities.clear();
                player.update(this, touch, keyboard, controller);
                level.spawnMobs(player.getTileX(), player.getTileY());
                collectEntities();
                updateEntities();
            } else {
                // The timer counts up, and once it passes one second the player is moved to the
                // new level.
                transitionTimer += Gdx.graphics.getDeltaTime();

                if (transitionTimer > 1) {
                    AudioManager.playRandomMusic();

                    // Saving runs while level still points at the level being left.
                    SaveData.save(this);
                    // The player keeps its health and energy across levels.
                    player = pendingLevel.spawnPlayer(spawnX, spawnY, player.getHealth(), player.getEnergy());
                    level = pendingLevel;
                    pendingLevel = null;
                }
            }
        }
    }

    /**
     * @return Returns the world's current level.
     */
    public WorldMap getLevel() {
        return level;
    }

    /**
     * @return Returns the player.
     */
    public Bounds getPlayer() {
        return player;
    }

    /**
     * @return Returns the action controller.
     */
    public ActionController getMenu() {
        return menu;
    }

    /**
     * @return Returns nearby tiles.
     */
    public Array<MapObject> getTiles() {
        return tiles;
    }

    /**
     * @return Returns nearby entities.
     */
    public Array<Entity> getEntities() {
        return entities;
    }

    /**
     * @return The progress of the level transition.
     */
    public float getTransitionProgress() {
        // The timer rises from 0 to 1 while leaving and falls back afterwards; a timer of 0.25
        // gives 0.75. It can overshoot slightly, for example 1.02 gives -0.02.
        return 1 - transitionTimer;
    }

    /**
     * @return True if the player has cleared the current dungeon.
     */
    public boolean isDungeonCleared() {
        return getLevel() instanceof EnemyMapGenerator && ((EnemyMapGenerator) getLevel()).countSwordTiles() == 0;
    }

    /**
     * @return Returns nearby entities.
     */
    public Array<Entity> findNearbyEntities(int x, int y) {
        nearbyEntities.clear();

        // Covers x-3 to x+2 and y-3 to y+2, a 6 by 6 block. Tiles outside the map are skipped.
        for (int yTile = y - 3; yTile < y + 3; yTile++) {
            for (int xTile = x - 3; xTile < x + 3; xTile++) {
                if (xTile >= 0 && xTile < level.getSize() && yTile >= 0 && yTile < level.getSize()) {
                    for (Entity e : level.getEntitiesAt(xTile, yTile)) {
                        nearbyEntities.add(e);
                    }
                }
            }
        }

        return nearbyEntities;
    }

    public void setPendingLevel(WorldMap level, int spawnX, int spawnY) {
        AudioManager.playSound(AudioManager.noise);

        pendingLevel = level;
        // Spawn tile (2, 3) becomes pixel (32, 52); the y coordinate is shifted down by a quarter
        // tile.
        this.spawnX = spawnX * tileSize;
        this.spawnY = spawnY * tileSize + tileSize / 4;
    }

    /**
     * Gathers a 32 by 32 tile window around the player, shifted inward at map edges. At an edge it
     * is 31 wide: player tile 5 gives 0 to 30, and player tile 90 on a 100 map gives 69 to 99.
     */
    private void collectEntities() {
        int xMin, xMax, yMin, yMax;

        xMin = player.getTileX() - 16;
        xMax = player.getTileX() + 16;

        if (xMin < 0) {
            xMax -= xMin + 1;
            xMin = 0;
        } else if (xMax > level.getSize()) {
            xMin -= xMax - level.getSize() - 1;
            xMax = level.getSize();
        }

        yMin = player.getTileY() - 16;
        yMax = player.getTileY() + 16;

        if (yMin < 0) {
            yMax -= yMin + 1;
            yMin = 0;
        } else if (yMax > level.getSize()) {
            yMin -= yMax - level.getSize() - 1;
            yMax = level.getSize();
        }

        for (int y = yMin; y < yMax; y++) {
            for (int x = xMin; x < xMax; x++) {
                tiles.add(level.getTile(x, y));
                for (Entity e : level.getEntitiesAt(x, y)) {
                    entities.add(e);
                }
            }
        }

        // Sorted by pixel Y, with larger Y first.
        entities.sort(depthComparator);
    }

    /**
     * All entities tick before any tile reacts to the world change.
     */
    private void updateEntities() {
        for (Entity e : entities) {
            e.tick(this);
        }

        for (MapObject t : tiles) {
            t.onWorldChange(this);
        }
    }

    private class EntityComparator implements Comparator<Entity> {
        @Override
        public int compare(Entity e1, Entity e2) {
            return compareEntities(e1, e2);
        }

        public int compareEntities(Entity e1, Entity e2) {
            if (e2.getPixelY() < e1.getPixelY()) {
                return -1;
            } else if (e2.getPixelY() > e1.getPixelY()) {
                return 1;
            }

            return 0;
        }
    }
}
