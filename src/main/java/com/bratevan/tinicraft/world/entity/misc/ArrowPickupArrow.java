/*
 * An Arrow that flies the same way but, on hitting a tile or a mob, removes itself and spawns an
 * Explosion at its bounds' centre instead of dealing damage or dropping an item.
 */
package com.bratevan.tinicraft.world.entity.misc;

import com.bratevan.tinicraft.entity.effect.Explosion;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.world.GameWorld;

public class ArrowPickupArrow extends Arrow {

    public ArrowPickupArrow(int x, int y, Mob.Direction facing) {
        super(x, y, facing);
    }

    @Override
    protected void collide(GameWorld gw, Mob mob) {
        gw.getLevel().removeEntity(this);
        gw.getLevel().addEntity(new Explosion((int) (getPixelX() + getBounds().getWidth() / 2),(int) (getPixelY() + getBounds().getHeight() / 2)));
    }
}
