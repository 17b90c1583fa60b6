/*
 * Sapling is a type-17 decoration whose look is rolled once in the constructor and then fixed. It
 * holds four values used as the first entry of each drawTileQuad pair, plus four random flags.
 */
package com.bratevan.tinicraft.world.logic.building.nature;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.logic.building.MapObject;

public class Sapling extends MapObject {

    private int randomNorth, randomSouth, randomWest, randomEast, maxRandomOffset;
    private boolean flipX, flipY, mirror, tinted;

    public Sapling(int x, int y) {
        super(17, x, y);

        // Each coin flip either keeps 12 or adds MathUtils.random(6), which includes 6, so every
        // value lies in 12..18. A value of 12 comes up with probability 1/2 + 1/14.
        maxRandomOffset = 6;

        if(MathUtils.randomBoolean())
            randomNorth = MathUtils.random(maxRandomOffset) + 12;
        else
            randomNorth = 12;

        if(MathUtils.randomBoolean())
            randomSouth = MathUtils.random(maxRandomOffset) + 12;
        else
            randomSouth = 12;

        if(MathUtils.randomBoolean())
            randomWest = MathUtils.random(maxRandomOffset) + 12;
        else
            randomWest = 12;

        if(MathUtils.randomBoolean())
            randomEast = MathUtils.random(maxRandomOffset) + 12;
        else
            randomEast = 12;

        this.flipX = MathUtils.randomBoolean();
        this.flipY = MathUtils.randomBoolean();
        this.mirror = MathUtils.randomBoolean();
        this.tinted = MathUtils.randomBoolean();
    }

    @Override
    public void draw() {
        // The second entry of every pair is 0. The class inherits MapObject's empty onWorldChange,
        // so these values never change after construction.
        Renderer.drawTileQuad(
                getPixelX(), getPixelY(),
                randomNorth, 0,
                randomSouth, 0,
                randomWest, 0,
                randomEast, 0,
                flipX, flipY, mirror, tinted
        );
    }

}
