/*
 * Fixes the four Item constructor arguments for stone; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Stone extends Item {

    public Stone() {
        super(2, "STONE", 16, 0);
    }
}
