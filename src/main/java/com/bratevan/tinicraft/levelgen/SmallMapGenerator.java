/*
 * Builds a 16-tile map from a freshly drawn random seed with detail level 0. Noise fills it with
 * potato, hoe, axe or wall tiles, using the same thresholds as the large 128-tile map. It then
 * passes the map to every tile's onWorldChange.
 */
package com.bratevan.tinicraft.levelgen;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.tile.connect.AxeTile;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeWallTile;
import com.bratevan.tinicraft.world.logic.building.nature.Potato;

public class SmallMapGenerator extends WorldMap {

    public SmallMapGenerator() {
        // The seed comes from libGDX's shared generator rather than from the caller.
        super(0, MathUtils.random(Long.MAX_VALUE), 0.0F, 16, 4, 0, null, -1);
        loadTerrain();
    }

    @Override
    protected void initialize() {
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                double noise = getNoise(x, y);
                if (noise < 0.3) {
                    placeTile(new Potato(x, y));
                } else if (noise < 0.7) {
                    placeTile(new Hoe(x, y));
                } else if (noise < 0.9) {
                    placeTile(new AxeTile(x, y));
                } else {
                    // Walls here are tagged with the fixed id 1 rather than getMapId().
                    placeTile(new PickaxeWallTile(x, y, 1));
                }
            }
        }
    }

    private void loadTerrain() {
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // Called from the constructor after super returns, this visits each of the 256
                // tiles exactly once.
                getTile(x, y).onWorldChange(this);
            }
        }
    }

}
