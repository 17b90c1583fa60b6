/*
 * Fixes the four Item constructor arguments for gold ingot; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class GoldIngot extends Item {

    public GoldIngot() {
        super(43, "GOLD INGOT", 96, 8);
    }
}
