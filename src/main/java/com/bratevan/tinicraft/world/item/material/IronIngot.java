/*
 * Fixes the four Item constructor arguments for iron ingot; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class IronIngot extends Item {

    public IronIngot() {
        super(42, "IRON INGOT", 88, 8);
    }
}
