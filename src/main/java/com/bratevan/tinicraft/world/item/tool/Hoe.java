/*
 * Tool constructor that maps ids 23 to 27 to positions stepping x by 8 from 0 to 32, all with y
 * 24.
 */
package com.bratevan.tinicraft.world.item.tool;

public class Hoe extends Tool {

    public Hoe(int type) {
        super(type, "HOE");
        // Any other id never calls setPosition.
        switch (type) {
            case 23:
                setPosition(0, 24);
                break;
            case 24:
                setPosition(8, 24);
                break;
            case 25:
                setPosition(16, 24);
                break;
            case 26:
                setPosition(24, 24);
                break;
            case 27:
                setPosition(32, 24);
                break;
        }
    }
}
