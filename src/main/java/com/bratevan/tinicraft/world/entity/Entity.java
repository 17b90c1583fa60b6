package com.bratevan.tinicraft.world.entity;

import com.badlogic.gdx.math.Rectangle;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.logic.building.MapObject;

/**
 * Base for everything placed on the level. Subclasses keep tileX/tileY equal to the pixel position
 * divided by 16, e.g. pixel 37 gives tile 2. This class does not enforce that.
 */
public abstract class Entity {

    private int tileX, tileY;
    private int pixelX, pixelY;
    private int width;
    private int height;
    private int spriteWidth;
    private int spriteHeight;
    private Rectangle bounds;
    private boolean visible;

    public Entity(int tileX, int tileY, int pixelX, int pixelY, int width, int height, int spriteWidth, int spriteHeight, Rectangle bounds) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.pixelX = pixelX;
        this.pixelY = pixelY;
        this.width = width;
        this.height = height;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
        // The passed bounds object itself is kept, not a copy, so the shift below applies to the
        // caller's object.
        this.bounds = bounds;
        // the bounds are given relative to the entity, move them to its pixel position
        this.bounds.setPosition(bounds.getX() + pixelX, bounds.getY() + pixelY);
    }

    public abstract void tick(GameWorld gw);
    public abstract void render();

    public int getTileX() {
        return tileX;
    }

    public void setTileX(int tileX) {
        this.tileX = tileX;
    }

    public int getTileY() {
        return tileY;
    }

    public void setTileY(int tileY) {
        this.tileY = tileY;
    }

    public int getPixelX() {
        return pixelX;
    }

    public void setPixelX(int pixelX) {
        this.pixelX = pixelX;
    }

    public int getPixelY() {
        return pixelY;
    }

    public void setPixelY(int pixelY) {
        this.pixelY = pixelY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSpriteWidth() {
        return spriteWidth;
    }

    public int getSpriteHeight() {
        return spriteHeight;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * This is the only setter for visible. Width and height also change here after construction.
     */
    public void setSizeAndVisibility(int width, int height, boolean visible) {
        this.width = width;
        this.height = height;
        this.visible = visible;
    }
    
    /**
     * Each corner lookup returns null when the bounds' x or y is negative. Callers treat null as off the map.
     * The check is needed because the int cast truncates toward zero: -5 / 16 would become tile 0
     * instead of being rejected.
     */
    public MapObject getBottomLeftTile(GameWorld gw) {
		MapObject objectAt = null;
		if (getBounds().x >= 0 && getBounds().y >= 0) {
			objectAt = gw.getLevel().getTile((int) (getBounds().x / 16),
					(int) ((getBounds().y + getBounds().height) / 16));
		}
		return objectAt;
	}

	/**
	 * Same rule as getBottomLeftTile, with x + width for the column.
	 */
	public MapObject getBottomRightTile(GameWorld gw) {
		MapObject objectAt = null;
		if (getBounds().x >= 0 && getBounds().y >= 0) {
			objectAt = gw.getLevel().getTile(
					(int) ((getBounds().x + getBounds().width) / 16),
					(int) ((getBounds().y + getBounds().height) / 16));
		}
		return objectAt;
	}

	/**
	 * Same rule, using x and y directly.
	 */
	public MapObject getTopLeftTile(GameWorld gw) {
		MapObject objectAt = null;
		if (getBounds().x >= 0 && getBounds().y >= 0) {
			objectAt = gw.getLevel().getTile((int) (getBounds().x / 16),
					(int) (getBounds().y / 16));
		}
		return objectAt;
	}

	public MapObject getTopRightTile(GameWorld gw) {
		MapObject objectAt = null;
		if (getBounds().x >= 0 && getBounds().y >= 0) {
			objectAt = gw.getLevel().getTile((int) ((getBounds().x + getBounds().width) / 16),
					(int) (getBounds().y / 16));
		}
		return objectAt;
	}
}
