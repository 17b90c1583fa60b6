/*
 * Tracks one item's count together with a display string that is rebuilt on every increase or
 * decrease; the string stays null until the first change.
 */
package com.bratevan.tinicraft.ui.counter;

import com.bratevan.tinicraft.item.Item;

public class ActionCounter {
    private int count;
    private String text;
    private Item tile;

    public ActionCounter(Item tile) {
        this.tile = tile;
    }

    public Item getTile() {
        return this.tile;
    }

    public void increase(int amount) {
        this.count += amount;
        this.refreshText();
    }

    public int getCount() {
        return this.count;
    }

    public void decrease(int amount) {
        this.count -= amount;
        this.refreshText();
    }

    public String getText() {
        return this.text;
    }

    /**
     * Example: a count of 7 gives "07 " plus the name, 42 gives "42 ", and 150 shows as "99 "
     * while count itself stays 150.
     */
    public void refreshText() {
        if (this.count < 10) {
            this.text = "0" + this.count + " " + this.tile.getName();
        } else if (this.count > 99) {
            this.text = "99 " + this.tile.getName();
        } else {
            this.text = this.count + " " + this.tile.getName();
        }
    }
}
