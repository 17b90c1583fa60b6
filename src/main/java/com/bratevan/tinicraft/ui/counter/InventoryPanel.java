/*
 * Keeps the player's inventory as a name-sorted list of item counters, restores it and the
 * per-item wear timers from the world save, and draws it as a scrolling column of at most nine
 * rows. Each frame handleInput runs touch, keyboard and controller handling in turn. All three
 * move the same cursor and window (scrollStart to visibleEnd), toggle the same selected item and
 * switch desktopMode, in which no row is highlighted and direction input calls the screen instead
 * of moving the cursor. Counts change through addItem and updateCount, which rebuild the window
 * via refreshLayout, and recordToolUse counts a timer down and asks the screen to remove one item
 * when it runs out.
 */
package com.bratevan.tinicraft.ui.counter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.core.storage.SaveData;
import com.bratevan.tinicraft.core.storage.SettingsStore;
import com.bratevan.tinicraft.input.ControllerMapper;
import com.bratevan.tinicraft.input.KeyboardInput;
import com.bratevan.tinicraft.input.TouchPanInput;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.item.Item;
import com.bratevan.tinicraft.world.item.material.Gunpowder;
import com.bratevan.tinicraft.world.item.material.GoldOre;
import com.bratevan.tinicraft.world.item.material.Slime;
import com.bratevan.tinicraft.world.item.material.IronOre;
import com.bratevan.tinicraft.world.item.material.Bow;
import com.bratevan.tinicraft.world.item.material.Diamond;
import com.bratevan.tinicraft.world.item.material.Wheat;
import com.bratevan.tinicraft.world.item.material.Wood;
import com.bratevan.tinicraft.world.item.material.Charcoal;
import com.bratevan.tinicraft.world.item.material.Obsidian;
import com.bratevan.tinicraft.world.item.material.GoldIngot;
import com.bratevan.tinicraft.world.item.material.Stone;
import com.bratevan.tinicraft.world.item.material.Tooth;
import com.bratevan.tinicraft.world.item.material.IronIngot;
import com.bratevan.tinicraft.world.item.tool.Axe;
import com.bratevan.tinicraft.world.item.tool.Pickaxe;
import com.bratevan.tinicraft.world.item.tool.Hoe;
import com.bratevan.tinicraft.world.item.tool.Sword;
import com.bratevan.tinicraft.world.item.tool.Tool;
import com.bratevan.tinicraft.world.item.station.Oven;
import com.bratevan.tinicraft.world.item.station.Forge;
import com.bratevan.tinicraft.world.item.station.Anvil;
import com.bratevan.tinicraft.world.item.station.Workbench;
import com.bratevan.tinicraft.world.item.station.Torch;
import com.bratevan.tinicraft.item.tool.Arrow;
import com.bratevan.tinicraft.item.tool.BlastArrow;
import com.bratevan.tinicraft.item.tool.Apple;
import com.bratevan.tinicraft.item.tool.Seeds;
import com.bratevan.tinicraft.item.tool.WoodFloor;
import com.bratevan.tinicraft.item.tool.StoneFloor;
import com.bratevan.tinicraft.item.tool.Door;
import com.bratevan.tinicraft.item.tool.StoneWall;
import com.bratevan.tinicraft.item.tool.Portal;
import com.bratevan.tinicraft.item.tool.Bread;
import com.bratevan.tinicraft.item.tool.ItemAction;
import com.bratevan.tinicraft.item.tool.Acorn;
import com.bratevan.tinicraft.item.tool.WoodWall;
import com.bratevan.tinicraft.ui.ActionController;

import java.util.Comparator;

public class InventoryPanel
{
	/**
	 * Receives removeItem when a wear timer runs out, and setMode and toggle from the side buttons
	 * and from down in desktopMode.
	 */
	private ActionController screen;
    /**
     * Holds one counter per item id, re-sorted by item name on each refreshLayout; cursor,
     * scrollStart and visibleEnd are indexes into it.
     */
    private Array<ActionCounter> entries;
    private Comparator<ActionCounter> entryOrder;
    /**
     * When true, no row is highlighted and keyboard and controller up, down and select leave the
     * list alone. A row tap, a pan step or left/west clears it.
     */
    private boolean desktopMode;
    /**
     * Exclusive end, with scrollStart as the first index, of the rows drawn and tested for taps;
     * refreshLayout caps the span at nine.
     */
    private int visibleEnd;
    private int scrollStart;
    /**
     * Holds a row index, not a reference to an item, so a re-sort can put a different item under
     * it. It is -1 after the last entry is removed.
     */
    private int cursor;
    /**
     * Holds the item picked with select or a second tap. Only ItemAction and Tool items can be
     * picked, and null means none.
     */
    private Item selected;
    /**
     * Counts the seconds the current touch pan has lasted; the pan moves the cursor one row each
     * time this passes 0.2 s.
     */
    private float holdTimer;
    /**
     * Signed seconds a keyboard direction has been held, up adding and down subtracting; past 0.2
     * s either way the cursor takes another step.
     */
    private float stickHold;
    /**
     * Controller counterpart of stickHold, updated the same way in handleKeys.
     */
    private float padHold;
	
