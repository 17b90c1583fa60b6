/*
 * Grows a SwayingPlant on a targeted Hoe or Sapling tile, only on maps with id 1 or 2. Each use
 * takes one portal item from the menu and 4 energy.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.world.plant.SwayingPlant;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;

public class Portal extends ItemAction{
	public Portal()
	{
		super(50, "PORTAL", 80, 16, 4);
	}

	@Override
	public boolean canUse(GameWorld world) {
		// Both parts must hold: the target type check, which fails on a null target, and the map
		// id check.
		return (world.getPlayer().getTargetTile(world) instanceof Hoe  || world.getPlayer().getTargetTile(world) instanceof Sapling) && ( world.getLevel().getMapId() == 1 ||  world.getLevel().getMapId() == 2 );
	}

	@Override
	public void use(GameWorld world) {
		AudioManager.playSound(AudioManager.interaction10);
		MapObject tile = world.getPlayer().getTargetTile(world);
		// The new plant records a fresh destination seed. The target is read without a null check,
		// relying on canUse.
		world.getLevel().addMapObject(new SwayingPlant(tile.getTileX(), tile.getTileY(), world.getLevel().nextLong(), -1, -1));
		// Removal and energy cost follow the placement, as in the other placing items.
		world.getMenu().removeItem(getId(), 1);
		world.getPlayer().consumeEnergy(getConsumeAmount());
	}
	

}
