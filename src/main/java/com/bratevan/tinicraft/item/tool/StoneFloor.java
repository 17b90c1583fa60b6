/*
 * Lays a PickaxeTile on a targeted Hoe tile. Each use takes one stone floor item and 2 energy;
 * unlike the walls, it does not check reach or blocking.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeTile;

public class StoneFloor extends ItemAction {

	public StoneFloor() {
		super(36, "STONE FLOOR", 112, 8, 2);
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
		world.getLevel().addMapObject(new PickaxeTile(tile.getTileX(), tile.getTileY()));
		world.getMenu().removeItem(getId(), 1);
		world.getPlayer().consumeEnergy(getConsumeAmount());
	}

}
