/*
 * Fixes the four Item constructor arguments for the bow; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Bow extends Item {

    public Bow() {
        super(47, "BOW", 40, 16);
    }
}
