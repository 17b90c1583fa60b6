package com.bratevan.tinicraft.menu;

class UpdateTask implements Runnable {
    final PlayScreen screen;

    UpdateTask(PlayScreen playScreen) {
        this.screen = playScreen;
    }

    @Override
    public void run() {
        // Runs on its own thread; while restore runs, PlayScreen draws the loading view.
        this.screen.loading = true;
        this.screen.session.restore();
        this.screen.loading = false;
    }
}
