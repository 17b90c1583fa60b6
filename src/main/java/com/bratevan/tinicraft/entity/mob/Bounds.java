/*
 * Drives the player's walking, facing, energy and item use. update reads the keyboard, touch and
 * gamepad state and moves or acts. tick counts down the energy, action and walk timers and then
 * picks the sprite cell; it shares the moving flag that update sets each frame. act tries the
 * selected ItemAction first, then a Mob or Creature inside the reach rectangle, then the
 * BreakableTile ahead. getTargetTile, canReach and isBlocking all test 16-pixel tile squares
 * against the bounds rectangle.
 */
package com.bratevan.tinicraft.entity.mob;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.item.tool.ItemAction;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.tile.connect.BreakableTile;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.Creature;
import com.bratevan.tinicraft.world.item.tool.Sword;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.world.logic.building.MapObject;

/**
 * The player. It moves by the arrows, the touch stick and the gamepad, and the use input acts on
 * what it faces. Health and energy run from 0 to 8; item uses spend energy, which comes back over
 * time. At health 0 PlayScreen stops the game and shows "YOU DIED!".
 */
public class Bounds extends Mob {

    /**
     * The menu's current item, written by useItem and read by act; a null or non-tool selection
     * strikes with bare hands.
     */
    private Item selection;

    private int energy;

    /**
     * Seconds gathered toward the next energy point. It is reset to zero, so whatever time runs
     * past energyDelay in the frame that reaches it is dropped.
     */
    private float energyTimer;

    /**
     * Seconds left on the action sprite frame, set by act and startShooting. While above zero it
     * overrides the walk frames.
     */
    private float actionTimer;

    /**
     * Runs between -walkInterval and walkInterval, and is not reset when the player stops.
     */
    private float walkPhase;

    private boolean moving;

    /**
     * getReachArea reuses this rectangle instead of allocating one per call, so the rectangle it
     * returns is overwritten by the next call.
     */
    private final Rectangle reachArea = new Rectangle();

    private final Rectangle tileArea = new Rectangle();

    private final int maxHealth = 8;

    private final int maxEnergy = 8;

    private final int lowHealth = 2;

    /**
     * Pixels the reach rectangle is shifted ahead of the bounds. Example: bounds from x 100 to 108
     * facing east become 108 to 116, the strip just past the front edge.
     */
    private final int reach = 8;

    private final int minDamage = 1;

    private final int maxDamage = 2;

    private final float energyDelay = 1.0f;

    private final float actionDuration = 0.2f;

    private final float walkInterval = 0.1f;

    // Cells in minions.png: x 0 faces south, 16 north and 32 east (flipped for west); row 0
    // stands, row 16 is the second walk frame and row 32 hits or shoots.
    private final int southFrameX = 0;

    private final int northFrameX = 16;

    private final int sideFrameX = 32;

    private final int standFrameY = 0;

    private final int walkFrameY = 16;

    private final int actionFrameY = 32;

    /**
     * The bounds start one pixel above the feet: an arrow shot south (misc/Arrow) reaches up to
     * one pixel above the player's pixel y after its first step and must not hit the shooter.
     */
    public Bounds(int tileX, int tileY, int pixelX, int pixelY, int health, int energy) {
        // An 8 by 7 rectangle set 4 pixels in from the sprite's side. The energy given is kept as
        // is, even above maxEnergy, because nothing here clamps it.
        super(1, health, tileX, tileY, pixelX, pixelY, new Rectangle(4, 1, 8, 7));
        this.energy = energy;
    }

    /**
     * Called by GameWorld each frame while the menu is closed: held directions move it one pixel
     * a frame, and the use input acts once per press.
     */
    public void update(GameWorld world, TouchPanInput touch, KeyboardInput keyboard, ControllerMapper controller) {
        // Cleared every frame, so moving holds only on frames with a direction held; tick and
        // animate read it.
        moving = false;
        // false asks whether a direction is held, without using up the press. No steps are taken
        // while the knockback runs.
        if (!isStunned()) {
            // Each held direction takes its own step, so two held at once move diagonally. The
            // checks run north, south, west, east, so a held horizontal direction decides the
            // final facing.
            if (keyboard.isUpPressed(false) || touch.isMovingUp() || controller.stepNorth(false)) step(Direction.NORTH, world);
            if (keyboard.isDownPressed(false) || touch.isMovingDown() || controller.stepSouth(false)) step(Direction.SOUTH, world);
            if (keyboard.isLeftPressed(false) || touch.isMovingLeft() || controller.stepWest(false)) step(Direction.WEST, world);
            if (keyboard.isRightPressed(false) || touch.isMovingRight() || controller.stepEast(false)) step(Direction.EAST, world);
        }
        // Unlike the directions, this needs a fresh press, so holding the key acts only once; act
        // also runs while stunned.
        if (keyboard.consumeSpace() || touch.isTapped() || controller.stepUseButton()) act(world);
    }

