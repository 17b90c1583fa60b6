/*
 * Shared base for the four tool kinds: the constructor fixes Item's last two arguments at 0, and
 * each subclass then picks its position by id. Ids 13 to 32 run in four blocks of five, one block
 * per kind, and both damage getters map an id to one of five tiers by its place within its block.
 */
package com.bratevan.tinicraft.world.item.tool;

import com.bratevan.tinicraft.item.Item;

/**
 * Base for Axe, Hoe, Pickaxe and Sword. The damage range comes only from the id switches
 * below.
 */
public abstract class Tool extends Item {

    private final int baseDamage = 2;
    private final int durability = 4;
    private final int damageBonus = 3;
    private final int durabilityBonus = 6;
    private final int speed = 4;
    private final int speedBonus = 8;
    private final int harvestLevel = 5;
    private final int maxDurability = 10;
    private final int enchantability = 6;
    private final int attackSpeed = 12;

    public Tool(int id, String name) {
        super(id, name, 0, 0);
    }

    /**
     * For ids 13 to 32 this equals 2 + (id - 13) mod 5; id 20 gives 2 + 2 = 4, and id 32 gives 2 +
     * 4 = 6.
     */
    public int getMinDamage() {
        switch (getId()) {
            case 13:
            case 18:
            case 23:
            case 28:
                return 2;
            case 14:
            case 19:
            case 24:
            case 29:
                return 3;
            case 15:
            case 20:
            case 25:
            case 30:
                return 4;
            case 16:
            case 21:
            case 26:
            case 31:
                return 5;
            case 17:
            case 22:
            case 27:
            case 32:
                return 6;
            // Any id outside 13 to 32 gives 0, and getMaxDamage then gives 0 as well.
            default:
                return 0;
        }
    }

    /**
     * For every id this is twice getMinDamage: the first tier gives 4 and the fifth gives 12. Unknown
     * ids return 0.
     */
    public int getMaxDamage() {
        switch (getId()) {
            case 13:
            case 18:
            case 23:
            case 28:
                return 4;
            case 14:
            case 19:
            case 24:
            case 29:
                return 6;
            case 15:
            case 20:
            case 25:
            case 30:
                return 8;
            case 16:
            case 21:
            case 26:
            case 31:
                return 10;
            case 17:
            case 22:
            case 27:
            case 32:
                return 12;
            default:
                return 0;
        }
    }
}
