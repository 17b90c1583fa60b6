/*
 * Handles a placed Station in the world: it animates through its type's texture frames, flashes
 * red when hit and breaks after enough damage. tick advances the animation and the hurt flash. hit
 * adds up damage, and once 8 or more points are taken it removes the creature and drops its type
 * as an ItemDrop.
 */
package com.bratevan.tinicraft.world.entity.misc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.world.item.station.Station;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;

public class Creature extends Entity {

    private final float hurtDuration = 0.1f;
    private final float frameDuration = 0.1f;
    private final int maxDamageTaken = 8;
    /**
     * A running total across hits that is never reset, so hits of 3, 3 and 2 reach maxDamageTaken
     * and break it on the third.
     */
    private int damageTaken;
    /**
     * Zero means not hurt. hit pushes the timer above zero, and tick keeps adding frame time until
     * it reaches hurtDuration and resets, so the red tint lasts about 0.1 seconds.
     */
    private float hurtTimer;
    private float frameTimer;
    private int frame;
    private Station type;

    public Creature(Station type, int pixelX, int pixelY) {
        // Width and height come from the type's getX and getY, and the Entity constructor moves
        // the 8 by 4 bounds to the pixel position.
        super(pixelX / 16, pixelY / 16, pixelX, pixelY,
                type.getX(), type.getY(),
                8, 8,
                new Rectangle(0, 0, 8, 4));
        this.type = type;
    }

    @Override
    public void tick(GameWorld gw) {
        if (type.getTextureCoords() != null) {
            animate();
        }
        if (isHurt()) {
            hurtTimer += Gdx.graphics.getDeltaTime();
            if (hurtTimer >= hurtDuration) {
                hurtTimer = 0;
            }
        }
    }

    @Override
    public void render() {
        if (isHurt()) {
            Renderer.applyTint(Renderer.colorRed);
            Renderer.drawItem(getPixelX(), getPixelY(), getWidth(), getHeight(), false, false);
            Renderer.resetColor();
        } else {
            Renderer.drawItem(getPixelX(), getPixelY(), getWidth(), getHeight(), false, false);
        }
    }

    public void hit(int damage, GameWorld gw) {
        damageTaken += damage;
        hurtTimer += Gdx.graphics.getDeltaTime();
        gw.getLevel().addEntity(new DamageText(getPixelX(), getPixelY(), damage, Renderer.colorPale));
        if (damageTaken >= maxDamageTaken) {
            AudioManager.playSound(AudioManager.impact6);
            gw.getLevel().removeEntity(this);
            gw.getLevel().addEntity(new ItemDrop(type, getPixelX(), getPixelY()));
        } else {
            if (MathUtils.randomBoolean()){
                AudioManager.playSound(AudioManager.punch1);
            } else {
                AudioManager.playSound(AudioManager.punch2);
            }
        }
    }

    public int getTypeId() {
        return type.getId();
    }

    // steps through the texture coordinate pairs of the type
    private void animate() {
        frameTimer += Gdx.graphics.getDeltaTime();
        if (frameTimer >= frameDuration) {
            // The coordinate array is read in pairs of width and height, so with 6 entries frame
            // goes 0, 2, 4, 0; frame + 1 must stay inside the array.
            frame += 2;
            if (frame >= type.getTextureCoords().length) {
                frame = 0;
            }
            frameTimer = 0;
        }
        setSizeAndVisibility(type.getTextureCoords()[frame], type.getTextureCoords()[frame + 1], false);
    }

    private boolean isHurt() {
        return hurtTimer > 0;
    }

}
