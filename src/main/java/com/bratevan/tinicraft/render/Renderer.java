/*
 * Draws every frame of the game through one shared SpriteBatch, with all of its state held in
 * static fields. load must run first: it takes the textures from an AssetManager and rebuilds four
 * tile atlases with padding around each tile, so every tile lookup below adds 2 and steps by the
 * tile size plus 4. resizeFrameBuffer must run before renderLighting, drawWorld or dispose,
 * because those passes draw light sprites additively into an off-screen framebuffer. They then
 * multiply that framebuffer over what the batch has already drawn. Between beginFrame and
 * endFrame, callers use the draw methods for tiles, items, HUD panels, the minimap and bitmap
 * text.
 */
package com.bratevan.tinicraft.render;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.ui.ActionController;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.Creature;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.item.tool.Arrow;
import com.bratevan.tinicraft.item.tool.BlastArrow;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.world2.WorldMap;

/**
 * Has only static members, so it works as a global drawing facade rather than an object that gets
 * instantiated.
 */
public abstract class Renderer {
    /**
     * Packed colour floats built from 0–255 channel values. They can be passed straight to
     * applyTint, drawText or batch.setPackedColor.
     */
    public static final float colorPale = Color.toFloatBits(222, 238, 214, 255);
    public static final float colorBackground = Color.toFloatBits(20, 12, 28, 255);
    public static final float colorRed = Color.toFloatBits(208, 70, 72, 255);
    public static final float colorSkin = Color.toFloatBits(210, 170, 153, 255);
    public static final float colorGrey = Color.toFloatBits(117, 113, 97, 255);
    public static final float colorDarkGrey = Color.toFloatBits(78, 74, 78, 255);
    public static final float colorBrown = Color.toFloatBits(68, 36, 52, 255);
    public static final float colorOrange = Color.toFloatBits(210, 125, 44, 255);
    /**
     * Set by load. Textures that come straight from the AssetManager stay owned by it, and dispose
     * leaves them alone.
     */
    private static Texture titleTexture;
    private static Texture fontTexture;
    private static Texture iconTexture;
    private static Texture itemsTexture;
    private static Texture minionsTexture;
    private static Texture smallLightTexture;
    private static Texture bigLightTexture;
    private static Texture explosionTexture;
    private static Texture transitionTexture;
    private static Texture minimapTexture;
    private static Texture panelTexture;
    /**
     * The padded copies made by addTilePadding. With pad 8 a tile takes a 12-pixel cell, and with
     * pad 16 a 20-pixel cell. The real pixels start 2 pixels into each cell.
     */
    private static Texture tiles8Texture;
    private static Texture tiles16Texture;
    private static SpriteBatch batch;
    /**
     * Maps each supported character to the top-left pixel of its cell in the font texture. It is
     * filled only by initGlyphs.
     */
    private static ObjectMap<Character, Vector2> glyphs;
    /**
     * Created and replaced only by resizeFrameBuffer. frameRegion always covers the whole colour
     * texture of the current frameBuffer.
     */
    private static FrameBuffer frameBuffer;
    private static TextureRegion frameRegion;
    /**
     * Blink timer for the minimap marker. It is advanced and reset only inside drawMapPanel, so it
     * keeps running across calls.
     */
    private static float flickerTime;

    /**
     * AssetManager.get throws if an asset has not finished loading, so the manager must have
     * loaded every listed path first. The batch is only borrowed: nothing here disposes it. Each
     * call builds a fresh glyph map.
     */
    public static void load(AssetManager assets, SpriteBatch spriteBatch) {
        titleTexture = assets.get("texture/title.png", Texture.class);
        fontTexture = assets.get("texture/font.png", Texture.class);
        iconTexture = assets.get("texture/icon.png", Texture.class);
        itemsTexture = assets.get("texture/items.png", Texture.class);
        minionsTexture = assets.get("texture/minions.png", Texture.class);
        smallLightTexture = assets.get("texture/smallLight.png", Texture.class);
        bigLightTexture = assets.get("texture/bigLight.png", Texture.class);
        explosionTexture = assets.get("texture/explosion.png", Texture.class);
        transitionTexture = assets.get("texture/transition.png", Texture.class);
        // The pad argument is the tile size of each atlas: 1 for the minimap swatches, 10 for
        // panel pieces, and 8 and 16 for the two tile sheets.
        minimapTexture = Renderer.addTilePadding(assets.get("texture/minimap.png", Texture.class), 1);
        panelTexture = Renderer.addTilePadding(assets.get("texture/panel.png", Texture.class), 10);
        tiles8Texture = Renderer.addTilePadding(assets.get("texture/tiles8.png", Texture.class), 8);
        tiles16Texture = Renderer.addTilePadding(assets.get("texture/tiles16.png", Texture.class), 16);
        Renderer.batch = spriteBatch;
        Renderer.glyphs = new ObjectMap<>();
        Renderer.initGlyphs();
    }

