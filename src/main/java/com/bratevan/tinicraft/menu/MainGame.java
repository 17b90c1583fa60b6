package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.core.MusicPlayer;
import com.bratevan.tinicraft.core.Pausable;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.render.Renderer;

public class MainGame extends com.badlogic.gdx.f {
    public static Pausable app;
    protected com.badlogic.gdx.a.e stage;
    protected com.badlogic.gdx.graphics.g2d.k batch;
    protected com.badlogic.gdx.utils.c.a viewport;
    protected com.badlogic.gdx.math.h camera;
    protected com.badlogic.gdx.graphics.k primaryTexture;
    protected com.badlogic.gdx.graphics.k secondaryTexture;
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
    public void a() {
        // RGBA components are 20, 12 and 28 out of 255, fully opaque.
        Gdx.h.glClearColor(0.078431375f, 0.047058824f, 0.10980392f, 1.0f);
        Gdx.d.a(true);
        this.stage = new com.badlogic.gdx.a.e();
        this.batch = new PixelOffsetBatch(this);
        this.viewport = new com.badlogic.gdx.utils.c.a(160.0f, 120.0f, 256.0f, 120.0f);
        this.camera = new com.badlogic.gdx.math.h();
        // Runs the resize step once before the first screen, so screenWidth and screenHeight are
        // set.
        this.a(Gdx.b.b(), Gdx.b.c());
        this.a(new LoadingScreen(this));
    }

    @Override
    public void a(int width, int height) {
        this.viewport.a(width, height, true);
        this.camera.a(this.viewport.a().a.a, this.viewport.a().a.b);
        this.batch.a(this.viewport.a().f);
        // screenWidth is half of viewport.b(), and screen code uses it as the horizontal centre.
        this.screenWidth = MathUtils.c(this.viewport.b() / 2.0f);
        this.screenHeight = MathUtils.c(this.viewport.c() / 2.0f);
        Renderer.resizeFrameBuffer(this.viewport.b(), this.viewport.c());
    }

    @Override
    public void e() {
        this.stage.d();
        this.batch.d();
        this.config.pauseTrack();
        Renderer.dispose();
    }

    public void setTexture(com.badlogic.gdx.graphics.k textureRegion) {
        this.viewport.a(textureRegion);
        this.viewport.a(textureRegion == this.primaryTexture);
        this.batch.a(textureRegion.f);
    }

    // Centres the view on the given point, clamped to the edges of the world.
    public void moveCamera(int x, int y, int worldSize) {
        // The bounds are recomputed from worldSize on every call. x is clamped to
        // camera.a()..camera.c() and y to camera.b()..camera.d(); secondaryTexture.a() runs only
        // after both axes are clamped.
        this.secondaryTexture.a.a(x, y, 0.0f);
        this.camera.b(worldSize - this.camera.a(), worldSize - this.camera.b());
        if (this.secondaryTexture.a.a < this.camera.a()) {
            this.secondaryTexture.a.a = this.camera.a();
        } else if (this.secondaryTexture.a.a > this.camera.c()) {
            this.secondaryTexture.a.a = this.camera.c();
        }
        if (this.secondaryTexture.a.b < this.camera.b()) {
            this.secondaryTexture.a.b = this.camera.b();
        } else if (this.secondaryTexture.a.b > this.camera.d()) {
            this.secondaryTexture.a.b = this.camera.d();
        }
        this.secondaryTexture.a();
    }
}
