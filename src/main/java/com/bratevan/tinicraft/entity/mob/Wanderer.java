/*
 * Drives a mob that alternates between a short active phase and a longer pause, chasing or roaming
 * while active and backing off after a successful step toward the player. actionTimer is the
 * shared clock: a positive value means alert, which selects movement, the attack frame and the
 * two-layer render. wander advances the clock and resets it to a negative value at the end of each
 * active phase. At that moment a TierFence under the mob is replaced with a RandomFence. Death
 * drops Slime and removes the mob.
 */
package com.bratevan.tinicraft.entity.mob;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.world.item.material.Slime;
import com.bratevan.tinicraft.world.logic.building.farming.RandomFence;
import com.bratevan.tinicraft.world.logic.building.farming.TierFence;

public class Wanderer extends Mob {

    /**
     * Phase clock: positive values are the active phase and negative values the pause. It starts
     * at 0, so the first positive delta makes the mob alert.
     */
    private float actionTimer;

    /**
     * Seconds left in which the player is ignored after a successful step toward them.
     */
    private float recoilTimer;

    /**
     * Step direction on each axis, each -1, 0 or 1.
     */
    private int dirX;

    private int dirY;

    private final int idleFrameX = 0;

    private final int idleFrameY = 48;

    private final int attackFrameX = 16;

    private final int attackFrameY = 48;

    private final int detectRange = 64;

    private final float moveSpeed = 1.0f;

    private final float knockbackSpeed = 2.0f;

    private final float actionInterval = 0.25f;

    public Wanderer(int x, int y) {
        super(1, 12, x / 16, y / 16, x, y, new Rectangle(2, 0, 12, 6));
    }

    @Override
    public void tick(GameWorld world) {
        updateKnockback(world);
        // A stunned mob skips wander entirely, so neither the phase clock nor the recoil timer
        // advances while it is stunned.
        if (!isStunned()) wander(world);
        animate();
    }

    @Override
    public void render() {
        // Alert frames draw the base sprite with the background tint, then a second sprite 6
        // pixels higher, grey when stunned.
        if (isAlert()) {
            Renderer.applyTint(Renderer.colorBackground);
            super.render();
            Renderer.resetColor();
            if (isStunned()) {
                Renderer.applyTint(Renderer.colorGrey);
                Renderer.drawMinion(getPixelX(), getPixelY() + 6, getWidth(), getHeight(), false);
                Renderer.resetColor();
            } else Renderer.drawMinion(getPixelX(), getPixelY() + 6, getWidth(), getHeight(), false);
        } else if (isStunned()) {
            Renderer.applyTint(Renderer.colorGrey);
            super.render();
            Renderer.resetColor();
        } else super.render();
    }

    @Override
    protected void onDamaged(GameWorld world, int damage) {
        world.getLevel().addEntity(new DamageText(getPixelX(), getPixelY(), damage, Renderer.colorPale));
        if (getHealth() <= 0) {
            AudioManager.playSound(AudioManager.falling6);
            world.getLevel().addEntity(new ItemDrop(new Slime(), getPixelX(), getPixelY()));
            world.getLevel().removeEntity(this);
        } else if (MathUtils.randomBoolean()) AudioManager.playSound(AudioManager.punch1);
        else AudioManager.playSound(AudioManager.punch2);
    }

