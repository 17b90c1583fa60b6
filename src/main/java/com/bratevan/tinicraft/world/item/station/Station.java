/*
 * Places this item into the level as a Creature in front of the player. canUse moves the
 * instance's one rectangle to a spot chosen by the player's facing and asks isPlaceable whether it
 * is free. use then plays a sound, adds a Creature holding this Station at that rectangle, removes
 * one item with this id from the menu and charges the player energy. use reads the rectangle
 * exactly as canUse left it, so canUse must run first for the same player position.
 */
package com.bratevan.tinicraft.world.item.station;

import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.world.entity.misc.Creature;
import com.bratevan.tinicraft.item.tool.ItemAction;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.tile.connect.BreakableTile;

public abstract class Station extends ItemAction {

    /**
     * An 8 by 4 box whose size never changes here; only canUse moves it, and getBounds hands out
     * this live object.
     */
    private Rectangle bounds = new Rectangle(0, 0, 8, 4);

    private int[] textureCoords; // 纹理坐标数组

    protected Station(int id, String name, int texX, int texY) {
        // Every station passes 4 as the fifth ItemAction argument.
        super(id, name, texX, texY, 4);
    }

    // 附带纹理坐标数组的构造方法
    protected Station(int id, String name, int texX, int texY, int[] textureCoords) {
        this(id, name, texX, texY);
        // The four-argument constructor leaves this null, so getTextureCoords can return null.
        this.textureCoords = textureCoords;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public int[] getTextureCoords() {
        // Returns the stored array itself, so edits through it change this station's data.
        return textureCoords;
    }

    @Override
    public boolean canUse(GameWorld world) {
        Bounds player = world.getPlayer();
        // 按玩家朝向把放置区域移到玩家前方
        switch (player.getDirection()) {
            case NORTH:
                // North puts the box at x+4, y+10; south at x+4, y-6; west at x-6, y+1; east at
                // x+14, y+1. For example, a player at (32, 32) facing east gives (46, 33),
                // covering x 46 to 54.
                getBounds().setPosition(player.getPixelX() + 4, player.getPixelY() + 6 + 4);
                return isPlaceable(world);
            case SOUTH:
                getBounds().setPosition(player.getPixelX() + 4, player.getPixelY() - 2 - 4);
                return isPlaceable(world);
            case WEST:
                getBounds().setPosition(player.getPixelX() - 2 - 4, player.getPixelY() + 1);
                return isPlaceable(world);
            case EAST:
                getBounds().setPosition(player.getPixelX() + 10 + 4, player.getPixelY() + 1);
                return isPlaceable(world);
            default:
                // Any other direction rejects placement without moving the box.
                return false;
        }
    }

    @Override
    public void use(GameWorld world) {
        AudioManager.playSound(AudioManager.interaction10);
        // The box's float coordinates are cast to int, truncating toward zero.
        world.getLevel().addEntity(new Creature(this, (int) bounds.getX(), (int) bounds.getY()));
        // The item is removed only after the entity is added; nothing here rechecks canUse.
        world.getMenu().removeItem(getId(), 1);
        world.getPlayer().consumeEnergy(getConsumeAmount());
    }

    /**
     * Rejects the spot if it leaves the level, touches a solid BreakableTile or a type-0 tile, or
     * overlaps a nearby entity.
     */
    private boolean isPlaceable(GameWorld world) {
        // Rejects negative corners and any far edge at or past size times 16 pixels; with size 64,
        // x+width must stay below 1024.
        if (bounds.getX() < 0 || bounds.getY() < 0
            || (bounds.getX() + bounds.getWidth()) / 16F >= world.getLevel().getSize()
            || (bounds.getY() + bounds.getHeight()) / 16F >= world.getLevel().getSize()) {
            return false;
        }

        // Four lookups pair x or x+width with y or y+height, divided by 16. For example, x=20 and
        // width=8 both give column 1, so the lookups can repeat a tile.
        int tile1X = (int) (bounds.getX() / 16), tile1Y = (int) ((bounds.getY() + bounds.getHeight()) / 16);
        int tile2X = (int) ((bounds.getX() + bounds.getWidth()) / 16), tile2Y = (int) ((bounds.getY() + bounds.getHeight()) / 16);
        int tile3X = (int) (bounds.getX() / 16), tile3Y = (int) (bounds.getY() / 16);
        int tile4X = (int) ((bounds.getX() + bounds.getWidth()) / 16), tile4Y = (int) (bounds.getY() / 16);

        MapObject tileAt1 = world.getLevel().getTile(tile1X, tile1Y);
        MapObject tileAt2 = world.getLevel().getTile(tile2X, tile2Y);
        MapObject tileAt3 = world.getLevel().getTile(tile3X, tile3Y);
        MapObject tileAt4 = world.getLevel().getTile(tile4X, tile4Y);

        // Only BreakableTile instances can block here; other tile kinds pass this check.
        if ((tileAt1 instanceof BreakableTile && ((BreakableTile) tileAt1).isSolid())
            || (tileAt2 instanceof BreakableTile && ((BreakableTile) tileAt2).isSolid())
            || (tileAt3 instanceof BreakableTile && ((BreakableTile) tileAt3).isSolid())
            || (tileAt4 instanceof BreakableTile && ((BreakableTile) tileAt4).isSolid())) {
            return false;
        }
        // Checked after the solid test, and the tile's kind does not matter here.
        if (tileAt1.getType() == 0 || tileAt2.getType() == 0 || tileAt3.getType() == 0 || tileAt4.getType() == 0) {
            return false;
        }

        // Only entities returned for the player's tile position are compared, and those with null
        // bounds are skipped.
        for (Entity entity : world.findNearbyEntities(world.getPlayer().getTileX(), world.getPlayer().getTileY())) {
            if (entity.getBounds() != null && entity.getBounds().overlaps(bounds)) {
                return false;
            }
        }
        return true;
    }
}
