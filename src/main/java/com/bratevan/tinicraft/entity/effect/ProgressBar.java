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
		Renderer.drawTile16(getPixelX(), getPixelY(), 16 * 6 + 6, 16 + 6, false);
	}
}
