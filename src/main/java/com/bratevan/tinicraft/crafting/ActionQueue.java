/*
 * Holds an owning item and an ordered list of item-and-amount entries, filled by chained add calls
 * and read back through getActions. Each entry builds the text form of its amount once, in its
 * constructor.
 */
package com.bratevan.tinicraft.crafting;

import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.item.Item;

public class ActionQueue {
    private Item owner;
    private Array<QueuedAction> actions;

    public ActionQueue(Item sourceTile) {
        this.owner = sourceTile;
        this.actions = new Array<>();
    }

    public Item getOwner() {
        return this.owner;
    }

    /**
     * Entries are appended in call order, and this is returned so calls can chain, as add(a,
     * 2).add(b, 1).
     */
    public ActionQueue add(Item tile, int requiredAmount) {
        this.actions.add(new QueuedAction(tile, requiredAmount));
        return this;
    }

    /**
     * Returns the backing Array itself, so any change a caller makes to it changes this queue.
     */
    public Array<QueuedAction> getActions() {
        return this.actions;
    }

    protected class QueuedAction {
        private Item tile;
        private int amount;
        private String label;

        protected QueuedAction(Item tile, int amount) {
            this.tile = tile;
            this.amount = amount;
            // Amounts below ten are shown with a leading zero.
            this.label = amount < 10 ? "0" + amount : "" + amount;
        }

        protected Item getTile() {
            return this.tile;
        }

        protected int getAmount() {
            return this.amount;
        }

        protected String getLabel() {
            return this.label;
        }
    }
}
