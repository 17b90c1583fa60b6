/*
 * Tracks which of seven keys (the four arrows, space, enter and escape) are held by storing small
 * index codes in heldKeys in press order, so the newest press is last. keyDown appends a code and
 * keyUp removes it. The arrow queries read that list and let the newer of two opposite arrows win.
 * The consume methods remove a code, so one press reports true only once.
 */
package com.bratevan.tinicraft.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.Array;

public class KeyboardInput extends InputAdapter
{
	@Override
	public boolean keyDown(int keycode)
	{
		// Keys other than these seven are ignored, but the method still returns true for every
		// key. That marks the event as handled, so processors after this one in an
		// InputMultiplexer do not receive its key-down.
		if (keycode == Keys.UP)
		{
			this.heldKeys.add(this.upIndex);
		}
		else if (keycode == Keys.DOWN)
		{
			this.heldKeys.add(this.downIndex);
		}
		else if (keycode == Keys.LEFT)
		{
			this.heldKeys.add(this.leftIndex);
		}
		else if (keycode == Keys.RIGHT)
		{
			this.heldKeys.add(this.rightIndex);
		}
		else if (keycode == Keys.SPACE)
		{
			this.heldKeys.add(this.spaceIndex);
		}
		else if (keycode == Keys.ENTER)
		{
			this.heldKeys.add(this.enterIndex);
		}
		else if (keycode == Keys.ESCAPE)
		{
			this.heldKeys.add(this.escapeIndex);
		}

		return true;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		if (keycode == Keys.UP)
		{
			// removeValue with identity true works because boxing the ints 0 to 6 yields the
			// cached Integer instances, the same objects keyDown stored. It drops only the first
			// matching entry.
			this.heldKeys.removeValue(this.upIndex, true);
		}
		else if (keycode == Keys.DOWN)
		{
			this.heldKeys.removeValue(this.downIndex, true);
		}
		else if (keycode == Keys.LEFT)
		{
			this.heldKeys.removeValue(this.leftIndex, true);
		}
		else if (keycode == Keys.RIGHT)
		{
			this.heldKeys.removeValue(this.rightIndex, true);
		}
		else if (keycode == Keys.SPACE)
		{
			this.heldKeys.removeValue(this.spaceIndex, true);
		}
		else if (keycode == Keys.ENTER)
		{
			this.heldKeys.removeValue(this.enterIndex, true);
		}
		else if (keycode == Keys.ESCAPE)
		{
			this.heldKeys.removeValue(this.escapeIndex, true);
		}

		return true;
	}

	public boolean isUpPressed(boolean consume)
	{
		boolean active = false;

		// This guard keeps heldKeys.peek() from running on an empty list.
		if (this.heldKeys.size != 0)
		{
			// Up reports when it is what heldKeys.peek() returns, or when it is held without down.
			// Holding both otherwise cancels out. Consuming passes upIndex to heldKeys.removeValue just as
			// key-up does, so up reports again only after a fresh key-down.
			if (consume && (this.heldKeys.peek().intValue() == this.upIndex || (this.heldKeys.contains(this.upIndex, true) && !this.heldKeys.contains(this.downIndex, true))))
			{
				this.heldKeys.removeValue(this.upIndex, true);

				active = true;
			}
			else
			{
				// Without consume the same test runs, but heldKeys is left unchanged. Example: up
				// is pressed, then down, and both are held. peek is down, and up is held together
				// with down, so this returns false while isDownPressed returns true.
				active = this.heldKeys.peek().intValue() == this.upIndex || (this.heldKeys.contains(this.upIndex, true) && !this.heldKeys.contains(this.downIndex, true));
			}
		}

		return active;
	}

	public boolean isDownPressed(boolean consume)
	{
		boolean active = false;

		if (this.heldKeys.size != 0)
		{
			if (consume && (this.heldKeys.peek().intValue() == this.downIndex || (this.heldKeys.contains(this.downIndex, true) && !this.heldKeys.contains(this.upIndex, true))))
			{
				this.heldKeys.removeValue(this.downIndex, true);

				active = true;
			}
			else
			{
				active = this.heldKeys.peek().intValue() == this.downIndex || (this.heldKeys.contains(this.downIndex, true) && !this.heldKeys.contains(this.upIndex, true));
			}
		}

		return active;
	}

	public boolean isLeftPressed(boolean consume)
	{
		boolean active = false;

		if (this.heldKeys.size != 0)
		{
			// Left and right follow the same rule as up and down. The newer of the two wins, and a
			// lone held one still reports even when some other key was pressed after it.
			if (consume && (this.heldKeys.peek().intValue() == this.leftIndex || (this.heldKeys.contains(this.leftIndex, true) && !this.heldKeys.contains(this.rightIndex, true))))
			{
				this.heldKeys.removeValue(this.leftIndex, true);

				active = true;
			}
			else
			{
				active = this.heldKeys.peek().intValue() == this.leftIndex || (this.heldKeys.contains(this.leftIndex, true) && !this.heldKeys.contains(this.rightIndex, true));
			}
		}

		return active;
	}

	public boolean isRightPressed(boolean consume)
	{
		boolean active = false;

		if (this.heldKeys.size != 0)
		{
			if (consume && (this.heldKeys.peek().intValue() == this.rightIndex || (this.heldKeys.contains(this.rightIndex, true) && !this.heldKeys.contains(this.leftIndex, true))))
			{
				this.heldKeys.removeValue(this.rightIndex, true);

				active = true;
			}
			else
			{
				active = this.heldKeys.peek().intValue() == this.rightIndex || (this.heldKeys.contains(this.rightIndex, true) && !this.heldKeys.contains(this.leftIndex, true));
			}
		}

		return active;
	}

	public boolean consumeSpace()
	{
		boolean active = false;

		// Space, enter and escape have only consuming queries. A true result removes the code, so
		// a held key reports once, and again only after key-up and a new key-down.
		if (this.heldKeys.size != 0 && this.heldKeys.contains(this.spaceIndex, true))
		{
			this.heldKeys.removeValue(this.spaceIndex, true);

			active = true;
		}

		return active;
	}

	public boolean consumeEnter()
	{
		boolean active = false;

		if (this.heldKeys.size != 0 && this.heldKeys.contains(this.enterIndex, true))
		{
			this.heldKeys.removeValue(this.enterIndex, true);

			active = true;
		}

		return active;
	}

	public boolean consumeEscape()
	{
		boolean active = false;

		if (this.heldKeys.size != 0 && this.heldKeys.contains(this.escapeIndex, true))
		{
			this.heldKeys.removeValue(this.escapeIndex, true);

			active = true;
		}

		return active;
	}

	/**
	 * These are codes stored in heldKeys, not libGDX keycodes. Their values must be distinct and
	 * must stay inside the boxed-Integer cache range that the identity comparisons rely on.
	 */
	private final int upIndex = 0;
	private final int downIndex = 1;
	private final int leftIndex = 2;
	private final int rightIndex = 3;
	private final int spaceIndex = 4;
	private final int enterIndex = 5;
	private final int escapeIndex = 6;
	private Array<Integer> heldKeys = new Array<Integer>();
}