	/**
	 * Wear timers for items with ids 13 to 32 and 47, read from world floats 12 to 32 and counted
	 * down from 1 in recordToolUse.
	 */
	private float repeatTimer13;
	private float repeatTimer18;
	private float repeatTimer23;
	private float repeatTimer28;
	private float repeatTimer14;
	private float repeatTimer19;
	private float repeatTimer24;
	private float repeatTimer29;
	private float repeatTimer15;
	private float repeatTimer20;
	private float repeatTimer25;
	private float repeatTimer30;
	private float repeatTimer16;
	private float repeatTimer21;
	private float repeatTimer26;
	private float repeatTimer31;
	private float repeatTimer17;
	private float repeatTimer22;
	private float repeatTimer27;
	private float repeatTimer32;
	private float repeatTimer47;
	
	/**
	 * Rebuilds the counters from the saved pair string, then the timers, then picks the starting
	 * input mode.
	 */
	public InventoryPanel(ActionController screen)
	{
		this.screen = screen;
		
		this.entries = new Array<ActionCounter>();
		this.entryOrder = new EntryComparator();
		
		// The value is parsed in the same layout toSaveString writes. A missing value is treated
		// as empty, which adds nothing, skips refreshLayout and leaves cursor at 0.
		String counterData = (String) SaveData.getWorldValue(6);
		if (counterData == null)
		{
			counterData = "";
		}
		// saved as space separated "id count " pairs
		int start = 0, end = 0;
		while (start < counterData.length())
		{
			// Example "0 3 4 12 ": search from 1 finds the space at 1, id "0"; count runs 2 to 3,
			// "3"; start 4, space at 5, id "4"; count "12" ends at 8; start 9 equals the length
			// and the loop stops. Every count needs its trailing space, or indexOf returns -1 and
			// substring throws.
			end = counterData.indexOf(' ', end + 1);
			int tileId = Integer.valueOf(counterData.substring(start, end));
			
			start = end + 1;
			end = counterData.indexOf(' ', start);
			int entryCount = Integer.valueOf(counterData.substring(start, end));
			start = end + 1;
			
			// An id with no case adds nothing, and a repeated id is merged into its existing
			// counter by addItem.
			switch (tileId)
			{
			case 0:
				addItem(new Apple(), entryCount);
				break;
			case 1:
				addItem(new Wood(), entryCount);
				break;
			case 2:
				addItem(new Stone(), entryCount);
				break;
			case 3:
				addItem(new Workbench(), entryCount);
				break;
			case 4:
				addItem(new Acorn(), entryCount);
				break;
			case 5:
				addItem(new Bread(), entryCount);
				break;
			case 6:
				addItem(new Seeds(), entryCount);
				break;
			case 7:
				addItem(new Torch(), entryCount);
				break;
			case 8:
				addItem(new Charcoal(), entryCount);
				break;
			case 9:
				addItem(new Wheat(), entryCount);
				break;
			case 10:
				addItem(new Anvil(), entryCount);
				break;
			case 11:
				addItem(new Oven(), entryCount);
				break;
			case 12:
				addItem(new Forge(), entryCount);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				// Ids 13 to 32 are passed to the tool constructors so each entry keeps its own id.
				// The ranges 13–17, 18–22, 23–27 and 28–32 pick the class.
				addItem(new Axe(tileId), entryCount);
				break;
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				addItem(new Pickaxe(tileId), entryCount);
				break;
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				addItem(new Hoe(tileId), entryCount);
				break;
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
				addItem(new Sword(tileId), entryCount);
				break;
			case 33:
				addItem(new Slime(), entryCount);
				break;
			case 34:
				addItem(new WoodFloor(), entryCount);
				break;
			case 35:
				addItem(new WoodWall(), entryCount);
				break;
			case 36:
				addItem(new StoneFloor(), entryCount);
				break;
			case 37:
				addItem(new StoneWall(), entryCount);
				break;
			case 38:
				addItem(new Door(), entryCount);
				break;
			case 39:
				addItem(new IronOre(), entryCount);
				break;
			case 40:
				addItem(new GoldOre(), entryCount);
				break;
			case 41:
				addItem(new Diamond(), entryCount);
				break;
			case 42:
				addItem(new IronIngot(), entryCount);
				break;
			case 43:
				addItem(new GoldIngot(), entryCount);
				break;
			case 44:
				addItem(new Tooth(), entryCount);
				break;
			case 45:
				addItem(new Gunpowder(), entryCount);
				break;
			case 46:
				addItem(new Arrow(), entryCount);
				break;
			case 47:
				addItem(new Bow(), entryCount);
				break;
			case 48:
				addItem(new BlastArrow(), entryCount);
				break;
			case 49:
				addItem(new Obsidian(), entryCount);
				break;
			case 50:
				addItem(new Portal(), entryCount);
				break;
			}
			// Runs after every pair, skipped ids included, so the list is sorted by name when
			// loading ends.
			refreshLayout();
		}
		
		// Save slots 12 to 31 are read in groups of four timers that share one decrement in
		// recordToolUse (0.02, 0.01, 0.005, 0.0025, 0.001), so slot order differs from the order of
		// the timer suffixes. Slot 32 holds repeatTimer47.
		repeatTimer13 = SaveData.getWorldFloat(12);
		repeatTimer18 = SaveData.getWorldFloat(13);
		repeatTimer23 = SaveData.getWorldFloat(14);
		repeatTimer28 = SaveData.getWorldFloat(15);
		repeatTimer14 = SaveData.getWorldFloat(16);
		repeatTimer19 = SaveData.getWorldFloat(17);
		repeatTimer24 = SaveData.getWorldFloat(18);
		repeatTimer29 = SaveData.getWorldFloat(19);
		repeatTimer15 = SaveData.getWorldFloat(20);
		repeatTimer20 = SaveData.getWorldFloat(21);
		repeatTimer25 = SaveData.getWorldFloat(22);
		repeatTimer30 = SaveData.getWorldFloat(23);
		repeatTimer16 = SaveData.getWorldFloat(24);
		repeatTimer21 = SaveData.getWorldFloat(25);
		repeatTimer26 = SaveData.getWorldFloat(26);
		repeatTimer31 = SaveData.getWorldFloat(27);
		repeatTimer17 = SaveData.getWorldFloat(28);
		repeatTimer22 = SaveData.getWorldFloat(29);
		repeatTimer27 = SaveData.getWorldFloat(30);
		repeatTimer32 = SaveData.getWorldFloat(31);
		repeatTimer47 = SaveData.getWorldFloat(32);
		
		// Either condition starts the panel in desktopMode, so keyboard or controller users must
		// press left/west once, with at least one entry, before they can walk the list.
		if (SettingsStore.isGamepadOn() || Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			desktopMode = true;
		}
	}
	
