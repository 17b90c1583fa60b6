/*
 * A plant that, when the player steps onto it, loads the saved level for its seed and queues a
 * generator chosen by the stored level type, placing the player at its stored target tile. Type 1
 * selects HugeMapGenerator and type 2 selects LargeMapGenerator. Any other type queues nothing.
 */
package com.bratevan.tinicraft.world.plant;

import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.levelgen.HugeMapGenerator;
import com.bratevan.tinicraft.levelgen.LargeMapGenerator;
import com.bratevan.tinicraft.world.GameWorld;

public class CropGrower extends Plant {

    public CropGrower(int tileX, int tileY, long seed, int tileX2, int tileY2) {
        super(19, tileX, tileY, 3, 1, seed, tileX2, tileY2);
    }

    @Override
    public void grow(GameWorld world) {
        SaveData.loadLevel(this.getSeed());

        Integer levelType = SaveData.readLevelField(this.getSeed());
        if (levelType == 1) {
            world.setPendingLevel(new HugeMapGenerator(this.getSeed(), world.getLevel().getTime()), getTileX2(), getTileY2());
        }

        else if (levelType == 2) {
            world.setPendingLevel(new LargeMapGenerator(this.getSeed(), world.getLevel().getTime()), getTileX2(), getTileY2());
        }
    }
}
