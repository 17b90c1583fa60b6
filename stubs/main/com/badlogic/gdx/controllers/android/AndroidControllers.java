// Stand-in for gdx-controllers' Android backend (not served for the 1.9.x line): a
// ControllerManager that keeps its listeners and has no controllers.
package com.badlogic.gdx.controllers.android;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.utils.Array;

public class AndroidControllers implements ControllerManager {
    private final Array<Controller> controllers = new Array<Controller>();
    /**
     * Kept but never called here; the real backend calls them on connects and input.
     */
    private final Array<ControllerListener> listeners = new Array<ControllerListener>();

    @Override
    public Array<Controller> getControllers() {
        return controllers;
    }

    @Override
    public void addListener(ControllerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ControllerListener listener) {
        listeners.removeValue(listener, true);
    }

    @Override
    public Array<ControllerListener> getListeners() {
        return listeners;
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }
}
