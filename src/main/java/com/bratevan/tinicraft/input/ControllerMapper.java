package com.bratevan.tinicraft.input;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.core.storage.SettingsStore;

/**
 * Follows one named controller and maps its sticks or POV to four direction bindings and its
 * buttons to two indices, loaded from and saved to SettingsStore. The axis path hands tilt.a the
 * axis code and ±1, and the POV path hands it the POV code and 0. The bind checks and the flag C
 * gates read a y of 0 as a POV binding.
 */
public class ControllerMapper extends ControllerAdapter
{
	/**
	 * Field initializers run before this body, so the stored controller name is already loaded
	 * when the existing controllers are checked.
	 */
	public ControllerMapper()
	{
		for (Controller controller : Controllers.getControllers())
		{
			this.connected(controller);
		}

		Controllers.addListener(this);
	}

	@Override
	public void connected(Controller controller)
	{
		// connected changes only for the controller whose name matches the stored one. Other
		// controllers are ignored.
		if (this.controllerName.equals(controller.getName()))
		{
			this.connected = true;
		}
	}

	@Override
	public void disconnected(Controller controller)
	{
		if (this.controllerName.equals(controller.getName()))
		{
			this.connected = false;
		}
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode)
	{
		// Button events from any other controller are dropped. Every event still returns true.
		if (this.controllerName.equals(controller.getName()))
		{
			this.pendingInputs.add(buttonCode);
		}

		return true;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode)
	{
		if (this.controllerName.equals(controller.getName()))
		{
			this.pendingInputs.removeValue(buttonCode, true);
			this.releasedInputs.removeValue(buttonCode, true);
		}

		return true;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value)
	{
		// An empty name, as left by reset, adopts the first controller that moves a stick or POV.
		// Buttons alone never adopt one.
		if (this.controllerName.isEmpty())
		{
			this.controllerName = controller.getName();
		}

		// With flag C on, axis events count only if at least one direction has a nonzero y,
		// meaning it is bound to an axis.
		if (this.controllerName.equals(controller.getName()) && (!SettingsStore.isFlagC() || (this.northInput.y != 0.0f || this.southInput.y != 0.0f || this.westInput.y != 0.0f || this.eastInput.y != 0.0f)))
		{
			// An axis pushed past the threshold counts as a direction press
			if (value <= (SettingsStore.isFlagC() ? -0.25f : -1.0f) || value >= (SettingsStore.isFlagC() ? 0.25f : 1.0f))
			{
				// With flag C off, the gate above is ±1.0, so only full deflection gets here. With
				// it on, the gate is ±0.25. Example: -0.6 gives -1 with flag C on. With it off,
				// -0.6 is ignored, since it is neither past -1.0 nor inside the dead zone.
				float direction = value <= -0.25f ? -1.0f : 1.0f;

				// Each branch also releases the opposite direction, as the dead zone does, so both
				// ends of one stick are never pending together.
				if (axisCode == this.northInput.x && direction == this.northInput.y)
				{
					if (!this.pendingInputs.contains(this.northInput, true))
					{
						this.pendingInputs.add(this.northInput);
						this.pendingInputs.removeValue(this.southInput, true);
						this.releasedInputs.removeValue(this.southInput, true);
					}
				}
				else if (axisCode == this.southInput.x && direction == this.southInput.y)
				{
					if (!this.pendingInputs.contains(this.southInput, true))
					{
						this.pendingInputs.add(this.southInput);
						this.pendingInputs.removeValue(this.northInput, true);
						this.releasedInputs.removeValue(this.northInput, true);
					}
				}
				else if (axisCode == this.westInput.x && direction == this.westInput.y)
				{
					if (!this.pendingInputs.contains(this.westInput, true))
					{
						this.pendingInputs.add(this.westInput);
						this.pendingInputs.removeValue(this.eastInput, true);
						this.releasedInputs.removeValue(this.eastInput, true);
					}
				}
				else if (axisCode == this.eastInput.x && direction == this.eastInput.y)
				{
					if (!this.pendingInputs.contains(this.eastInput, true))
					{
						this.pendingInputs.add(this.eastInput);
						this.pendingInputs.removeValue(this.westInput, true);
						this.releasedInputs.removeValue(this.westInput, true);
					}
				}
				else if (!SettingsStore.isFlagC())
				{
					// Only with flag C off does an unbound axis become a binding candidate.
					this.pendingInputs.clear();
					this.pendingInputs.add(this.tilt.set(axisCode, direction));
				}
			}
			else if (value > -0.25f && value < 0.25f)
			{
				// Inside the dead zone, every direction bound to this axis code is released,
				// whatever its sign.
				if (axisCode == this.northInput.x)
				{
					this.pendingInputs.removeValue(this.northInput, true);
					this.releasedInputs.removeValue(this.northInput, true);
				}

				if (axisCode == this.southInput.x)
				{
					this.pendingInputs.removeValue(this.southInput, true);
					this.releasedInputs.removeValue(this.southInput, true);
				}

				if (axisCode == this.westInput.x)
				{
					this.pendingInputs.removeValue(this.westInput, true);
					this.releasedInputs.removeValue(this.westInput, true);
				}

				if (axisCode == this.eastInput.x)
				{
					this.pendingInputs.removeValue(this.eastInput, true);
					this.releasedInputs.removeValue(this.eastInput, true);
				}
			}
		}

		return true;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode, PovDirection direction)
	{
		if (this.controllerName.isEmpty())
		{
			this.controllerName = controller.getName();
		}

		// With flag C on, POV events count only if at least one direction has a y of 0.
		if (this.controllerName.equals(controller.getName()) && (!SettingsStore.isFlagC() || (this.northInput.y == 0.0f || this.southInput.y == 0.0f || this.westInput.y == 0.0f || this.eastInput.y == 0.0f)))
		{
			if (SettingsStore.isFlagC())
			{
				// All four directions are released first and then the new one is added. Diagonals
				// add two, and center adds none, so returning to center leaves all four released.
				this.pendingInputs.removeValue(this.northInput, true);
				this.releasedInputs.removeValue(this.northInput, true);

				this.pendingInputs.removeValue(this.southInput, true);
				this.releasedInputs.removeValue(this.southInput, true);

				this.pendingInputs.removeValue(this.westInput, true);
				this.releasedInputs.removeValue(this.westInput, true);

				this.pendingInputs.removeValue(this.eastInput, true);
				this.releasedInputs.removeValue(this.eastInput, true);

				switch (direction)
				{
					case north:
					{
						this.pendingInputs.add(this.northInput);

						break;
					}
					case south:
					{
						this.pendingInputs.add(this.southInput);

						break;
					}
					case west:
					{
						this.pendingInputs.add(this.westInput);

						break;
					}
					case east:
					{
						this.pendingInputs.add(this.eastInput);

						break;
					}
					case northWest:
					{
						this.pendingInputs.add(this.northInput);
						this.pendingInputs.add(this.westInput);

						break;
					}
					case northEast:
					{
						this.pendingInputs.add(this.northInput);
						this.pendingInputs.add(this.eastInput);

						break;
					}
					case southWest:
					{
						this.pendingInputs.add(this.southInput);
						this.pendingInputs.add(this.westInput);

						break;
					}
					case southEast:
					{
						this.pendingInputs.add(this.southInput);
						this.pendingInputs.add(this.eastInput);

						break;
					}
				}
			}
			else
			{
				// Center is skipped, so letting go of the POV keeps the last candidate.
				if (direction != PovDirection.center)
				{
					this.pendingInputs.clear();
					this.pendingInputs.add(this.tilt.set(povCode, 0.0f));
				}
			}
		}

		return true;
	}

