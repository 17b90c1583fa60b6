/*
 * Fixes the four Item constructor arguments for gunpowder; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Gunpowder extends Item {

    public Gunpowder() {
        super(45, "GUNPOWDER", 64, 16);
    }
}
