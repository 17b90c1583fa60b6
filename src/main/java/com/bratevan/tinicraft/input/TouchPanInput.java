/*
 * Turns up to two touch pointers into polled stick directions, taps, holds and area taps.
 * touchDown records the first touch in touchStart and claims a drag or tap anchor by screen half.
 * touchDragged moves the drag anchor so it trails the finger, and touchUp clears whatever that
 * pointer claimed. An all-zero vector means unset throughout. isHeld must be called each frame for
 * the hold timer to advance, and isTapped, isHeld and tapAt reset that timer when they report.
 */
package com.bratevan.tinicraft.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * A left-half drag acts as a stick, and a right-half touch acts as a tap or hold. A touch exactly
 * on viewport.getWorldWidth() / 2 sets neither anchor. Each Vector3 keeps its pointer in z, so touch-up and drag
 * act only on the finger that set it.
 */
public class TouchPanInput extends InputAdapter
{
	public TouchPanInput(Viewport viewport)
	{
		this.viewport = viewport;
		this.touchStart = new Vector3();
		this.dragAnchor = new Vector3();
		this.tapAnchor = new Vector3();
		this.anchorPoint = new Vector2();
		this.touchPoint = new Vector2();
		this.tapArea = new Rectangle();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		// Pointers 2 and up are ignored on touch-down, so they never claim an anchor.
		if (pointer < 2)
		{
			// Coordinates pass through viewport.unproject before any comparison, so the margins are in those
			// units.
			this.updateTouch(x, y);

			if (this.touchStart.isZero())
			{
				this.touchStart.x = this.touchPoint.x;
				this.touchStart.y = this.touchPoint.y;
				this.touchStart.z = pointer;
			}

			// Left half of the screen drives the stick, right half taps
			if (this.dragAnchor.isZero() && this.touchPoint.x < this.viewport.getWorldWidth() / 2.0f)
			{
				this.dragAnchor.x = this.touchPoint.x;
				this.dragAnchor.y = this.touchPoint.y;
				this.dragAnchor.z = pointer;

				this.anchorPoint.x = this.dragAnchor.x;
				this.anchorPoint.y = this.dragAnchor.y;
			}
			else if (this.tapAnchor.isZero() && this.touchPoint.x > this.viewport.getWorldWidth() / 2.0f)
			{
				this.tapAnchor.x = this.touchPoint.x;
				this.tapAnchor.y = this.touchPoint.y;
				this.tapAnchor.z = pointer;

				// Starting the timer at the frame delta makes it positive, which isHeld and
				// isTapped read as a tap-side touch in progress. Left-half touches never start it.
				this.holdTime = Gdx.graphics.getDeltaTime();
			}
		}

		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		if (!this.touchStart.isZero() && this.touchStart.z == pointer)
		{
			this.touchStart.setZero();
		}

		if (!this.dragAnchor.isZero() && this.dragAnchor.z == pointer)
		{
			this.dragAnchor.setZero();
		}
		else if (!this.tapAnchor.isZero() && this.tapAnchor.z == pointer)
		{
			this.tapAnchor.setZero();
		}

		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer)
	{
		this.updateTouch(x, y);

		if (!this.dragAnchor.isZero() && this.dragAnchor.z == pointer)
		{
			// anchorPoint follows the finger, and dragAnchor is pulled to within largeMargin of it
			// on each axis. Example: with the anchor at x 100, the finger moves to 130.
			// dragAnchor.x becomes 114, and 130 > 114 + 8 reports right. If the finger moves back
			// to 110, left needs 110 < 106, so nothing reports.
			if (this.touchPoint.x < this.viewport.getWorldWidth() / 2.0f)
			{
				this.anchorPoint.x = this.touchPoint.x;
				this.anchorPoint.y = this.touchPoint.y;

				if (this.dragAnchor.x < this.anchorPoint.x - this.largeMargin)
				{
					this.dragAnchor.x = this.anchorPoint.x - this.largeMargin;
				}
				else if (this.dragAnchor.x > this.anchorPoint.x + this.largeMargin)
				{
					this.dragAnchor.x = this.anchorPoint.x + this.largeMargin;
				}

				if (this.dragAnchor.y < this.anchorPoint.y - this.largeMargin)
				{
					this.dragAnchor.y = this.anchorPoint.y - this.largeMargin;
				}
				else if (this.dragAnchor.y > this.anchorPoint.y + this.largeMargin)
				{
					this.dragAnchor.y = this.anchorPoint.y + this.largeMargin;
				}
			}
			else
			{
				// Crossing into the right half puts both points on the finger, so no direction
				// reports until it moves again.
				this.dragAnchor.x = this.anchorPoint.x = this.touchPoint.x;
				this.dragAnchor.y = this.anchorPoint.y = this.touchPoint.y;
			}
		}

		return true;
	}

	public boolean isMovingUp()
	{
		return !this.dragAnchor.isZero() && this.anchorPoint.y > this.dragAnchor.y + this.smallMargin;
	}

	public boolean isMovingDown()
	{
		return !this.dragAnchor.isZero() && this.anchorPoint.y < this.dragAnchor.y - this.smallMargin;
	}

	public boolean isMovingLeft()
	{
		return !this.dragAnchor.isZero() && this.anchorPoint.x < this.dragAnchor.x - this.smallMargin;
	}

	public boolean isMovingRight()
	{
		return !this.dragAnchor.isZero() && this.anchorPoint.x > this.dragAnchor.x + this.smallMargin;
	}

	public boolean isTapped()
	{
		// Counts as a tap when the tap finger has lifted before holdTime passed holdDelay. If
		// isHeld is never called, holdTime keeps its starting delta, so a long press still reads
		// as a tap.
		if (this.tapAnchor.isZero() && this.holdTime > 0.0f && this.holdTime < this.holdDelay)
		{
			this.holdTime = 0.0f;

			return true;
		}

		return false;
	}

	public boolean isHeld()
	{
		if (this.holdTime > 0.0f)
		{
			this.holdTime += Gdx.graphics.getDeltaTime();
		}

		// holdDelay is in seconds, as getDeltaTime is. Reporting once and then zeroing holdTime
		// keeps the release from also reading as a tap, and zeroing touchStart moves the point
		// that tapAt tests.
		if (this.holdTime > this.holdDelay)
		{
			this.touchStart.setZero();
			this.holdTime = 0.0f;

			return true;
		}

		return false;
	}

	public boolean isBackPressed()
	{
		return Gdx.input.isKeyJustPressed(Keys.BACK);
	}

	public boolean tapAt(int x, int y, int width, int height)
	{
		// On a match with touchStart, the touch and hold timer reset, so it is not also
		// read as a hold.
		this.tapArea.set(x, y, width, height);

		// The test uses the touch-down point, so a match reports while the finger is still down.
		if (this.tapArea.contains(this.touchStart.x, this.touchStart.y))
		{
			this.touchStart.setZero();
			this.holdTime = 0.0f;

			return true;
		}

		return false;
	}

	private void updateTouch(int x, int y)
	{
		this.touchPoint.set(x, y);
		this.viewport.unproject(this.touchPoint);
	}

	private final int smallMargin = 8;
	private final int largeMargin = 16;
	private final float holdDelay = 0.25f;
	private float holdTime;
	private Viewport viewport;
	private Vector3 touchStart;
	private Vector3 dragAnchor;
	private Vector3 tapAnchor;
	private Vector2 anchorPoint;
	private Vector2 touchPoint;
	private Rectangle tapArea;
}
