/*
 * Animates a breakable tile through four sprite frames, guards it so that only a tool with id 32
 * reaches the normal use handling, and leaves a Sapling and a burst of particles when broken.
 * onWorldChange advances a timer and stage counter shared with draw, and currentFrame maps that
 * stage to a sprite index for Renderer.drawTile16. use either reports a zero-damage hit with a
 * punch sound, or hands off to BreakableTile.use.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.entity.effect.Particle;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;

public class SwordTile extends BreakableTile {
    /**
     * Seconds accumulated toward the next stage step, kept below stepDelay after each step.
     */
    private float stageTimer;
    /**
     * Animation stage, always 0 to 3 after onWorldChange runs, because reaching 4 resets it to 0.
     */
    private int stage;
    private final int idleSprite;
    private final int walkSprite;
    private final int attackSprite;
    private final int chargeSprite;
    private final int frameCount;
    private final float stepDelay;

    public SwordTile(int tileX, int tileY) {
        super(27, tileX, tileY, 100, true, "SWORD", true);
        idleSprite = 2;
        walkSprite = 3;
        attackSprite = 4;
        chargeSprite = 5;
        frameCount = 3;
        stepDelay = 0.1f;
    }

    @Override
    public void draw() {
        Renderer.drawTile16(getPixelX(), getPixelY(), currentFrame(), 3, false);
    }

    @Override
    public boolean use(com.bratevan.tinicraft.world.item.tool.Tool tool, GameWorld world) {
        boolean handled = false;
        // A null tool short-circuits before getId is called, so a bare hand takes this branch too.
        if (tool == null || tool.getId() != 32) {
            // Shows a damage number of 0 at the tile's pixel position, with no call to super.use.
            world.getLevel().addEntity(new DamageText(getPixelX(), getPixelY(), 0, Renderer.colorPale));
            if (MathUtils.randomBoolean())
                AudioManager.playSound(AudioManager.punch1);
            else
                AudioManager.playSound(AudioManager.punch2);
        } else
            handled = super.use(tool, world);
        // Stays false on the rejected path, so only the id 32 path can report the use as handled.
        return handled;
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.impact6);

        // The Sapling is placed at this tile's own grid coordinates.
        world.getLevel().addMapObject(new Sapling(getTileX(), getTileY()));

        // add particle effect
        for (int i = 0; i < 16; ++i)
            world.getLevel().addEntity(new Particle(getPixelX() + 8, getPixelY() + 8, Renderer.colorBackground));
    }

    @Override
    public void onWorldChange(WorldMap worldMap) {
        // Advances by the last frame's elapsed time from libGDX, so the animation speed depends on
        // how often onWorldChange is called.
        stageTimer += Gdx.graphics.getDeltaTime();
        if (stageTimer >= stepDelay) {
            // Subtracting stepDelay instead of zeroing keeps the leftover time. Example: a timer
            // of 0.13 steps once and keeps 0.03 toward the next step.
            stageTimer -= stepDelay;
            stage++;
            // Stages run 0, 1, 2, 3. Stepping past 3 to frameCount + 1 (4) returns to 0 and clears
            // the timer, dropping any leftover time at the wrap.
            if (stage == frameCount + 1) {
                stageTimer = 0;
                stage = 0;
            }
        }
    }

    /**
     * Maps stage 1 to 3, 2 to 4 and 3 to 5; stage 0, or any other value, gives the idle sprite 2.
     */
    private int currentFrame() {
        int frame;
        switch (stage) {
            case 1:
                frame = walkSprite;
                break;
            case 2:
                frame = attackSprite;
                break;
            case 3:
                frame = chargeSprite;
                break;
            default:
                frame = idleSprite;
                break;
        }
        return frame;
    }
}
