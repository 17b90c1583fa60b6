/*
 * Fixes the four Item constructor arguments for obsidian; adds no behavior.
 */
package com.bratevan.tinicraft.world.item.material;

import com.bratevan.tinicraft.item.Item;

public class Obsidian extends Item {

    public Obsidian() {
        super(49, "OBSIDIAN", 72, 16);
    }
}
