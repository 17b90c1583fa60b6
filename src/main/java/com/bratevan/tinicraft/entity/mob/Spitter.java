/*
 * Drives a mob that roams, rushes the player when close, and plays timed bursts of a seven-frame
 * spit animation, taking damage only during a burst. Each tick applies knockback first, then runs
 * movement when the mob is neither stunned nor spitting, then advances the animation. Movement
 * logic runs on every other call, taking turns with a dust particle, and counts down the spit
 * cooldown. When the cooldown runs out it seeds spitTimer, which animateSpit then advances and
 * which also gates hurt. Death drops a Tooth and removes the mob from the level.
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
import com.bratevan.tinicraft.entity.effect.Particle;
import com.bratevan.tinicraft.world.item.material.Tooth;

public class Spitter extends Mob {

    /**
     * Elapsed seconds in the current spit cycle; any positive value counts as spitting, and zero
     * means idle.
     */
    private float spitTimer;

    /**
     * Seconds left in which chasing is suspended; set to 1 to 2 after each successful step toward
     * the player.
     */
    private float strafeTimer;

    /**
     * Seconds until the next burst. It only counts down on movement calls, so with a steady frame
     * rate it lasts about twice its value in real time.
     */
    private float spitCooldown;

    /**
     * Flips on each movement call so that particle spawning and movement logic take turns.
     */
    private boolean toggle;

    /**
     * Spit cycles still to play in the current burst, drawn from burstMin to burstMax.
     */
    private int burstCount;

    /**
     * Step direction on each axis, each -1, 0 or 1; zero on both means no direction is set.
     */
    private int dirX;

    private int dirY;

    private final int frame0X = 32;

    private final int frameRowY = 48;

    private final int frame1X = 48;

    private final int frame2X = 48;

    /**
     * Chasing uses half of this range, so the player must be within 32 pixels, centre to centre.
     */
    private final int detectRange = 64;

    private final int frame3X = 48;

    private final int frame4X = 80;

    private final int frame5X = 48;

    private final int frame6X = 32;

    private final int attackFrameX = 16;

    private final int burstMin = 2;

    private final int burstMax = 4;

    private final float moveSpeed = 1.0f;

    private final float strafeSpeed = 2.0f;

    private final float spitInterval = 0.1f;

    public Spitter(int x, int y) {
        // The integer quotient of the pixel position by 16 is passed along with it. The first
        // cooldown is a whole number of seconds: 2, 3 or 4.
        super(2, 24, x / 16, y / 16, x, y, new Rectangle(2, 0, 12, 11));
        spitCooldown = MathUtils.random(2, 4);
    }

    @Override
    public void tick(GameWorld world) {
        updateKnockback(world);
        // Movement is frozen for the whole burst, so the mob stands still while it can be hurt.
        if (!isStunned() && !isSpitting()) updateMovement(world);
        animateSpit();
    }

    @Override
    public void render() {
        if (isStunned()) {
            Renderer.applyTint(Renderer.colorRed);
            // Stunned frames get a red tint, which is reset straight after so later draws are
            // unaffected.
            Renderer.drawMinion(getPixelX(), getPixelY(), getWidth(), getHeight(), false);
            Renderer.resetColor();
        } else Renderer.drawMinion(getPixelX(), getPixelY(), getWidth(), getHeight(), false);
    }

    @Override
    protected void onDamaged(GameWorld world, int damage) {
        world.getLevel().addEntity(new DamageText(getPixelX(), getPixelY(), damage, Renderer.colorPale));
        // At zero or less health the mob drops a Tooth at its position and leaves the level;
        // otherwise one of two punch sounds is picked at random.
        if (getHealth() <= 0) {
            AudioManager.playSound(AudioManager.falling6);
            world.getLevel().addEntity(new ItemDrop(new Tooth(), getPixelX(), getPixelY()));
            world.getLevel().removeEntity(this);
        } else if (MathUtils.randomBoolean()) AudioManager.playSound(AudioManager.punch1);
        else AudioManager.playSound(AudioManager.punch2);
    }

    // Can only be hurt while spitting
    @Override
    public void hurt(int damage, GameWorld world, int knockbackDirX, int knockbackDirY) {
        if (isSpitting()) super.hurt(damage, world, knockbackDirX, knockbackDirY);
    }

    public boolean isSpitting() {
        return spitTimer > 0.0f;
    }

    private void updateMovement(GameWorld world) {
        toggle = !toggle;
        // Particle calls skip all movement and timers, so everything below runs on alternate calls
        // only.
        if (toggle) world.getLevel().addEntity(new Particle(getPixelX() + 3, getPixelY() + 3, Renderer.colorBrown));
        else {
            float centerX = getPixelX() + getSpriteWidth() / 2f;
            float centerY = getPixelY() + getSpriteHeight() / 2f;
            float otherX = world.getPlayer().getPixelX() + world.getPlayer().getSpriteWidth() / 2f;
            float otherY = world.getPlayer().getPixelY() + world.getPlayer().getSpriteHeight() / 2f;
            // Euclidean distance between the two sprite centres, in pixels.
            double distance = Math.sqrt(Math.pow(centerX - otherX, 2) + Math.pow(centerY - otherY, 2));
            if (distance < detectRange / 2 && !isStrafing()) {
                // Only non-zero differences update the direction, so an axis already aligned with
                // the player keeps its previous value.
                int dx = world.getPlayer().getPixelX() - getPixelX();
                int dy = world.getPlayer().getPixelY() - getPixelY();
                if (dx < 0) dirX = -1;
                if (dx > 0) dirX = 1;
                if (dy < 0) dirY = -1;
                if (dy > 0) dirY = 1;
                if (dirX < 0 && tryMove(Direction.WEST, world)) {
                    // Within 16 pixels, a true tryMove zeroes the cooldown, so the subtraction
                    // below starts a burst in this same call whenever Gdx.graphics.getDeltaTime() is positive. The
                    // strafe value of 1 to 2 blocks chasing until it runs out.
                    if (distance < 16) spitCooldown = 0.0f;
                    strafeTimer = MathUtils.random(1.0f, 2.0f);
                }
                if (dirX > 0 && tryMove(Direction.EAST, world)) {
                    if (distance < 16) spitCooldown = 0.0f;
                    strafeTimer = MathUtils.random(1.0f, 2.0f);
                }
                if (dirY > 0 && tryMove(Direction.NORTH, world)) {
                    if (distance < 16) spitCooldown = 0.0f;
                    strafeTimer = MathUtils.random(1.0f, 2.0f);
                }
                if (dirY < 0 && tryMove(Direction.SOUTH, world)) {
                    if (distance < 16) spitCooldown = 0.0f;
                    strafeTimer = MathUtils.random(1.0f, 2.0f);
                }
            } else {
                // A fresh random direction is picked only after the last one was cleared. Each
                // axis may come out 0, and 0 on both means no step this call.
                if (dirX == 0 && dirY == 0) {
                    dirX = MathUtils.random(-1, 1);
                    dirY = MathUtils.random(-1, 1);
                }
                if (dirX < 0 && tryMove(Direction.WEST, world)) {
                    // A successful step clears the direction so that the next wander call picks a
                    // new one.
                    dirX = dirY = 0;
                    if (distance < 16) spitCooldown = 0.0f;
                }
                if (dirX > 0 && tryMove(Direction.EAST, world)) {
                    dirX = dirY = 0;
                    if (distance < 16) spitCooldown = 0.0f;
                }
                if (dirY > 0 && tryMove(Direction.NORTH, world)) {
                    dirX = dirY = 0;
                    if (distance < 16) spitCooldown = 0.0f;
                }
                if (dirY < 0 && tryMove(Direction.SOUTH, world)) {
                    dirX = dirY = 0;
                    if (distance < 16) spitCooldown = 0.0f;
                }
            }
            // This runs whether or not the mob moved. Below zero, a new cooldown of 2 to 4 seconds
            // and a burst of 2 to 4 cycles are drawn, and adding one delta to spitTimer makes
            // isSpitting true on the next tick.
            spitCooldown -= Gdx.graphics.getDeltaTime();
            if (spitCooldown < 0.0f) {
                spitCooldown = MathUtils.random(2, 4);
                burstCount = MathUtils.random(burstMin, burstMax);
                spitTimer += Gdx.graphics.getDeltaTime();
            }
            // Counted down only while positive, so after it expires it rests at a small negative
            // value until the next step sets it again.
            if (isStrafing()) strafeTimer -= Gdx.graphics.getDeltaTime();
        }
    }

    private void animateSpit() {
        if (isSpitting()) {
            spitTimer += Gdx.graphics.getDeltaTime();
            // Each frame lasts spitInterval, 0.1 s. The x offsets run 32, 48, 64, 80, 64, 48, 32
            // on row 48, so for example a spitTimer of 0.25 is below 0.3 and shows x 64.
            if (spitTimer < spitInterval) {
                setSizeAndVisibility(frame0X, frameRowY, false);
            } else if (spitTimer < spitInterval * 2.0f) {
                setSizeAndVisibility(frame1X, frameRowY, false);
            } else if (spitTimer < spitInterval * 3.0f) {
                setSizeAndVisibility(frame3X + 16, frameRowY, false);
            } else if (spitTimer < spitInterval * 4.0f) {
                setSizeAndVisibility(frame4X, frameRowY, false);
            } else if (spitTimer < spitInterval * 5.0f) {
                setSizeAndVisibility(frame5X + 16, frameRowY, false);
            } else if (spitTimer < spitInterval * 6.0f) {
                setSizeAndVisibility(frame2X, frameRowY, false);
            } else if (spitTimer < spitInterval * 7.0f) {
                setSizeAndVisibility(frame0X, frameRowY, false);
            } else {
                // After 0.7 the cycle ends. The last cycle sets spitTimer to 0, which ends the
                // burst. Any other restarts it at Gdx.graphics.getDeltaTime() so isSpitting stays true. burstCount
                // starts at 2 to 4, so the zero test is always reached.
                --burstCount;
                if (burstCount == 0) spitTimer = 0.0f;
                else spitTimer = Gdx.graphics.getDeltaTime();
            }
        } else setSizeAndVisibility(-16, -16, false);
    }

    private boolean isStrafing() {
        return strafeTimer > 0.0f;
    }
}
