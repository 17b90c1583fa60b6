/*
 * Passes 11, "OVEN", 96 and 0 to Station, which handles placement.
 */
package com.bratevan.tinicraft.world.item.station;

public class Oven extends Station {

    public Oven() {
        super(11, "OVEN", 96, 0);
    }
}
