/*
 * Moves a projectile two pixels per tick in one of four directions until it reaches a solid
 * non-fence tile, overlaps a mob or leaves the map. Each tick, move shifts the bounds first and
 * tests the four bound corners against the level's tiles. It then scans nearby entities, and only
 * if nothing was hit does it advance the pixel position and re-file the arrow under its new tile.
 * collide handles both kinds of hit, and subclasses override it to change the effect.
 */
package com.bratevan.tinicraft.world.entity.misc;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.entity.mob.Spitter;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.tile.connect.FenceBlock;
import com.bratevan.tinicraft.tile.connect.BreakableTile;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;

import java.util.Iterator;

public class Arrow extends Entity {

    /**
     * Fixed at construction; it selects the spawn offset, the bounds shape, the step direction in
     * move and the drop offset in collide.
     */
    private Mob.Direction facing;
    private int lifetime;
    private int range;
    /**
     * Passed to Renderer.drawItem together with inverted; only WEST sets mirrored and only SOUTH
     * sets inverted.
     */
    private boolean mirrored;
    private boolean inverted;

    private final int hitWidth = 2;
    private final int hitHeight = 12;

    public Arrow(int x, int y, Mob.Direction facing) {
        // The superclass gets zero positions and an empty rectangle, and each case below sets the
        // real pixel, tile and bounds values.
        super(0, 0, 0, 0, 0, 0, 0, 0, new Rectangle());
        this.facing = facing;
        // Tile coordinates use the unshifted x and y, while pixel coordinates get a per-direction
        // offset. An EAST arrow spawned at x 30 gets pixel x 41 but stays filed under tile 1 until
        // its first move re-files it under tile 2.
        switch (facing) {
            case NORTH:
                setPixelX(x + 6);
                setPixelY(y + 7);
                setTileX(x / 16);
                setTileY(y / 16);
                // Vertical arrows get a 4 by 8 box and horizontal ones an 8 by 4 box, placed at
                // the offset pixel position.
                this.getBounds().set(getPixelX(),getPixelY(),4,8);
                lifetime = 40;
                range = 24;
                break;
            case SOUTH:
                setPixelX(x + 6);
                setPixelY(y - 5);
                setTileX(x / 16);
                setTileY(y / 16);
                this.getBounds().set(getPixelX(), getPixelY(), 4, 8);
                lifetime = 40;
                range = 24;
                inverted = true;
                break;
            case WEST:
                setPixelX(x - 3);
                setPixelY(y + 5);
                setTileX(x / 16);
                setTileY(y / 16);
                this.getBounds().set(getPixelX(), getPixelY(), 8, 4);
                lifetime = 40;
                range = 32;
                mirrored = true;
                break;
            case EAST:
                setPixelX(x + 11);
                setPixelY(y + 5);
                setTileX(x / 16);
                setTileY(y / 16);
                this.getBounds().set(getPixelX(), getPixelY(), 8, 4);
                lifetime = 40;
                range = 32;
                break;
        }
    }

    @Override
    public void tick(GameWorld gw) {
        move(facing, gw);
    }

    @Override
    public void render() {
        Renderer.drawItem(getPixelX(), getPixelY(), lifetime, range, mirrored, inverted);
    }

    /**
     * The arrow is removed first in every case. A null mob means a solid tile was hit, and an
     * arrow item is dropped with a per-direction offset. Bounds mobs take a fixed 1 damage and
     * other mobs take MathUtils.random(2, 12).
     */
    protected void collide(GameWorld gw, Mob mob) {
        gw.getLevel().removeEntity(this);
        if (mob instanceof Bounds){
            mob.hurt(1, gw, getPixelX(), getPixelY());
        } else if (mob != null) {
            mob.hurt(MathUtils.random(2, 12), gw, getPixelX(), getPixelY());
        } else {
            // a tile was hit, the arrow drops as an item
            switch (facing) {
                // Drops are shifted 4 pixels left and, except for NORTH, down by 4 for SOUTH or by
                // 8 for WEST and EAST.
                case NORTH:
                    gw.getLevel().addEntity(new ItemDrop(new com.bratevan.tinicraft.item.tool.Arrow(),getPixelX() - 4,getPixelY()));
                    break;
                case SOUTH:
                    gw.getLevel().addEntity(new ItemDrop(new com.bratevan.tinicraft.item.tool.Arrow(),getPixelX() - 4,getPixelY() - 4));
                    break;
                case WEST:
                    gw.getLevel().addEntity(new ItemDrop(new com.bratevan.tinicraft.item.tool.Arrow(),getPixelX() - 4,getPixelY() - 8));
                    break;
                case EAST:
                    gw.getLevel().addEntity(new ItemDrop(new com.bratevan.tinicraft.item.tool.Arrow(),getPixelX() - 4,getPixelY() - 8));
                    break;
            }
        }
    }

