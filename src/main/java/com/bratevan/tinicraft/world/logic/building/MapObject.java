package com.bratevan.tinicraft.world.logic.building;

import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world2.WorldMap;

/**
 * Base for anything placed on the tile grid. Its position is set only in the constructor, because
 * no member changes it.
 */
public abstract class MapObject {

    private int type;
    private int tileX;
    private int tileY;
    private int pixelX;
    private int pixelY;


    public MapObject(int type, int x, int y) {
        this.type = type;
        this.tileX = x;
        this.tileY = y;
        // One tile is 16 pixels, so tile (3, 5) sits at pixel (48, 80).
        this.pixelX = x * 16;
        this.pixelY = y * 16;
    }

    /**
     * Forwards to the map overload, which does nothing by default.
     */
    public void onWorldChange(GameWorld gameWorld) {
        onWorldChange(gameWorld.getLevel());
    }

    public void onWorldChange(WorldMap worldLevel) {
    }

    // Render the entity its associated texture
    public abstract void draw();

    // Returns the entity type
    public int getType() {
        return type;
    }

    // Returns the x position of the entity <b>tile</b>
    public int getTileX() {
        return tileX;
    }

    // Returns the y position of the entity <b>tile</b>
    public int getTileY() {
        return tileY;
    }

    // Returns the x position of the entity in <b>pixels</b>
    public int getPixelX() {
        return pixelX;
    }

    // Returns the y position of the entity in <b>pixels</b>
    public int getPixelY() {
        return pixelY;
    }

}
