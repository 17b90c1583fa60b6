/*
 * Station whose extra array holds four x,y pairs, all at x 56 with y stepping 0 to 24 by 8.
 */
package com.bratevan.tinicraft.world.item.station;

public class Torch extends Station {

    public Torch() {
        super(7, "TORCH", 56, 0, new int[]{
            56, 0,
            56, 8,
            56, 16,
            56, 24
        }); // 传递纹理坐标数组
    }
}
