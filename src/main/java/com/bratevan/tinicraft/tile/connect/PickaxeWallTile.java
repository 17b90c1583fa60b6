/*
 * Draws a wall tile in one of two colour variants chosen at construction, joining its quarters to
 * neighbouring PickaxeWallTile objects and to positions that have no tile. The constructor derives
 * the variant's coordinate set from type, onWorldChange picks one pair per quarter from the eight
 * neighbours in an overriding order (edges, sides, inside corners), and draw sends those pairs to
 * Renderer.drawTileQuad. When broken, the replacement depends on the level's map id, followed by
 * stone and possibly charcoal drops.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Charcoal;
import com.bratevan.tinicraft.world.item.material.Stone;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;

public class PickaxeWallTile extends BreakableTile {
    /**
     * Quarter pairs: 1 is bottom-left, 2 bottom-right, 3 top-left and 4 top-right, by the
     * neighbours that set them. Each holds 0 before the first onWorldChange.
     */
    private int wallU1;
    private int wallV1;
    private int wallU2;
    private int wallV2;
    private int wallU3;
    private int wallV3;
    private int wallU4;
    private int wallV4;

    private final int wallSprite01;
    private final int wallSprite02;
    private final int wallSprite03;
    private final int wallSprite04;
    private final int wallSprite05;
    private final int wallSprite06;
    private final int wallSprite07;
    private final int wallSprite08;
    private final int wallSprite09;
    private final int wallSprite10;
    private final int wallSprite11;
    private final int wallSprite12;
    private final int wallSprite13;
    private final int wallSprite14;
    private final int wallSprite15;
    private final int wallSprite16;
    private final int wallSprite17;
    private final int wallSprite18;
    private final int wallSprite19;
    private final int wallSprite20;
    private final int wallSprite21;
    private final int wallSprite22;
    private final int wallSprite23;
    private final int wallSprite24;
    private final int wallSprite25;
    private final int wallSprite26;

    /**
     * Coordinates for the down-left and down-right inside corners. Unlike the variant-dependent
     * values, they are the same for every type.
     */
    private final int wallSprite27;
    private final int wallSprite28;
    private final int wallSprite29;
    private final int wallSprite30;

    public PickaxeWallTile(int tileX, int tileY, int type) {
        super(3, tileX, tileY, 24, true, "PICKAXE", false);

        wallSprite01 = 0;
        wallSprite02 = 4;
        wallSprite03 = 6;
        wallSprite04 = 4;
        // type 1 gives base column 0; any other value gives 6. The top row uses base, base+1 and
        // base+2 at row 4, the middle row the same columns at row 5, and the bottom row at 6.
        // Example: type 1 gives top pieces (0,4), (1,4), (2,4); type 2 gives (6,4), (7,4), (8,4).
        wallSprite05 = (type == 1) ? 0 : 6;
        wallSprite06 = 4;
        wallSprite07 = wallSprite05 + 1;
        wallSprite08 = 4;
        wallSprite09 = wallSprite05 + 2;
        wallSprite10 = 4;
        wallSprite11 = wallSprite05;
        wallSprite12 = 5;
        wallSprite13 = wallSprite11 + 1;
        wallSprite14 = 5;
        wallSprite15 = wallSprite11 + 2;
        wallSprite16 = 5;
        wallSprite17 = wallSprite11;
        wallSprite18 = 6;
        wallSprite19 = wallSprite17 + 1;
        wallSprite20 = 6;
        wallSprite21 = wallSprite17 + 2;
        wallSprite22 = 6;
        wallSprite23 = 4;
        wallSprite24 = 5;
        wallSprite25 = 3;
        wallSprite26 = 5;

        wallSprite27 = 4;
        wallSprite28 = 4;
        wallSprite29 = 3;
        wallSprite30 = 4;
    }

    @Override
    public void draw() {
        // Passes the four pairs in the order 1 to 4.
        Renderer.drawTileQuad(getPixelX(), getPixelY(), wallU1, wallV1, wallU2, wallV2, wallU3, wallV3, wallU4, wallV4, false, false, false, false);
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.explosion5);

        // Map id 1 gets a Hoe at this grid position, and every other map id gets a Sapling.
        if (world.getLevel().getMapId() == 1)
            world.getLevel().addMapObject(new Hoe(getTileX(), getTileY()));
        else
            world.getLevel().addMapObject(new Sapling(getTileX(), getTileY()));
        // Passes 0 and 1 always run, and pass 2 needs the fresh draw before it to be 3, so two or
        // three Stone drops appear.
        for (int i = 0; i < MathUtils.random(2, 3); ++i)
            world.getLevel().addEntity(new ItemDrop(new Stone(), getPixelX(), getPixelY()));
        // An even chance of one extra Charcoal drop.
        if (MathUtils.randomBoolean())
            world.getLevel().addEntity(new ItemDrop(new Charcoal(), getPixelX(), getPixelY()));
    }

    /**
     * Because connects treats null as connected, a tile whose eight positions all return null ends
     * with every quarter as the middle piece (base+1, 5), such as (1,5) for type 1. Each call
     * writes every quarter, because exactly one block decides each corner last.
     */
    @Override
    public void onWorldChange(WorldMap worldMap) {
        // pick each quarter's sprite from the connecting neighbours
        boolean up = connects(worldMap.getTile(getTileX(), getTileY() + 1));
        boolean down = connects(worldMap.getTile(getTileX(), getTileY() - 1));
        boolean left = connects(worldMap.getTile(getTileX() - 1, getTileY()));
        boolean right = connects(worldMap.getTile(getTileX() + 1, getTileY()));
        boolean upLeft = connects(worldMap.getTile(getTileX() - 1, getTileY() + 1));
        boolean upRight = connects(worldMap.getTile(getTileX() + 1, getTileY() + 1));
        boolean downLeft = connects(worldMap.getTile(getTileX() - 1, getTileY() - 1));
        boolean downRight = connects(worldMap.getTile(getTileX() + 1, getTileY() - 1));

        // Open top: the upper quarters use (base+1, 4) where the side continues, otherwise (base,
        // 4) on the left and (base+2, 4) on the right.
        if (!up) {
            if (left) {
                wallU3 = wallSprite07;
                wallV3 = wallSprite08;
            } else {
                wallU3 = wallSprite05;
                wallV3 = wallSprite06;
            }
            if (right) {
                wallU4 = wallSprite07;
                wallV4 = wallSprite08;
            } else {
                wallU4 = wallSprite09;
                wallV4 = wallSprite10;
            }
        }

        // Open bottom: the same choice on row 6 for quarters 1 and 2.
        if (!down) {
            if (left) {
                wallU1 = wallSprite19;
                wallV1 = wallSprite20;
            } else {
                wallU1 = wallSprite17;
                wallV1 = wallSprite18;
            }
            if (right) {
                wallU2 = wallSprite19;
                wallV2 = wallSprite20;
            } else {
                wallU2 = wallSprite21;
                wallV2 = wallSprite22;
            }
        }

        // Left side open but joined vertically: the matching quarter becomes (base, 5). The down
        // case reads V from wallSprite14, which holds the same 5 as wallSprite12.
        if (!left) {
            if (up) {
                wallU3 = wallSprite11;
                wallV3 = wallSprite12;
            }
            if (down) {
                wallU1 = wallSprite11;
                wallV1 = wallSprite14;
            }
        }


        // Right side open but joined vertically: the matching quarter becomes (base+2, 5).
        if (!right) {
            if (up) {
                wallU4 = wallSprite15;
                wallV4 = wallSprite16;
            }
            if (down) {
                wallU2 = wallSprite15;
                wallV2 = wallSprite16;
            }
        }

        // The corner rules run last and override earlier choices. With both edge neighbours
        // connected, the quarter is (base+1, 5) when the diagonal connects too. Otherwise it is a
        // fixed inside corner: (4,5) up-left, (3,5) up-right, (4,4) down-left, (3,4) down-right.
        if (up && left) {
            if (!upLeft) {
                wallU3 = wallSprite23;
                wallV3 = wallSprite24;
            } else {
                wallU3 = wallSprite13;
                wallV3 = wallSprite14;
            }
        }

        if (up && right) {
            if (!upRight) {
                wallU4 = wallSprite25;
                wallV4 = wallSprite26;
            } else {
                wallU4 = wallSprite13;
                wallV4 = wallSprite14;
            }
        }

        if (down && left) {
            if (!downLeft) {
                wallU1 = wallSprite27;
                wallV1 = wallSprite28;
            } else {
                wallU1 = wallSprite13;
                wallV1 = wallSprite14;
            }
        }

        if (down && right) {
            if (!downRight) {
                wallU2 = wallSprite29;
                wallV2 = wallSprite30;
            } else {
                wallU2 = wallSprite13;
                wallV2 = wallSprite14;
            }
        }
    }

    // a missing tile also counts as connected
    private boolean connects(MapObject mapObject) {
        return (mapObject == null || mapObject instanceof PickaxeWallTile);
    }
}
