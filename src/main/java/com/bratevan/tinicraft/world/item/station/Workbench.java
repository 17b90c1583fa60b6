/*
 * Passes 3, "WORKBENCH", 24 and 0 to Station, which handles placement.
 */
package com.bratevan.tinicraft.world.item.station;

public class Workbench extends Station {

    public Workbench() {
        super(3, "WORKBENCH", 24, 0);
    }
}
