/*
 * A non-solid ground tile whose four quarters are drawn from sprites with random offsets and
 * random flips fixed at creation. It takes damage only from a tool named HOE, and each damaging
 * hit has a one in five chance to drop Seeds. Once its durability of 12 is used up, it plays a
 * sound and places a RandomFence on its tile.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.item.tool.Seeds;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.world.logic.building.farming.RandomFence;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;

public class Hoe extends BreakableTile {

    private int maxOffset;

    private int topLeftOffset;
    private int topRightOffset;
    private int bottomLeftOffset;
    private int bottomRightOffset;

    private boolean flipTopLeft;
    private boolean flipTopRight;
    private boolean flipBottomLeft;
    private boolean flipBottomRight;

    public Hoe(int tileX, int tileY) {
        super(1, tileX, tileY, 12, false, "HOE", true);

        maxOffset = 6;

        // Each quarter keeps offset 0 half the time and otherwise gets 0 to 6 inclusive, so 0
        // comes up more often than any other value.
        if (MathUtils.randomBoolean()) {
            topLeftOffset += MathUtils.random(maxOffset);
        }

        if (MathUtils.randomBoolean()) {
            topRightOffset += MathUtils.random(maxOffset);
        }

        if (MathUtils.randomBoolean()) {
            bottomLeftOffset += MathUtils.random(maxOffset);
        }

        if (MathUtils.randomBoolean()) {
            bottomRightOffset += MathUtils.random(maxOffset);
        }

        flipTopLeft = MathUtils.randomBoolean();
        flipTopRight = MathUtils.randomBoolean();
        flipBottomLeft = MathUtils.randomBoolean();
        flipBottomRight = MathUtils.randomBoolean();
    }

    @Override
    public void draw() {
        // The offsets serve as sprite columns on row 0.
        Renderer.drawTileQuad(getPixelX(), getPixelY(), topLeftOffset, 0, topRightOffset, 0, bottomLeftOffset, 0, bottomRightOffset, 0, flipTopLeft, flipTopRight, flipBottomLeft, flipBottomRight);
    }

    @Override
    public boolean use(Tool tool, GameWorld world) {
        // super.use returns true only after a hit was dealt, and random(1, 5) is inclusive, so the
        // drop chance is 1 in 5. A drop can also come on the hit that breaks the tile.
        if (super.use(tool, world) && MathUtils.random(1, 5) == 1) {
            world.getLevel().addEntity(new ItemDrop(new Seeds(), this.getPixelX(), this.getPixelY()));
        }

        // Returns false whether or not the hit landed.
        return false;
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.error14);
        world.getLevel().addMapObject(new RandomFence(this.getTileX(), this.getTileY()));
    }
}
