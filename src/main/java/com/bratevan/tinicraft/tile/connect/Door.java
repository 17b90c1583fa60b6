/*
 * A door that sits on top of another map object, its base, which it draws underneath itself and
 * puts back when broken. On each world change it checks its four neighbours. It stands vertical
 * between supports above and below, stands horizontal between supports left and right, and breaks
 * under any other layout. An Axe chips at its durability of 12. Any other use opens or closes it
 * and flips its solidity, unless a mob overlaps its tile.
 */
package com.bratevan.tinicraft.tile.connect;

import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world.item.tool.Axe;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;

public class Door extends BreakableTile {

    private boolean horizontal;
    private boolean toggled;

    private int verticalFrame;
    private int verticalVariant;
    private int toggledVerticalFrame;
    private int toggledVerticalVariant;

    private int horizontalFrame;
    private int horizontalVariant;
    private int toggledHorizontalFrame;
    private int toggledHorizontalVariant;

    private MapObject base;

    public Door(MapObject base) {
        // The door's type follows the base's type. It starts non-solid, with usesTool set and
        // requiredTool AXE.
        super(base.getType() == 10 ? 14 : 15, base.getTileX(), base.getTileY(), 12, false, "AXE", true);

        // Horizontal sprites use variant 0 and vertical sprites use variant 1, with frame 0 for
        // the toggled state and frame 1 otherwise.
        this.toggledHorizontalFrame = 0;
        this.toggledHorizontalVariant = 0;

        this.horizontalFrame = 1;
        this.horizontalVariant = 0;

        this.toggledVerticalFrame = 0;
        this.toggledVerticalVariant = 1;

        this.verticalFrame = 1;
        this.verticalVariant = 1;

        this.base = base;
    }

    @Override
    public void onWorldChange(GameWorld world) {
        // The base is updated first so it keeps receiving world changes while the door covers it.
        base.onWorldChange(world);

        // North is y plus 1 and south is y minus 1, the same convention FenceBlock uses.
        MapObject north = world.getLevel().getTile(getTileX(), getTileY() + 1);
        MapObject south = world.getLevel().getTile(getTileX(), getTileY() - 1);
        MapObject west = world.getLevel().getTile(getTileX() - 1, getTileY());
        MapObject east = world.getLevel().getTile(getTileX() + 1, getTileY());

        // Needs walls on exactly two opposite sides, otherwise it breaks
        if (connects(north) && connects(south) && !connects(west) && !connects(east)) {
            this.horizontal = false;
        }

        else if (connects(west) && connects(east) && !connects(north) && !connects(south)) {
            this.horizontal = true;
        }

        else {
            // onBreak puts the base back on this tile and drops wood, so removing a support undoes
            // the door.
            this.onBreak(world);
        }
    }

    @Override
    public void draw() {
        // The base is drawn first so the door sprite lands on top of it.
        this.base.draw();

        if (toggled) {
            if (horizontal) {
                Renderer.drawTile16(getPixelX(), getPixelY(), toggledHorizontalFrame, toggledHorizontalVariant, false);
            }

            else {
                Renderer.drawTile16(getPixelX(), getPixelY(), toggledVerticalFrame, toggledVerticalVariant, false);
            }
        }

        else {
            if (horizontal) {
                Renderer.drawTile16(getPixelX(), getPixelY(), horizontalFrame, horizontalVariant, false);
            }

            else {
                Renderer.drawTile16(getPixelX(), getPixelY(), verticalFrame, verticalVariant, false);
            }
        }
    }

    @Override
    public boolean use(Tool tool, GameWorld world) {
        // Only an Axe goes down the damage path, and the toggle path below is never reached with
        // one.
        if (tool instanceof Axe) {
            return super.use(tool, world);
        }

        else {
            // A mob standing in the doorway blocks toggling
            for (Entity entity : world.findNearbyEntities(getTileX(), getTileY())) {
                if (entity instanceof Mob) {
                    // Subtracting 1 from the width and height stops a right or top edge lying
                    // exactly on a tile boundary from counting. For example, x 16 and width 16 give
                    // 31 / 16 = 1, not 2.
                    if (overlaps((int) entity.getBounds().getX(), (int) entity.getBounds().getY(), (int) entity.getBounds().getWidth() - 1, (int) entity.getBounds().getHeight() - 1)) {
                        return false;
                    }
                }
            }

            // The toggle and the solidity flip happen before super.use, so they stand even when
            // super.use returns false. It returns false for a null tool, because usesTool is set.
            AudioManager.playSound(AudioManager.stairsLoop);
            this.toggled = !toggled;
            this.toggleSolid();

            return super.use(tool, world);
        }
    }

    @Override
    public void onBreak(GameWorld world) {
        AudioManager.playSound(AudioManager.impact6);
        world.getLevel().addMapObject(base);
        for (int i = 0; i < MathUtils.random(1, 2); ++i) {
            world.getLevel().addEntity(new ItemDrop(new Wood(), getPixelX(), getPixelY()));
        }
    }

    private boolean overlaps(int x, int y, int width, int height) {
        // True if any of the rectangle's four corners falls in this tile. Each corner's tile is
        // found by dividing its pixel position by 16.
        return x / 16 == getTileX() && y / 16 == getTileY() || (x + width) / 16 == getTileX() && y / 16 == getTileY() || (x) / 16 == getTileX() && (y + height) / 16 == getTileY() || (x + width) / 16 == getTileX() && (y + height) / 16 == getTileY();
    }

    private boolean connects(MapObject tile) {
        // Only AxeTower and PickaxeRidgeTile neighbours count as supports, and a null neighbour
        // does not.
        return tile instanceof AxeTower || tile instanceof PickaxeRidgeTile;
    }
}
