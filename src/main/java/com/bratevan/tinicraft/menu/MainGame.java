/*
 * Builds the shared libGDX state (asset manager, an offset sprite batch, an extend viewport and
 * camera limits) and then hands control to a loading screen. resize keeps the batch projection,
 * the half-size screenWidth and screenHeight values and the renderer's frame buffer in step with
 * the viewport. It also records the centred camera position, which moveCamera uses as its lower
 * clamp bound. Screens switch the batch between the world and HUD cameras with setCamera.
 */
package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.bratevan.tinicraft.core.MusicPlayer;
import com.bratevan.tinicraft.core.Pausable;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.render.Renderer;

public class MainGame extends Game {
    /**
     * Static, so the Pausable given to the constructor can be reached without a MainGame
     * reference; each new MainGame replaces it.
     */
    public static Pausable app;
    protected AssetManager assets;
    protected SpriteBatch batch;
    protected ExtendViewport viewport;
    protected Rectangle cameraLimits;
    protected OrthographicCamera hudCamera;
    protected OrthographicCamera worldCamera;
    protected TouchPanInput touchInput;
    protected KeyboardInput keyboardInput;
    protected ControllerMapper controllerMapper;
    protected MenuScreen menuScreen;
    protected PlayScreen playScreen;
    protected int screenWidth;
    protected int screenHeight;
    protected MusicPlayer musicPlayer;

    public MainGame(MusicPlayer musicPlayer, Pausable pausable) {
        this.musicPlayer = musicPlayer;
        app = pausable;
    }

    @Override
    public void create() {
        Gdx.gl20.glClearColor(0.078431375f, 0.047058824f, 0.10980392f, 1.0f);
        Gdx.input.setCatchBackKey(true);
        this.assets = new AssetManager();
        this.batch = new PixelOffsetBatch(this);
        // World height stays 120 units and width grows from 160 to 256 with the screen's aspect
        // ratio, so screenWidth ends up between 80 and 128 and screenHeight is 60.
        this.viewport = new ExtendViewport(160.0f, 120.0f, 256.0f, 120.0f);
        this.cameraLimits = new Rectangle();
        // This runs after the batch and cameraLimits exist, because resize writes to both, and
        // before the first screen, so the half-size values are ready for it.
        this.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.setScreen(new LoadingScreen(this));
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera at half the world size, and the next line copies that
        // as the clamp origin; with a 160 by 120 world that is x 80, y 60.
        this.viewport.update(width, height, true);
        this.cameraLimits.setPosition(this.viewport.getCamera().position.x, this.viewport.getCamera().position.y);
        this.batch.setProjectionMatrix(this.viewport.getCamera().combined);
        // screenWidth is half of viewport.getWorldWidth(), and screen code uses it as the horizontal centre.
        this.screenWidth = MathUtils.round(this.viewport.getWorldWidth() / 2.0f);
        this.screenHeight = MathUtils.round(this.viewport.getWorldHeight() / 2.0f);
        Renderer.resizeFrameBuffer(this.viewport.getWorldWidth(), this.viewport.getWorldHeight());
    }

    @Override
    public void dispose() {
        this.assets.dispose();
        this.batch.dispose();
        this.musicPlayer.pauseTrack();
        Renderer.dispose();
    }

    public void setCamera(OrthographicCamera camera) {
        this.viewport.setCamera(camera);
        // Only the HUD camera is re-centred; the world camera keeps the position moveCamera gave
        // it.
        this.viewport.apply(camera == this.hudCamera);
        this.batch.setProjectionMatrix(camera.combined);
    }

    // Centres the view on the given point, clamped to the edges of the world.
    public void moveCamera(int x, int y, int worldSize) {
        // The bounds are recomputed from worldSize on every call. x is clamped to
        // cameraLimits.getX()..cameraLimits.getWidth() and y to cameraLimits.getY()..cameraLimits.getHeight();
        // worldCamera.update() runs only after both axes are clamped.
        this.worldCamera.position.set(x, y, 0.0f);
        // Example: with origin (80, 60) and a 64-tile level at 16 pixels, worldSize is 1024, so x
        // is limited to 80..944 and y to 60..964, and a target x of 18 is pulled up to 80.
        this.cameraLimits.setSize(worldSize - this.cameraLimits.getX(), worldSize - this.cameraLimits.getY());
        if (this.worldCamera.position.x < this.cameraLimits.getX()) {
            this.worldCamera.position.x = this.cameraLimits.getX();
        } else if (this.worldCamera.position.x > this.cameraLimits.getWidth()) {
            this.worldCamera.position.x = this.cameraLimits.getWidth();
        }
        if (this.worldCamera.position.y < this.cameraLimits.getY()) {
            this.worldCamera.position.y = this.cameraLimits.getY();
        } else if (this.worldCamera.position.y > this.cameraLimits.getHeight()) {
            this.worldCamera.position.y = this.cameraLimits.getHeight();
        }
        this.worldCamera.update();
    }
}
