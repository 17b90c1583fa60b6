/*
 * Draws a tile as four quarters whose texture coordinates depend on which of the eight surrounding
 * tiles are also AxeTile, and turns it into a Hoe with wood and maybe fruit when broken.
 * onWorldChange reads the neighbours from the WorldMap and stores one U,V pair per quarter in
 * fields. draw later hands those eight values to Renderer.drawTileQuad, so it shows whatever the
 * most recent onWorldChange chose. Until the first onWorldChange call, every pair holds Java's
 * default of 0.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.item.tool.Acorn;
import com.bratevan.tinicraft.item.tool.Apple;
import com.bratevan.tinicraft.world2.WorldMap;

public class AxeTile extends BreakableTile {
    /**
     * Quarter pairs as onWorldChange fills them: pair 1 follows the down and left neighbours, 2
     * the down and right, 3 the up and left, and 4 the up and right.
     */
    private int axeU1;
    private int axeV1;
    private int axeU2;
    private int axeV2;
    private int axeU3;
    private int axeV3;
    private int axeU4;
    private int axeV4;

    private final int axeSprite01;
    private final int axeSprite02;
    private final int axeSprite03;
    private final int axeSprite04;
    private final int axeSprite05;
    private final int axeSprite06;
    private final int axeSprite07;
    private final int axeSprite08;
    private final int axeSprite09;
    private final int axeSprite10;
    private final int axeSprite11;
    private final int axeSprite12;

    public AxeTile(int tileX, int tileY) {
        super(2, tileX, tileY, 12, true, "AXE", false);
        axeSprite01 = 8;
        axeSprite02 = 13;
        axeSprite03 = 9;
        axeSprite04 = 13;
        axeSprite05 = 8;
        axeSprite06 = 14;
        axeSprite07 = 9;
        axeSprite08 = 14;
        axeSprite09 = 10;
        axeSprite10 = 13;
        axeSprite11 = 10;
        axeSprite12 = 14;
    }

    @Override
    public void draw() {
        // The pairs are passed in the order 1 to 4, matching how onWorldChange assigns them by
        // corner.
        Renderer.drawTileQuad(getPixelX(), getPixelY(), axeU1, axeV1, axeU2, axeV2, axeU3, axeV3, axeU4, axeV4, false, false, false, false);
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.explosion4);
        // The Hoe is created at this tile's own grid coordinates, not its pixel position.
        world.getLevel().addMapObject(new Hoe(getTileX(), getTileY()));
        // The bound is drawn again before every pass. Passes 0 and 1 always run, since every draw
        // is at least 2. Pass 2 runs when its draw is 3 or 4, and pass 3 only when its draw is 4,
        // so two to four Wood drops appear.
        for (int i = 0; i < MathUtils.random(2, 4); ++i)
            world.getLevel().addEntity(new ItemDrop(new Wood(), getPixelX(), getPixelY()));
        // random(1, 3) includes both ends, so one draw in three adds a bonus drop, which
        // randomBoolean then splits evenly between Apple and Acorn.
        if (MathUtils.random(1, 3) == 1) {
            if (MathUtils.randomBoolean())
                world.getLevel().addEntity(new ItemDrop(new Apple(), getPixelX(), getPixelY()));
            else
                world.getLevel().addEntity(new ItemDrop(new Acorn(), getPixelX(), getPixelY()));
        }
    }

    @Override
    public void onWorldChange(WorldMap worldMap) {
        // a quarter uses the inner sprite only when all three neighbours on its corner match
        boolean up = worldMap.getTile(getTileX(), getTileY() + 1) instanceof AxeTile;
        boolean down = worldMap.getTile(getTileX(), getTileY() - 1) instanceof AxeTile;
        boolean left = worldMap.getTile(getTileX() - 1, getTileY()) instanceof AxeTile;
        boolean right = worldMap.getTile(getTileX() + 1, getTileY()) instanceof AxeTile;
        boolean upLeft = worldMap.getTile(getTileX() - 1, getTileY() + 1) instanceof AxeTile;
        boolean upRight = worldMap.getTile(getTileX() + 1, getTileY() + 1) instanceof AxeTile;
        boolean downLeft = worldMap.getTile(getTileX() - 1, getTileY() - 1) instanceof AxeTile;
        boolean downRight = worldMap.getTile(getTileX() + 1, getTileY() - 1) instanceof AxeTile;

        // Every branch writes both values of its pair, so each call fully replaces the previous
        // state. Example: with all eight neighbours present, the pairs become 1 (10,14), 2
        // (10,13), 3 (10,13) and 4 (10,14). With none present, they become 1 (8,14), 2 (9,14), 3
        // (8,13) and 4 (9,13).
        if (up && upLeft && left) {
            axeU3 = 10;
            axeV3 = 13;
        } else {
            axeU3 = 8;
            axeV3 = 13;
        }

        if (up && upRight && right) {
            axeU4 = 10;
            axeV4 = 14;
        } else {
            axeU4 = 9;
            axeV4 = 13;
        }

        if (down && downLeft && left) {
            axeU1 = 10;
            axeV1 = 14;
        } else {
            axeU1 = 8;
            axeV1 = 14;
        }

        if (down && downRight && right) {
            axeU2 = 10;
            axeV2 = 13;
        } else {
            axeU2 = 9;
            axeV2 = 14;
        }
    }
}
