/*
 * Same effect as the apple: heals the player by 1 when needed and shows a floating 1 in the skin
 * colour. Each use takes one bread from the menu and 4 energy.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.entity.mob.Bounds;

public class Bread extends ItemAction {

	public Bread() {
		super(5, "BREAD", 40, 0, 4);
	}

	@Override
	public boolean canUse(GameWorld world) {
		return world.getPlayer().needsHealing();
	}

	@Override
	public void use(GameWorld world) {
		AudioManager.playSound(AudioManager.interaction24);
		Bounds player = world.getPlayer();
		player.heal(1);
		// The floating number is shown at the player's pixel position.
		world.getLevel().addEntity(
				new DamageText(player.getPixelX(), player.getPixelY(), 1,
						Renderer.colorSkin));
		world.getMenu().removeItem(getId(), 1);
		// The cost comes from consumeAmount, which is 4 here.
		player.consumeEnergy(getConsumeAmount());
	}

}
