/*
 * Base for map objects that can be hit. use rolls damage from either the player's range or the
 * matching tool's range, shows a progress bar and a damage number, and subtracts the damage from
 * durability. Once durability reaches zero or less it hands over to the subclass's onBreak.
 * Subclasses override use to gate or wrap this path and supply their own drawing. The solid flag
 * can be flipped at run time, which Door does when it opens or closes.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.entity.effect.ProgressBar;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.world.logic.building.MapObject;

public abstract class BreakableTile extends MapObject {

    private int durability;
    private boolean solid;
    private String requiredTool;
    private boolean usesTool;

    public BreakableTile(int id, int tileX, int tileY, int durability, boolean solid, String requiredTool, boolean usesTool) {
        super(id, tileX, tileY);
        this.durability = durability;
        this.solid = solid;
        this.requiredTool = requiredTool;
        this.usesTool = usesTool;
    }

    public boolean use(Tool tool, GameWorld world) {
        // With usesTool set, a null tool or one whose name differs from requiredTool is turned
        // away with no effect. The null test must come first because the second clause calls
        // getName. With usesTool clear, any tool or no tool gets through.
        if (usesTool && tool == null || usesTool && !tool.getName().equals(requiredTool)) {
            return false;
        }

        else {
            // The player's min/max damage is the default range. Only a tool named requiredTool
            // replaces it with the tool's range.
            int minDamage = world.getPlayer().getMinDamage();
            int maxDamage = world.getPlayer().getMaxDamage();

            if (tool != null && tool.getName().equals(requiredTool)) {
                minDamage =  tool.getMinDamage();
                maxDamage =  tool.getMaxDamage();
            }

            // Both bounds are inclusive, so a range of 2 to 4 gives 2, 3 or 4.
            int damage = MathUtils.random(minDamage, maxDamage);

            world.getLevel().addEntity(new ProgressBar(getTileX(), getTileY()));
            world.getLevel().addEntity(new DamageText(getPixelX(), getPixelY(), damage, Renderer.colorPale));

            durability -= damage;

            // Zero counts as broken, so a hit of 5 on durability 5 calls onBreak instead of
            // playing a punch sound.
            if (durability <= 0) {
                onBreak(world);
            }

            else {
                if (MathUtils.randomBoolean()) {
                    AudioManager.playSound(AudioManager.punch1);
                } else {
                    AudioManager.playSound(AudioManager.punch2);
                }
            }

            // Recorded for any non-null tool that got this far, even one whose damage range was
            // not used.
            if (tool != null) {
                world.getMenu().recordToolUse(tool.getId());
            }

            return true;
        }
    }

    public abstract void onBreak(GameWorld world);

    public boolean isSolid() {
        return solid;
    }

    public void toggleSolid() {
        this.solid = !solid;
    }
}
