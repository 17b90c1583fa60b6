/*
 * Replaces a targeted RandomFence with a TierFence at the same tile. Each use takes one bag of
 * seeds and 2 energy.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.world.logic.building.farming.RandomFence;
import com.bratevan.tinicraft.world.logic.building.farming.TierFence;

public class Seeds extends ItemAction {

	public Seeds() {
		super(6, "SEEDS", 48, 0, 2);
	}

	@Override
	public boolean canUse(GameWorld world) {
		// Only a RandomFence target qualifies; a null target fails instanceof.
		return world.getPlayer().getTargetTile(world) instanceof RandomFence;
	}

	@Override
	public void use(GameWorld world) {
		AudioManager.playSound(AudioManager.powerup4);
		MapObject tile = world.getPlayer().getTargetTile(world);
		// Passes 6 as the TierFence's first argument, the same number as this item's id.
		world.getLevel().addMapObject(new TierFence(6, tile.getTileX(), tile.getTileY()));
		world.getMenu().removeItem(getId(), 1);
		world.getPlayer().consumeEnergy(getConsumeAmount());
	}
}
