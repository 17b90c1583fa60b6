/*
 * Single-method contract for objects that can be paused on request.
 */
package com.bratevan.tinicraft.core;

public interface Pausable {
    void pause();
}
