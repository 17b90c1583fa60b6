/*
 * A type-4 fence that is created unwatered and whose successor, an AxeTile on the same tile,
 * becomes due after a random 180 to 360 seconds. Being unwatered, it never recomputes its own
 * quadrants and never counts as connected for neighbouring fences.
 */
package com.bratevan.tinicraft.world.logic.building.farming;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.item.tool.Acorn;
import com.bratevan.tinicraft.tile.connect.AxeTile;
import com.bratevan.tinicraft.tile.connect.Hoe;

public class GateFence extends Fence {

    private boolean flipped;

    public GateFence(int x, int y) {
        super(4, x, y, new AxeTile(x, y), MathUtils.random(180, 360), false);
        this.flipped = MathUtils.randomBoolean();
    }

    @Override
    public void onWorldChange(GameWorld gameWorld) {
        // The player gets the first chance to act on this tile. Growth runs only when tryInteract
        // returns false.
        if(!gameWorld.getPlayer().tryInteract(gameWorld, this)) {
            super.onWorldChange(gameWorld);
        }
    }

    @Override
    public void draw() {
        // Drawn with drawTile16 and the flip rolled at construction, ignoring the Fence quadrant
        // frames.
        Renderer.drawTile16(getPixelX(), getPixelY(), 2, 0, flipped);
    }

    @Override
    public void onBreak(GameWorld gameWorld) {
        AudioManager.playSound(AudioManager.interaction22);
        // Breaking leaves a Hoe on the same tile and drops one Acorn at the pixel position.
        gameWorld.getLevel().addMapObject(new Hoe(getTileX(), getTileY()));
        gameWorld.getLevel().addEntity(new ItemDrop(new Acorn(), getPixelX(), getPixelY()));
    }

}
