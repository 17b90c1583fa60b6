/*
 * Moves a small projectile in a straight line at a fixed float speed per tick. It is removed when
 * it reaches a solid non-fence tile or a position where a corner lookup returns null, and when it
 * overlaps a Bounds entity it is removed and the player is hurt by 1. Position is kept in floats
 * so fractional speeds add up. The bounds and tile follow that position before the corner-tile and
 * nearby-entity checks.
 */
package com.bratevan.tinicraft.world.entity.misc;

import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.tile.connect.FenceBlock;
import com.bratevan.tinicraft.tile.connect.BreakableTile;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;

import java.util.Iterator;

public class Slider extends Entity {

    /**
     * Subtracted each tick, so positive speeds move toward smaller x and y.
     */
    private float speedX;
    private float speedY;
    private float posX;
    private float posY;

    public Slider(int pixelX, int pixelY, float speedX, float speedY) {
        super(pixelX / 16, pixelY / 16, pixelX, pixelY,
                88,
                16,
                8, 8,
                new Rectangle(2, 2, 4, 4));
        this.speedX = speedX;
        this.speedY = speedY;
        // With speedX 0.5 from pixel x 100, posX goes 99.5, 99.0, 98.5, and the truncating int
        // cast gives pixel x 99, 99, 98.
        this.posX = pixelX;
        this.posY = pixelY;
    }

    @Override
    public void tick(GameWorld gw) {
        posX -= speedX;
        posY -= speedY;

        setPixelX((int) posX);
        setPixelY((int) posY);

        // The 2, 2 from new Rectangle(2, 2, 4, 4) is added, as the constructor adds it.
        getBounds().setPosition(getPixelX() + 2, getPixelY() + 2);

        MapObject objectAtBL = getBottomLeftTile(gw);
        MapObject objectAtBR = getBottomRightTile(gw);
        MapObject objectAtTL = getTopLeftTile(gw);
        MapObject objectAtTR = getTopRightTile(gw);
        
        // A null corner, which the lookups return for negative bounds coordinates, goes to the
        // else branch and removes the slider without hurting anyone.
        if (objectAtBL != null && objectAtBR != null && objectAtTL != null && objectAtTR != null) {
            if ((objectAtBL instanceof BreakableTile && ((BreakableTile) objectAtBL).isSolid() && !(objectAtBL instanceof FenceBlock))
                    || (objectAtBR instanceof BreakableTile && ((BreakableTile) objectAtBR).isSolid() && !(objectAtBR instanceof FenceBlock))
                    || (objectAtTL instanceof BreakableTile && ((BreakableTile) objectAtTL).isSolid() && !(objectAtTL instanceof FenceBlock))
                    || (objectAtTR instanceof BreakableTile && ((BreakableTile) objectAtTR).isSolid() && !(objectAtTR instanceof FenceBlock))) {
                gw.getLevel().removeEntity(this);
                return;
            }
            
            Iterator<Entity> entityIterator = gw.findNearbyEntities(getTileX(), getTileY()).iterator();
            while (entityIterator.hasNext()) {
                Entity entity = entityIterator.next();
                // Any overlapping Bounds entity ends the slider, and the 1 damage goes to
                // gw.getPlayer() at the slider's pixel position.
                if (entity instanceof Bounds && getBounds().overlaps(entity.getBounds())) {
                	gw.getLevel().removeEntity(this);
                	gw.getPlayer().hurt(1, gw, getPixelX(), getPixelY());
                    return;
                }
            }

            int newTileX = getPixelX() / 16;
            int newTileY = getPixelY() / 16;
            // Removing and re-adding under the new tile makes the next tick's findNearbyEntities
            // search around the slider's current tile.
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

    @Override
    public void render() {
        Renderer.drawItem(getPixelX(), getPixelY(), getWidth(), getHeight(), false, false);
    }
}