	public boolean isConnected()
	{
		return this.connected;
	}

	public void reset()
	{
		this.controllerName = "";
		this.pendingInputs.clear();
		this.releasedInputs.clear();
	}

	/**
	 * Accepts only a Vector2 candidate. A button candidate is discarded with the error sound, and
	 * nothing pending returns false with no sound. Adding north to releasedInputs keeps stepNorth
	 * from reporting the still-held input.
	 */
	public boolean bindNorth()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Vector2)
		{
			Vector2 input = (Vector2)this.pendingInputs.peek();

			this.northInput.set(input.x, input.y);
			this.pendingInputs.clear();

			this.releasedInputs.add(this.northInput);
			AudioManager.playSound(AudioManager.menuMove2);

			return true;
		}

		if (this.pendingInputs.size > 0)
		{
			this.pendingInputs.clear();
			AudioManager.playSound(AudioManager.menuMove4);
		}

		return false;
	}

	public boolean bindSouth()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Vector2)
		{
			Vector2 input = (Vector2)this.pendingInputs.peek();

			// Directions are bound in order, north first. Each later one must be the same kind as
			// north, both axis or both POV. For axis bindings, it must also differ from every
			// direction already bound.
			if (input.x == this.northInput.x && input.y == this.northInput.y && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.y == 0.0f && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.y != 0.0f && this.northInput.y == 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}

			this.southInput.set(input.x, input.y);
			this.pendingInputs.clear();

			this.releasedInputs.add(this.southInput);
			AudioManager.playSound(AudioManager.menuMove2);

			return true;
		}

		if (this.pendingInputs.size > 0)
		{
			this.pendingInputs.clear();
			AudioManager.playSound(AudioManager.menuMove4);
		}

		return false;
	}

	public boolean bindWest()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Vector2)
		{
			Vector2 input = (Vector2)this.pendingInputs.peek();

			if (input.x == this.northInput.x && input.y == this.northInput.y && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.x == this.southInput.x && input.y == this.southInput.y && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.y == 0.0f && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.y != 0.0f && this.northInput.y == 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}

			this.westInput.set(input.x, input.y);
			this.pendingInputs.clear();

			this.releasedInputs.add(this.westInput);
			AudioManager.playSound(AudioManager.menuMove2);

			return true;
		}

		if (this.pendingInputs.size > 0)
		{
			this.pendingInputs.clear();
			AudioManager.playSound(AudioManager.menuMove4);
		}

		return false;
	}

	public boolean bindEast()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Vector2)
		{
			Vector2 input = (Vector2)this.pendingInputs.peek();

			if (input.x == this.northInput.x && input.y == this.northInput.y && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.x == this.southInput.x && input.y == this.southInput.y && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.x == this.westInput.x && input.y == this.westInput.y && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.y == 0.0f && this.northInput.y != 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}
			else if (input.y != 0.0f && this.northInput.y == 0.0f)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}

			this.eastInput.set(input.x, input.y);
			this.pendingInputs.clear();

			this.releasedInputs.add(this.eastInput);
			AudioManager.playSound(AudioManager.menuMove2);

			return true;
		}

		if (this.pendingInputs.size > 0)
		{
			this.pendingInputs.clear();
			AudioManager.playSound(AudioManager.menuMove4);
		}

		return false;
	}

	public boolean bindCurrentIndex()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Integer)
		{
			// Only an Integer candidate, a button code, is accepted here.
			this.currentIndex = (int)this.pendingInputs.peek();
			this.pendingInputs.clear();

			AudioManager.playSound(AudioManager.menuMove2);

			return true;
		}

		if (this.pendingInputs.size > 0)
		{
			this.pendingInputs.clear();
			AudioManager.playSound(AudioManager.menuMove4);
		}

		return false;
	}

	public boolean bindPendingIndex()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Integer)
		{
			// Rejects the button already taken by currentIndex. This is the only bind step that
			// calls saveState, so earlier binds stay in memory until it succeeds.
			if ((int)this.pendingInputs.peek() == this.currentIndex)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}

			this.pendingIndex = (int)this.pendingInputs.peek();
			this.pendingInputs.clear();

			this.saveState();

			return true;
		}

		if (this.pendingInputs.size > 0)
		{
			this.pendingInputs.clear();
			AudioManager.playSound(AudioManager.menuMove4);
		}

		return false;
	}

	public boolean stepNorth(boolean flag)
	{
		// Active needs flag C, the direction pending, and the direction not yet recorded in
		// releasedInputs. The return equals active either way. The flag only decides whether this
		// press is recorded, so later calls report false while it stays held.
		boolean active = SettingsStore.isFlagC() && this.pendingInputs.contains(this.northInput, true) && !this.releasedInputs.contains(this.northInput, true);

		if (flag && active)
		{
			this.releasedInputs.add(this.northInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepSouth(boolean flag)
	{
		boolean active =  SettingsStore.isFlagC() && this.pendingInputs.contains(this.southInput, true) && !this.releasedInputs.contains(this.southInput, true);

		if (flag && active)
		{
			this.releasedInputs.add(this.southInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepWest(boolean flag)
	{
		boolean active = SettingsStore.isFlagC() && this.pendingInputs.contains(this.westInput, true) && !this.releasedInputs.contains(this.westInput, true);

		if (flag && active)
		{
			this.releasedInputs.add(this.westInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepEast(boolean flag)
	{
		boolean active = SettingsStore.isFlagC() && this.pendingInputs.contains(this.eastInput, true) && !this.releasedInputs.contains(this.eastInput, true);

		if (flag && active)
		{
			this.releasedInputs.add(this.eastInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepIndex()
	{
		// Unlike the direction steps, this always records the press when active.
		boolean active = SettingsStore.isFlagC() && this.pendingInputs.contains(this.currentIndex, true) && !this.releasedInputs.contains(this.currentIndex, true);

		if (active)
		{
			this.releasedInputs.add(this.currentIndex);
		}
		else
		{
			return false;
		}

		return true;
	}

	public boolean stepNewIndex()
	{
		boolean active = SettingsStore.isFlagC() && this.pendingInputs.contains(this.pendingIndex, true) && !this.releasedInputs.contains(this.pendingIndex, true);

		if (active)
		{
			this.releasedInputs.add(this.pendingIndex);
		}
		else
		{
			return false;
		}

		return true;
	}

	public boolean stepPendingIndex()
	{
		return stepNewIndex();
	}

	private void saveState()
	{
		// Persists the name, the four directions and both indices. Sets connected because the
		// bound controller has just been used.
		SettingsStore.setPlayerName(this.controllerName);
		SettingsStore.setPositionA(this.northInput);
		SettingsStore.setPositionB(this.southInput);
		SettingsStore.setPositionC(this.westInput);
		SettingsStore.setPositionD(this.eastInput);
		SettingsStore.setSlotA(this.currentIndex);
		SettingsStore.setSlotB(this.pendingIndex);

		this.connected = true;
	}

	private boolean connected;
	private String controllerName = SettingsStore.getPlayerName();
	private Vector2 northInput = SettingsStore.getPositionA();
	private Vector2 southInput = SettingsStore.getPositionB();
	private Vector2 westInput = SettingsStore.getPositionC();
	private Vector2 eastInput = SettingsStore.getPositionD();
	private int currentIndex = SettingsStore.getSlotA();
	private int pendingIndex = SettingsStore.getSlotB();
	private Array<Object> pendingInputs = new Array<Object>();
	private Array<Object> releasedInputs = new Array<Object>();
	private Vector2 tilt = new Vector2();
}
