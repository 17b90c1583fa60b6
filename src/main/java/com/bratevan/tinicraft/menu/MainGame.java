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
    public static Pausable app;
    protected AssetManager stage;
    protected SpriteBatch batch;
    protected ExtendViewport viewport;
    protected Rectangle camera;
    protected OrthographicCamera primaryTexture;
    protected OrthographicCamera secondaryTexture;
    protected TouchPanInput tileRenderer;
    protected KeyboardInput textRenderer;
    protected ControllerMapper loader;
    protected MenuScreen sceneRef;
    protected PlayScreen screen;
    protected int screenWidth;
    protected int screenHeight;
    protected MusicPlayer config;

    public MainGame(MusicPlayer musicPlayer, Pausable pausable) {
        this.config = musicPlayer;
        // app is static, so the last MainGame constructed sets it for every instance.
        app = pausable;
    }

    @Override
    public void create() {
        // RGBA components are 20, 12 and 28 out of 255, fully opaque.
        Gdx.gl20.glClearColor(0.078431375f, 0.047058824f, 0.10980392f, 1.0f);
        Gdx.input.setCatchBackKey(true);
        this.stage = new AssetManager();
        this.batch = new PixelOffsetBatch(this);
        this.viewport = new ExtendViewport(160.0f, 120.0f, 256.0f, 120.0f);
        this.camera = new Rectangle();
        // Runs the resize step once before the first screen, so screenWidth and screenHeight are
        // set.
        this.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.setScreen(new LoadingScreen(this));
    }

    @Override
    public void resize(int width, int height) {
        this.viewport.update(width, height, true);
        this.camera.setPosition(this.viewport.getCamera().position.x, this.viewport.getCamera().position.y);
        this.batch.setProjectionMatrix(this.viewport.getCamera().combined);
        // screenWidth is half of viewport.getWorldWidth(), and screen code uses it as the horizontal centre.
        this.screenWidth = MathUtils.round(this.viewport.getWorldWidth() / 2.0f);
        this.screenHeight = MathUtils.round(this.viewport.getWorldHeight() / 2.0f);
        Renderer.resizeFrameBuffer(this.viewport.getWorldWidth(), this.viewport.getWorldHeight());
    }

    @Override
    public void dispose() {
        this.stage.dispose();
        this.batch.dispose();
        this.config.pauseTrack();
        Renderer.dispose();
    }

    public void setTexture(OrthographicCamera textureRegion) {
        this.viewport.setCamera(textureRegion);
        this.viewport.apply(textureRegion == this.primaryTexture);
        this.batch.setProjectionMatrix(textureRegion.combined);
    }

    // Centres the view on the given point, clamped to the edges of the world.
    public void moveCamera(int x, int y, int worldSize) {
        // The bounds are recomputed from worldSize on every call. x is clamped to
        // camera.getX()..camera.getWidth() and y to camera.getY()..camera.getHeight();
        // secondaryTexture.update() runs only after both axes are clamped.
        this.secondaryTexture.position.set(x, y, 0.0f);
        this.camera.setSize(worldSize - this.camera.getX(), worldSize - this.camera.getY());
        if (this.secondaryTexture.position.x < this.camera.getX()) {
            this.secondaryTexture.position.x = this.camera.getX();
        } else if (this.secondaryTexture.position.x > this.camera.getWidth()) {
            this.secondaryTexture.position.x = this.camera.getWidth();
        }
        if (this.secondaryTexture.position.y < this.camera.getY()) {
            this.secondaryTexture.position.y = this.camera.getY();
        } else if (this.secondaryTexture.position.y > this.camera.getHeight()) {
            this.secondaryTexture.position.y = this.camera.getHeight();
        }
        this.secondaryTexture.update();
    }
}
