/*
 * First screen shown. When shown, it queues every texture and sound with the game's asset manager.
 * Each frame it then advances loading and draws a progress bar. When loading completes, it sets up
 * rendering, audio, settings, saves, cameras and input on the game object, builds the menu and
 * play screens around one shared map generator, and switches to the menu. Loading steps run before
 * drawing, and drawing checks the current screen, so the frame that finishes loading draws no bar.
 */
package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.levelgen.SmallMapGenerator;

/**
 * Shows a progress bar until game.assets.update() returns true, then builds the shared services and both
 * screens and hands over to the menu.
 */
public class LoadingScreen extends ScreenAdapter {
   private final int barWidth;
   private final int barHeight;
   private final int padding;
   private final Color backgroundColor;
   private final Color fillColor;
   private MainGame game;
   private ShapeRenderer renderer;
   private final int barX;
   private final int barY;
   private final int fillX;
   private final int fillY;
   private final int maxFillWidth;
   private final int fillHeight;

   /**
    * The bar geometry is fixed once from screenWidth and screenHeight. The bar starts at
    * screenWidth - 50 and screenHeight - 5, and the fill sits 2 units inside it. For example, with
    * screenWidth 80 the bar spans x 30 to 130 and the fill starts at x 32, up to 96 wide and 6
    * high.
    */
   LoadingScreen(MainGame game) {
      this.barWidth = 100;
      this.barHeight = 10;
      this.padding = 2;
      this.backgroundColor = new Color(0.30588236F, 0.2901961F, 0.30588236F, 1.0F);
      this.fillColor = new Color(0.87058824F, 0.93333334F, 0.8392157F, 1.0F);
      this.game = game;
      this.renderer = new ShapeRenderer();
      // All bar coordinates below are in the space of the viewport camera, whose matrix is applied
      // here once.
      this.renderer.setProjectionMatrix(game.viewport.getCamera().combined);
      this.barX = game.screenWidth - 50;
      this.barY = game.screenHeight - 5;
      this.fillX = game.screenWidth - 50 + 2;
      this.fillY = game.screenHeight - 5 + 2;
      this.maxFillWidth = 100 - 4;
      this.fillHeight = 10 - 4;
   }

   /**
    * This only queues the files. They are loaded step by step by the assets.update calls in
    * finishLoading, and those steps also drive getProgress for the bar.
    */
   @Override
   public void show() {
      this.game.assets.load("texture/title.png", Texture.class);
      this.game.assets.load("texture/font.png", Texture.class);
      this.game.assets.load("texture/icon.png", Texture.class);
      this.game.assets.load("texture/panel.png", Texture.class);
      this.game.assets.load("texture/items.png", Texture.class);
      this.game.assets.load("texture/minions.png", Texture.class);
      this.game.assets.load("texture/smallLight.png", Texture.class);
      this.game.assets.load("texture/bigLight.png", Texture.class);
      this.game.assets.load("texture/minimap.png", Texture.class);
      this.game.assets.load("texture/tiles8.png", Texture.class);
      this.game.assets.load("texture/tiles16.png", Texture.class);
      this.game.assets.load("texture/explosion.png", Texture.class);
      this.game.assets.load("texture/transition.png", Texture.class);
      this.game.assets.load("sound/sfx_menu_move1.wav", Sound.class);
      this.game.assets.load("sound/sfx_menu_move2.wav", Sound.class);
      this.game.assets.load("sound/sfx_menu_move3.wav", Sound.class);
      this.game.assets.load("sound/sfx_menu_move4.wav", Sound.class);
      this.game.assets.load("sound/sfx_wpn_punch1.wav", Sound.class);
      this.game.assets.load("sound/sfx_wpn_punch2.wav", Sound.class);
      this.game.assets.load("sound/sfx_coin_single2.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_damage3.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_interaction10.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_interaction22.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_interaction24.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_impact4.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_impact6.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_powerup4.wav", Sound.class);
      this.game.assets.load("sound/sfx_exp_various4.wav", Sound.class);
      this.game.assets.load("sound/sfx_exp_various5.wav", Sound.class);
      this.game.assets.load("sound/sfx_lowhealth_alarmloop1.wav", Sound.class);
      this.game.assets.load("sound/sfx_lowhealth_alarmloop7.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_error14.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_falling6.wav", Sound.class);
      this.game.assets.load("sound/sfx_sounds_negative2.wav", Sound.class);
      this.game.assets.load("sound/sfx_movement_stairs2loop.wav", Sound.class);
      this.game.assets.load("sound/sfx_exp_short_hard12.wav", Sound.class);
      this.game.assets.load("sound/sfx_weapon_singleshot15.wav", Sound.class);
      this.game.assets.load("sound/sfx_sound_noise.wav", Sound.class);
      this.game.assets.load("sound/sfx_weapon_singleshot21.wav", Sound.class);
   }

