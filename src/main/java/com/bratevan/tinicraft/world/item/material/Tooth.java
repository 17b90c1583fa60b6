/*
 * Fixes the four Item constructor arguments for tooth; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Tooth extends Item {

    public Tooth() {
        super(44, "TOOTH", 48, 8);
    }
}
