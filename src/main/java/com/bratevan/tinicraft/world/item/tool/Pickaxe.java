/*
 * Tool constructor that maps ids 18 to 22 to positions stepping x by 8 from 0 to 32, all with y
 * 16.
 */
package com.bratevan.tinicraft.world.item.tool;

public class Pickaxe extends Tool {

    public Pickaxe(int type) {
        super(type, "PICKAXE");
        // Any other id never calls setPosition here.
        switch (type) {
            case 18:
                setPosition(0, 16);
                break;
            case 19:
                setPosition(8, 16);
                break;
            case 20:
                setPosition(16, 16);
                break;
            case 21:
                setPosition(24, 16);
                break;
            case 22:
                setPosition(32, 16);
                break;
        }
    }
}
