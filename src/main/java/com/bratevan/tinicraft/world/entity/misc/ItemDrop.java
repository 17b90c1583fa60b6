/*
 * Simulates a dropped item that is tossed with random velocity, bounces on a separate height value
 * called lift, and is then collected by the player or expires. tick runs applyPhysics, ages the
 * drop and checks expiry before pickup. The stored pixel y includes lift while the overridden
 * getPixelY removes it, so the bounds use the ground position and render draws the item raised
 * above its shadow.
 */
package com.bratevan.tinicraft.world.entity.misc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.tile.connect.BreakableTile;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.world.logic.building.nature.Potato;

public class ItemDrop extends Entity {

    /**
     * Measured in seconds of frame time: pickup is allowed from 1 second, blinking starts at 8 and
     * the drop is removed at 10.
     */
    private final float lifetime = 10;
    private final float bobStart = lifetime - 2;
    private final float pickupDelay = 1;
    private final float bobAmplitude = 0.25f;

    private float age;
    private float bobPhase;
    private Item item;
    private double x;
    private double y;
    private double lift;
    private double velocityX;
    private double velocityY;
    private double velocityZ;
    private boolean mirrored;

    public ItemDrop(Item item, int pixelX, int pixelY) {
        super(pixelX / 16, pixelY / 16, pixelX, pixelY,
                item.getX(), item.getY(),
                8, 8,
                new Rectangle(0, 0, 8, 4));
        this.item = item;
        // For an 8-pixel sprite this gives x = pixelX + 4 and y = pixelY + 4.
        x = pixelX + getSpriteWidth() - getSpriteWidth() / 2f;
        y = pixelY + getSpriteWidth() / 2f;
        lift = 2;
        velocityX = MathUtils.random(-0.4f, 0.4f);
        velocityY = MathUtils.random(-0.2f, 0.2f);
        velocityZ = MathUtils.random(0.5f) + 1.5f;
        mirrored = MathUtils.randomBoolean();
    }

    @Override
    public void tick(GameWorld gw) {
        applyPhysics(gw);
        age += Gdx.graphics.getDeltaTime();
        if (age >= bobStart) {
            bobPhase += Gdx.graphics.getDeltaTime();
            // After blinking starts, bobPhase climbs from 0 toward 0.25 and then jumps to -0.25.
            // render hides the item while bobPhase is above zero, so it alternates about a quarter
            // second shown and a quarter second hidden.
            if (bobPhase >= bobAmplitude) {
                bobPhase = -bobAmplitude;
            }
        }
        // Expiry is checked first, so a drop still under the player at 10 seconds vanishes instead
        // of being collected.
        if (age >= lifetime) {
            gw.getLevel().removeEntity(this);
        } else if(age >= pickupDelay && getBounds().overlaps(gw.getPlayer().getBounds())) {
        	AudioManager.playSound(AudioManager.coin);
            gw.getMenu().addItem(item);
            gw.getLevel().removeEntity(this);
        }
    }

    @Override
    public void render() {
        if(!(bobPhase > 0)) {
            // shadow on the ground while the item is in the air
            if (super.getPixelY() != getPixelY()) {
                Renderer.applyTint(Renderer.colorBackground);
                Renderer.drawItem(getPixelX(), getPixelY(), getWidth(), getHeight(), mirrored, false);
                Renderer.resetColor();
            }
            Renderer.drawItem(getPixelX(), super.getPixelY(), getWidth(), getHeight(), mirrored, false);
        }
    }

    @Override
    public int getPixelY() {
        return (int) (super.getPixelY() - lift);
    }

    private void applyPhysics(GameWorld gw) {
        x += velocityX;
        y += velocityY;
        
        lift += velocityZ;
        // On landing, vertical speed reverses at half strength and horizontal speed halves. A
        // landing speed of -2.0 becomes 1.0, then 0.85 after the gravity step below.
        if (lift < 0) {
            lift = 0;
            velocityZ *= -0.5;
            velocityX *= 0.5;
            velocityY *= 0.5;
        }
        velocityZ -= 0.15;

        setPixelX((int) x);
        // Stored y includes lift, so the overridden getPixelY cancels it. With y 50.5 and
        // lift 2, stored is 52 and bounds.y gets 50.
        setPixelY((int) (y+lift));
        getBounds().x = getPixelX();
        getBounds().y = getPixelY();

        MapObject objectAtBL = getBottomLeftTile(gw);
        MapObject objectAtBR = getBottomRightTile(gw);
        MapObject objectAtTL = getTopLeftTile(gw);
        MapObject objectAtTR = getTopRightTile(gw);
      
        // bounce off the map edge, solid tiles and plants
        if ((objectAtBL == null || objectAtBR == null || objectAtTL == null || objectAtTR == null)
                || ((objectAtBL instanceof BreakableTile && ((BreakableTile) objectAtBL).isSolid()) || (objectAtBR instanceof BreakableTile && ((BreakableTile) objectAtBR).isSolid()) 
               || (objectAtTL instanceof BreakableTile && ((BreakableTile) objectAtTL).isSolid()) || (objectAtTR instanceof BreakableTile && ((BreakableTile) objectAtTR).isSolid())
              || (objectAtBL instanceof Potato) || (objectAtBR instanceof Potato) || (objectAtTL instanceof Potato) || (objectAtTR instanceof Potato))) {
            
            // Only the velocity reverses; the drop stays put this tick and the next step carries
            // it back. Unlike Arrow, fences count here because only isSolid is tested, and Potato
            // tiles repel too.
            velocityX = -velocityX;
            velocityY = -velocityY;
        }
    }
}
