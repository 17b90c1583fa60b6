/*
 * Fixes the four Item constructor arguments for wheat; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Wheat extends Item {

    public Wheat() {
        super(9, "WHEAT", 72, 0);
    }
}
