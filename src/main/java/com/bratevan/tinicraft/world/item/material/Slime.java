/*
 * Fixes the four Item constructor arguments for slime; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Slime extends Item {

    public Slime() {
        super(33, "SLIME", 80, 0);
    }
}
