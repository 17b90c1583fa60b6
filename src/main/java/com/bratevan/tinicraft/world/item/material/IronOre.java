/*
 * Fixes the four Item constructor arguments for iron ore; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class IronOre extends Item {

    public IronOre() {
        super(39, "IRON ORE", 64, 8);
    }
}
