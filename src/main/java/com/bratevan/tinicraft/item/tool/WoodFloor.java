/*
 * Lays an AxeWallTile on a targeted Hoe tile. Each use takes one wood floor item and 2 energy,
 * with no reach or blocking check.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.AxeWallTile;
import com.bratevan.tinicraft.tile.connect.Hoe;

public class WoodFloor extends ItemAction {

	public WoodFloor() {
		super(34, "WOOD FLOOR", 112, 0, 2);
	}

	@Override
	public boolean canUse(GameWorld world) {
		// A null target fails instanceof, so the item is unusable.
		return world.getPlayer().getTargetTile(world) instanceof Hoe;
	}

	@Override
	public void use(GameWorld world) {
		AudioManager.playSound(AudioManager.interaction10);
		MapObject tile = world.getPlayer().getTargetTile(world);
		// Placed at the target's coordinates; the target is not null only because canUse passed.
		world.getLevel().addMapObject(new AxeWallTile(tile.getTileX(), tile.getTileY()));
		world.getMenu().removeItem(getId(), 1);
		world.getPlayer().consumeEnergy(getConsumeAmount());
	}
}
