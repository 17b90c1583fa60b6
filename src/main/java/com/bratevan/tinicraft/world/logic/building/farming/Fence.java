/*
 * Fence is a breakable tile that can hand its place to a successor object after a delay and, while
 * watered, picks its four quadrant frames from neighbouring watered fences. Each
 * onWorldChange(GameWorld) call compares the seconds elapsed since wateredTime with growSeconds
 * and, once that time is due, adds nextTile to the level. Only then, and only for watered fences,
 * does it run the WorldMap overload. That overload reads the eight surrounding tiles and writes
 * the X/Y frame pairs that draw() passes to Renderer.drawTileQuad.
 */
package com.bratevan.tinicraft.world.logic.building.farming;

import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.BreakableTile;

public abstract class Fence extends BreakableTile {

    /**
     * Quadrant frame pairs. They stay 0 until onWorldChange(WorldMap) runs, and in this class only
     * the watered branch calls it, so an unwatered fence draws (0,0) in every quadrant.
     */
    private int topLeftX;
    private int topLeftY;
    private int topRightX;
    private int topRightY;
    private int bottomLeftX;
    private int bottomLeftY;
    private int bottomRightX;
    private int bottomRightY;

    /**
     * nextTile is added to the level when growth is due, and null turns growth off. wateredTime is
     * a System.nanoTime reading, so only differences between readings mean anything.
     */
    private MapObject nextTile;
    private int growSeconds;
    /**
     * Also decides connection for neighbours: a nearby Fence joins this one only when its own
     * watered flag is true.
     */
    private boolean watered;
    private long wateredTime;

    private final int frameIsolated = 0;
    private final int frameEndRightA = 13;
    private final int frameEndTop = 1;
    private final int frameAltCore = 13;
    private final int frameAltB = 2;
    private final int frameAltC = 13;
    private final int frameVertA = 0;
    private final int frameVertB = 14;
    private final int frameJoin = 1;
    private final int frameJoinB = 14;
    private final int frameCapB = 2;
    private final int frameCapC = 14;
    private final int frameOpenA = 0;
    private final int frameOpenB = 15;
    private final int frameOpenC = 1;
    private final int frameOpenD = 15;
    private final int frameOpenE = 2;
    private final int frameOpenF = 15;
    private final int frameCornerA = 4;
    private final int frameCornerB = 14;
    private final int frameCornerC = 3;
    private final int frameCornerD = 14;
    private final int frameCornerE = 4;
    private final int frameCornerF = 13;
    private final int frameCornerG = 3;
    private final int frameCornerH = 13;

    /**
     * The countdown starts when the object is constructed, not when it is added to a level.
     */
    public Fence(int type, int x, int y, MapObject nextTile, int growSeconds, boolean watered) {
        super(type, x, y, 6, false, "HOE", true);
        this.nextTile = nextTile;
        this.growSeconds = growSeconds;
        this.watered = watered;
        wateredTime = System.nanoTime();
    }

    @Override
    public void onWorldChange(GameWorld gameWorld) {

        if (nextTile != null) {
            long currentTime = System.nanoTime();
            // Nanoseconds to seconds. For example, 200,000,000,000 ns elapsed gives 200.0, which
            // passes the check when growSeconds is 180.
            double currentSeconds = (currentTime - wateredTime) / 1000000000.0D;
            if (currentSeconds >= growSeconds) {
                gameWorld.getLevel().addMapObject(nextTile);
                // A Fence successor restarts its own countdown here. It was built when this object
                // was built, so without the reset it could already be past its delay when it
                // appears.
                if (nextTile instanceof Fence) {
                    ((Fence) nextTile).wateredTime = System.nanoTime();
                }
            }
        }

        if (watered) onWorldChange(gameWorld.getLevel());

    }

    /**
     * The pairs go in topLeft, topRight, bottomLeft, bottomRight order, with all four flags off.
     */
    public void draw() {
        Renderer.drawTileQuad(
                getPixelX(), getPixelY(),
                topLeftX, topLeftY,
                topRightX, topRightY,
                bottomLeftX, bottomLeftY,
                bottomRightX, bottomRightY,
                false, false, false, false
        );
    }