    private void wander(GameWorld world) {
        if (isAlert()) {
            float centerX = getPixelX() + getSpriteWidth() / 2f;
            float centerY = getPixelY() + getSpriteHeight() / 2f;
            float otherX = world.getPlayer().getPixelX() + world.getPlayer().getSpriteWidth() / 2f;
            float otherY = world.getPlayer().getPixelY() + world.getPlayer().getSpriteHeight() / 2f;
            if (Math.sqrt(Math.pow(centerX - otherX, 2) + Math.pow(centerY - otherY, 2)) < detectRange && !isRecoiling()) {
                // The player's direction is sampled only when none is set, so a chase keeps
                // heading the same way until the direction is cleared at the end of the phase.
                if (dirX == 0 && dirY == 0) {
                    int dx = world.getPlayer().getPixelX() - getPixelX();
                    int dy = world.getPlayer().getPixelY() - getPixelY();
                    if (dx < 0) dirX = -1;
                    if (dx > 0) dirX = 1;
                    if (dy < 0) dirY = -1;
                    if (dy > 0) dirY = 1;
                }
                // A successful step reverses that axis and starts a recoil of 1 to 2 seconds,
                // during which the mob roams at random instead of chasing.
                if (dirX < 0 && tryMove(Direction.WEST, world)) {
                    dirX = -dirX;
                    recoilTimer = MathUtils.random(1.0f, 2.0f);
                }
                if (dirX > 0 && tryMove(Direction.EAST, world)) {
                    dirX = -dirX;
                    recoilTimer = MathUtils.random(1.0f, 2.0f);
                }
                if (dirY > 0 && tryMove(Direction.NORTH, world)) {
                    dirY = -dirY;
                    recoilTimer = MathUtils.random(1.0f, 2.0f);
                }
                if (dirY < 0 && tryMove(Direction.SOUTH, world)) {
                    dirY = -dirY;
                    recoilTimer = MathUtils.random(1.0f, 2.0f);
                }
            } else {
                // Each axis may come out 0, and a successful step clears both so that a new
                // direction is picked on the next call.
                if (dirX == 0 && dirY == 0) {
                    dirX = MathUtils.random(-1, 1);
                    dirY = MathUtils.random(-1, 1);
                }
                if (dirX < 0 && tryMove(Direction.WEST, world)) {
                    dirX = dirY = 0;
                }
                if (dirX > 0 && tryMove(Direction.EAST, world)) {
                    dirX = dirY = 0;
                }
                if (dirY > 0 && tryMove(Direction.NORTH, world)) {
                    dirX = dirY = 0;
                }
                if (dirY < 0 && tryMove(Direction.SOUTH, world)) {
                    dirX = dirY = 0;
                }
            }
            actionTimer += Gdx.graphics.getDeltaTime();
            // Once the timer passes 0.25 it drops to -0.5. It then takes 0.5 s to climb back above
            // zero plus about 0.25 s of alert time, about 0.75 s per cycle.
            if (actionTimer > actionInterval) {
                actionTimer = -actionInterval * 2.0f;
                dirX = 0;
                dirY = 0;
                // Tile under the centre of the bounds
                int tileX = (int) ((getBounds().x + getBounds().width / 2.0f) / 16.0f);
                int tileY = (int) ((getBounds().y + getBounds().height / 2.0f) / 16.0f);
                // For example, bounds x 34 and width 12 give a centre of 40 and tile 2. Only a
                // TierFence tile is affected; a RandomFence map object is added at the same tile
                // with a sound.
                if (world.getLevel().getTile(tileX, tileY) instanceof TierFence) {
                    AudioManager.playSound(AudioManager.interaction22);
                    world.getLevel().addMapObject(new RandomFence(tileX, tileY));
                }
            }
        } else {
            // During the pause the clock only accumulates, and no movement is attempted.
            actionTimer += Gdx.graphics.getDeltaTime();
        }
        // Recoil counts down in both phases while it is positive.
        if (isRecoiling()) recoilTimer -= Gdx.graphics.getDeltaTime();
    }

    private void animate() {
        // The frame follows the phase: the attack frame while alert and the idle frame otherwise,
        // both on row 48.
        if (isAlert()) setSizeAndVisibility(attackFrameX, attackFrameY, false);
        else setSizeAndVisibility(idleFrameX, idleFrameY, false);
    }

    private boolean isAlert() {
        return actionTimer > 0.0f;
    }

    private boolean isRecoiling() {
        return recoilTimer > 0.0f;
    }
}
