/*
 * Fixes the four Item constructor arguments for wood; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Wood extends Item {

    public Wood() {
        super(1, "WOOD", 8, 0);
    }
}
