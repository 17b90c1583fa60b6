/*
 * Draws a breakable tile as four quarter sprites, chosen so that it joins up with neighbouring
 * tiles of the same class; when broken it is turned into a Hoe map object and wood drops.
 * onWorldChange reads the eight surrounding map cells and writes the four mutable quarter cells,
 * picking from the fixed atlas cells set in the constructor. It must run before draw can show
 * joined sprites: until then every quarter is cell (0, 0), the int default.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world2.WorldMap;

/**
 * Connected tile whose four quarters are picked from the neighbouring AxeTower tiles. The four
 * mutable pairs are the atlas cells for those quarters.
 */
public class AxeTower extends BreakableTile {
    private int northWestX;
    private int northWestY;
    private int northEastX;
    private int northEastY;
    private int southWestX;
    private int southWestY;
    private int southEastX;
    private int southEastY;
    private final int emptyWestX;
    private final int emptyWestY;
    private final int linkedWestX;
    private final int linkedWestY;
    private final int plainEastX;
    private final int plainEastY;
    private final int cornerNorthX;
    private final int cornerNorthY;
    private final int cornerSouthX;
    private final int cornerSouthY;
    private final int crossWestX;
    private final int crossWestY;
    private final int tJoinX;
    private final int tJoinY;
    private final int tEndX;
    private final int tEndY;
    private final int tStemX;
    private final int tStemY;
    private final int bendX;
    private final int bendY;
    private final int diagonalX;
    private final int diagonalY;
    private final int doubleX;
    private final int doubleY;
    private final int tripleX;
    private final int tripleY;

    /**
     * Fixed atlas cells as X, Y pairs, all in columns 0 to 4 and rows 10 to 12, which
     * onWorldChange copies into the quarters.
     */
    public AxeTower(int tileX, int tileY) {
        super(11, tileX, tileY, 12, true, "AXE", false);
        this.emptyWestX = 0;
        this.emptyWestY = 10;
        this.linkedWestX = 1;
        this.linkedWestY = 10;
        this.plainEastX = 2;
        this.plainEastY = 10;
        this.cornerNorthX = 0;
        this.cornerNorthY = 11;
        this.cornerSouthX = 1;
        this.cornerSouthY = 11;
        this.crossWestX = 2;
        this.crossWestY = 11;
        this.tJoinX = 0;
        this.tJoinY = 12;
        this.tEndX = 1;
        this.tEndY = 12;
        this.tStemX = 2;
        this.tStemY = 12;
        this.bendX = 4;
        this.bendY = 11;
        this.diagonalX = 3;
        this.diagonalY = 11;
        this.doubleX = 4;
        this.doubleY = 10;
        this.tripleX = 3;
        this.tripleY = 10;
    }

