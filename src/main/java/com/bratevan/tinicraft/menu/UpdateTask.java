package com.bratevan.tinicraft.menu;

class UpdateTask implements Runnable {
    final PlayScreen screen;

    UpdateTask(PlayScreen playScreen) {
        this.screen = playScreen;
        // Set here, on the starting thread, so the first frame after start already draws the
        // loading view instead of a world not yet restored.
        this.screen.loading = true;
    }

    @Override
    public void run() {
        // Runs on its own thread; while restore runs, PlayScreen draws the loading view.
        this.screen.session.restore();
        this.screen.loading = false;
    }
}