	/**
	 * Touch runs first, so a tap or pan that leaves desktopMode already sends the keyboard and
	 * controller handlers down their list branch in the same frame.
	 */
	public void handleInput(int centerX, TouchPanInput touchPan, KeyboardInput keyboard, ControllerMapper controller)
	{
	    handleTouch(centerX, touchPan);
	    handleStick(keyboard);
	    handleKeys(controller);
	}
	
	/**
	 * Rows go down from y 87 in steps of 10. itemY adds scrollStart * 10 so the first shown row
	 * lands at 87; with scrollStart 3, row 5 is at 87 + 30 - 50 = 67, the third line. Only the
	 * cursor row outside desktopMode gets pale shadowed text.
	 */
	public void render(int centerX)
	{
	    Renderer.drawItemPanel(centerX, desktopMode);
	    int itemX = centerX - 75;
	    int itemY = 87 + scrollStart * 10;
		for (int i = scrollStart; i < visibleEnd; i++)
		{
			ActionCounter entry = entries.get(i);
		    if (cursor == i && !desktopMode)
		    {
		        Renderer.drawItem(itemX, itemY - i * 10, entry.getTile().getX(), entry.getTile().getY(), false, false);
		        Renderer.drawShadowedText(entry.getText(), itemX + 9, itemY - i * 10, Renderer.Alignment.LEFT, Renderer.colorPale);
		    }
		    else
		    {
		        Renderer.drawItem(itemX, itemY - i * 10, entry.getTile().getX(), entry.getTile().getY(), false, false);
		        Renderer.drawText(entry.getText(), itemX + 9, itemY - i * 10, Renderer.Alignment.LEFT, Renderer.colorGrey);
		    }
		}
	}

