package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.BreakableTile;

public class BlastArrow extends ItemAction {

	public BlastArrow() {
		super(48, "BLAST ARROW", 48, 32, 2);
	}

	@Override
	public boolean canUse(GameWorld world) {
		MapObject t = world.getPlayer().getTargetTile(world);
		// Same rule as the plain arrow: no solid BreakableTile target, and at least one item 47
		// in the menu.
		return !(t instanceof BreakableTile && ((BreakableTile) t).isSolid()) ? world.getMenu() .countOf(47) > 0 : false;
	}

	@Override
	public void use(GameWorld world) {
		AudioManager.playSound(AudioManager.singleShot15);
		Bounds player = world.getPlayer();
		
		player.startShooting();
		player.consumeEnergy(getConsumeAmount());
		
		// remove arrow:
		world.getMenu().removeItem(getId(), 1);
		// Wears the bow (item 47) that canUse required, as Arrow does.
		world.getMenu().recordToolUse(47);

		// shoot arrow:
		com.bratevan.tinicraft.world.entity.misc.ArrowPickupArrow arrow = new com.bratevan.tinicraft.world.entity.misc.ArrowPickupArrow(
				player.getPixelX(), player.getPixelY(), player.getDirection());
		world.getLevel().addEntity(arrow);
	}
}
