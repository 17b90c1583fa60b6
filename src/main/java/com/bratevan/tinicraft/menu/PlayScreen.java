/*
 * Runs one play session. On show it either generates a fresh world or, when a save exists,
 * restores it on a background thread while frames draw a loading view. Each later frame advances
 * the session and camera, opens, closes or leaves the menu, and draws the world with the world
 * camera and then the HUD with the HUD camera. Leaving saves the session if the player is alive
 * and returns to the menu screen.
 */
package com.bratevan.tinicraft.menu;

import com.badlogic.gdx.ScreenAdapter;

import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world2.WorldMap;
import com.bratevan.tinicraft.world.logic.building.MapObject;

public class PlayScreen extends ScreenAdapter {
    /**
     * Volatile because the restore thread clears it while the render thread reads it every frame;
     * UpdateTask sets it to true in its constructor, before its thread starts.
     */
    volatile boolean loading;
    private MainGame game;
    private WorldMap world;
    GameWorld session;

    PlayScreen(MainGame game, WorldMap world) {
        this.game = game;
        this.world = world;
        this.session = new GameWorld();
    }

    @Override
    public void show() {
        AudioManager.playRandomMusic();
        if (!SaveData.hasWorldSave()) {
            // Generation runs on the render thread, so loading is not raised and the next frame
            // draws the world.
            this.session.generate();
        } else {
            new Thread(new UpdateTask(this)).start();
        }
    }

    @Override
    public void render(float delta) {
        if (!this.loading) {
            this.updateFrame();
            this.drawWorld();
        } else {
            this.drawLoading();
        }
    }

    private void updateFrame() {
        // Updates, camera moves and menu opening stop once the player is dead or the dungeon is
        // cleared, but endTurn still runs so the player can leave.
        if (this.session.getPlayer().getHealth() > 0 && !this.session.isDungeonCleared()) {
            this.session.update(this.game.screenWidth, this.game.touchInput, this.game.keyboardInput, this.game.controllerMapper);
            // The +8 aims at the middle of a tile, half of the 16 pixels per tile that also turn
            // the level size into the world size in pixels.
            this.game.moveCamera(this.session.getPlayer().getPixelX() + 8, this.session.getPlayer().getPixelY() + 8, this.session.getLevel().getSize() * 16);
            this.startTurn();
        }
        this.endTurn();
    }

    private void drawWorld() {
        Renderer.beginFrame();
        // The world camera is set before tiles and entities and the HUD camera before the
        // overlays, so each group is drawn in its own coordinates.
        this.game.setCamera(this.game.worldCamera);
        this.drawTiles();
        this.game.setCamera(this.game.hudCamera);
        this.drawResult();
        Renderer.endFrame();
    }

    private void drawLoading() {
        Renderer.beginFrame();
        // Only the first eight rows of the map passed in at construction are drawn behind the
        // panel, each across the map's full width.
        for (int row = 0; row < 8; ++row) {
            for (int column = 0; column < this.world.getSize(); ++column) {
                this.world.getTile(column, row).draw();
            }
        }
        Renderer.drawPanelFrame(this.game.screenWidth, 50, 9, 3, true);
        Renderer.drawShadowedText("LOADING", this.game.screenWidth, 62, Renderer.Alignment.CENTER, Renderer.colorPale);
        Renderer.endFrame();
    }

    private void startTurn() {
        // This parses as (!active && isHeld()) || consumeEnter() || stepMenuButton(), so Enter or the
        // controller toggles the menu even while it is open. Once an earlier poll is true, the
        // later ones are skipped.
        if (!this.session.getMenu().isActive() && this.game.touchInput.isHeld() || this.game.keyboardInput.consumeEnter() || this.game.controllerMapper.stepMenuButton()) {
            // Their results are ignored; they are called only for their effect on the mapper
            // before the menu toggles.
            this.game.controllerMapper.stepNorth(true);
            this.game.controllerMapper.stepSouth(true);
            this.game.controllerMapper.stepWest(true);
            this.game.controllerMapper.stepEast(true);
            this.session.getMenu().toggle(this.session.getPlayer(), this.session.findNearbyEntities(this.session.getPlayer().getTileX(), this.session.getPlayer().getTileY()));
        }
    }

    private void endTurn() {
        // Escape or the menu button closes an open menu first. The leave conditions are tried only
        // when the menu is closed or neither input fired, and in that case consumeEscape is polled
        // a second time.
        if (this.session.getMenu().isActive() && (this.game.keyboardInput.consumeEscape() || this.game.controllerMapper.stepMenuButton())) {
            this.session.getMenu().toggle(null, null);
        } else if (this.session.getMenu().isExitRequested() || this.game.touchInput.isBackPressed() || this.game.keyboardInput.consumeEscape() || this.session.getPlayer().getHealth() <= 0 && this.game.controllerMapper.stepMenuButton() || this.session.isDungeonCleared() && this.game.controllerMapper.stepMenuButton()) {
            AudioManager.playSound(AudioManager.menuMove3);
            // A dead player's session is not saved; when the dungeon is cleared with the player
            // alive, save runs first and clearAll after it.
            if (this.session.getPlayer().getHealth() > 0) {
                SaveData.save(this.session);
            }
            if (this.session.isDungeonCleared()) {
                SaveData.clearAll();
            }
            this.game.setScreen(this.game.menuScreen);
        }
    }

    private void drawTiles() {
        for (MapObject tile : this.session.getTiles()) {
            tile.draw();
        }
        for (Entity entity : this.session.getEntities()) {
            entity.render();
        }
        // Runs on every drawn frame, after tiles and entities, with whatever item the menu
        // currently has selected.
        this.session.getPlayer().useItem(this.session.getMenu().getSelection());
    }

    private void drawResult() {
        Renderer.drawWorld(this.session);
        if (this.session.getMenu().isActive()) {
            this.session.getMenu().render(this.game.screenWidth, this.session.getPlayer().getTileX(), this.session.getPlayer().getTileY(), this.session.getLevel());
        } else if (this.session.getTransitionProgress() < 1.0f) {
            Renderer.renderLighting(this.session.getPlayer().getPixelX(), this.session.getPlayer().getPixelY(), this.session.getLevel().getSize(), this.session.getTransitionProgress());
        }
        // Exactly one of three things is drawn: the win panel, the health, energy and slot HUD, or
        // the death panel. A win takes precedence over death.
        if (this.session.isDungeonCleared()) {
            Renderer.drawPanelFrame(this.game.screenWidth, 50, 13, 3, true);
            Renderer.drawShadowedText("YOU WON! YAY!", this.game.screenWidth, 62, Renderer.Alignment.CENTER, Renderer.colorPale);
        } else if (this.session.getPlayer().getHealth() > 0) {
            Renderer.drawHealthBar(this.game.screenWidth, this.session.getPlayer().getHealth());
            Renderer.drawEnergyBar(this.game.screenWidth, this.session.getPlayer().getEnergy());
            Renderer.drawSlot(this.game.screenWidth, this.session.getMenu());
        } else {
            Renderer.drawPanelFrame(this.game.screenWidth, 50, 13, 3, true);
            Renderer.drawShadowedText("YOU DIED! AWW!", this.game.screenWidth, 62, Renderer.Alignment.CENTER, Renderer.colorPale);
        }
    }
}