	/**
	 * Returns 0 for items without a timer.
	 */
	public float getDurability(int itemId)
	{
		// Ids 13 to 32 are the ids the constructor hands to Axe, Pickaxe, Hoe and Sword, and 47 is
		// the id it maps to Bow.
		switch (itemId)
		{
		case 13:
			return repeatTimer13;
		case 18:
			return repeatTimer18;
		case 23:
			return repeatTimer23;
		case 28:
			return repeatTimer28;
		case 14:
			return repeatTimer14;
		case 19:
			return repeatTimer19;
		case 24:
			return repeatTimer24;
		case 29:
			return repeatTimer29;
		case 15:
			return repeatTimer15;
		case 20:
			return repeatTimer20;
		case 25:
			return repeatTimer25;
		case 30:
			return repeatTimer30;
		case 16:
			return repeatTimer16;
		case 21:
			return repeatTimer21;
		case 26:
			return repeatTimer26;
		case 31:
			return repeatTimer31;
		case 17:
			return repeatTimer17;
		case 22:
			return repeatTimer22;
		case 27:
			return repeatTimer27;
		case 32:
			return repeatTimer32;
		case 47:
			return repeatTimer47;
		}
		return 0f;
	}

	/**
	 * Counts down the timer for the given item by a fixed step per call, not per elapsed time.
	 * From 1 a timer fires after about 50 calls at 0.02, 100 at 0.01, 200 at 0.005, 400 at 0.0025
	 * and 1000 at 0.001, and one of the item is used up. A timer at 0 fires on the first call,
	 * and items without a timer do nothing.
	 */
	public void recordToolUse(int itemId)
	{
		// Only one case runs per call, so at most one item is removed. Example: a 0.02 timer
		// loaded at 0.03 drops to 0.01, then to about -0.01, which resets it to 1, not 1 minus the
		// overshoot.
		boolean trigger = false;
		switch (itemId)
		{
		case 13:
			repeatTimer13 -= 0.02f;
			if (repeatTimer13 <= 0f)
			{
				repeatTimer13 = 1f;
				trigger = true;
			}
			break;
		case 18:
			repeatTimer18 -= 0.02f;
			if (repeatTimer18 <= 0f)
			{
				repeatTimer18 = 1f;
				trigger = true;
			}
			break;
		case 23:
			repeatTimer23 -= 0.02f;
			if (repeatTimer23 <= 0f)
			{
				repeatTimer23 = 1f;
				trigger = true;
			}
			break;
		case 28:
			repeatTimer28 -= 0.02f;
			if (repeatTimer28 <= 0f)
			{
				repeatTimer28 = 1f;
				trigger = true;
			}
			break;
		case 14:
			repeatTimer14 -= 0.01f;
			if (repeatTimer14 <= 0f)
			{
				repeatTimer14 = 1f;
				trigger = true;
			}
			break;
		case 19:
			repeatTimer19 -= 0.01f;
			if (repeatTimer19 <= 0f)
			{
				repeatTimer19 = 1f;
				trigger = true;
			}
			break;
		case 24:
			repeatTimer24 -= 0.01f;
			if (repeatTimer24 <= 0f)
			{
				repeatTimer24 = 1f;
				trigger = true;
			}
			break;
		case 29:
			repeatTimer29 -= 0.01f;
			if (repeatTimer29 <= 0f)
			{
				repeatTimer29 = 1f;
				trigger = true;
			}
			break;
		case 15:
			repeatTimer15 -= 0.005f;
			if (repeatTimer15 <= 0f)
			{
				repeatTimer15 = 1f;
				trigger = true;
			}
			break;
		case 20:
			repeatTimer20 -= 0.005f;
			if (repeatTimer20 <= 0f)
			{
				repeatTimer20 = 1f;
				trigger = true;
			}
			break;
		case 25:
			repeatTimer25 -= 0.005f;
			if (repeatTimer25 <= 0f)
			{
				repeatTimer25 = 1f;
				trigger = true;
			}
			break;
		case 30:
			repeatTimer30 -= 0.005f;
			if (repeatTimer30 <= 0f)
			{
				repeatTimer30 = 1f;
				trigger = true;
			}
			break;
		case 16:
			repeatTimer16 -= 0.0025f;
			if (repeatTimer16 <= 0f)
			{
				repeatTimer16 = 1f;
				trigger = true;
			}
			break;
		case 21:
			repeatTimer21 -= 0.0025f;
			if (repeatTimer21 <= 0f)
			{
				repeatTimer21 = 1f;
				trigger = true;
			}
			break;
		case 26:
			repeatTimer26 -= 0.0025f;
			if (repeatTimer26 <= 0f)
			{
				repeatTimer26 = 1f;
				trigger = true;
			}
			break;
		case 31:
			repeatTimer31 -= 0.0025f;
			if (repeatTimer31 <= 0f)
			{
				repeatTimer31 = 1f;
				trigger = true;
			}
			break;
		case 17:
			repeatTimer17 -= 0.001f;
			if (repeatTimer17 <= 0f)
			{
				repeatTimer17 = 1f;
				trigger = true;
			}
			break;
		case 22:
			repeatTimer22 -= 0.001f;
			if (repeatTimer22 <= 0f)
			{
				repeatTimer22 = 1f;
				trigger = true;
			}
			break;
		case 27:
			repeatTimer27 -= 0.001f;
			if (repeatTimer27 <= 0f)
			{
				repeatTimer27 = 1f;
				trigger = true;
			}
			break;
		case 32:
			repeatTimer32 -= 0.001f;
			if (repeatTimer32 <= 0f)
			{
				repeatTimer32 = 1f;
				trigger = true;
			}
			break;
		case 47:
			repeatTimer47 -= 0.02f;
			if (repeatTimer47 <= 0f)
			{
				repeatTimer47 = 1f;
				trigger = true;
			}
			break;
		}
		// The timer is reset before removal, so if this was the last unit the next one obtained
		// starts at a full 1.
		if (trigger)
		{
			AudioManager.playSound(AudioManager.negative2);
			screen.removeItem(itemId, 1);
		}
	}
	
