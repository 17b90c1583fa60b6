/*
 * Generates a 128-tile map in three stages before calling generate. Noise first chooses potato,
 * hoe, axe or wall tiles. loadTerrain then plants tree growers in pockets ringed by walls, and
 * loadBuildings places anvils in pockets ringed by potatoes. Each placement loop retries random
 * positions and counts down only on success, so it runs until it has placed its full quota.
 */
package com.bratevan.tinicraft.levelgen;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.tile.connect.Anvil;
import com.bratevan.tinicraft.tile.connect.AxeTile;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeWallTile;
import com.bratevan.tinicraft.world.logic.building.nature.Potato;
import com.bratevan.tinicraft.world.plant.TreeGrower;

public class HugeMapGenerator extends WorldMap {
    public HugeMapGenerator(long seed, float detailLevel) {
        super(1, seed, detailLevel, 128, 8, 256, new int[] { 1, 1, 1, 3 }, 1);
        loadTerrain();
        loadBuildings();
        generate();
    }

    @Override
    protected void initialize() {
        for (int x = 0; x < 128; x++) {
            for (int y = 0; y < 128; y++) {
                // Noise below 0.3 gives a potato, up to 0.7 a hoe, up to 0.9 an axe tile, and the
                // rest walls tagged with this map's id; e.g. 0.85 gives an axe tile.
                double noise = getNoise(x, y);
                if (noise < 0.3) {
                    placeTile(new Potato(x, y));
                } else if (noise < 0.7) {
                    placeTile(new Hoe(x, y));
                } else if (noise < 0.9) {
                    placeTile(new AxeTile(x, y));
                } else {
                    placeTile(new PickaxeWallTile(x, y, getMapId()));
                }
            }
        }
    }

    private void loadTerrain() {
        // The tree grower quota is nextInt(5) plus 3.
        int attempts = nextInt(5);
        attempts = attempts + 3;

        // A grower is placed only when all eight neighbours are walls. Each grower gets its own
        // nextLong() value.
        while (attempts > 0) {
            int x = nextInt(128);
            int y = nextInt(128);

            // @formatter:off
            if (getTile(x - 1,  y) instanceof PickaxeWallTile &&
                getTile(x + 1,  y) instanceof PickaxeWallTile &&
                getTile(x - 1,  y + 1) instanceof PickaxeWallTile &&
                getTile(x + 1,  y + 1) instanceof PickaxeWallTile &&
                getTile(x,  y + 1) instanceof PickaxeWallTile &&
                getTile(x - 1,  y - 1) instanceof PickaxeWallTile &&
                getTile(x + 1,  y - 1) instanceof PickaxeWallTile &&
                getTile(x,  y - 1) instanceof PickaxeWallTile) {
                // @formatter:on
                placeTile(new TreeGrower(x, y, nextLong(), -1, -1, getMapId()));
                attempts--;
            }
        }
    }

    private void loadBuildings() {
        // MathUtils.random(int, int) includes both ends and uses libGDX's shared generator rather
        // than nextInt, so the anvil count is not set by nextInt alone. E.g. an upper bound of 200
        // gives 128 to 200 anvils.
        int attempts = MathUtils.random(128, nextInt(128) + 128);

        while (attempts > 0) {
            int x = nextInt(128);
            int y = nextInt(128);

            // An anvil needs all eight neighbours to be potatoes; the centre tile is not tested.
            if (getTile(x - 1, y) instanceof Potato && getTile(x + 1, y) instanceof Potato
                    && getTile(x - 1, y + 1) instanceof Potato && getTile(x + 1, y + 1) instanceof Potato
                    && getTile(x, y + 1) instanceof Potato && getTile(x - 1, y - 1) instanceof Potato
                    && getTile(x + 1, y - 1) instanceof Potato && getTile(x, y - 1) instanceof Potato) {
                placeTile(new Anvil(x, y));
                attempts--;
            }
        }
    }
}
