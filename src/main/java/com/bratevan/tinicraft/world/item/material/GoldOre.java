/*
 * Fixes the four Item constructor arguments for gold ore; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class GoldOre extends Item {

    public GoldOre() {
        super(40, "GOLD ORE", 72, 8);
    }
}
