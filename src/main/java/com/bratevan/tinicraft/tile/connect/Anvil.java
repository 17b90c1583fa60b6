/*
 * A solid map tile drawn as one 16-pixel sprite picked at random when it is created. Its use
 * ignores every hit and returns false, so it never takes damage, and its onBreak does nothing.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.item.tool.Tool;

public class Anvil extends BreakableTile {

    private int frameIndex;
    private int frameVariant;

    private boolean mirrored;

    public Anvil(int tileX, int tileY) {
        super(23, tileX, tileY, 0, true, null, false);

        // MathUtils.random(3) is inclusive, so the frame is one of 2, 3, 4 or 5, while the variant
        // row stays fixed at 2.
        this.frameIndex = 2 + MathUtils.random(3);
        this.frameVariant = 2;

        this.mirrored = MathUtils.randomBoolean();
    }

    @Override
    public boolean use(Tool tool, GameWorld world) {
        return false;
    }

    @Override
    public void onBreak(GameWorld world) {

    }

    @Override
    public void draw() {
        Renderer.drawTile16(getPixelX(), getPixelY(), frameIndex, frameVariant, mirrored);
    }
}
