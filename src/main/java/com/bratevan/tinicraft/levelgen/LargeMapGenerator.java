/*
 * Generates a 64-tile map in three stages before calling generate. Noise first chooses fence,
 * sapling or wall tiles. loadTerrain then puts tree growers into pockets ringed by walls, and
 * loadBuildings scatters gold, iron, stone and diamond pickaxe tiles over sapling or wall tiles.
 * updateDaylight holds the light level at 0.1.
 */
package com.bratevan.tinicraft.levelgen;

import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.tile.connect.DiamondPickaxe;
import com.bratevan.tinicraft.tile.connect.FenceBlock;
import com.bratevan.tinicraft.tile.connect.GoldPickaxe;
import com.bratevan.tinicraft.tile.connect.IronPickaxe;
import com.bratevan.tinicraft.tile.connect.PickaxeWallTile;
import com.bratevan.tinicraft.tile.connect.StonePickaxe;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world.plant.TreeGrower;

public class LargeMapGenerator extends WorldMap {

    public LargeMapGenerator(long seed, float detailLevel) {
        super(2, seed, detailLevel, 64, 8, 128, new int[] { 2, 2, 2, 3 }, 17);
        loadTerrain();
        loadBuildings();
        generate();
    }

    @Override
    public float updateDaylight() {
        super.updateDaylight();
        // Super runs for its side effects, but its result is replaced, so the light here is always
        // 0.1.
        return 0.1F;
    }

    @Override
    protected void initialize() {
        for (int x = 0; x < getSize(); x++) {
            for (int y = 0; y < getSize(); y++) {
                // Noise below 0.25 gives a fence, 0.25 up to 0.75 a sapling, and higher values a
                // wall tagged with this map's id.
                double noise = getNoise(x, y);
                if (noise < 0.25) {
                    placeTile(new FenceBlock(x, y));
                } else if (noise < 0.75) {
                    placeTile(new Sapling(x, y));
                } else {
                    placeTile(new PickaxeWallTile(x, y, getMapId()));
                }
            }
        }
    }

    // Places structures only where all eight neighbours are wall tiles.
    private void loadTerrain() {
        // The grower quota is nextInt(2) plus 1; a draw counts only when the neighbour check below
        // succeeds.
        int attempts = nextInt(2) + 1;

        while (attempts > 0) {
            int x = nextInt(64);
            int y = nextInt(64);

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
        // Four passes place pickaxe tiles with quotas of nextInt(16) gold, nextInt(8) iron,
        // nextInt(4) stone and nextInt(2) diamond. A quota of 0 skips its pass, e.g. nextInt(2)
        // returning 0 places no diamond pickaxe.
        int totalbuildings = nextInt(16);
        while (totalbuildings > 0) {
            int x = nextInt(getSize());
            int y = nextInt(getSize());
            // Only the chosen tile is tested, and it must be a sapling or a wall; failed draws
            // retry without lowering the quota.
            if (getTile(x, y) instanceof Sapling || getTile(x, y) instanceof PickaxeWallTile) {
                placeTile(new GoldPickaxe(x, y));
                totalbuildings--;
            }
        }
        // Same placement rule as the gold pass, for iron pickaxes.
        totalbuildings = nextInt(8);
        while (totalbuildings > 0) {
            int x = nextInt(getSize());
            int y = nextInt(getSize());
            if (getTile(x, y) instanceof Sapling || getTile(x, y) instanceof PickaxeWallTile) {
                placeTile(new IronPickaxe(x, y));
                totalbuildings--;
            }
        }
        // Same placement rule again, for stone pickaxes.
        totalbuildings = nextInt(4);
        while (totalbuildings > 0) {
            int x = nextInt(getSize());
            int y = nextInt(getSize());
            if (getTile(x, y) instanceof Sapling || getTile(x, y) instanceof PickaxeWallTile) {
                placeTile(new StonePickaxe(x, y));
                totalbuildings--;
            }
        }
        // Same placement rule again, for diamond pickaxes.
        totalbuildings = nextInt(2);
        while (totalbuildings > 0) {
            int x = nextInt(getSize());
            int y = nextInt(getSize());
            if (getTile(x, y) instanceof Sapling || getTile(x, y) instanceof PickaxeWallTile) {
                placeTile(new DiamondPickaxe(x, y));
                totalbuildings--;
            }
        }
    }

}
