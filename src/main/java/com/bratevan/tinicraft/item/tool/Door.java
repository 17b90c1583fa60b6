/*
 * Puts a door into a gap in a wall line. canUse needs a target that is not null and in reach. That
 * target must sit between two frame tiles (AxeTower or PickaxeRidgeTile) on one axis, with no
 * frame tile on the other axis, and must be an AxeWallTile or PickaxeTile. use wraps the target
 * tile in a Door tile, takes one door from the menu and takes 4 energy.
 */
package com.bratevan.tinicraft.item.tool;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.AxeTower;
import com.bratevan.tinicraft.tile.connect.AxeWallTile;
import com.bratevan.tinicraft.tile.connect.PickaxeRidgeTile;
import com.bratevan.tinicraft.tile.connect.PickaxeTile;

public class Door extends ItemAction {

	public Door() {
		super(38, "DOOR", 104, 8, 4);
	}

	@Override
	public boolean canUse(GameWorld world) {
		MapObject tile = world.getPlayer().getTargetTile(world);
		if(tile == null)
			return false;
		
		// if target tile is not close enough to player, no build is possible:
		if (!world.getPlayer().canReach(world))
			return false;

		// topTile is the neighbour at y + 1 and bottomTile the one at y - 1; left and right are x
		// - 1 and x + 1.
		MapObject topTile = world.getLevel().getTile(tile.getTileX(), tile.getTileY() + 1);
		MapObject bottomTile = world.getLevel().getTile(tile.getTileX(), tile.getTileY() - 1);
		MapObject leftTile = world.getLevel().getTile(tile.getTileX() - 1, tile.getTileY());
		MapObject rightTile = world.getLevel().getTile(tile.getTileX() + 1, tile.getTileY());
		
		// An exit needs frame tiles on both opposite sides; one frame tile is not enough.
		boolean verticalExit = isDoorFrame(topTile) && isDoorFrame(bottomTile);
		boolean horizontalExit = isDoorFrame(leftTile) && isDoorFrame(rightTile);

		// Example: frame tiles above and below, none at left or right, target AxeWallTile gives
		// true. Frame tiles on all four sides fail both branches and give false, as does a floor
		// target of any other type.
		return verticalExit && !isDoorFrame(leftTile) && !isDoorFrame(rightTile) ? world.getPlayer().getTargetTile(world) instanceof AxeWallTile || world.getPlayer().getTargetTile(world) instanceof PickaxeTile
				: horizontalExit && !isDoorFrame(topTile) && !isDoorFrame(bottomTile) ? world.getPlayer().getTargetTile(world) instanceof AxeWallTile || world.getPlayer().getTargetTile(world) instanceof PickaxeTile : false;
	}

	@Override
	public void use(GameWorld world) {
		MapObject tile = world.getPlayer().getTargetTile(world);
		AudioManager.playSound(AudioManager.interaction10);
		// The door tile is built from the target tile itself, not from its coordinates.
		world.getLevel().addMapObject(new com.bratevan.tinicraft.tile.connect.Door(tile));
		world.getMenu().removeItem(getId(), 1);
		world.getPlayer().consumeEnergy(getConsumeAmount());
	}

	/**
	 * Null neighbours, for example past the map edge, fail instanceof and count as not a frame.
	 */
	private boolean isDoorFrame(MapObject tile) {
		return tile instanceof AxeTower || tile instanceof PickaxeRidgeTile;
	}

}
