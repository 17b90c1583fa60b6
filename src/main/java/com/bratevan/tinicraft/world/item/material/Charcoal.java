/*
 * Fixes the four Item constructor arguments for charcoal; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Charcoal extends Item {

    public Charcoal() {
        super(8, "CHARCOAL", 64, 0);
    }
}
