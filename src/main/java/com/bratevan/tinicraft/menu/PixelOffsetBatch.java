package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

class PixelOffsetBatch extends SpriteBatch {
    final MainGame game;

    PixelOffsetBatch(MainGame mainGame) {
        this.game = mainGame;
    }

    // Shifts each draw made through this overload by a hundredth of a unit to avoid seams between tiles.
    @Override
    public void draw(Texture textureRegion, float drawX, float drawY, float drawWidth, float pixelsPerUnit, int x, int y, int width, int height, boolean flipX, boolean flipY) {
        // The same hundredth is added to both size arguments, so adjacent quads overlap slightly.
        super.draw(textureRegion, drawX + 0.01f, drawY + 0.01f, drawWidth + 0.01f, pixelsPerUnit + 0.01f, x, y, width, height, flipX, flipY);
    }
}
