/*
 * Tool constructor that maps ids 28 to 32 to positions stepping x by 8 from 0 to 32, all with y
 * 32.
 */
package com.bratevan.tinicraft.world.item.tool;

public class Sword extends Tool {

    public Sword(int type) {
        super(type, "SWORD");
        // Any other id never calls setPosition here.
        switch (type) {
            case 28:
                setPosition(0, 32);
                break;
            case 29:
                setPosition(8, 32);
                break;
            case 30:
                setPosition(16, 32);
                break;
            case 31:
                setPosition(24, 32);
                break;
            case 32:
                setPosition(32, 32);
                break;
        }
    }
}