    /**
     * Releases only the textures this class created itself. Needs resizeFrameBuffer to have run,
     * or frameBuffer is null here.
     */
    public static void dispose() {
        minimapTexture.dispose();
        panelTexture.dispose();
        tiles8Texture.dispose();
        tiles16Texture.dispose();
        frameBuffer.dispose();
        frameRegion.getTexture().dispose();
    }

    /**
     * Both sizes are rounded up, so 320.5 by 180.2 gives a 321 by 181 buffer. Any earlier buffer
     * is released before it is replaced, so the method can be called again on every window resize.
     */
    public static void resizeFrameBuffer(float width, float height) {
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameRegion.getTexture().dispose();
        }
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, MathUtils.ceil(width), MathUtils.ceil(height), false);
        // Nearest filtering keeps pixel edges sharp when the light map is drawn back at screen
        // scale.
        frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        frameRegion = new TextureRegion(frameBuffer.getColorBufferTexture(), 0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
    }

    public static void beginFrame() {
        // Clears with whatever clear colour was last set. The lighting passes leave it at the
        // background colour.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
    }

    public static void endFrame() {
        batch.end();
    }

    /**
     * setPackedColor replaces all four channels, so the previous alpha is saved and put back. For
     * example, a batch at alpha 0.5 tinted with colorRed draws red at alpha 0.5.
     */
    public static void applyTint(float tint) {
        float tmpFloat = batch.getColor().a;
        batch.setPackedColor(tint);
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, tmpFloat);
    }

    /**
     * Must be called while the batch is drawing: it ends and restarts the batch so the light
     * sprite goes into the framebuffer. Lights add together with the (SRC_ALPHA, ONE) blend. The
     * result is then multiplied over the scene with (DST_COLOR, ZERO), so unlit areas keep the
     * framebuffer's clear colour as a darkening factor.
     */
    public static void renderLighting(int playerX, int playerY, int mapWidth, float lightWidth) {
        frameBuffer.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        // The light is centred on the screen unless the player is close enough to the left map
        // edge that the camera would stop. Then the smaller value, which follows the player, is
        // used.
        int ix = playerX + 8 - transitionTexture.getWidth() / 2;
        int ix2 = frameBuffer.getWidth() / 2 - transitionTexture.getWidth() / 2;
        if (ix <= ix2) {
            ix2 = ix;
        }
        // mapWidth times 16 is the map width in pixels at the 16-pixel tile size used by
        // drawTile16. A negative value means the player is within half a screen of the right edge,
        // so the light moves right by that amount.
        int ix3 = mapWidth * 16 - frameBuffer.getWidth() / 2 - playerX - 8;
        if (ix3 < 0) {
            ix2 -= ix3;
        }
        int iy = playerY + 8 - transitionTexture.getHeight() / 2;
        int iy2 = frameBuffer.getHeight() / 2 - transitionTexture.getHeight() / 2;
        if (iy <= iy2) {
            iy2 = iy;
        }
        // The vertical clamp also uses mapWidth, so the map height is taken to equal its width.
        int iy3 = mapWidth * 16 - frameBuffer.getHeight() / 2 - playerY - 8;
        if (iy3 < 0) {
            iy2 -= iy3;
        }
        // lightWidth scales the sprite about its own centre. With a 64-pixel texture and
        // lightWidth 2, the quad is 128 wide and its left edge moves by -64 + 32 = -32, so the
        // centre stays put.
        int lightwidth = (int) (transitionTexture.getWidth() * lightWidth);
        int lightheight = (int) (transitionTexture.getHeight() * lightWidth);
        ix2 -= lightwidth / 2;
        batch.draw(transitionTexture, ix2 + transitionTexture.getWidth() / 2, iy2 - lightheight / 2 + transitionTexture.getHeight() / 2, lightwidth, lightheight);
        batch.end();
        frameBuffer.end();
        batch.begin();
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
        batch.draw(frameRegion, 0, 0);
        // Restores normal alpha blending so later draws in the frame are not multiplied.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // background colour (20, 12, 28)
        Gdx.gl20.glClearColor(0.078431375F, 0.047058824F, 0.10980392F, 1.0F);
    }

    public static void resetColor() {
        applyTint(Color.WHITE_FLOAT_BITS);
    }

    public static void drawTitle(int sx, int sy) {
        // sx is the horizontal centre of the title; sy is its bottom edge.
        batch.draw(titleTexture, sx - titleTexture.getWidth() / 2f, sy);
    }

    /**
     * Builds one 16×16 tile from four 8×8 quarters of the padded 8-pixel atlas. Quarters 1 and 2
     * form the row at iy, and 3 and 4 the row at iy+8. Each (tx, ty) is a cell index, so tile (3,
     * 1) reads source pixel (38, 14). Each s flag mirrors its quarter horizontally.
     */
    public static void drawTileQuad(int ix, int iy, int tx1, int ty1, int tx2, int ty2, int tx3, int ty3, int tx4, int ty4, boolean s1, boolean s2, boolean s3, boolean s4) {
        batch.draw(tiles8Texture, ix, iy, 8, 8, tx1 * 12 + 2, ty1 * 12 + 2, 8, 8, s1, false);
        batch.draw(tiles8Texture, ix + 8, iy, 8, 8, tx2 * 12 + 2, ty2 * 12 + 2, 8, 8, s2, false);
        batch.draw(tiles8Texture, ix, iy + 8, 8, 8, tx3 * 12 + 2, ty3 * 12 + 2, 8, 8, s3, false);
        batch.draw(tiles8Texture, ix + 8, iy + 8, 8, 8, tx4 * 12 + 2, ty4 * 12 + 2, 8, 8, s4, false);
    }

    public static void drawTile16(int ix, int iy, int tx, int ty, boolean f) {
        // Same cell arithmetic with 20-pixel cells: tile (2, 0) reads from (42, 2).
        batch.draw(tiles16Texture, ix, iy, 16, 16, tx * 20 + 2, ty * 20 + 2, 16, 16, f, false);
    }

    public static void drawItem(int ix, int iy, int tx, int ty, boolean sx, boolean sy) {
        // The items and minions sheets are not padded, so tx and ty are pixel coordinates rather
        // than cell indices.
        batch.draw(itemsTexture, ix, iy, 8, 8, tx, ty, 8, 8, sx, sy);
    }

    public static void drawMinion(int ix, int iy, int tx, int ty, boolean f) {
        batch.draw(minionsTexture, ix, iy, 16, 16, tx, ty, 16, 16, f, false);
    }

    public static void drawMinimap(int ix, int iy, float scale) {
        // The float is passed to applyTint as a packed colour. The 1×1 source texel at width-3,
        // height-3 is the inner pixel of the last padded 1-pixel cell, stretched to 2×2.
        applyTint(scale);
        batch.draw(minimapTexture, ix, iy, 2, 2, minimapTexture.getWidth() - 3, minimapTexture.getHeight() - 3, 1, 1, false, false);
        resetColor();
    }

    public static void drawExplosion(int ix, int iy, int it) {
        // Frames sit side by side in a strip 48 pixels apart, so frame it = 3 starts at x = 144.
        batch.draw(explosionTexture, ix, iy, 48, 48, it * 48, 0, 48, 48, false, false);
    }

    /**
     * Draws a 16-pixel-tall frame from two 10-pixel rows that overlap by 4: a vertically flipped
     * row at y and an upright row at y+6. The right cap at offset 63 overlaps the last middle
     * piece. Eight empty icons are drawn first, then healthAmount filled icons over them. A value
     * of 0 or less leaves all eight empty, and values above 8 draw past the frame.
     */
    public static void drawHealthBar(int wl, int healthAmount) {
        int y = 104;
        wl -= 80;
        batch.draw(panelTexture, wl, y + 6, 10, 10, 2, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl, y, 10, 10, 2, 2, 10, 10, false, true);
        for (int i = 1; i < 7; i++) {
            batch.draw(panelTexture, i * 10 + wl, y + 6, 10, 10, 16, 2, 10, 10, false, false);
            batch.draw(panelTexture, i * 10 + wl, y, 10, 10, 16, 2, 10, 10, false, true);
        }
        batch.draw(panelTexture, 10 * 6 + 3 + wl, y + 6, 10, 10, 2, 2, 10, 10, true, false);
        batch.draw(panelTexture, 10 * 6 + 3 + wl, y, 10, 10, 2, 2, 10, 10, true, true);
        wl += 5;
        for (int i = 0; i < 8; i++) {
            batch.draw(iconTexture, i * 8 + wl, y + 4, 8, 8, 8, 0, 8, 8, false, false);
        }
        for (int i = 0; i < healthAmount; i++) {
            batch.draw(iconTexture, i * 8 + wl, y + 4, 8, 8, 0, 0, 8, 8, false, false);
        }
    }

    /**
     * The 20×20 slot frame is four flipped copies of one corner piece. With nothing selected, only
     * the empty frame is drawn.
     */
    public static void drawSlot(int wl, ActionController controller) {
        int y = 110;
        wl -= 10;
        batch.draw(panelTexture, wl, y, 10, 10, 2, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 10, y, 10, 10, 2, 2, 10, 10, true, false);
        batch.draw(panelTexture, wl, y - 10, 10, 10, 2, 2, 10, 10, false, true);
        batch.draw(panelTexture, wl + 10, y - 10, 10, 10, 2, 2, 10, 10, true, true);
        Item item = controller.getSelection();
        if (item == null) return;
        if (item instanceof Tool) {
            drawItem(wl + 6, y - 4, item.getX(), item.getY(), false, false);
            // The gauge is a 1-pixel-wide column: a full 8-pixel background swatch, then a fill of
            // 8 times the value returned by getDurability. A value of 0.5 therefore fills 4
            // pixels.
            batch.draw(minimapTexture, wl + 10 + 4, y - 4, 1, 8, 17, 7, 1, 1, false, false);
            batch.draw(minimapTexture, wl + 10 + 4, y - 4, 1, 8 * controller.getDurability(item.getId()), 17, 12, 1, 1, false, false);
        } else if (item instanceof Arrow || item instanceof BlastArrow) {
            drawItem(wl + 6, y - 4, item.getX(), item.getY(), false, false);
            batch.draw(minimapTexture, wl + 10 + 4, y - 4, 1, 8, 17, 7, 1, 1, false, false);
            // Both arrow kinds read the gauge from the fixed key 47 instead of the item's own id.
            batch.draw(minimapTexture, wl + 10 + 4, y - 4, 1, 8 * controller.getDurability(47), 17, 12, 1, 1, false, false);
        } else {
            drawItem(wl + 6, y - 4, item.getX(), item.getY(), false, false);
        }
    }

    /**
     * Draws the column of three 3×2 frames and one 2×2 frame at the side, plus a 14×10 main frame,
     * using panel cells at 2, 16, 30, 44 and 58 (2 + 14k). On desktop or with a gamepad on, every
     * side icon is drawn grey. The one exception is the icon taken from source x 16, which stays
     * untinted when isRight is true.
     */
    public static void drawItemPanel(int wl, boolean isRight) {
        int y = 104;
        drawPanelFrame(wl + 50, y - 24, 3, 2, false);
        drawPanelFrame(wl + 50, y - 44, 3, 2, false);
        drawPanelFrame(wl + 50, y - 64, 3, 2, false);
        drawPanelFrame(wl + 60, y - 104, 2, 2, false);
        drawPanelFrame(wl - 80, y - 104, 14, 10, false);
        batch.draw(panelTexture, wl + 50, y - 104 + 90, 10, 10, 16, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 50, y - 104 + 84, 10, 10, 44, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 56, y - 104 + 74, 10, 10, 58, 2, 10, 10, false, true);
        if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop) batch.setPackedColor(colorGrey);
        batch.draw(iconTexture, wl + 59, y - 104 + 60 + 2, 16, 16, 32, 0, 16, 16, false, false);
        batch.draw(iconTexture, wl + 59, y - 104 + 40 + 2, 16, 16, 64, 0, 16, 16, false, false);
        batch.draw(iconTexture, wl + 62, y - 104 + 2, 16, 16, 48, 0, 16, 16, false, false);
        if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop) resetColor();
        if (!isRight && (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop)) batch.setPackedColor(colorGrey);
        batch.draw(iconTexture, wl + 59, y - 104 + 80 + 2, 16, 16, 16, 0, 16, 16, false, false);
        if (!isRight && (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop)) resetColor();
    }

    /**
     * Same side column as drawItemPanel, with the main area split into a 14×8 frame and two 2-row
     * frames below it. Here the icon from source x 32 is the one that stays untinted when isRight
     * is true.
     */
    public static void drawInfoPanel(int wl, boolean isRight) {
        int y = 104;
        drawPanelFrame(wl + 50, y - 24, 3, 2, false);
        drawPanelFrame(wl + 50, y - 44, 3, 2, false);
        drawPanelFrame(wl + 50, y - 64, 3, 2, false);
        drawPanelFrame(wl + 60, y - 104, 2, 2, false);
        drawPanelFrame(wl - 80, y - 84, 14, 8, false);
        drawPanelFrame(wl - 80, y - 104, 5, 2, false);
        drawPanelFrame(wl - 30, y - 104, 9, 2, false);
        batch.draw(panelTexture, wl + 56, y - 104 + 80 - 4, 10, 10, 58, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 50, y - 104 + 80 - 16, 10, 12, 44, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 56, y - 104 + 80 - 26, 10, 10, 58, 2, 10, 10, false, true);
        if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop) batch.setPackedColor(colorGrey);
        batch.draw(iconTexture, wl + 59, y - 104 + 80 + 2, 16, 16, 16, 0, 16, 16, false, false);
        batch.draw(iconTexture, wl + 59, y - 104 + 40 + 2, 16, 16, 64, 0, 16, 16, false, false);
        batch.draw(iconTexture, wl + 62, y - 104 + 2, 16, 16, 48, 0, 16, 16, false, false);
        if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop) resetColor();
        if (!isRight && (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop)) batch.setPackedColor(colorGrey);
        batch.draw(iconTexture, wl + 59, y - 104 + 60 + 2, 16, 16, 32, 0, 16, 16, false, false);
        if (!isRight && (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop)) resetColor();
    }

    /**
     * Same layout as drawHealthBar, but shifted right by 7 instead of left by 80, and using the
     * icon row at source y 8.
     */
    public static void drawEnergyBar(int wl, int healthAmount) {
        int y = 104;
        wl += 7;
        batch.draw(panelTexture, wl, y + 6, 10, 10, 2, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl, y, 10, 10, 2, 2, 10, 10, false, true);
        for (int i = 1; i < 7; i++) {
            batch.draw(panelTexture, i * 10 + wl, y + 6, 10, 10, 16, 2, 10, 10, false, false);
            batch.draw(panelTexture, i * 10 + wl, y, 10, 10, 16, 2, 10, 10, false, true);
        }
        batch.draw(panelTexture, 10 * 6 + 3 + wl, y + 6, 10, 10, 2, 2, 10, 10, true, false);
        batch.draw(panelTexture, 10 * 6 + 3 + wl, y, 10, 10, 2, 2, 10, 10, true, true);
        wl += 5;
        for (int i = 0; i < 8; i++) {
            batch.draw(iconTexture, i * 8 + wl, y + 4, 8, 8, 8, 8, 8, 8, false, false);
        }
        for (int i = 0; i < healthAmount; i++) {
            batch.draw(iconTexture, i * 8 + wl, y + 4, 8, 8, 0, 8, 8, 8, false, false);
        }
    }

    /**
     * Draws the side column and a bordered minimap. Each tile in a window around (tileX, tileY)
     * becomes a 4×4 colour swatch, starting 6 pixels inside the frame at wl-80. The icon from
     * source x 64 stays untinted when isRight is true. When isRight is false, the bottom icon is
     * also drawn a second time after the tint is reset.
     */
    public static void drawMapPanel(boolean isRight, int wl, int tileX, int tileY, WorldMap map) {
        int tileSpan = 16;
        drawPanelFrame(wl + 50, 80, 3, 2, false);
        drawPanelFrame(wl + 50, 60, 3, 2, false);
        drawPanelFrame(wl + 50, 40, 3, 2, false);
        drawPanelFrame(wl + 60, 0, 2, 2, false);
        drawPanelFrame(wl - 80, 0, 14, 10, false);
        batch.draw(panelTexture, wl + 56, 56, 10, 10, 58, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 50, 56 - 12, 10, 12, 44, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 56, 56 - 22, 10, 10, 58, 2, 10, 10, false, true);
        if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop) batch.setPackedColor(colorGrey);
        batch.draw(iconTexture, wl + 59, 80 + 2, 16, 16, 16, 0, 16, 16, false, false);
        batch.draw(iconTexture, wl + 59, 60 + 2, 16, 16, 32, 0, 16, 16, false, false);
        batch.draw(iconTexture, wl + 62, 2, 16, 16, 48, 0, 16, 16, false, false);
        if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop) resetColor();
        if (!isRight && (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop)) batch.setPackedColor(colorGrey);
        batch.draw(iconTexture, wl + 59, 40 + 2, 16, 16, 64, 0, 16, 16, false, false);
        if (!isRight && (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop)) resetColor();
        if (!isRight)
            batch.draw(iconTexture, wl + 62, 2, 16, 16, 48, 0, 16, 16, false, false);
        batch.draw(panelTexture, wl - 78, 2, 10, 10, 2, 2, 10, 10, false, true);
        batch.draw(panelTexture, wl - 78, 88, 10, 10, 2, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 48, 88, 10, 10, 2, 2, 10, 10, true, false);
        batch.draw(panelTexture, wl + 48, 2, 10, 10, 2, 2, 10, 10, true, true);
        batch.draw(panelTexture, wl - 68, 88, 10 * 12, 10, 16, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl - 68, 2, 10 * 12, 10, 16, 2, 10, 10, false, true);
        batch.draw(panelTexture, wl - 78, 10 + 2, 10, 10 * 8, 30, 2, 10, 10, false, false);
        batch.draw(panelTexture, wl + 48, 10 + 2, 10, 10 * 8, 30, 2, 10, 10, true, false);
        // visible window of tiles around the given tile, clamped to the map
        int startTx = tileX - tileSpan;
        int endTx = tileX + tileSpan;
        if (startTx < 0) startTx = 0;
        if (endTx < tileSpan * 2 + 1) endTx = tileSpan * 2;
        if (endTx > map.getSize()) {
            startTx = map.getSize() - (tileSpan * 2 + 1) + 1;
            endTx = map.getSize();
        }
        // Rows work the same way with 11 on each side, giving 22 rows. A window that would run
        // past the top is pinned to the last 22 rows.
        int startTy = tileY - 11;
        int endTy = tileY + 11;
        if (startTy < 0) startTy = 0;
        if (endTy < 11 * 2) endTy = 11 * 2;
        if (endTy > map.getSize()) {
            startTy = map.getSize() - 11 * 2;
            endTy = map.getSize();
        }
        // A new row starts back at wl-80 and 4 pixels higher, so row index ik maps to vertical
        // offset (ik - startTy) * 4.
        flickerTime += Gdx.graphics.getDeltaTime();
        int aik = wl - 80, aik2 = 0;
        for (int ik = startTy; ik < endTy; ik++) {
            for (int ik2 = startTx; ik2 < endTx; ik2++) {
                // Each case picks a one-texel swatch at an interior position (2 + 5k) of the
                // padded minimap sheet. Tile types not listed draw nothing, leaving the frame
                // showing through.
                switch (map.getTile(ik2, ik).getType()) {
                    case 20:
                    case 21:
                    case 22:
                    case 24:
                    case 3:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 17, 2, 1, 1, false, false);
                        break;
                    case 0:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 2, 12, 1, 1, false, false);
                        break;
                    case 10:
                    case 11:
                    case 14:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 7, 12, 1, 1, false, false);
                        break;
                    case 17:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 2, 7, 1, 1, false, false);
                        break;
                    case 9:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 12, 17, 1, 1, false, false);
                        break;
                    case 1:
                    case 4:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 17, 12, 1, 1, false, false);
                        break;
                    case 2:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 7, 7, 1, 1, false, false);
                        break;
                    case 19:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 2, 17, 1, 1, false, false);
                        break;
                    case 18:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 2, 2, 1, 1, false, false);
                        break;
                    case 16:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 7, 2, 1, 1, false, false);
                        break;
                    case 25:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 7, 2, 1, 1, false, false);
                        break;
                    case 12:
                    case 13:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 12, 12, 1, 1, false, false);
                        break;
                    case 26:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 12, 7, 1, 1, false, false);
                        break;
                    case 27:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 12, 7, 1, 1, false, false);
                        break;
                    case 23:
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 12, 2, 1, 1, false, false);
                        break;
                }
                // A non-Bounds Mob on the tile covers it with the (12, 7) swatch. The break keeps
                // this to one marker however many mobs share the tile.
                for (Entity e : map.getEntitiesAt(ik2, ik)) {
                    if (e instanceof Mob && !(e instanceof Bounds)) {
                        batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 12, 7, 1, 1, false, false);
                        break;
                    }
                }
                // blinking marker on the given tile
                if (ik2 == tileX && ik == tileY && flickerTime > 0) {
                    // Once the timer passes 0.5 it is set to -0.5. The marker then stays hidden
                    // for about half a second and shows for about half a second, a blink of
                    // roughly one second.
                    batch.draw(minimapTexture, aik + 6, aik2 + 6, 4, 4, 17, 17, 1, 1, false, false);
                    if (flickerTime > 0.5f) flickerTime = -0.5f;
                }
                aik += 4;
            }
            aik = wl - 80;
            aik2 += 4;
        }
    }

    /**
     * Like renderLighting, this needs the batch to be drawing. The framebuffer is cleared to the
     * grey level returned by updateDaylight, so 0.3 darkens unlit pixels to 30%. Lights are then
     * added on top and the result is multiplied over the scene.
     */
    public static void drawWorld(GameWorld world) {
        frameBuffer.begin();
        float cl = world.getLevel().updateDaylight();
        Gdx.gl.glClearColor(cl, cl, cl, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        for (Entity e : world.getEntities()) {
            // Only creatures whose type id is 7 carry the small light.
            if (e instanceof Creature && ((Creature) e).getTypeId() == 7) {
                // Places the light at the screen centre plus the entity's offset from the player.
                // 8 / 2 is integer 4.
                int ix = frameBuffer.getWidth() / 2 - smallLightTexture.getWidth() / 2 + ((e.getPixelX() + 8 / 2) - (world.getPlayer().getX() + 8));
                int ix2 = world.getPlayer().getX() + 8 - frameBuffer.getWidth() / 2;
                // When the player is within half a screen of a map edge, the camera stops
                // following, so the light shifts by the amount the player is past that point.
                if (ix2 < 0) {
                    ix += ix2;
                }
                int ix3 = world.getLevel().getSize() * 16 - frameBuffer.getWidth() / 2 - world.getPlayer().getX() - 8;
                if (ix3 < 0) {
                    ix -= ix3;
                }
                // The vertical offset from the player is subtracted rather than added. The edge
                // corrections below carry the opposite signs to the horizontal ones for the same
                // reason.
                int iy = frameBuffer.getHeight() / 2 - smallLightTexture.getHeight() / 2 - ((e.getPixelY() + 8 / 2) - (world.getPlayer().getY() + 8));
                int iy2 = world.getLevel().getSize() * 16 - frameBuffer.getHeight() / 2 - world.getPlayer().getY() - 8;
                if (iy2 < 0) {
                    iy += iy2;
                }
                int iy3 = world.getPlayer().getY() + 8 - frameBuffer.getHeight() / 2;
                if (iy3 < 0) {
                    iy -= iy3;
                }
                batch.draw(smallLightTexture, ix, iy);
            } else if (e instanceof Bounds) {
                // Bounds use the follow-or-centre rule from renderLighting, computed from the
                // entity's own position instead of the player's.
                int ix = (e.getPixelX() + 16 / 2) - bigLightTexture.getWidth() / 2;
                int ix2 = frameBuffer.getWidth() / 2 - bigLightTexture.getWidth() / 2;
                if (ix <= ix2) {
                    ix2 = ix;
                }
                int ix3 = world.getLevel().getSize() * 16 - frameBuffer.getWidth() / 2 - e.getPixelX() - 8;
                if (ix3 < 0) {
                    ix2 -= ix3;
                }
                int iy = (e.getPixelY() + 16 / 2) + -bigLightTexture.getHeight() / 2;
                int iy2 = frameBuffer.getHeight() / 2 - bigLightTexture.getHeight() / 2;
                if (iy <= iy2) {
                    iy2 = iy;
                }
                int iy3 = world.getLevel().getSize() * 16 - frameBuffer.getHeight() / 2 - e.getPixelY() - 8;
                if (iy3 < 0) {
                    iy2 -= iy3;
                }
                // The vertical position is drawn relative to the framebuffer's mid-height, minus
                // the clamped offset.
                batch.draw(bigLightTexture, ix2, frameBuffer.getHeight() / 2.0F - iy2);
            }
        }
        batch.end();
        frameBuffer.end();
        batch.begin();
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
        batch.draw(frameRegion, 0, 0);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // background colour (20, 12, 28)
        Gdx.gl20.glClearColor(0.078431375F, 0.047058824F, 0.10980392F, 1.0F);
    }

    /**
     * Nine-slice frame of tw×th cells, each 10 pixels square. Corners, edges, sides and fill come
     * from panel cells 2, 16, 30 and 44. Row 0 uses vertically flipped pieces, and the right
     * column uses horizontally flipped ones. With anchor set, ix is treated as the horizontal
     * centre: a 3-wide frame starts 15 pixels to its left. A width or height of 1 draws only
     * corner or side pieces.
     */
    public static void drawPanelFrame(int ix, int iy, int tw, int th, boolean anchor) {
        if (anchor) {
            ix -= tw * 10 / 2;
        }
        for (int ith = 0; ith < th; ith++) {
            for (int itw = 0; itw < tw; itw++) {
                if (itw == 0 && ith == 0) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 2, 2, 10, 10, false, true);
                } else if (itw > 0 && itw < tw - 1 && ith == 0) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 16, 2, 10, 10, false, true);
                } else if (itw == tw - 1 && ith == 0) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 2, 2, 10, 10, true, true);
                } else if (itw == 0 && ith < th - 1) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 30, 2, 10, 10, false, false);
                } else if (itw > 0 && itw < tw - 1 && ith > 0 && ith < th - 1) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 44, 2, 10, 10, false, false);
                } else if (itw == tw - 1 && ith > 0 && ith < th - 1) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 30, 2, 10, 10, true, false);
                } else if (itw == 0 && ith == th - 1) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 2, 2, 10, 10, false, false);
                } else if (itw > 0 && itw < tw - 1 && ith == th - 1) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 16, 2, 10, 10, false, false);
                } else if (itw == tw - 1 && ith == th - 1) {
                    batch.draw(panelTexture, itw * 10 + ix, ith * 10 + iy, 10, 10, 2, 2, 10, 10, true, false);
                }
            }
        }
    }

    public static void drawShadowedText(String v, int ix, int iy, Alignment alignment, float color) {
        // The dark copy 1 pixel lower is drawn first, so the main text covers it and only its
        // lower edge shows.
        drawText(v, ix, iy - 1, alignment, colorDarkGrey);
        drawText(v, ix, iy, alignment, color);
    }

    /**
     * Every character must have an entry from initGlyphs: uppercase A–Z, digits, space and . , !
     * :. Any other character, including lowercase, gets null from the map. Each glyph is an 8×7
     * cell drawn on an 8-pixel advance. The tint is reset afterwards, so the colour does not carry
     * over to later draws.
     */
    public static void drawText(String v, int ix, int iy, Alignment alignment, float color) {
        ix -= alignedTextOffset(v, alignment);
        applyTint(color);
        for (var ik = 0; ik < v.length(); ik++) {
            var glyph = glyphs.get(v.charAt(ik));
            batch.draw(fontTexture, ix, iy, 8, 7, (int) glyph.x, (int) glyph.y, 8, 7, false, false);
            ix += 8;
        }
        resetColor();
    }

    public static int alignedTextOffset(String v, Alignment alignment) {
        // Right alignment moves the text left by its full measured width, and centre by half of it
        // using integer division. For example, "HP" measures 15, so centring moves it 7 pixels.
        return alignment.equals(Alignment.RIGHT) ? measureText(v) : alignment.equals(Alignment.CENTER) ? measureText(v) / 2 : 0;
    }

    public static int measureText(String v) {
        // The last glyph's trailing column is not counted, so "HP" measures 15 and an empty string
        // measures -1.
        return 8 * v.length() - 1;
    }

    public static int getFontHeight() {
        // Matches the 7-pixel glyph height used by drawText, even though font rows are spaced 8
        // pixels apart.
        return 7;
    }

    private static void initGlyphs() {
        // The font sheet holds 8 glyphs per row in 8-pixel cells. 'I' therefore starts the second
        // row at y 8, and '6' starts the fifth at y 32.
        addGlyph(' ', -8, -8);
        addGlyph('A', 0, 0);
        addGlyph('B', 8, 0);
        addGlyph('C', 16, 0);
        addGlyph('D', 24, 0);
        addGlyph('E', 32, 0);
        addGlyph('F', 40, 0);
        addGlyph('G', 48, 0);
        addGlyph('H', 56, 0);
        addGlyph('I', 0, 8);
        addGlyph('J', 8, 8);
        addGlyph('K', 16, 8);
        addGlyph('L', 24, 8);
        addGlyph('M', 32, 8);
        addGlyph('N', 40, 8);
        addGlyph('O', 48, 8);
        addGlyph('P', 56, 8);
        addGlyph('Q', 0, 16);
        addGlyph('R', 8, 16);
        addGlyph('S', 16, 16);
        addGlyph('T', 24, 16);
        addGlyph('U', 32, 16);
        addGlyph('V', 40, 16);
        addGlyph('W', 48, 16);
        addGlyph('X', 56, 16);
        addGlyph('Y', 0, 24);
        addGlyph('Z', 8, 24);
        addGlyph('0', 16, 24);
        addGlyph('1', 24, 24);
        addGlyph('2', 32, 24);
        addGlyph('3', 40, 24);
        addGlyph('4', 48, 24);
        addGlyph('5', 56, 24);
        addGlyph('6', 0, 32);
        addGlyph('7', 8, 32);
        addGlyph('8', 16, 32);
        addGlyph('9', 24, 32);
        addGlyph('.', 32, 32);
        addGlyph(',', 40, 32);
        addGlyph('!', 48, 32);
        addGlyph(':', 56, 32);
    }

    private static void addGlyph(char v, int x, int y) {
        glyphs.put(v, new Vector2(x, y));
    }

    // Rebuilds the texture with a 2px border around every tile, filled with the tile's edge pixels.
    private static Texture addTilePadding(Texture texture, int pad) {
        // The pixmap is read from the texture data, so that data must be preparable. With pad 8, a
        // 64-pixel-wide sheet of 8 tiles becomes 8 × 12 = 96 pixels.
        texture.getTextureData().prepare();
        Pixmap pixmap = texture.getTextureData().consumePixmap();
        Pixmap pixmap2 = new Pixmap(texture.getWidth() / pad * (pad + 4), texture.getHeight() / pad * (pad + 4), texture.getTextureData().getFormat());
        // First pass: copies each pad×pad tile into the centre of its cell, offset by 2 in both
        // directions.
        for (int i = 0, iv = 0; i < texture.getWidth(); i += pad, iv += pad + 4) {
            for (int iv2 = 0; iv2 < pad + 4; iv2++) {
                if (iv2 < 2 || iv2 >= pad + 2) continue;
                for (int j = 0, jv = 0; j < texture.getWidth(); j += pad, jv += pad + 4) {
                    for (int jv2 = 0; jv2 < pad + 4; jv2++) {
                        if (jv2 < 2 || jv2 >= pad + 2) continue;
                        pixmap2.drawPixel(jv + jv2, iv + iv2, pixmap.getPixel(j + jv2 - 2, i + iv2 - 2));
                    }
                }
            }
        }
        // Second pass, on rows 2 to pad+1 of each cell. Each pixel is written twice, the second
        // time with x and y swapped. One loop thus copies the first and last source columns into
        // the left and right borders, and the first and last rows into the top and bottom borders.
        for (int i = 0, iv = 2; i < texture.getWidth(); i += pad, iv += pad + 4) {
            for (int iv2 = 0; iv2 < pad + 4; iv2++) {
                if (iv2 >= pad) continue;
                int jv = 0;
                for (int j = 0; j < texture.getWidth(); j += pad, jv += pad + 4) {
                    for (int jv2 = 0; jv2 < pad + 4; jv2++) {
                        if (jv2 < 2) {
                            pixmap2.drawPixel(jv + jv2, iv + iv2, pixmap.getPixel(j, i + iv2));
                            pixmap2.drawPixel(iv + iv2, jv + jv2, pixmap.getPixel(i + iv2, j));
                        } else if (jv2 >= pad + 2) {
                            pixmap2.drawPixel(jv + jv2, iv + iv2, pixmap.getPixel(j + pad - 1, i + iv2));
                            pixmap2.drawPixel(iv + iv2, jv + jv2, pixmap.getPixel(i + iv2, j + pad - 1));
                        }
                    }
                }
            }
        }
        // Only the padded copy survives. The source texture and both pixmaps are released before
        // it is returned.
        Texture tmpTexture = new Texture(pixmap2);
        pixmap2.dispose();
        pixmap.dispose();
        texture.getTextureData().disposePixmap();
        texture.dispose();
        return tmpTexture;
    }

    /**
     * Chooses the shift applied by alignedTextOffset: none for LEFT, full width for RIGHT, half
     * width for CENTER.
     */
    public enum Alignment {
        LEFT,
        RIGHT,
        CENTER,
    }
}
