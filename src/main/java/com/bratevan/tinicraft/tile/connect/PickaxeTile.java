/*
 * Draws a tile whose quarters join seamlessly with adjacent PickaxeTile and Door objects, and
 * leaves a Hoe and stone when broken. onWorldChange uses connects to test all eight neighbours,
 * then fills the quarter fields in a fixed order where later rules overwrite earlier ones: edges,
 * then sides, then inside corners. draw only reads those fields, so it reflects the latest
 * onWorldChange. The fields hold 0 until that first call.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Stone;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;

public class PickaxeTile extends BreakableTile {
    /**
     * Quarter pairs: 1 is bottom-left, 2 bottom-right, 3 top-left and 4 top-right, judged by which
     * neighbours set each one.
     */
    private int maskU1;
    private int maskV1;
    private int maskU2;
    private int maskV2;
    private int maskU3;
    private int maskV3;
    private int maskU4;
    private int maskV4;

    /**
     * Fixed coordinates read in pairs by onWorldChange. The pairing 07 with 10 matches 07 with 08,
     * since both 08 and 10 hold 8.
     */
    private final int maskSprite01;
    private final int maskSprite02;
    private final int maskSprite03;
    private final int maskSprite04;
    private final int maskSprite05;
    private final int maskSprite06;
    private final int maskSprite07;
    private final int maskSprite08;
    private final int maskSprite09;
    private final int maskSprite10;
    private final int maskSprite11;
    private final int maskSprite12;
    private final int maskSprite13;
    private final int maskSprite14;
    private final int maskSprite15;
    private final int maskSprite16;
    private final int maskSprite17;
    private final int maskSprite18;
    private final int maskSprite19;
    private final int maskSprite20;
    private final int maskSprite21;
    private final int maskSprite22;
    private final int maskSprite23;
    private final int maskSprite24;
    private final int maskSprite25;
    private final int maskSprite26;

    public PickaxeTile(int tileX, int tileY) {
        super(12, tileX, tileY, 9, false, "PICKAXE", true);
        maskSprite01 = 6;
        maskSprite02 = 7;
        maskSprite03 = 7;
        maskSprite04 = 7;
        maskSprite05 = 8;
        maskSprite06 = 7;
        maskSprite07 = 6;
        maskSprite08 = 8;
        maskSprite09 = 7;
        maskSprite10 = 8;
        maskSprite11 = 8;
        maskSprite12 = 8;
        maskSprite13 = 6;
        maskSprite14 = 9;
        maskSprite15 = 7;
        maskSprite16 = 9;
        maskSprite17 = 8;
        maskSprite18 = 9;
        maskSprite19 = 10;
        maskSprite20 = 8;
        maskSprite21 = 9;
        maskSprite22 = 8;
        maskSprite23 = 10;
        maskSprite24 = 7;
        maskSprite25 = 9;
        maskSprite26 = 7;
    }

    @Override
    public void draw() {
        // Passes the pairs in the order 1 to 4.
        Renderer.drawTileQuad(getPixelX(), getPixelY(), maskU1, maskV1, maskU2, maskV2, maskU3, maskV3, maskU4, maskV4, false, false, false, false);
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.impact6);

        // The Hoe goes at this tile's own grid coordinates.
        world.getLevel().addMapObject(new Hoe(getTileX(), getTileY()));
        // Pass 0 always runs, and pass 1 runs only when the draw made before it is 2, so one or
        // two Stone drops appear.
        for (int i = 0; i < MathUtils.random(1, 2); ++i)
            world.getLevel().addEntity(new ItemDrop(new Stone(), getPixelX(), getPixelY()));
    }

    /**
     * Every quarter gets both values on every call, because for each corner exactly one of the
     * edge, side or corner blocks applies last. Example: a lone tile with no connecting neighbours
     * ends with quarter 1 (6,9), 2 (8,9), 3 (6,7) and 4 (8,7).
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


        // Open top: (7,7) where the side continues, otherwise the ends (6,7) on the left and (8,7)
        // on the right.
        if (!up) {
            if (left) {
                maskU3 = maskSprite03;
                maskV3 = maskSprite04;
            } else {
                maskU3 = maskSprite01;
                maskV3 = maskSprite02;
            }
            if (right) {
                maskU4 = maskSprite03;
                maskV4 = maskSprite04;
            } else {
                maskU4 = maskSprite05;
                maskV4 = maskSprite06;
            }
        }

        // Open bottom: (7,9) for a continuing side, otherwise (6,9) on the left and (8,9) on the
        // right.
        if (!down) {
            if (left) {
                maskU1 = maskSprite15;
                maskV1 = maskSprite16;
            } else {
                maskU1 = maskSprite13;
                maskV1 = maskSprite14;
            }
            if (right) {
                maskU2 = maskSprite15;
                maskV2 = maskSprite16;
            } else {
                maskU2 = maskSprite17;
                maskV2 = maskSprite18;
            }
        }

        // Left side open but joined above or below: that quarter becomes the side piece (6,8).
        if (!left) {
            if (up) {
                maskU3 = maskSprite07;
                maskV3 = maskSprite08;
            }
            if (down) {
                maskU1 = maskSprite07;
                maskV1 = maskSprite10;
            }
        }


        // Right side open but joined above or below: that quarter becomes the side piece (8,8).
        if (!right) {
            if (up) {
                maskU4 = maskSprite11;
                maskV4 = maskSprite12;
            }
            if (down) {
                maskU2 = maskSprite11;
                maskV2 = maskSprite12;
            }
        }

        // Runs last so joined corners win. With both edge neighbours present, the quarter is the
        // filled piece (7,8) if the diagonal connects too; otherwise it is an inside corner:
        // (10,8) up-left, (9,8) up-right, (10,7) down-left, (9,7) down-right.
        if (up && left) {
            if (!upLeft) {
                maskU3 = maskSprite19;
                maskV3 = maskSprite20;
            } else {
                maskU3 = maskSprite09;
                maskV3 = maskSprite10;
            }
        }

        if (up && right) {
            if (!upRight) {
                maskU4 = maskSprite21;
                maskV4 = maskSprite22;
            } else {
                maskU4 = maskSprite09;
                maskV4 = maskSprite10;
            }
        }

        if (down && left) {
            if (!downLeft) {
                maskU1 = maskSprite23;
                maskV1 = maskSprite24;
            } else {
                maskU1 = maskSprite09;
                maskV1 = maskSprite10;
            }
        }

        if (down && right) {
            if (!downRight) {
                maskU2 = maskSprite25;
                maskV2 = maskSprite26;
            } else {
                maskU2 = maskSprite09;
                maskV2 = maskSprite10;
            }
        }
    }

    /**
     * A null tile fails instanceof, so it never connects. Door neighbours connect just like
     * PickaxeTile.
     */
    private boolean connects(MapObject mapObject) {
        return mapObject instanceof PickaxeTile || mapObject instanceof Door;
    }
}
