/*
 * Base item holding a fixed numeric id, a display name and an x, y pair that is set in the
 * constructor and can be changed later through setPosition.
 */
package com.bratevan.tinicraft.item;

public abstract class Item {

	private int id;
	private String name;

	private int x;
	private int y;

	public Item(int id, String name, int x, int y) {
		this.id = id;
		this.name = name;
		this.x = x;
		this.y = y;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
