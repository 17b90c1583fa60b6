/*
 * Passes 12, "FORGE", 104 and 0 to Station, which handles placement.
 */
package com.bratevan.tinicraft.world.item.station;

public class Forge extends Station {

    public Forge() {
        super(12, "FORGE", 104, 0);
    }
}