	/**
	 * Writes "id count " for every counter in name order, trailing space included, as the
	 * constructor's parser needs. An empty list gives an empty string, and the wear timers are not
	 * included.
	 */
	public String toSaveString()
	{
		StringBuilder output = new StringBuilder();
		for (ActionCounter entry: entries)
		{
			output.append(entry.getTile().getId()).append(" ").append(entry.getCount()).append(" ");
		}
		return output.toString();
	}
	
	/**
	 * Linear search by item id, returning null when absent. addItem keeps one counter per id, so
	 * the first match is the only one.
	 */
	public ActionCounter findEntry(int id)
	{
		for (ActionCounter entry: entries)
		{
			if (entry.getTile().getId() == id)
			{
				return entry;
			}
		}
		return null;
	}
	
	public Item getSelected()
	{
		return selected;
	}
	
	/**
	 * An existing counter only grows and needs no re-sort, since its name is unchanged. A new
	 * counter is appended, and refreshLayout sorts it into place and resizes the window.
	 */
	public void addItem(Item tile, int amount)
	{
		ActionCounter entry = findEntry(tile.getId());
		if (entry != null)
		{
			entry.increase(amount);
		}
		else
		{
			entry = new ActionCounter(tile);
			entry.increase(amount);
			entries.add(entry);
			refreshLayout();
		}
	}
	
	/**
	 * Expects a counter with this id to exist. The counter is dropped only when its count is
	 * exactly 0 after decrease. Any removal clears selected, whichever item was picked, and
	 * refreshLayout re-clamps the window and cursor.
	 */
	public void updateCount(int id, int amount)
	{
		ActionCounter entry = findEntry(id);
		entry.decrease(amount);
		if (entry.getCount() == 0)
		{
			entries.removeValue(entry, true);
			selected = null;
			refreshLayout();
		}
	}
	
	/**
	 * Orders counters by their item's getName using String.compareTo, which is case-sensitive, so
	 * uppercase ASCII letters sort before lowercase ones.
	 */
	private class EntryComparator implements Comparator
	{
		@Override
		public int compare(Object obj1, Object obj2)
		{
			return compareNames((ActionCounter) obj1, (ActionCounter) obj2);
		}
		
