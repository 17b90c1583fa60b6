/*
 * A solid tile with durability 24, drawn as frame 5 with random mirroring. Any tool or none can
 * hit it, and a tool named PICKAXE lends its damage range. Breaking it plays an explosion, places
 * a Sapling on its tile and drops 1 or 2 Diamond.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Diamond;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;

public class StonePickaxe extends BreakableTile {

    private final boolean mirrored;

    public StonePickaxe(int tileX, int tileY) {
        super(22, tileX, tileY, 24, true, "PICKAXE", false);
        this.mirrored = MathUtils.randomBoolean();
    }

    @Override
    public void draw() {
        Renderer.drawTile16(getPixelX(), getPixelY(), 5, 0, mirrored);
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.explosion5);
        world.getLevel().addMapObject(new Sapling(this.getTileX(), this.getTileY()));
        // The bound is redrawn on each check, but only the check at i 1 can go either way, so
        // there are 1 or 2 drops.
        for (int i = 0; i < MathUtils.random(1, 2); ++i) {
            world.getLevel().addEntity(new ItemDrop(new Diamond(), this.getPixelX(), this.getPixelY()));
        }
    }
}