    @Override
    public void draw() {
        Renderer.drawTileQuad(this.getPixelX(), this.getPixelY(), this.northWestX, this.northWestY, this.northEastX, this.northEastY, this.southWestX, this.southWestY, this.southEastX, this.southEastY, false, false, false, false);
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.impact6);
        // The Hoe is placed at this tile's tile coordinates, and the drops at its pixel position.
        world.getLevel().addMapObject(new Hoe(this.getTileX(), this.getTileY()));
        // The bound is drawn anew on each check, so there are at least two drops and at most four.
        // A third drop needs a roll of 3 or 4, and a fourth needs a roll of 4.
        for (int i = 0; i < MathUtils.random(2, 4); ++i) {
            world.getLevel().addEntity(new ItemDrop(new Wood(), this.getPixelX(), this.getPixelY()));
        }
    }

    // Picks the quarter-tile sprites so that the tile joins up with neighbouring tiles of the same kind.
    @Override
    public void onWorldChange(WorldMap level) {
        // The upper neighbour is at y + 1 and the lower at y - 1; the south quarters are set from
        // the upper neighbour and the north quarters from the lower one.
        boolean upper = level.getTile(this.getTileX(), this.getTileY() + 1) instanceof AxeTower;
        boolean lower = level.getTile(this.getTileX(), this.getTileY() - 1) instanceof AxeTower;
        boolean left = level.getTile(this.getTileX() - 1, this.getTileY()) instanceof AxeTower;
        boolean right = level.getTile(this.getTileX() + 1, this.getTileY()) instanceof AxeTower;
        boolean upperLeft = level.getTile(this.getTileX() - 1, this.getTileY() + 1) instanceof AxeTower;
        boolean upperRight = level.getTile(this.getTileX() + 1, this.getTileY() + 1) instanceof AxeTower;
        boolean lowerLeft = level.getTile(this.getTileX() - 1, this.getTileY() - 1) instanceof AxeTower;
        boolean lowerRight = level.getTile(this.getTileX() + 1, this.getTileY() - 1) instanceof AxeTower;
        // The blocks run in order and later ones overwrite earlier choices, so the diagonal checks
        // at the end win. Example: with no neighbours only the first two blocks act, giving SW (0,
        // 10), SE (2, 10), NW (0, 12) and NE (2, 12).
        if (!upper) {
            if (left) {
                this.southWestX = this.linkedWestX;
                this.southWestY = this.linkedWestY;
            } else {
                this.southWestX = this.emptyWestX;
                this.southWestY = this.emptyWestY;
            }
            if (right) {
                this.southEastX = this.linkedWestX;
                this.southEastY = this.linkedWestY;
            } else {
                this.southEastX = this.plainEastX;
                this.southEastY = this.plainEastY;
            }
        }
        if (!lower) {
            if (left) {
                this.northWestX = this.tEndX;
                this.northWestY = this.tEndY;
            } else {
                this.northWestX = this.tJoinX;
                this.northWestY = this.tJoinY;
            }
            if (right) {
                this.northEastX = this.tEndX;
                this.northEastY = this.tEndY;
            } else {
                this.northEastX = this.tStemX;
                this.northEastY = this.tStemY;
            }
        }
        // With no left neighbour, an upper or lower neighbour puts cell (0, 11) in the matching
        // west quarter.
        if (!left) {
            if (upper) {
                this.southWestX = this.cornerNorthX;
                this.southWestY = this.cornerNorthY;
            }
            if (lower) {
                this.northWestX = this.cornerNorthX;
                this.northWestY = this.cornerSouthY;
            }
        }
        if (!right) {
            if (upper) {
                this.southEastX = this.crossWestX;
                this.southEastY = this.crossWestY;
            }
            if (lower) {
                this.northEastX = this.crossWestX;
                this.northEastY = this.crossWestY;
            }
        }
        // Example: with neighbours above, left and upper-left and none elsewhere, NW is (1, 12)
        // and NE (2, 12) from the lower block, SE is (2, 11) from the right block, and here SW
        // becomes (1, 11).
        if (upper && left) {
            if (!upperLeft) {
                this.southWestX = this.bendX;
                this.southWestY = this.bendY;
            } else {
                this.southWestX = this.cornerSouthX;
                this.southWestY = this.cornerSouthY;
            }
        }
        if (upper && right) {
            if (!upperRight) {
                this.southEastX = this.diagonalX;
                this.southEastY = this.diagonalY;
            } else {
                this.southEastX = this.cornerSouthX;
                this.southEastY = this.cornerSouthY;
            }
        }
        if (lower && left) {
            if (!lowerLeft) {
                this.northWestX = this.doubleX;
                this.northWestY = this.doubleY;
            } else {
                this.northWestX = this.cornerSouthX;
                this.northWestY = this.cornerSouthY;
            }
        }
        // Each diagonal check fills one quarter when both of its sides are joined: with cell (1,
        // 11) if the diagonal neighbour is also this class, otherwise with a cell kept for that
        // quarter alone.
        if (lower && right) {
            if (!lowerRight) {
                this.northEastX = this.tripleX;
                this.northEastY = this.tripleY;
            } else {
                this.northEastX = this.cornerSouthX;
                this.northEastY = this.cornerSouthY;
            }
        }
    }
}