    /**
     * The bounds move first, so the tile and mob checks test the next position, and the pixel
     * position catches up only when nothing was hit. Both therefore advance by exactly 2 pixels
     * per tick.
     */
    private void move(Mob.Direction dir, GameWorld gw) {
        switch (dir) {
            case NORTH:
                getBounds().y += 2;
                break;
            case SOUTH:
                getBounds().y -= 2;
                break;
            case WEST:
                getBounds().x -= 2;
                break;
            case EAST:
                getBounds().x += 2;
                break;
        }

        MapObject objectAtBL = getBottomLeftTile(gw);
        MapObject objectAtBR = getBottomRightTile(gw);
        MapObject objectAtTL = getTopLeftTile(gw);
        MapObject objectAtTR = getTopRightTile(gw);
        // The corner lookups return null for negative bounds coordinates; that case goes to the
        // else branch, which removes the arrow without dropping an item.
        if (objectAtBL != null && objectAtBR != null && objectAtTL != null && objectAtTR != null) {
            // solid tiles stop the arrow, fences let it pass
            if ((objectAtBL instanceof BreakableTile && ((BreakableTile) objectAtBL).isSolid() && !(objectAtBL instanceof FenceBlock))
                    || (objectAtBR instanceof BreakableTile && ((BreakableTile) objectAtBR).isSolid() && !(objectAtBR instanceof FenceBlock))
                    || (objectAtTL instanceof BreakableTile && ((BreakableTile) objectAtTL).isSolid() && !(objectAtTL instanceof FenceBlock))
                    || (objectAtTR instanceof BreakableTile && ((BreakableTile) objectAtTR).isSolid() && !(objectAtTR instanceof FenceBlock))) {
                collide(gw, null);
                return;
            }

            // Only entities near the arrow's stored tile are searched, so the tile must be
            // re-filed below whenever the pixel position crosses a 16-pixel boundary.
            Iterator<Entity> entityIterator = gw.findNearbyEntities(getTileX(), getTileY()).iterator();
            while (entityIterator.hasNext()) {
                Entity entity = entityIterator.next();
                if (entity instanceof Mob && getBounds().overlaps(entity.getBounds())) {
                    // A Spitter that is not spitting is skipped and the loop goes on, so the arrow
                    // passes through it.
                    if (entity instanceof Spitter){
                        if (((Spitter)entity).isSpitting()){
                            collide(gw,(Mob)entity);
                            return;
                        }
                    } else {
                        collide(gw, (Mob) entity);
                        return;
                    }
                }
            }

            switch (dir) {
                case NORTH:
                    setPixelY(getPixelY() + 2);
                    break;
                case SOUTH:
                    setPixelY(getPixelY() - 2);
                    break;
                case WEST:
                    setPixelX(getPixelX() - 2);
                    break;
                case EAST:
                    setPixelX(getPixelX() + 2);
                    break;
            }

            // Removing and re-adding keeps the level's per-tile lookup current; moving EAST from
            // pixel x 46 to 48 changes tile x from 2 to 3.
            int newTileX = getPixelX() / 16;
            int newTileY = getPixelY() / 16;
            if (newTileX != getTileX() || newTileY != getTileY()) {
                gw.getLevel().removeEntity(this);
                setTileX(newTileX);
                setTileY(newTileY);
                gw.getLevel().addEntity(this);
            }
        } else {
            gw.getLevel().removeEntity(this);
        }

    }

}
