/*
 * Item that can be used on the world. canUse checks whether it applies and use applies it; several
 * use bodies read the player's target with no null check, so callers must have canUse return true
 * first.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.item.Item;

public abstract class ItemAction extends Item {

	/**
	 * Energy that subclasses pass to the player's consumeEnergy in use.
	 */
	private int consumeAmount;

	protected ItemAction(int id, String name, int x, int y, int consumeAmount) {
		super(id, name, x, y);
		this.consumeAmount = consumeAmount;
	}

	public abstract boolean canUse(GameWorld world);

	public abstract void use(GameWorld world);

	public int getConsumeAmount() {
		return consumeAmount;
	}
}
