/*
 * Small dot that uses DamageText's pop, drift and bounce motion, drawn through
 * Renderer.drawMinimap with a fixed alpha. tick moves the double-precision position and height,
 * writes the raised rounded point into the base pixel position and then lets TimedEffect count
 * down the lifetime. getPixelY gives that point with the height removed.
 */
package com.bratevan.tinicraft.entity.effect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;

/**
 * Moves like DamageText, but each particle gets its own lifetime from MathUtils.random(0.5f, 1).
 */
public class Particle extends TimedEffect {

	/**
	 * Height above the starting point; starts at 0 and is kept at 0 or above by the bounce.
	 */
	private double verticalOffset;
	private float alpha;

	private double x;
	private double y;

	private double driftX;
	private double driftY;
	private double verticalSpeed;

	public Particle(final int x, final int y, final float alpha) {
		super(x / 16, y / 16, x, y, MathUtils.random(0.5f, 1));
		this.alpha = alpha;

		this.x = x + 4;
		this.y = y;

		// Drift is wider than DamageText's: up to ±0.5 across and ±0.25 along y.
		this.driftX = MathUtils.random(-0.5f, 0.5f);
		this.driftY = MathUtils.random(-0.25f, 0.25f);
		// Starting upward speed is 1 to 1.5, half DamageText's, so the arcs are lower.
		this.verticalSpeed = MathUtils.random(0.5f) + 1;
	}

	@Override
	public void tick(final GameWorld world) {
		x += driftX;
		y += driftY;
		verticalOffset += verticalSpeed;
		// bounce off the ground, losing speed
		if (verticalOffset < 0) {
			verticalOffset = 0;
			// Reverses and halves the fall speed, so -0.9 becomes 0.45.
			verticalSpeed *= -0.5;
			driftX *= 0.5;
			driftY *= 0.5;
		}
		verticalSpeed -= 0.15;
		setPixelX((int) x);
		setPixelY((int) (y + verticalOffset));
		super.tick(world);
	}

	@Override
	public void render() {
		// Drawn at the raised point with the alpha given at creation.
		Renderer.drawMinimap(getPixelX(), super.getPixelY(), alpha);
	}

	@Override
	public int getPixelY() {
		return (int) (super.getPixelY() - verticalOffset);
	}
}