		public int compareNames(ActionCounter entry1, ActionCounter entry2)
		{
			return entry1.getTile().getName().compareTo(entry2.getTile().getName());
		}
	}
	
	/**
	 * Rebuilds the window from the list size. If the cursor lies past the first nine rows, it
	 * jumps to the last entry and the window shows the last nine. If the cursor is on the last
	 * shown row and more entries follow, the window slides down one row; the loop runs at most
	 * once. Example: with 12 entries, cursor 10 gives rows 3 to 11 and cursor 11, cursor 8 gives
	 * rows 1 to 9, and an empty list gives cursor -1. Sorting comes last, so the cursor keeps its
	 * index.
	 */
	private void refreshLayout()
	{
		visibleEnd = entries.size <= 9 ? entries.size : 9;
		// visibleEnd is at most 9 here, so this line always sets scrollStart to 0.
		scrollStart = visibleEnd - 9 > 0 ? visibleEnd - 9 : 0;
		
		if (cursor >= visibleEnd)
		{
			visibleEnd = entries.size;
			scrollStart = visibleEnd - 9 > 0 ? visibleEnd - 9 : 0;
			cursor = visibleEnd - 1;
		}
		
		while (cursor == visibleEnd - 1 && cursor < entries.size - 1)
		{
			visibleEnd++;
			scrollStart++;
		}
		
		this.entries.sort(entryOrder);
	}
	
	/**
	 * Handles a pan step and row taps over the visible rows, then the three side buttons. A pan
	 * step resets holdTimer, so the remaining rows in the loop skip the pan tests and are checked
	 * only for taps.
	 */
	private void handleTouch(int centerX, TouchPanInput touchPan)
	{
	    if (touchPan.isMovingDown() || touchPan.isMovingUp())
	    {
	        // Any frame without a pan resets the hold, so a pan must last over 0.2 s before its
	        // first step.
	        holdTimer += Gdx.graphics.getDeltaTime();
	    }
	    else
	    {
	        holdTimer = 0f;
	    }
	    
	    int itemX = centerX - 75;
	    int itemY = 87 + scrollStart * 10;
		for (int i = scrollStart; i < visibleEnd; i++)
		{
			ActionCounter entry = entries.get(i);
		    if (touchPan.isMovingDown() && holdTimer > 0.2f)
		    {
		        if (desktopMode)
		        {
		            desktopMode = false;
		        }
		        cursor++;
		        // Stepping onto the last shown row while entries remain below slides the window
		        // one row, so rows 0 to 8 with the cursor reaching 8 of 12 become rows 1 to 9.
		        if (cursor == visibleEnd - 1 && cursor < entries.size - 1)
                {
                    visibleEnd++;
                    scrollStart++;
                }
                // Only happens when the cursor was already on the final entry: it is pushed back
                // and no sound plays.
                if (cursor == visibleEnd)
                {
                    cursor = visibleEnd - 1;
                }
                else
                {
                    AudioManager.playSound(AudioManager.menuMove1);
                }
                holdTimer = 0f;
                continue;
		    }
		    else if (touchPan.isMovingUp() && holdTimer > 0.2f)
		    {
		        if (desktopMode)
                {
                    desktopMode = false;
                }
		        cursor--;
		        // Stepping onto the top shown row while earlier entries exist slides the window up
		        // one row, keeping the row above visible.
		        if (cursor == scrollStart && cursor > 0)
                {
                    scrollStart--;
                    visibleEnd--;
                }
                // Clamped to the first row with no sound.
                if (cursor < 0)
                {
                    cursor = 0;
                }
                else
                {
                    AudioManager.playSound(AudioManager.menuMove1);
                }
                holdTimer = 0f;
                continue;
		    }
		    // The hit box covers the 9 px icon plus the text width, one font height tall, at the
		    // row's drawn position.
		    if (touchPan.tapAt(itemX, itemY - i * 10, 9 + Renderer.measureText(entry.getText()), Renderer.getFontHeight()))
		    {
		        // In desktopMode a tap only moves the cursor to the row and leaves the mode, so
		        // picking the item takes a second tap.
		        if (desktopMode)
		        {
		            AudioManager.playSound(AudioManager.menuMove1);
		            cursor = i;
		            desktopMode = false;
		            break;
		        }
		        else if (cursor == i)
		        {
		            // A second tap on the picked tile, compared by reference, clears the pick.
		            // Items that are neither ItemAction nor Tool only play menuMove4.
		            if (entry.getTile() instanceof ItemAction || entry.getTile() instanceof Tool)
		            {
		                if (selected == entry.getTile())
		                {
		                    AudioManager.playSound(AudioManager.menuMove3);
		                    selected = null;
		                    break;
		                }
		                else
		                {
		                    AudioManager.playSound(AudioManager.menuMove2);
		                    selected = entry.getTile();
		                    break;
		                }
		            }
		            else
		            {
		                AudioManager.playSound(AudioManager.menuMove4);
		                break;
		            }
		        }
		        else
		        {
		            AudioManager.playSound(AudioManager.menuMove1);
	                cursor = i;
	                // Uses the same edge scrolling as a pan step for taps on the top or bottom
	                // shown row.
	                if (cursor == scrollStart && cursor > 0)
	                {
	                    scrollStart--;
	                    visibleEnd--;
	                    break;
	                }
	                if (cursor == visibleEnd - 1 && cursor < entries.size - 1)
	                {
	                    visibleEnd++;
	                    scrollStart++;
	                }
	                break;
	            }
		    }
		}
		// The side buttons form one else-if chain, so a tap triggers at most one of them. They are
		// tested whatever desktopMode is and even after a row tap ran this frame.
		if (touchPan.tapAt(centerX + 59, 62, 16, 16))
	    {
	        AudioManager.playSound(AudioManager.menuMove1);
	        screen.setMode(1);
	    }
		else if (touchPan.tapAt(centerX + 59, 42, 16, 16))
        {
            AudioManager.playSound(AudioManager.menuMove1);
            screen.setMode(2);
        }
		else if (touchPan.tapAt(centerX + 62, 2, 16, 16))
        {
            screen.toggle(null, null);
        }
	}
	
