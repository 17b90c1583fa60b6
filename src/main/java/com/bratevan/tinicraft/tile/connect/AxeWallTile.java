/*
 * On each world change, works out one texture coordinate pair per quarter of the tile from its
 * eight neighbours, and draw passes those pairs to Renderer.drawTileQuad. onWorldChange applies
 * its rules in a fixed order: open top and bottom edges first, then open left and right sides,
 * then inside corners. Each later rule overwrites what an earlier one set for the same quarter.
 * connects decides what counts as a neighbour for all eight checks, and onBreak plays a sound
 * before placing the replacement and the drops.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;

/**
 * Connected wall tile joined to AxeWallTile and Door neighbours. Breaking it adds a Hoe and one or
 * two wood.
 */
public class AxeWallTile extends BreakableTile {
    /**
     * Quarter pairs: 1 is driven by the down and left neighbours, 2 by down and right, 3 by up and
     * left, and 4 by up and right. Each holds 0 until the first onWorldChange.
     */
    private int axeWallU1;
    private int axeWallV1;
    private int axeWallU2;
    private int axeWallV2;
    private int axeWallU3;
    private int axeWallV3;
    private int axeWallU4;
    private int axeWallV4;

    /**
     * Fixed coordinates that onWorldChange reads in pairs (01 with 02, 03 with 04, and so on). The
     * one mixed pairing, 07 with 10, works out the same because 10 holds the same 8 as 08.
     */
    private final int axeWallSprite01;
    private final int axeWallSprite02;
    private final int axeWallSprite03;
    private final int axeWallSprite04;
    private final int axeWallSprite05;
    private final int axeWallSprite06;
    private final int axeWallSprite07;
    private final int axeWallSprite08;
    private final int axeWallSprite09;
    private final int axeWallSprite10;
    private final int axeWallSprite11;
    private final int axeWallSprite12;
    private final int axeWallSprite13;
    private final int axeWallSprite14;
    private final int axeWallSprite15;
    private final int axeWallSprite16;
    private final int axeWallSprite17;
    private final int axeWallSprite18;
    private final int axeWallSprite19;
    private final int axeWallSprite20;
    private final int axeWallSprite21;
    private final int axeWallSprite22;
    private final int axeWallSprite23;
    private final int axeWallSprite24;
    private final int axeWallSprite25;
    private final int axeWallSprite26;

    public AxeWallTile(int tileX, int tileY) {
        super(10, tileX, tileY, 3, false, "AXE", true);
        axeWallSprite01 = 0;
        axeWallSprite02 = 7;
        axeWallSprite03 = 1;
        axeWallSprite04 = 7;
        axeWallSprite05 = 2;
        axeWallSprite06 = 7;
        axeWallSprite07 = 0;
        axeWallSprite08 = 8;
        axeWallSprite09 = 1;
        axeWallSprite10 = 8;
        axeWallSprite11 = 2;
        axeWallSprite12 = 8;
        axeWallSprite13 = 0;
        axeWallSprite14 = 9;
        axeWallSprite15 = 1;
        axeWallSprite16 = 9;
        axeWallSprite17 = 2;
        axeWallSprite18 = 9;
        axeWallSprite19 = 4;
        axeWallSprite20 = 8;
        axeWallSprite21 = 3;
        axeWallSprite22 = 8;
        axeWallSprite23 = 4;
        axeWallSprite24 = 7;
        axeWallSprite25 = 3;
        axeWallSprite26 = 7;
    }

