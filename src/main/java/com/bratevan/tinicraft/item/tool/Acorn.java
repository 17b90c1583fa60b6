/*
 * Turns a targeted Hoe tile into a GateFence. Each use takes one acorn from the menu and
 * consumeAmount (4) of the player's energy.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.world.logic.building.farming.GateFence;

public class Acorn extends ItemAction {

	public Acorn() {
		super(4, "ACORN", 32, 0, 4);
	}

	@Override
	public boolean canUse(GameWorld world) {
		// instanceof is false on null, so having no target makes the item unusable.
		return world.getPlayer().getTargetTile(world) instanceof Hoe;
	}

	@Override
	public void use(GameWorld world) {
		AudioManager.playSound(AudioManager.powerup4);
		MapObject tile = world.getPlayer().getTargetTile(world);
		// Placed at the target's tile coordinates; the target is read again here and is not null
		// only because canUse passed.
		world.getLevel().addMapObject(new GateFence(tile.getTileX(), tile.getTileY()));
		world.getMenu().removeItem(getId(), 1);
		world.getPlayer().consumeEnergy(getConsumeAmount());
	}
}
