/*
 * Base for effects that end after a set time. tick adds each frame's delta time and asks the level
 * to remove the entity once the total reaches duration, so a subclass that overrides tick must
 * call super.tick or it never ends by time.
 */
package com.bratevan.tinicraft.entity.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;

public abstract class TimedEffect extends Entity {

	private float elapsed;
	private float duration;

	TimedEffect(int x, int y, int pixelX, int pixelY, float duration) {
		// Size values are zero and the bounds rectangle is empty.
		super(x, y, pixelX, pixelY, 0, 0, 0, 0, new Rectangle());
		this.duration = duration;
	}

	@Override
	public void tick(final GameWorld world) {
		elapsed += Gdx.graphics.getDeltaTime();

		// The test is >=, so a duration of 0 removes the effect on its first tick.
		if (elapsed >= duration) {
			world.getLevel().removeEntity(this);
		}
	}
}
