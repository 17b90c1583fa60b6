package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.BreakableTile;

public class Arrow extends ItemAction {

	public Arrow() {
		super(46, "ARROW", 40, 8, 2);
	}

	@Override
	public boolean canUse(GameWorld world) {
		MapObject t = world.getPlayer().getTargetTile(world);
		// A solid BreakableTile target blocks the shot. Otherwise at least one item 47 is needed. A
		// null target passes to the count check.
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
		// Wears the bow (item 47) that canUse required; it is used up when its timer runs out.
		world.getMenu().recordToolUse(47);

		// shoot arrow:
		com.bratevan.tinicraft.world.entity.misc.Arrow arrow = new com.bratevan.tinicraft.world.entity.misc.Arrow(
				player.getPixelX(), player.getPixelY(), player.getDirection());
		world.getLevel().addEntity(arrow);
	}
}
