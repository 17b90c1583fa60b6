/*
 * Fills a square map by noise with wheat, saplings or pickaxe walls, seeds sword tiles into
 * sapling pockets, then runs generate, and keeps the light level fixed at 1.0. While the map is
 * active, spawnMobs adds a Fireball near the given position every 0.2 seconds of frame time. Each
 * Fireball moves across the ground while falling from a height. When it reaches the ground it
 * bursts into grey particles, hurts the player if their bounds overlap, and removes itself from
 * the map.
 */
package com.bratevan.tinicraft.levelgen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.effect.Particle;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.tile.connect.PickaxeWallTile;
import com.bratevan.tinicraft.tile.connect.SwordTile;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.world.logic.building.nature.Wheat;
import com.bratevan.tinicraft.render.Renderer;

public class EnemyMapGenerator extends WorldMap {
    /**
     * Seconds of frame time gathered since the last fireball; reset to 0 on each spawn, so one
     * call adds at most one fireball.
     */
    private float tickTimer;
    private final float spawnInterval = 0.2F;
    private final int spawnLimit = 2;

    public EnemyMapGenerator(long seed, float detailLevel) {
        super(3, seed, detailLevel, 64, 8, 128, new int[] { 4 }, 17);
        loadBuildings();
        generate();
    }

    @Override
    public void spawnMobs(int x, int y) {
        super.spawnMobs(x, y);
        int spawnx, spawny;
        // Adds the last frame's duration on every call, so calling this more than once per frame
        // makes fireballs come sooner.
        tickTimer += Gdx.graphics.getDeltaTime();
        // Periodically drops a fireball near the given position, clamped to the map.
        if (tickTimer >= spawnInterval) {
            tickTimer = 0;
            // Half the time the fireball starts 7 tiles to the left or right, otherwise 5 tiles
            // further along y; e.g. x = 60 moving right gives 67, clamped to 63.
            if (MathUtils.randomBoolean()) {
                spawnx = x + (MathUtils.randomBoolean() ? 7 : -7);
                if (spawnx < 0) {
                    spawnx = 0;
                } else if (spawnx > 63) {
                    spawnx = 63;
                }
                addEntity(new Fireball(spawnx, y));
            } else {
                // Only the upper bound is clamped, since adding 5 can only raise y.
                spawny = y + 5;
                if (spawny > 63) {
                    spawny = 63;
                }
                addEntity(new Fireball(x, spawny));
            }
        }
    }

    private class Fireball extends Entity {
        /**
         * Field initialisers run after the Entity constructor, so posX and posY start at x * 16
         * and y * 16. posY reads the overridden getPixelY while height3 still holds 0, so nothing
         * is subtracted. height3, the height above ground, then starts at 120.
         */
        private double posX = getPixelX(), posY = getPixelY(), height3 = 120;
        /**
         * MathUtils.random(start, end) returns a value between its two arguments in either order,
         * so each axis gets 0.1 to 1.5 pixels per tick in a random direction.
         */
        private double velX = MathUtils.randomBoolean() ? MathUtils.random(-0.1F, -1.5F) : MathUtils.random(0.1F, 1.5F);
        private double velY = MathUtils.randomBoolean() ? MathUtils.random(-0.1F, -1.5F) : MathUtils.random(0.1F, 1.5F), gravity = -1;

        private Fireball(int x, int y) {
            // Tile coordinates become pixel coordinates at 16 pixels per tile.
            super(x, y, x * 16, y * 16, 112, 0, 16, 16, new Rectangle(0, 0, 16, 16));
        }