    @Override
    public void tick(GameWorld world) {
        updateKnockback(world);
        // Energy comes back one point per energyDelay seconds, up to maxEnergy.
        if (energy < maxEnergy) {
            // Example: at 60 frames a second each frame adds about 0.0167, so about 60 frames pass
            // before the timer reaches 1.0 and one point returns.
            energyTimer += Gdx.graphics.getDeltaTime();
            if (energyTimer >= energyDelay) {
                energyTimer = 0.0f;
                energy++;
            }
        }
        if (actionTimer > 0.0f) actionTimer -= Gdx.graphics.getDeltaTime();
        // walkPhase wraps from above 0.1 to -0.1 while moving, and animate switches frames on its
        // sign.
        if (moving) {
            walkPhase += Gdx.graphics.getDeltaTime();
            // Example: with frames of about 0.0167 seconds, roughly six frames take it past 0.1,
            // then it restarts at -0.1, so the walk and stand cells swap about every six frames.
            if (walkPhase > walkInterval) walkPhase = -walkInterval;
        }
        animate();
    }

    @Override
    public void render() {
        // A dead player is no longer drawn.
        if (getHealth() <= 0) return;
        // While stunned the sprite is drawn with the red tint. resetColor keeps the tint from
        // spreading to whatever is drawn next.
        if (isStunned()) {
            Renderer.applyTint(Renderer.colorRed);
            super.render();
            Renderer.resetColor();
        } else super.render();
    }

    @Override
    protected void onDamaged(GameWorld world, int damage) {
        world.getLevel().addEntity(new DamageText(getPixelX(), getPixelY(), damage, Renderer.colorRed));
        // Health at or below zero ends the game; at lowHealth or less the alarm sounds instead of
        // the hurt sound.
        if (getHealth() <= 0) AudioManager.playSound(AudioManager.impact4);
        else if (getHealth() <= lowHealth) AudioManager.playSound(AudioManager.alarmLoop1);
        else AudioManager.playSound(AudioManager.damage3);
    }

    /**
     * PlayScreen passes the menu's current selection every frame.
     */
    public void useItem(Item item) {
        selection = item;
    }

