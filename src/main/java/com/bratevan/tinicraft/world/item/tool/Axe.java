/*
 * Tool constructor that maps ids 13 to 17 to positions stepping x by 8 from 0 to 32, all with y 8.
 */
package com.bratevan.tinicraft.world.item.tool;

public class Axe extends Tool {

    public Axe(int type) {
        super(type, "AXE");
        // Any other id never calls setPosition.
        switch (type) {
            case 13:
                setPosition(0, 8);
                break;
            case 14:
                setPosition(8, 8);
                break;
            case 15:
                setPosition(16, 8);
                break;
            case 16:
                setPosition(24, 8);
                break;
            case 17:
                setPosition(32, 8);
                break;
        }
    }
}