        @Override
        public void tick(GameWorld gw) {
            // Gravity starts at -1 and grows by -0.01 per tick, so after k ticks the drop is k +
            // 0.005 * k * (k - 1): 118.86 at k = 84 and 120.7 at k = 85, so the ground is reached
            // on the 85th tick.
            posX += velX;
            posY += velY;
            height3 += gravity;
            if (height3 < 0) { // ~ if it's under ground
                height3 = 0;
                // Clamps the height at 0, turns gravity upward at half strength and halves ground
                // speed.
                gravity *= -0.5;
                velX *= 0.5;
                velY *= 0.5;
            }
            gravity -= 0.01;

            setPixelX((int) posX);
            // The stored Y includes the height; the getPixelY override subtracts it again, so
            // other code sees the ground position posY.
            setPixelY((int) (posY + height3));

            // Bounds follow the ground position rather than the drawn one, so the overlap test
            // below uses where the fireball lands.
            getBounds().setPosition(getPixelX(), getPixelY());

            // The landing tick clamps height3 to exactly 0, so this branch runs on that same tick.
            if (height3 <= 0) {
                // Particles appear only if the centre (pixel + 8) lies strictly inside the map's
                // pixel area, getSize() * 16 on each axis.
                if (getPixelX() + 8 > 0 && getPixelY() + 8 > 0 && getPixelX() + 8 < EnemyMapGenerator.this.getSize() * 16
                        && getPixelY() + 8 < EnemyMapGenerator.this.getSize() * 16) {
                    int i;
                    for (i = 0; i < 16; i++) {
                        EnemyMapGenerator.this.addEntity(new Particle(getPixelX() + 8, getPixelY() + 8, Renderer.colorDarkGrey));
                    }
                    for (i = 0; i < 16; i++) {
                        EnemyMapGenerator.this.addEntity(new Particle(getPixelX() + 8, getPixelY() + 8, Renderer.colorGrey));
                    }
                }

                // Damage is checked whether or not particles were spawned.
                if (getBounds().overlaps(gw.getPlayer().getBounds())) {
                    gw.getPlayer().hurt(2, gw, getPixelX(), getPixelY());
                }

                EnemyMapGenerator.this.removeEntity(this);
            }
        }

        @Override
        public void render() {
            // The two Y values differ while the fireball is above ground. A copy tinted with the
            // background colour is then drawn at the ground position, before the sprite at the
            // stored, height-offset Y.
            if (super.getPixelY() != getPixelY()) {
                Renderer.applyTint(Renderer.colorBackground);
                Renderer.drawMinion(getPixelX(), getPixelY(), getWidth(), getHeight(), isVisible());
                Renderer.resetColor();
            }

            Renderer.drawMinion(getPixelX(), super.getPixelY(), getWidth(), getHeight(), isVisible());
        }

        @Override
        public int getPixelY() {
            // Takes the height offset out of the stored Y, giving the ground position used for
            // bounds, particles and the hurt call.
            return (int) (super.getPixelY() - height3);
        }

    }

    @Override
    public float updateDaylight() {
        // Super runs for its side effects, but its result is discarded, so this map stays at 1.0.
        super.updateDaylight();
        return 1.0F;
    }

    @Override
    protected void initialize() {
        for (int x = 0; x < getSize(); x++) {
            for (int y = 0; y < getSize(); y++) {
                // Noise below 0.25 gives wheat, 0.25 up to 0.75 a sapling, and higher values a
                // wall tagged with this map's id.
                double noise = getNoise(x, y);
                if (noise < 0.25) {
                    placeTile(new Wheat(x, y));
                } else if (noise < 0.75) {
                    placeTile(new Sapling(x, y));
                } else {
                    placeTile(new PickaxeWallTile(x, y, getMapId()));
                }
            }
        }
    }

    /**
     * Scans a fixed 64 by 64 area and counts tiles whose getType() returns 27.
     */
    public int countSwordTiles() {
        int count = 0;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                if (getTile(x, y).getType() == 27) {
                    count++;
                }
            }
        }
        return count;
    }

    private void loadBuildings() {
        // Number of sword tiles to place. It drops only on a successful placement, so the loop
        // keeps drawing positions until all are placed.
        int attempts = nextInt(6) + 6;

        while (attempts > 0) {
            int x = nextInt(64);
            int y = nextInt(64);

            // Keeps the centre between 16 and 48 so that every neighbour is at least 15 tiles from
            // a 64-tile edge; rejected draws don't use up an attempt.
            if (x < 16 || x > 48 || y < 16 || y > 48) {
                continue;
            }
            // A sword tile goes only where all eight surrounding tiles are saplings; the centre
            // tile itself is not tested.
            if (getTile(x - 1, y) instanceof Sapling && getTile(x + 1, y) instanceof Sapling
                    && getTile(x - 1, y + 1) instanceof Sapling && getTile(x + 1, y + 1) instanceof Sapling
                    && getTile(x, y + 1) instanceof Sapling && getTile(x - 1, y - 1) instanceof Sapling
                    && getTile(x + 1, y - 1) instanceof Sapling && getTile(x, y - 1) instanceof Sapling) {
                placeTile(new SwordTile(x, y));
                attempts--;
            }
        }
    }

}