   /**
    * Loading is advanced before drawing, so on the frame it completes, drawProgress already sees
    * the menu as the current screen.
    */
   @Override
   public void render(float delta) {
      this.finishLoading();
      this.drawProgress();
   }

   /**
    * Runs the whole start-up sequence in a fixed order. Later steps rely on earlier ones, for
    * example menu items measure their labels with the font that Renderer loads.
    */
   private void finishLoading() {
      // This block runs on every frame where assets.update() returns true.
      if (this.game.assets.update()) {
         // Renderer and AudioManager take their textures and sounds from the finished asset
         // manager, so they must come first.
         Renderer.load(this.game.assets, this.game.batch);
         AudioManager.load(this.game.assets, this.game.musicPlayer);
         // Settings are set up before the screens are built, because MenuScreen's constructor
         // reads SettingsStore to pick the SOUND, MUSIC and GAMEPAD labels.
         SettingsStore.init();
         SaveData.init();
         // The cameras and all three input sources live on the game object, and MenuScreen reads
         // the three input sources every frame.
         this.game.hudCamera = new OrthographicCamera();
         this.game.worldCamera = new OrthographicCamera();
         this.game.touchInput = new TouchPanInput(this.game.viewport);
         this.game.keyboardInput = new KeyboardInput();
         this.game.controllerMapper = new ControllerMapper();
         // Only one input processor is installed: touch on Android, keyboard on desktop. No
         // processor is set here on any other application type.
         if (Gdx.app.getType() == Application.ApplicationType.Android) {
            Gdx.input.setInputProcessor(this.game.touchInput);
         } else if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            Gdx.input.setInputProcessor(this.game.keyboardInput);
         }

         // A single generator instance is passed to both screens, so the menu backdrop and the
         // play screen share the same map object.
         SmallMapGenerator generator = new SmallMapGenerator();
         this.game.menuScreen = new MenuScreen(this.game, generator);
         this.game.playScreen = new PlayScreen(this.game, generator);
         this.game.setScreen(this.game.menuScreen);
      }

   }

   /**
    * Skips all drawing once the game's current screen is no longer this one, which happens on the
    * frame that loading finishes.
    */
   private void drawProgress() {
      if (this.game.getScreen() == this) {
         // Only the colour buffer is cleared before the two filled rectangles: the background
         // first, then the fill on top.
         Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
         this.renderer.begin(ShapeRenderer.ShapeType.Filled);
         this.renderer.setColor(this.backgroundColor);
         this.renderer.rect(this.barX, this.barY, 100.0F, 10.0F);
         this.renderer.setColor(this.fillColor);
         // The fill width is assets.getProgress() times 96, so a value of 0.5 gives 48.
         this.renderer.rect(this.fillX, this.fillY, this.game.assets.getProgress() * this.maxFillWidth, this.fillHeight);
         this.renderer.end();
      }
   }

   @Override
   public void hide() {
      // The renderer is only created in the constructor and is disposed here, so this instance
      // cannot draw its bar again after it is hidden.
      this.renderer.dispose();
   }
}
