/*
 * A two-way portal plant that sways and, when the player steps onto it, moves them to another
 * level. If a saved level exists for its seed, the stored level type picks the generator.
 * Otherwise it builds a new EnemyMapGenerator map and places a linked SwayingPlant on a random
 * Sapling tile there. It then replaces itself with a plant aimed at that tile and queues the new
 * map.
 */
package com.bratevan.tinicraft.world.plant;

import com.badlogic.gdx.Gdx;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.levelgen.EnemyMapGenerator;
import com.bratevan.tinicraft.levelgen.HugeMapGenerator;
import com.bratevan.tinicraft.levelgen.LargeMapGenerator;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world.GameWorld;

public class SwayingPlant extends Plant {

    private final int frameCount;
    private final int leftFrame;
    private final int centerFrame;
    private final int rightFrame;
    private final float swayLimit;

    private float swayOffset;

    public SwayingPlant(int tileX, int tileY, long seed, int tileX2, int tileY2) {
        super(25, tileX, tileY, 0, 0, seed, tileX2, tileY2);
        frameCount = 6;
        leftFrame = 1;
        centerFrame = 6;
        rightFrame = 2;
        swayLimit = 0.1f;
    }

    @Override
    public void onWorldChange(GameWorld world) {
        // super runs first so that stepping onto the tile can still trigger grow.
        super.onWorldChange(world);
        // swayOffset climbs by frame time from -0.1 to 0.1 and then jumps back, so each cycle
        // lasts about 0.2 seconds, split evenly between the two sprites.
        swayOffset += Gdx.graphics.getDeltaTime();
        if (swayOffset >= swayLimit) {
            swayOffset = -swayLimit;
        }
    }

    @Override
    public void draw() {
        int drawX = getPixelX();
        int drawY = getPixelY();

        if (swayOffset > 0) {
        }

        // Frame 6 is drawn with variant 1 while swayOffset is positive and with variant 2
        // otherwise.
        Renderer.drawTile16(drawX, drawY, centerFrame, swayOffset > 0 ? leftFrame : rightFrame, false);
    }

    @Override
    public void grow(GameWorld world) {
        if (SaveData.loadLevel(this.getSeed())) {
            // Types 1, 2 and 3 map to the Huge, Large and Enemy generators. Any other type queues
            // no level.
            switch (SaveData.readLevelField(this.getSeed())) {
                case 1:
                    world.setPendingLevel(new HugeMapGenerator(this.getSeed(), world.getLevel().getTime()), getTileX2(), getTileY2());
                    break;
                case 2:
                    world.setPendingLevel(new LargeMapGenerator(this.getSeed(), world.getLevel().getTime()), getTileX2(), getTileY2());
                    break;
                case 3:
                    world.setPendingLevel(new EnemyMapGenerator(this.getSeed(), world.getLevel().getTime()), getTileX2(), getTileY2());
                    break;

                default:
                    break;
            }
        }

        else {
            EnemyMapGenerator mapGenerator = new EnemyMapGenerator(this.getSeed(), world.getLevel().getTime());

            int newX, newY;

            // Pick a random floor tile away from the map border
            do {
                // The loop keeps drawing until it finds a Sapling with both coordinates above 16
                // and below size minus 16. With a size of 64, both must fall in 17 to 47.
                newX = mapGenerator.nextInt(mapGenerator.getSize());
                newY = mapGenerator.nextInt(mapGenerator.getSize());
            }

            while (newX <= 16 || newY <= 16 || newX >= mapGenerator.getSize() - 16 || newY >= mapGenerator.getSize() - 16 || !(mapGenerator.getTile(newX, newY) instanceof Sapling));

            // Link this tile and the new map's return tile to each other
            world.getLevel().addMapObject(new SwayingPlant(getTileX(), getTileY(), getSeed(), newX, newY));
            // The return plant carries the current level's seed, so its grow later looks up this
            // level by that seed.
            mapGenerator.addMapObject(new SwayingPlant(newX, newY, world.getLevel().getSeed(), getTileX(), getTileY()));
            // The player lands on the new map's return plant at newX, newY.
            world.setPendingLevel(mapGenerator, newX, newY);
        }
    }
}
