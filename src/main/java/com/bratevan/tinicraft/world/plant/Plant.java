package com.bratevan.tinicraft.world.plant;

import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.world.logic.building.MapObject;

/**
 * Map tile that calls grow() once the player's four corner tiles are all this object. tileX2 and
 * tileY2 are only stored and returned, for subclasses to use as a target position.
 */
public abstract class Plant extends MapObject {

    private int frameIndex;
    private int frameVariant;
    private long seed;
    private int tileX2;
    private int tileY2;
    // Whether the player stood wholly on this tile last frame: only stepping onto it grows it, so
    // a player who arrives on a level's way back is not sent straight back while idle.
    private boolean covered;

    /**
     * frameIndex and frameVariant are passed unchanged to Renderer.drawTile16 in draw().
     */
    public Plant(int type, int tileX, int tileY, int frameIndex, int frameVariant, long seed, int tileX2, int tileY2) {
        super(type, tileX, tileY);
        this.frameIndex = frameIndex;
        this.frameVariant = frameVariant;
        this.seed = seed;
        this.tileX2 = tileX2;
        this.tileY2 = tileY2;
    }

    @Override
    public void onWorldChange(GameWorld world) {
        Bounds player = world.getPlayer();
        boolean wasCovered = covered;

        // Only triggers once the player stands fully on this tile and the transition has finished
        if (covered = player.getBottomLeftTile(world) == this && player.getBottomRightTile(world) == this && player.getTopLeftTile(world) == this && player.getTopRightTile(world) == this) {
            if (world.getTransitionProgress() >= 1 && !wasCovered) {
                grow(world);
            }
        }
    }

    @Override
    public void draw() {
        Renderer.drawTile16(getPixelX(), getPixelY(), frameIndex, frameVariant, false);
    }

    public long getSeed() {
        return seed;
    }

    public int getTileX2() {
        return tileX2;
    }

    public int getTileY2() {
        return tileY2;
    }

    /**
     * Runs once each time the player steps wholly onto this tile after the transition is done.
     */
    public abstract void grow(GameWorld world);
}
