/*
 * A watered type-5 fence whose successor is a Hoe after a random 300 to 600 seconds. It draws a
 * quad of (7,0) pairs with four flags rolled once at construction, then the Fence connection
 * frames.
 */
package com.bratevan.tinicraft.world.logic.building.farming;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.tile.connect.Hoe;

public class RandomFence extends Fence {

    private boolean mirrorX, mirrorY, flipDiagonal, randomTint;

    public RandomFence(int x, int y) {
        super(5, x, y, new Hoe(x, y), MathUtils.random(300, 600), true);
        this.mirrorX = MathUtils.randomBoolean();
        this.mirrorY = MathUtils.randomBoolean();
        this.flipDiagonal = MathUtils.randomBoolean();
        this.randomTint = MathUtils.randomBoolean();
    }

    @Override
    public void draw() {
        Renderer.drawTileQuad(
                getPixelX(), getPixelY(),
                7, 0, 7, 0, 7, 0, 7, 0,
                mirrorX, mirrorY, flipDiagonal, randomTint
        );
        // Called after the base quad, so the Fence quadrants are drawn over it.
        super.draw();
    }

    @Override
    public boolean use(Tool tool, GameWorld gameWorld) {
        // Reports false for every tool and never calls super.use.
        return false;
    }

    @Override
    public void onBreak(GameWorld gameWorld) { /* no op */ }

}