    @Override
    public void draw() {
        // Draws the pairs in the order 1 to 4, the layout onWorldChange fills.
        Renderer.drawTileQuad(getPixelX(), getPixelY(), axeWallU1, axeWallV1, axeWallU2, axeWallV2, axeWallU3, axeWallV3, axeWallU4, axeWallV4, false, false, false, false);
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.impact6);
        world.getLevel().addMapObject(new Hoe(getTileX(), getTileY()));
        // Pass 0 always runs. Pass 1 runs only when the fresh draw made before it comes out as 2.
        for (int i = 0; i < MathUtils.random(1, 2); ++i)
            world.getLevel().addEntity(new ItemDrop(new Wood(), getPixelX(), getPixelY()));
    }

    /**
     * Every quarter is written on every call. Quarter 3, for instance, is set by the top-edge
     * block when up is false, by the left-side block when up is true but left is false, and by the
     * corner block when both are true. Example with only a right neighbour: quarter 1 gets (0,9),
     * 2 gets (1,9), 3 gets (0,7) and 4 gets (1,7).
     */
    @Override
    public void onWorldChange(WorldMap worldMap) {
        // pick each quarter's sprite from the connecting neighbours
        boolean up = connects(worldMap.getTile(getTileX(), getTileY() + 1));
        boolean down = connects(worldMap.getTile(getTileX(), getTileY() - 1));
        boolean left = connects(worldMap.getTile(getTileX() - 1, getTileY()));
        boolean right = connects(worldMap.getTile(getTileX() + 1, getTileY()));
        boolean upLeft = connects(worldMap.getTile(getTileX() - 1, getTileY() + 1));
        boolean upRight = connects(worldMap.getTile(getTileX() + 1, getTileY() + 1));
        boolean downLeft = connects(worldMap.getTile(getTileX() - 1, getTileY() - 1));
        boolean downRight = connects(worldMap.getTile(getTileX() + 1, getTileY() - 1));

        // Open top: quarters 3 and 4 take (1,7) where that side continues into a neighbour, and an
        // end piece where it does not: (0,7) on the left, (2,7) on the right.
        if (!up) {
            if (left) {
                axeWallU3 = axeWallSprite03;
                axeWallV3 = axeWallSprite04;
            } else {
                axeWallU3 = axeWallSprite01;
                axeWallV3 = axeWallSprite02;
            }
            if (right) {
                axeWallU4 = axeWallSprite03;
                axeWallV4 = axeWallSprite04;
            } else {
                axeWallU4 = axeWallSprite05;
                axeWallV4 = axeWallSprite06;
            }
        }

        // Open bottom: the same choice on the lower quarters 1 and 2, using (1,9) for a continuing
        // side, (0,9) for a left end and (2,9) for a right end.
        if (!down) {
            if (left) {
                axeWallU1 = axeWallSprite15;
                axeWallV1 = axeWallSprite16;
            } else {
                axeWallU1 = axeWallSprite13;
                axeWallV1 = axeWallSprite14;
            }
            if (right) {
                axeWallU2 = axeWallSprite15;
                axeWallV2 = axeWallSprite16;
            } else {
                axeWallU2 = axeWallSprite17;
                axeWallV2 = axeWallSprite18;
            }
        }

        // No left neighbour but one above or below: quarter 3 or 1 becomes the side piece (0,8),
        // replacing whatever an edge block set. This only happens when that vertical neighbour
        // exists, so the edge block did not touch that quarter.
        if (!left) {
            if (up) {
                axeWallU3 = axeWallSprite07;
                axeWallV3 = axeWallSprite08;
            }
            if (down) {
                axeWallU1 = axeWallSprite07;
                axeWallV1 = axeWallSprite10;
            }
        }


        // Mirror of the left-side rule, using (2,8) for quarters 4 and 2.
        if (!right) {
            if (up) {
                axeWallU4 = axeWallSprite11;
                axeWallV4 = axeWallSprite12;
            }
            if (down) {
                axeWallU2 = axeWallSprite11;
                axeWallV2 = axeWallSprite12;
            }
        }

        // The corner blocks run last, so they win whenever both edge neighbours connect. The
        // quarter becomes (1,8) when the diagonal also connects, or an inside-corner piece when
        // only the diagonal is missing: (4,8) here, (3,8) up-right, (4,7) down-left and (3,7)
        // down-right.
        if (up && left) {
            if (!upLeft) {
                axeWallU3 = axeWallSprite19;
                axeWallV3 = axeWallSprite20;
            } else {
                axeWallU3 = axeWallSprite09;
                axeWallV3 = axeWallSprite10;
            }
        }

        if (up && right) {
            if (!upRight) {
                axeWallU4 = axeWallSprite21;
                axeWallV4 = axeWallSprite22;
            } else {
                axeWallU4 = axeWallSprite09;
                axeWallV4 = axeWallSprite10;
            }
        }

        if (down && left) {
            if (!downLeft) {
                axeWallU1 = axeWallSprite23;
                axeWallV1 = axeWallSprite24;
            } else {
                axeWallU1 = axeWallSprite09;
                axeWallV1 = axeWallSprite10;
            }
        }

        if (down && right) {
            if (!downRight) {
                axeWallU2 = axeWallSprite25;
                axeWallV2 = axeWallSprite26;
            } else {
                axeWallU2 = axeWallSprite09;
                axeWallV2 = axeWallSprite10;
            }
        }
    }

    private boolean connects(MapObject mapObject) {
        // A null tile fails both instanceof checks, so an empty position never connects.
        return (mapObject instanceof AxeWallTile || mapObject instanceof Door);
    }
}
