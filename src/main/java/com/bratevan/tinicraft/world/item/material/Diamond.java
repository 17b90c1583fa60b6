/*
 * Fixes the four Item constructor arguments for diamond; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Diamond extends Item {

    public Diamond() {
        super(41, "DIAMOND", 80, 8);
    }
}