    /**
     * Bare-hand damage range, inclusive.
     */
    public int getMinDamage() {
        return minDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /**
     * The tile next to the one under the centre of the bounds, in the facing direction. Null off
     * the map.
     */
    public MapObject getTargetTile(GameWorld world) {
        // Example: bounds at x 100 with width 8 give a centre of 104 and tile 6; facing east makes
        // the target tile 7.
        int tileX = (int) ((getBounds().getX() + getBounds().getWidth() / 2.0f) / 16.0f);
        int tileY = (int) ((getBounds().getY() + getBounds().getHeight() / 2.0f) / 16.0f);
        switch (getDirection()) {
            case NORTH:
                tileY++;
                break;
            case SOUTH:
                tileY--;
                break;
            case WEST:
                tileX--;
                break;
            case EAST:
                tileX++;
        }
        return world.getLevel().getTile(tileX, tileY);
    }

    /**
     * True when the target tile lies less than reach pixels ahead of the bounds.
     */
    public boolean canReach(GameWorld world) {
        MapObject tile = getTargetTile(world);
        // Example: a right edge at 108 shifted east reaches 116 and overlaps tile 7, which starts
        // at 112. A right edge at 103 reaches only 111 and misses it.
        return tile != null && overlapsTile(getReachArea(), tile);
    }

    /**
     * True when the bounds cover part of the tile, so a wall built there would shut the player in.
     */
    public boolean isBlocking(GameWorld world, MapObject tile) {
        // Uses the full bounds, not the reach area, so a single pixel of overlap counts; edges
        // that only touch do not.
        return overlapsTile(getBounds(), tile);
    }

    /**
     * GateFence asks this each frame: a sapling under the player waits before growing into a solid
     * tree.
     */
    public boolean tryInteract(GameWorld world, MapObject tile) {
        return isBlocking(world, tile);
    }

    public boolean needsHealing() {
        return getHealth() < maxHealth;
    }

    /**
     * Item uses call this after acting; act checks first that the energy is there.
     */
    public void consumeEnergy(int amount) {
        // Nothing here stops energy from going below zero. act compares energy with
        // getConsumeAmount before calling use.
        energy -= amount;
    }

    public int getEnergy() {
        return energy;
    }

    /**
     * The energy again, under the name SaveData writes it with.
     */
    public int getStamina() {
        return energy;
    }

    /**
     * The bow shows the action frame for actionDuration.
     */
    public void startShooting() {
        // Sets the same timer act uses, so the action cell shows for 0.2 seconds.
        actionTimer = actionDuration;
    }

    public int getX() {
        return getPixelX();
    }

    public int getY() {
        return getPixelY();
    }

    private void step(Direction direction, GameWorld world) {
        // The facing changes before tryMove runs, so pushing against a wall still turns the
        // player.
        setDirection(direction);
        tryMove(direction, world);
        moving = true;
    }

    /**
     * The selected item goes first when its canUse passes; one that costs more energy than is left
     * is refused with the alarm. Otherwise a mob or station within reach is hit, else the target
     * tile, with the selected tool or by hand.
     */
    private void act(GameWorld world) {
        // An ItemAction whose canUse fails does not end the turn; the code falls through to the
        // strike below.
        if (selection instanceof ItemAction && ((ItemAction) selection).canUse(world)) {
            // A refusal returns without spending energy or starting the action frame.
            if (energy < ((ItemAction) selection).getConsumeAmount()) AudioManager.playSound(AudioManager.alarmLoop7);
            else ((ItemAction) selection).use(world);
            return;
        }
        Tool tool = selection instanceof Tool ? (Tool) selection : null;
        // The strike frame starts even when nothing is hit.
        actionTimer = actionDuration;
        Rectangle area = getReachArea();
        // Only the first Mob or Creature in the returned order that overlaps the reach area is
        // hit, one per press; the player itself is skipped.
        for (Entity entity : world.findNearbyEntities(getTileX(), getTileY())) {
            if (entity != this && entity.getBounds() != null && entity.getBounds().overlaps(area) && (entity instanceof Mob || entity instanceof Creature)) {
                // A Mob gets the player's pixel position along with the damage; a Creature gets
                // only the damage.
                if (entity instanceof Mob) ((Mob) entity).hurt(getDamage(tool), world, getPixelX(), getPixelY());
                else ((Creature) entity).hit(getDamage(tool), world);
                // The tool wears as it does on a tile.
                if (tool != null) world.getMenu().recordToolUse(tool.getId());
                return;
            }
        }
        MapObject tile = getTargetTile(world);
        // Any other tile type, or null off the map, is left alone.
        if (tile instanceof BreakableTile) ((BreakableTile) tile).use(tool, world);
    }

    /**
     * Only a sword replaces the bare-hand range against mobs and stations, as a tile's own tool
     * does in BreakableTile.
     */
    private int getDamage(Tool tool) {
        // Any other tool, or none, strikes for 1 or 2; MathUtils.random with two ints includes
        // both ends.
        if (tool instanceof Sword) return MathUtils.random(tool.getMinDamage(), tool.getMaxDamage());
        return MathUtils.random(getMinDamage(), getMaxDamage());
    }

    /**
     * The bounds moved reach pixels in the facing direction.
     */
    private Rectangle getReachArea() {
        reachArea.set(getBounds());
        switch (getDirection()) {
            case NORTH:
                reachArea.y += reach;
                break;
            case SOUTH:
                reachArea.y -= reach;
                break;
            case WEST:
                reachArea.x -= reach;
                break;
            case EAST:
                reachArea.x += reach;
        }
        return reachArea;
    }

    private boolean overlapsTile(Rectangle area, MapObject tile) {
        // The tile's pixel position is taken as the lower-left corner of a 16 by 16 square.
        tileArea.set(tile.getPixelX(), tile.getPixelY(), 16, 16);
        return area.overlaps(tileArea);
    }

    /**
     * The action frame shows while actionTimer runs; walking alternates the stand and walk frames.
     */
    private void animate() {
        // The action cell comes first, then the walk cell during the positive half of walkPhase,
        // else the stand cell; walking while swinging shows the action cell.
        int frameY = actionTimer > 0.0f ? actionFrameY : moving && walkPhase > 0.0f ? walkFrameY : standFrameY;
        switch (getDirection()) {
            case NORTH:
                setSizeAndVisibility(northFrameX, frameY, false);
                break;
            case SOUTH:
                setSizeAndVisibility(southFrameX, frameY, false);
                break;
            case WEST:
                // West reuses the east cell, mirrored by the true argument.
                setSizeAndVisibility(sideFrameX, frameY, true);
                break;
            case EAST:
                setSizeAndVisibility(sideFrameX, frameY, false);
        }
    }
}
