/*
 * Gives a ridge tile corner-aware quarters by checking which of its eight neighbours are
 * PickaxeRidgeTile, and drops stone when broken. onWorldChange applies its rules in order: top and
 * bottom edges, then left and right sides, then inside corners, with each later rule overwriting
 * the same quarter. The eight resulting fields are only read by draw, which sends them to
 * Renderer.drawTileQuad. A neighbour counts only when getTile returns a PickaxeRidgeTile instance;
 * null or any other object does not.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Stone;
import com.bratevan.tinicraft.world2.WorldMap;

public class PickaxeRidgeTile extends BreakableTile {
    /**
     * Quarter pairs: 1 is bottom-left, 2 bottom-right, 3 top-left and 4 top-right, as inferred
     * from the neighbours each one is set by. Each holds 0 until the first onWorldChange.
     */
    private int ridgeU1;
    private int ridgeV1;
    private int ridgeU2;
    private int ridgeV2;
    private int ridgeU3;
    private int ridgeV3;
    private int ridgeU4;
    private int ridgeV4;

    /**
     * Fixed coordinates that onWorldChange reads in pairs. The pairing 07 with 10 gives the same
     * result as 07 with 08, since both 08 and 10 hold 11.
     */
    private final int ridgeSprite01;
    private final int ridgeSprite02;
    private final int ridgeSprite03;
    private final int ridgeSprite04;
    private final int ridgeSprite05;
    private final int ridgeSprite06;
    private final int ridgeSprite07;
    private final int ridgeSprite08;
    private final int ridgeSprite09;
    private final int ridgeSprite10;
    private final int ridgeSprite11;
    private final int ridgeSprite12;
    private final int ridgeSprite13;
    private final int ridgeSprite14;
    private final int ridgeSprite15;
    private final int ridgeSprite16;
    private final int ridgeSprite17;
    private final int ridgeSprite18;
    private final int ridgeSprite19;
    private final int ridgeSprite20;
    private final int ridgeSprite21;
    private final int ridgeSprite22;
    private final int ridgeSprite23;
    private final int ridgeSprite24;
    private final int ridgeSprite25;
    private final int ridgeSprite26;

    public PickaxeRidgeTile(int tileX, int tileY) {
        super(13, tileX, tileY, 24, true, "PICKAXE", false);
        ridgeSprite01 = 6;
        ridgeSprite02 = 10;
        ridgeSprite03 = 7;
        ridgeSprite04 = 10;
        ridgeSprite05 = 8;
        ridgeSprite06 = 10;
        ridgeSprite07 = 6;
        ridgeSprite08 = 11;
        ridgeSprite09 = 7;
        ridgeSprite10 = 11;
        ridgeSprite11 = 8;
        ridgeSprite12 = 11;
        ridgeSprite13 = 6;
        ridgeSprite14 = 12;
        ridgeSprite15 = 7;
        ridgeSprite16 = 12;
        ridgeSprite17 = 8;
        ridgeSprite18 = 12;
        ridgeSprite19 = 10;
        ridgeSprite20 = 11;
        ridgeSprite21 = 9;
        ridgeSprite22 = 11;
        ridgeSprite23 = 10;
        ridgeSprite24 = 10;
        ridgeSprite25 = 9;
        ridgeSprite26 = 10;
    }

    @Override
    public void draw() {
        // Sends the four stored pairs in the order 1 to 4.
        Renderer.drawTileQuad(getPixelX(), getPixelY(), ridgeU1, ridgeV1, ridgeU2, ridgeV2, ridgeU3, ridgeV3, ridgeU4, ridgeV4, false, false, false, false);
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.impact6);
        // The Hoe is placed at this tile's grid coordinates.
        world.getLevel().addMapObject(new Hoe(getTileX(), getTileY()));
        // The draw is repeated before every pass: passes 0 and 1 always run, pass 2 needs a draw
        // of 3 or more, and pass 3 needs a draw of 4, giving two to four Stone drops.
        for (int i = 0; i < MathUtils.random(2, 4); ++i)
            world.getLevel().addEntity(new ItemDrop(new Stone(), getPixelX(), getPixelY()));
    }

    @Override
    public void onWorldChange(WorldMap worldMap) {
        // pick each quarter's sprite from the neighbouring ridge tiles
        boolean up = worldMap.getTile(getTileX(), getTileY() + 1) instanceof PickaxeRidgeTile;
        boolean down = worldMap.getTile(getTileX(), getTileY() - 1) instanceof PickaxeRidgeTile;
        boolean left = worldMap.getTile(getTileX() - 1, getTileY()) instanceof PickaxeRidgeTile;
        boolean right = worldMap.getTile(getTileX() + 1, getTileY()) instanceof PickaxeRidgeTile;
        boolean upLeft = worldMap.getTile(getTileX() - 1, getTileY() + 1) instanceof PickaxeRidgeTile;
        boolean upRight = worldMap.getTile(getTileX() + 1, getTileY() + 1) instanceof PickaxeRidgeTile;
        boolean downLeft = worldMap.getTile(getTileX() - 1, getTileY() - 1) instanceof PickaxeRidgeTile;
        boolean downRight = worldMap.getTile(getTileX() + 1, getTileY() - 1) instanceof PickaxeRidgeTile;

        // Open top: the upper quarters use (7,10) where a side neighbour continues the ridge, and
        // otherwise the ends (6,10) on the left and (8,10) on the right.
        if (!up) {
            if (left) {
                ridgeU3 = ridgeSprite03;
                ridgeV3 = ridgeSprite04;
            } else {
                ridgeU3 = ridgeSprite01;
                ridgeV3 = ridgeSprite02;
            }
            if (right) {
                ridgeU4 = ridgeSprite03;
                ridgeV4 = ridgeSprite04;
            } else {
                ridgeU4 = ridgeSprite05;
                ridgeV4 = ridgeSprite06;
            }
        }

        // Open bottom: the lower quarters choose between (7,12) for a continuing side and the ends
        // (6,12) and (8,12).
        if (!down) {
            if (left) {
                ridgeU1 = ridgeSprite15;
                ridgeV1 = ridgeSprite16;
            } else {
                ridgeU1 = ridgeSprite13;
                ridgeV1 = ridgeSprite14;
            }
            if (right) {
                ridgeU2 = ridgeSprite15;
                ridgeV2 = ridgeSprite16;
            } else {
                ridgeU2 = ridgeSprite17;
                ridgeV2 = ridgeSprite18;
            }
        }

        // Left side open but joined vertically: the matching quarter becomes (6,11). This quarter
        // was not touched by the edge block, because that vertical neighbour exists.
        if (!left) {
            if (up) {
                ridgeU3 = ridgeSprite07;
                ridgeV3 = ridgeSprite08;
            }
            if (down) {
                ridgeU1 = ridgeSprite07;
                ridgeV1 = ridgeSprite10;
            }
        }


        // Right side open but joined vertically: quarters 4 and 2 become (8,11).
        if (!right) {
            if (up) {
                ridgeU4 = ridgeSprite11;
                ridgeV4 = ridgeSprite12;
            }
            if (down) {
                ridgeU2 = ridgeSprite11;
                ridgeV2 = ridgeSprite12;
            }
        }

        // The corner rules come last so they override the side and edge choices. Example: with all
        // eight neighbours present, every quarter ends as (7,11). With up and left present but not
        // up-left, quarter 3 becomes (10,11). The other inside corners use (9,11) up-right,
        // (10,10) down-left and (9,10) down-right.
        if (up && left) {
            if (!upLeft) {
                ridgeU3 = ridgeSprite19;
                ridgeV3 = ridgeSprite20;
            } else {
                ridgeU3 = ridgeSprite09;
                ridgeV3 = ridgeSprite10;
            }
        }

        if (up && right) {
            if (!upRight) {
                ridgeU4 = ridgeSprite21;
                ridgeV4 = ridgeSprite22;
            } else {
                ridgeU4 = ridgeSprite09;
                ridgeV4 = ridgeSprite10;
            }
        }

        if (down && left) {
            if (!downLeft) {
                ridgeU1 = ridgeSprite23;
                ridgeV1 = ridgeSprite24;
            } else {
                ridgeU1 = ridgeSprite09;
                ridgeV1 = ridgeSprite10;
            }
        }

        if (down && right) {
            if (!downRight) {
                ridgeU2 = ridgeSprite25;
                ridgeV2 = ridgeSprite26;
            } else {
                ridgeU2 = ridgeSprite09;
                ridgeV2 = ridgeSprite10;
            }
        }
    }
}
