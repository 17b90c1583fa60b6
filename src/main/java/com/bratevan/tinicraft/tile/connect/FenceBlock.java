/*
 * A solid fence tile drawn as four quarter sprites whose sheet coordinates are chosen from its
 * eight neighbours, so that runs of fence join up. onWorldChange computes the quarters and draw
 * only reads them, so a neighbour change shows only after onWorldChange runs again. It ignores use
 * and does nothing on break.
 */
package com.bratevan.tinicraft.tile.connect;

import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;

public class FenceBlock extends BreakableTile {

    /**
     * Sprite coordinates per quarter. They stay 0 until onWorldChange runs.
     */
    private int topLeftX, topLeftY, topRightX, topRightY, bottomLeftX, bottomLeftY, bottomRightX, bottomRightY;

    /**
     * Sprites 1 to 9 form a 3 by 3 block at columns 6 to 8 and rows 1 to 3. Sprites 10 to 13 sit
     * at columns 9 and 10, rows 1 and 2.
     */
    private final int sprite1X = 6;
    private final int sprite1Y = 1;

    private final int sprite2X = 7;
    private final int sprite2Y = 1;

    private final int sprite3X = 8;
    private final int sprite3Y = 1;

    private final int sprite4X = 6;
    private final int sprite4Y = 2;

    private final int sprite5X = 7;
    private final int sprite5Y = 2;

    private final int sprite6X = 8;
    private final int sprite6Y = 2;

    private final int sprite7X = 6;
    private final int sprite7Y = 3;

    private final int sprite8X = 7;
    private final int sprite8Y = 3;

    private final int sprite9X = 8;
    private final int sprite9Y = 3;

    private final int sprite10X = 10;
    private final int sprite10Y = 2;

    private final int sprite11X = 9;
    private final int sprite11Y = 2;

    private final int sprite12X = 10;
    private final int sprite12Y = 1;

    private final int sprite13X = 9;
    private final int sprite13Y = 1;

    public FenceBlock(int tileX, int tileY) {
        super(18, tileX, tileY, 0, true, null, false);
    }

    @Override
    public void draw() {
        // All four flip flags are false, so the look comes only from the coordinates set in
        // onWorldChange.
        Renderer.drawTileQuad(getPixelX(), getPixelY(), topLeftX, topLeftY, topRightX, topRightY, bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, false, false, false, false);
    }

    @Override
    public boolean use(Tool tool, GameWorld world) {
        return false;
    }

    @Override
    public void onBreak(GameWorld world) {

    }

    // Picks the sprite of each quarter from the neighbouring tiles
    @Override
    public void onWorldChange(WorldMap world) {
        // North is y plus 1 and south is y minus 1. A null tile counts as fence through connects.
        boolean north = connects(world.getTile(getTileX(), getTileY() + 1));
        boolean south = connects(world.getTile(getTileX(), getTileY() - 1));
        boolean west = connects(world.getTile(getTileX() - 1, getTileY()));
        boolean east = connects(world.getTile(getTileX() + 1, getTileY()));

        boolean northWest = connects(world.getTile(getTileX() - 1, getTileY() + 1));
        boolean northEast = connects(world.getTile(getTileX() + 1, getTileY() + 1));
        boolean southWest = connects(world.getTile(getTileX() - 1, getTileY() - 1));
        boolean southEast = connects(world.getTile(getTileX() + 1, getTileY() - 1));

        // The blocks run in order and later ones overwrite earlier ones, so the diagonal checks at
        // the end win. Every quarter gets a value on each call: the bottom quarters from the
        // north, west/east and north-corner blocks, and the top quarters from the south ones.
        if (!north) {
            if (west) {
                bottomLeftX = sprite2X;
                bottomLeftY = sprite2Y;
            }

            else {
                bottomLeftX = sprite1X;
                bottomLeftY = sprite1Y;
            }

            if (east) {
                bottomRightX = sprite2X;
                bottomRightY = sprite2Y;
            }

            else {
                bottomRightX = sprite3X;
                bottomRightY = sprite3Y;
            }
        }

        if (!south) {
            if (west) {
                topLeftX = sprite8X;
                topLeftY = sprite8Y;
            }

            else {
                topLeftX = sprite7X;
                topLeftY = sprite7Y;
            }

            if (east) {
                topRightX = sprite8X;
                topRightY = sprite8Y;
            }

            else {
                topRightX = sprite9X;
                topRightY = sprite9Y;
            }
        }

        // For a lone fence neither north nor south is set, so this block and the next leave the
        // earlier picks in place. That gives bottom quarters at (6,1) and (8,1) and top quarters
        // at (6,3) and (8,3).
        if (!west) {
            if (north) {
                bottomLeftX = sprite4X;
                bottomLeftY = sprite4Y;
            }

            if (south) {
                topLeftX = sprite4X;
                topLeftY = sprite5Y;
            }
        }

        if (!east) {
            if (north) {
                bottomRightX = sprite6X;
                bottomRightY = sprite6Y;
            }

            if (south) {
                topRightX = sprite6X;
                topRightY = sprite6Y;
            }
        }

        // Where two sides join, the diagonal decides the sprite. A non-fence diagonal gives an
        // inner corner, here (10,2), and a fence diagonal gives the plain fill (7,2).
        if (north && west) {

            if (!northWest) {
                bottomLeftX = sprite10X;
                bottomLeftY = sprite10Y;
            }

            else {
                bottomLeftX = sprite5X;
                bottomLeftY = sprite5Y;
            }
        }

        if (north && east) {

            if (!northEast) {
                bottomRightX = sprite11X;
                bottomRightY = sprite11Y;
            }

            else {
                bottomRightX = sprite5X;
                bottomRightY = sprite5Y;
            }
        }

        if (south && west) {

            if (!southWest) {
                topLeftX = sprite12X;
                topLeftY = sprite12Y;
            }

            else {
                topLeftX = sprite5X;
                topLeftY = sprite5Y;
            }
        }

        if (south && east) {

            if (!southEast) {
                topRightX = sprite13X;
                topRightY = sprite13Y;
            }

            else {
                topRightX = sprite5X;
                topRightY = sprite5Y;
            }
        }
    }

    private boolean connects(MapObject tile) {
        // A null tile counts as fence, so a missing neighbour draws as joined.
        return tile == null || tile instanceof FenceBlock;
    }
}