    @Override
    public void onWorldChange(WorldMap worldLevel) {
        int _north, _south, _west, _east, _northWest, _southWest, _northEast, _southEast;

        // North is tileY + 1 and south is tileY - 1. A null tile, or any object that is not a
        // watered Fence, counts as not connected.
        MapObject _northTile = worldLevel.getTile(getTileX(), getTileY() + 1);
        boolean north = _northTile instanceof Fence && ((Fence) _northTile).watered;

        MapObject _southTile = worldLevel.getTile(getTileX(), getTileY() - 1);
        boolean south = _southTile instanceof Fence && ((Fence) _southTile).watered;

        MapObject _westTile = worldLevel.getTile(getTileX() - 1, getTileY());
        boolean west = _westTile instanceof Fence && ((Fence) _westTile).watered;

        MapObject _eastTile = worldLevel.getTile(getTileX() + 1, getTileY());
        boolean east = _eastTile instanceof Fence && ((Fence) _eastTile).watered;

        MapObject _northWestTile = worldLevel.getTile(getTileX() - 1, getTileY() + 1);
        boolean northWest = _northWestTile instanceof Fence && ((Fence) _northWestTile).watered;

        MapObject _northEastTile = worldLevel.getTile(getTileX() + 1, getTileY() + 1);
        boolean northEast = _northEastTile instanceof Fence && ((Fence) _northEastTile).watered;

        MapObject _southWestTile = worldLevel.getTile(getTileX() - 1, getTileY() - 1);
        boolean southWest = _southWestTile instanceof Fence && ((Fence) _southWestTile).watered;

        MapObject _southEastTile = worldLevel.getTile(getTileX() + 1, getTileY() - 1);
        boolean southEast = _southEastTile instanceof Fence && ((Fence) _southEastTile).watered;

        // Convert to integer
        _north = north ? 1 : 0;
        _south = south ? 1 : 0;
        _west = west ? 1 : 0;
        _east = east ? 1 : 0;
        _northWest = northWest ? 1 : 0;
        _northEast = northEast ? 1 : 0;
        _southWest = southWest ? 1 : 0;
        _southEast = southEast ? 1 : 0;

        // North drives the bottom pair and south drives the top pair. Edge rules run first, then
        // side rules, then diagonal corner rules, and each later block overwrites what earlier
        // ones set. With no connected neighbours the result is bottomLeft (0,13), bottomRight
        // (2,13), topLeft (0,15), topRight (2,15).
        if (_north == 0) {

            if (_west == 1) {
                bottomLeftX = frameEndTop;
                bottomLeftY = frameAltCore;
            } else {
                bottomLeftX = frameIsolated;
                bottomLeftY = frameEndRightA;
            }

            if (_east == 1) {
                bottomRightX = frameEndTop;
                bottomRightY = frameAltCore;
            } else {
                bottomRightX = frameAltB;
                bottomRightY = frameAltC;
            }

        }

        if (_south == 0) {

            if (_west == 1) {
                topLeftX = frameOpenC;
                topLeftY = frameOpenD;
            } else {
                topLeftX = frameOpenA;
                topLeftY = frameOpenB;
            }

            if (_east == 1) {
                topRightX = frameOpenC;
                topRightY = frameOpenD;
            } else {
                topRightX = frameOpenE;
                topRightY = frameOpenF;
            }

        }

        // With north connected, the north-missing block above was skipped, so this is what
        // replaces bottomLeft's previous value with (0,14).
        if (_west == 0) {

            if (_north == 1) {
                bottomLeftX = frameVertA;
                bottomLeftY = frameVertB;
            }

            if (_south == 1) {
                topLeftX = frameVertA;
                topLeftY = frameJoinB;
            }

        }

        if (_east == 0) {

            if (_north == 1) {
                bottomRightX = frameCapB;
                bottomRightY = frameCapC;
            }

            if (_south == 1) {
                topRightX = frameCapB;
                topRightY = frameCapC;
            }

        }

        // Inner corner: when north and west both connect, bottomLeft becomes (4,14) if there is no
        // north-west fence and (1,14) if there is one.
        if (_north == 1 && _west == 1) {

            if (_northWest == 0) {
                bottomLeftX = frameCornerA;
                bottomLeftY = frameCornerB;
            } else {
                bottomLeftX = frameJoin;
                bottomLeftY = frameJoinB;
            }

        }

        if (_north == 1 && _east == 1) {

            if (_northEast == 0) {
                bottomRightX = frameCornerC;
                bottomRightY = frameCornerD;
            } else {
                bottomRightX = frameJoin;
                bottomRightY = frameJoinB;
            }

        }

        if (_south == 1 && _west == 1) {

            if (_southWest == 0) {
                topLeftX = frameCornerE;
                topLeftY = frameCornerF;
            } else {
                topLeftX = frameJoin;
                topLeftY = frameJoinB;
            }

        }

        // This is the last rule, so for south plus east it wins over any earlier topRight value:
        // (3,13) without a south-east fence, (1,14) with one.
        if (_south == 1 && _east == 1) {

            if (_southEast == 0) {
                topRightX = frameCornerG;
                topRightY = frameCornerH;
            } else {
                topRightX = frameJoin;
                topRightY = frameJoinB;
            }

        }

    }
}