	/**
	 * Does nothing while two or more keyboard directions are held, and stickHold keeps its value
	 * then. Outside desktopMode, up and down step the cursor with edge scrolling, space toggles
	 * the pick and right enters desktopMode. Inside it, left returns to the list and down calls
	 * screen.setMode(1).
	 */
	private void handleStick(KeyboardInput keyboard)
	{
	    int direction = 0;
		if (keyboard.isUpPressed(false)) direction++;
		if (keyboard.isDownPressed(false)) direction++;
		if (keyboard.isLeftPressed(false)) direction++;
		if (keyboard.isRightPressed(false)) direction++;
		
		if (direction <= 1)
		{
		    if (!desktopMode)
	        {
	            // Parsed as (down and stickHold == 0) or stickHold < -0.2, so the first press
	            // steps at once. The step resets stickHold and the update below subtracts this
	            // frame's delta, so at 60 frames a second a held key repeats about every 12 to 13
	            // frames.
	            if (keyboard.isDownPressed(false) && stickHold == 0f || stickHold < -0.2f)
		        {
		            if (cursor < entries.size - 1)
		            {
		                cursor++;
		                stickHold = 0f;
		                AudioManager.playSound(AudioManager.menuMove1);
		                if (cursor == visibleEnd - 1 && cursor < entries.size - 1)
		                {
		                    visibleEnd++;
		                    scrollStart++;
		                }
		            }
		        }
		        // Mirror of the down test, with stickHold above +0.2 giving the repeat.
		        if (keyboard.isUpPressed(true) && stickHold == 0f || stickHold > 0.2f)
	            {
		            if (cursor > 0)
	                {
	                    cursor--;
	                    stickHold = 0f;
	                    AudioManager.playSound(AudioManager.menuMove1);
	                    if (cursor == scrollStart && cursor > 0)
	                    {
	                        scrollStart--;
	                        visibleEnd--;
	                    }
	                }
	            }
		        // A list emptied by using up its last item leaves cursor at -1 (refreshLayout), and one
		        // that starts empty leaves it at 0 with no row: space selects nothing until a row is under
		        // the cursor.
		        if (keyboard.consumeSpace() && cursor >= 0 && cursor < entries.size)
		        {
		            ActionCounter entry = entries.get(cursor);
	                if (entry.getTile() instanceof ItemAction || entry.getTile() instanceof Tool)
	                {
	                    if (selected == entry.getTile())
	                    {
	                        AudioManager.playSound(AudioManager.menuMove3);
	                        selected = null;
	                    }
	                    else
	                    {
	                        AudioManager.playSound(AudioManager.menuMove2);
	                        selected = entry.getTile();
	                    }
	                }
	                else
	                {
	                    AudioManager.playSound(AudioManager.menuMove4);
	                }
		        }
		        // The cursor index is kept while desktopMode hides the highlight, so the highlight
		        // returns to the same row.
		        if (keyboard.isRightPressed(true))
		        {
		            AudioManager.playSound(AudioManager.menuMove1);
		            desktopMode = true;
		        }
	        }
		    else
		    {
		        // Leaving desktopMode needs at least one entry, so with an empty list the panel
		        // stays in desktopMode.
		        if (keyboard.isLeftPressed(true) && entries.size > 0)
		        {
		            AudioManager.playSound(AudioManager.menuMove1);
		            desktopMode = false;
		        }
		        if (keyboard.isDownPressed(true))
                {
                    AudioManager.playSound(AudioManager.menuMove1);
                    screen.setMode(1);
                }
		    }
		    
		    // Any frame without up or down resets stickHold to 0, which re-arms the immediate
		    // first step.
		    if (keyboard.isUpPressed(false))
		    {
		        stickHold += Gdx.graphics.getDeltaTime();
		    }
		    else if (keyboard.isDownPressed(false))
            {
                stickHold -= Gdx.graphics.getDeltaTime();
            }
		    else
		    {
		        stickHold = 0f;
		    }
		}
	}
	
