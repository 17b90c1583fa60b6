/*
 * A plant that leads to a LargeMapGenerator level when the player steps onto it. If a saved level
 * exists for its seed, that level is loaded at the stored target tile. Otherwise a new map is
 * generated and a CropGrower pointing back is placed on a random Sapling tile there. This tile is
 * then replaced by a TreeGrower aimed at that spot.
 */
package com.bratevan.tinicraft.world.plant;

import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.levelgen.LargeMapGenerator;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world.GameWorld;

public class TreeGrower extends Plant {

    public TreeGrower(int tileX, int tileY, long seed, int tileX2, int tileY2, int treeType) {
        // A treeType of 1 draws frame 2, and any other value draws frame 4.
        super(16, tileX, tileY, (treeType == 1 ? 2 : 4), 1, seed, tileX2, tileY2);
    }

    @Override
    public void grow(GameWorld world) {
        if (SaveData.loadLevel(this.getSeed())) {
            world.setPendingLevel(new LargeMapGenerator(this.getSeed(), world.getLevel().getTime()), getTileX2(), getTileY2());
        }

        else {
            LargeMapGenerator mapGenerator = new LargeMapGenerator(this.getSeed(), world.getLevel().getTime());

            int newX, newY;

            // Pick a random floor tile away from the map border
            do {
                // The loop keeps drawing until it finds a Sapling with both coordinates above 16
                // and below size minus 16.
                newX = mapGenerator.nextInt(mapGenerator.getSize());
                newY = mapGenerator.nextInt(mapGenerator.getSize());
            }

            while (newX <= 16 || newY <= 16 || newX >= mapGenerator.getSize() - 16 || newY >= mapGenerator.getSize() - 16 || !(mapGenerator.getTile(newX, newY) instanceof Sapling));

            // Link this tile and the new map's return tile to each other
            world.getLevel().addMapObject(new TreeGrower(getTileX(), getTileY(), getSeed(), newX, newY, world.getLevel().getMapId()));
            // The return link is a CropGrower, so leaving the new map picks Huge or Large by the
            // current level's stored type. The replacement TreeGrower takes the current map id as
            // its tree type, so only map id 1 gives frame 2.
            mapGenerator.addMapObject(new CropGrower(newX, newY, world.getLevel().getSeed(), getTileX(), getTileY()));
            world.setPendingLevel(mapGenerator, newX, newY);
        }
    }
}
