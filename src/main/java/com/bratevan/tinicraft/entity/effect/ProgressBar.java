package com.bratevan.tinicraft.entity.effect;

import com.bratevan.tinicraft.render.Renderer;

/**
 * Unlike the other effects, takes tile coordinates and multiplies by 16. It expires after 0.05.
 */
public class ProgressBar extends TimedEffect {
	public ProgressBar(int x, int y) {
		super(x, y, x * 16, y * 16, 0.05f);
	}

	@Override
	public void render() {
		// drawTile16 takes a tile index and converts it to pixels itself (tx * 20 + 2): tile
		// (5, 1) is drawn from pixel place 102, 22.
		Renderer.drawTile16(getPixelX(), getPixelY(), 5, 1, false);
	}
}