	/**
	 * Follows the same flow as handleStick for the controller, with stepUseButton in place of
	 * space and padHold in place of stickHold. Both handlers run every frame on the same cursor,
	 * so a keyboard step and a controller step in one frame both apply.
	 */
	private void handleKeys(ControllerMapper controller)
	{
	    int direction = 0;
	    if (controller.stepNorth(false)) direction++;
	    if (controller.stepSouth(false)) direction++;
	    if (controller.stepWest(false)) direction++;
	    if (controller.stepEast(false)) direction++;
	    
	    if (direction <= 1)
	    {
	        if (!desktopMode)
            {
	            // Parsed as (south and padHold == 0) or padHold < -0.2, giving the same first step
	            // and held repeat as the keyboard.
	            if (controller.stepSouth(false) && padHold == 0f || padHold < -0.2f)
                {
        	        if (cursor < entries.size - 1)
			        {
			            cursor++;
			            padHold = 0f;
			            AudioManager.playSound(AudioManager.menuMove1);
			            if (cursor == visibleEnd - 1 && cursor < entries.size - 1)
                        {
                            visibleEnd++;
                            scrollStart++;
                        }
			        }
                }
        	    if (controller.stepNorth(false) && padHold == 0f || padHold > 0.2f)
                {
        	        if (cursor > 0)
                    {
                        cursor--;
                        padHold = 0f;
                        AudioManager.playSound(AudioManager.menuMove1);
                        if (cursor == scrollStart && cursor > 0)
                        {
                            scrollStart--;
                            visibleEnd--;
                        }
                    }
                }
        	    if (controller.stepUseButton() && cursor >= 0 && cursor < entries.size)
        	    {
        	        ActionCounter entry = entries.get(cursor);
                    if (entry.getTile() instanceof ItemAction || entry.getTile() instanceof Tool)
                    {
                        if (selected == entry.getTile())
                        {
                            AudioManager.playSound(AudioManager.menuMove3);
                            selected = null;
                        }
                        else
                        {
                            AudioManager.playSound(AudioManager.menuMove2);
                            selected = entry.getTile();
                        }
                    }
                    else
                    {
                        AudioManager.playSound(AudioManager.menuMove4);
                    }
                }
        	    if (controller.stepEast(true))
        	    {
        	        AudioManager.playSound(AudioManager.menuMove1);
                    desktopMode = true;
        	    }
            }
		    else
		    {
		        // Like the keyboard path, this only leaves desktopMode when the list has entries.
		        if (controller.stepWest(true) && entries.size > 0)
                {
                    AudioManager.playSound(AudioManager.menuMove1);
                    desktopMode = false;
                }
		        if (controller.stepSouth(true))
                {
                    AudioManager.playSound(AudioManager.menuMove1);
                    screen.setMode(1);
                }
		    }
            
            // Only reached when at most one direction is held, so padHold stays as it was while
            // two or more are held.
            if (controller.stepNorth(false))
            {
                padHold += Gdx.graphics.getDeltaTime();
            }
            else if (controller.stepSouth(false))
            {
                padHold -= Gdx.graphics.getDeltaTime();
            }
            else
            {
                padHold = 0f;
            }
	    }
	}
}
