/*
 * Passes 10, "ANVIL", 88 and 0 to Station, which handles placement.
 */
package com.bratevan.tinicraft.world.item.station;

public class Anvil extends Station {

    public Anvil() {
        super(10, "ANVIL", 88, 0);
    }
}
