/*
 * Shows a number that pops up from a pixel point, drifts sideways, falls back and bounces with
 * less speed each time, for a one-second lifetime counted by TimedEffect. Each tick moves the
 * double-precision position, rounds it into the base pixel position and then lets the base class
 * count time. The base pixel Y holds the raised point, which render draws at, while getPixelY
 * reports it minus the height.
 */
package com.bratevan.tinicraft.entity.effect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;

public class DamageText extends TimedEffect {

	private int amount;
	private float color;

	private double x;
	private double y;
	private double height2;

	private double driftX;
	private double driftY;
	private double verticalSpeed;

	public DamageText(int x, int y, int amount, float color) {
		// Tile coordinates come from integer division by 16, so pixel 37 lands in tile 2; the last
		// argument is the lifetime in seconds.
		super(x / 16, y / 16, x, y, 1);
		this.amount = amount;
		this.color = color;

		this.x = x + 4;
		this.y = y;
		this.height2 = 2;

		this.driftX = MathUtils.random(-0.3f, 0.3f);
		this.driftY = MathUtils.random(-0.2f, 0.2f);
		// Starting upward speed is between 2 and 2.5 pixels per tick.
		this.verticalSpeed = MathUtils.random(0.5f) + 2;
	}

	@Override
	public void tick(final GameWorld world) {
		x += driftX;
		y += driftY;
		height2 += verticalSpeed;
		// bounce off the ground, losing speed
		if (height2 < 0) {
			height2 = 0;
			// Reverses and halves the fall speed, so -1.2 becomes 0.6; sideways drift is halved
			// too.
			verticalSpeed *= -0.5;
			driftX *= 0.5;
			driftY *= 0.5;
		}
		// With a start of 2.0 and 0.15 taken each tick, the height keeps rising for about 13
		// ticks.
		verticalSpeed -= 0.15;
		setPixelX((int) x);
		setPixelY((int) (y + height2));
		// Called last, so the removal check sees the already updated position.
		super.tick(world);
	}

	@Override
	public void render() {
		Renderer.drawShadowedText(String.valueOf(amount), getPixelX(),
				super.getPixelY(), Renderer.Alignment.LEFT, color);
	}

	@Override
	public int getPixelY() {
		// Removes the height from the raised point to give the point below it.
		return (int) (super.getPixelY() - height2);
	}

}
