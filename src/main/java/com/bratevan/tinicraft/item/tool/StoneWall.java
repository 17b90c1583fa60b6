/*
 * Builds a PickaxeRidgeTile on a targeted Hoe tile within reach. If the player blocks that tile,
 * use only plays a refusal sound and takes no item or energy. Otherwise it builds, takes one item
 * and takes 4 energy.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeRidgeTile;

public class StoneWall extends ItemAction {

	public StoneWall() {
		super(37, "STONE WALL", 120, 8, 4);
	}

	@Override
	public boolean canUse(GameWorld world) {
		// Both type and reach must hold; a null target fails first.
		return world.getPlayer().getTargetTile(world) instanceof Hoe &&  world.getPlayer().canReach(world);
	}

	@Override
	public void use(GameWorld world) {
		MapObject tile = world.getPlayer().getTargetTile(world);
		// This check runs at use time, so canUse can pass while the build is still refused.
		if (world.getPlayer().isBlocking(world, tile))
			AudioManager.playSound(AudioManager.menuMove4);
		else {
			AudioManager.playSound(AudioManager.interaction10);
			// Built at the target's tile coordinates.
			world.getLevel().addMapObject(new PickaxeRidgeTile(tile.getTileX(), tile.getTileY()));
			world.getMenu().removeItem(getId(), 1);
			world.getPlayer().consumeEnergy(getConsumeAmount());
		}
	}

}
