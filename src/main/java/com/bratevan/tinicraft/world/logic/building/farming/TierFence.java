/*
 * Growth tiers chained by type: each TierFence of type t builds its type t + 1 successor during
 * its own construction, up to type 9, which has none. Every tier is watered and rolls its own 120
 * to 240 second delay and draw flags. It draws a base quad chosen by type, then the Fence
 * quadrants. Only the last tier passes tool use on, and breaking any tier turns it into a
 * RandomFence and drops crops.
 */
package com.bratevan.tinicraft.world.logic.building.farming;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Wheat;
import com.bratevan.tinicraft.item.tool.Seeds;
import com.bratevan.tinicraft.world.item.tool.Tool;

public class TierFence extends Fence {

    private boolean flipped, mirrorY, flipDiagonal, randomTint;

    public TierFence(int type, int x, int y) {
        super(type, x, y,
                type < 9 ? new TierFence(type + 1, x, y) : null, // next tier level
                MathUtils.random(120, 240), // grow seconds
                true
        );
        this.flipped = MathUtils.randomBoolean();
        this.mirrorY = MathUtils.randomBoolean();
        this.flipDiagonal = MathUtils.randomBoolean();
        this.randomTint = MathUtils.randomBoolean();
    }

    @Override
    public void draw() {
        // Types 6 to 9 map to base pairs (8,0) through (11,0). Any other type draws only the Fence
        // quadrants.
        switch (getType()) {
            case 6:
                Renderer.drawTileQuad(
                        getPixelX(), getPixelY(),
                        8, 0, 8, 0, 8, 0, 8, 0,
                        flipped, mirrorY, flipDiagonal, randomTint
                );
                break;
            case 7:
                Renderer.drawTileQuad(
                        getPixelX(), getPixelY(),
                        9, 0, 9, 0, 9, 0, 9, 0,
                        flipped, mirrorY, flipDiagonal, randomTint
                );
                break;
            case 8:
                Renderer.drawTileQuad(
                        getPixelX(), getPixelY(),
                        10, 0, 10, 0, 10, 0, 10, 0,
                        flipped, mirrorY, flipDiagonal, randomTint
                );
                break;
            case 9:
                Renderer.drawTileQuad(
                        getPixelX(), getPixelY(),
                        11, 0, 11, 0, 11, 0, 11, 0,
                        flipped, mirrorY, flipDiagonal, randomTint
                );
                break;
        }
        super.draw();
    }

    @Override
    public boolean use(Tool tool, GameWorld gameWorld) {
        // Only tier 9 hands the tool to the parent class. Its result is ignored and every tier
        // returns false.
        if (getType() == 9) {
            super.use(tool, gameWorld);
        }
        return false;
    }

    @Override
    public void onBreak(GameWorld gameWorld) {
        AudioManager.playSound(AudioManager.interaction22);
        gameWorld.getLevel().addMapObject(new RandomFence(getTileX(), getTileY()));

        // The loop bound is rolled again on every iteration
        for (int i = 0; i < MathUtils.random(1, 3); i++) {
            // The first test is 0 < a roll of at least 1, so one Wheat always drops. For example,
            // rolls of 2 and then 2 give two drops, since the third test is 2 < 2.
            gameWorld.getLevel().addEntity(new ItemDrop(new Wheat(), getPixelX(), getPixelY()));
        }

        // Seeds drop with a one-in-two chance.
        if (MathUtils.randomBoolean()) {
            gameWorld.getLevel().addEntity(new ItemDrop(new Seeds(), getPixelX(), getPixelY()));
        }
    }

}
