/*
 * A solid tile with durability 48 that only a tool with id 22 can damage. Any other hit shows a
 * zero damage number, plays a punch sound and returns false. When broken it plays an explosion,
 * places a Sapling on its tile and drops 3 or 4 Obsidian.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Obsidian;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;

public class DiamondPickaxe extends BreakableTile {

    private final boolean mirrored;

    public DiamondPickaxe(int tileX, int tileY) {
        // requiredTool is PICKAXE with usesTool clear, so a tool named PICKAXE supplies the damage
        // range and any other hit uses the player's range.
        super(24, tileX, tileY, 48, true, "PICKAXE", false);
        this.mirrored = MathUtils.randomBoolean();
    }

    @Override
    public void draw() {
        Renderer.drawTile16(getPixelX(), getPixelY(), 6, 0, mirrored);
    }

    @Override
    public boolean use(Tool tool, GameWorld world) {
        // Only the tool with id 22 can damage this tile
        if (tool != null && tool.getId() == 22) {
            return super.use(tool, world);
        }

        else {
            world.getLevel().addEntity(new DamageText(getPixelX(), getPixelY(), 0, Renderer.colorPale));

            if (MathUtils.randomBoolean()) {
                AudioManager.playSound(AudioManager.punch1);
            } else {
                AudioManager.playSound(AudioManager.punch2);
            }

            return false;
        }
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.explosion5);
        world.getLevel().addMapObject(new Sapling(this.getTileX(), this.getTileY()));
        // The bound is redrawn on each check, but the count still comes out 3 or 4. Checks at i 0
        // to 2 always pass, the check at i 3 passes only when 4 is drawn, and the check at i 4
        // never passes.
        for (int i = 0; i < MathUtils.random(3, 4); ++i) {
            world.getLevel().addEntity(new ItemDrop(new Obsidian(), this.getPixelX(), this.getPixelY()));
        }
    }
}
