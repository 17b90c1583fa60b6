/*
 * Blast at a pixel point that plays a sound when created and then waits out a short fuse counted
 * in 0.02-second steps of frame time. When the fuse ends it hurts the player and every overlapping
 * Mob inside a 48-pixel square around the point. Each Creeper it hits starts a new blast at that
 * creeper, so blasts can chain, and then the blast removes itself. Every tick, fuse or not, it
 * also breaks BreakableTiles in the 3x3 block of tiles around it. tick does not call super.tick,
 * so the zero duration given to TimedEffect never removes it.
 */
package com.bratevan.tinicraft.entity.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.mob.Creeper;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.SwordTile;
import com.bratevan.tinicraft.tile.connect.BreakableTile;

public class Explosion extends TimedEffect {

	private float timer;
	private int ticks;

	private final float tickDuration = 0.02f;
	private final int fuseTicks = 4;

	private final int minDamage = 24;
	private final int maxDamage = 36;

	@SuppressWarnings("unused")
	private final int knockbackLevel = 3;
	
	private Rectangle hitArea;

	public Explosion(int x, int y) {
		super(x / 16, y / 16, x, y, 0);
		// 16 * 3 / 2 is 24, so the square runs from 24 pixels before the point to 24 after it on
		// each axis, 48 wide.
		hitArea = new Rectangle(x - 16 * 3 / 2,y - 16 * 3 / 2,48,48);
		AudioManager.playSound(AudioManager.explosionShort12);
	}

	@Override
	public void tick(final GameWorld world) {
		timer += Gdx.graphics.getDeltaTime();
		// The timer is reset to 0 rather than reduced by one step, so frame time beyond 0.02 is
		// dropped and the fuse can only run slower, never faster.
		if (timer > tickDuration) {
			timer = 0;
			ticks++;
			// Goes off on the fifth step (ticks == 5), so at least about 0.1 seconds after
			// creation.
			if (ticks > fuseTicks) {

				// The player takes a fixed 3 damage, apart from the random 24 to 36 that mobs
				// take.
				if (world.getPlayer().getBounds().overlaps(hitArea)) {
					world.getPlayer().hurt(3, world, getPixelX(),
							super.getPixelY());
				}
				// Candidates come from the blast's tile position, and the hit-area overlap then
				// filters them.
				for (Entity e : world.findNearbyEntities(getTileX(), getTileY())) {
					// handle entity collision
					if (e instanceof Mob && e != world.getPlayer()) {
						// detect collision
						if (e.getBounds().overlaps(hitArea)) {
							if (e instanceof Creeper) {
								// The new blast is placed 8 pixels in on each axis from the
								// creeper's pixel position.
								world.getLevel().addEntity(
										new Explosion(e.getPixelX() + 16 / 2,
												e.getPixelY() + 16 / 2));
							}
							// Knocked back from the blast's own y: getPixelY() is overridden below to
							// return 0, so super.getPixelY() is used, as for the player.
							((Mob) e).hurt(MathUtils.random(minDamage, maxDamage), world,
									getPixelX(), super.getPixelY());
						}
					}
				}

				// Removal does not end this call: the tile-breaking loop below still runs this
				// tick.
				world.getLevel().removeEntity(this);
			}
		}

		// break surrounding tiles
		for (int y = getTileY() - 1; y < getTileY() + 2; y++) {
			// Covers tiles from one before to one after the blast's tile on both axes.
			for (int x = getTileX() - 1; x < getTileX() + 2; x++) {
				MapObject tile = world.getLevel().getTile(x, y);
				if (tile instanceof BreakableTile && !(tile instanceof Hoe) && !(tile instanceof SwordTile)) {
					((BreakableTile) tile).onBreak(world);
				}
			}
		}
	}

	@Override
	public void render() {
		// The step count goes to the drawer with the same 24-pixel offset as the hit area.
		Renderer.drawExplosion(getPixelX() - 16 * 3 / 2,
				super.getPixelY() - 16 * 3 / 2, ticks);
	}

	@Override
	public int getPixelY() {
		// Reports 0; code that needs the real y here calls super.getPixelY().
		return 0;
	}
}
