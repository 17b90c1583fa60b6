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
 * Follows one named controller and maps its sticks or POV to four direction bindings and two of
 * its buttons to use and menu, loaded from and saved to SettingsStore. The axis path sets
 * bindCandidate to the axis code and ±1, and the POV path sets it to the POV code and 0. The bind
 * checks and the gamepad gates read a y of 0 as a POV binding.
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
			this.consumedInputs.removeValue(buttonCode, true);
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

		// With the gamepad on, axis events count only if at least one direction has a nonzero y,
		// meaning it is bound to an axis.
		if (this.controllerName.equals(controller.getName()) && (!SettingsStore.isGamepadOn() || (this.northInput.y != 0.0f || this.southInput.y != 0.0f || this.westInput.y != 0.0f || this.eastInput.y != 0.0f)))
		{
			// An axis pushed past the threshold counts as a direction press
			if (value <= (SettingsStore.isGamepadOn() ? -0.25f : -1.0f) || value >= (SettingsStore.isGamepadOn() ? 0.25f : 1.0f))
			{
				// With the gamepad off, the gate above is ±1.0, so only full deflection gets here. With
				// it on, the gate is ±0.25. Example: -0.6 gives -1 with the gamepad on. With it off,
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
						this.consumedInputs.removeValue(this.southInput, true);
					}
				}
				else if (axisCode == this.southInput.x && direction == this.southInput.y)
				{
					if (!this.pendingInputs.contains(this.southInput, true))
					{
						this.pendingInputs.add(this.southInput);
						this.pendingInputs.removeValue(this.northInput, true);
						this.consumedInputs.removeValue(this.northInput, true);
					}
				}
				else if (axisCode == this.westInput.x && direction == this.westInput.y)
				{
					if (!this.pendingInputs.contains(this.westInput, true))
					{
						this.pendingInputs.add(this.westInput);
						this.pendingInputs.removeValue(this.eastInput, true);
						this.consumedInputs.removeValue(this.eastInput, true);
					}
				}
				else if (axisCode == this.eastInput.x && direction == this.eastInput.y)
				{
					if (!this.pendingInputs.contains(this.eastInput, true))
					{
						this.pendingInputs.add(this.eastInput);
						this.pendingInputs.removeValue(this.westInput, true);
						this.consumedInputs.removeValue(this.westInput, true);
					}
				}
				else if (!SettingsStore.isGamepadOn())
				{
					// Only with the gamepad off does an unbound axis become a binding candidate.
					this.pendingInputs.clear();
					this.pendingInputs.add(this.bindCandidate.set(axisCode, direction));
				}
			}
			else if (value > -0.25f && value < 0.25f)
			{
				// Inside the dead zone, every direction bound to this axis code is released,
				// whatever its sign.
				if (axisCode == this.northInput.x)
				{
					this.pendingInputs.removeValue(this.northInput, true);
					this.consumedInputs.removeValue(this.northInput, true);
				}

				if (axisCode == this.southInput.x)
				{
					this.pendingInputs.removeValue(this.southInput, true);
					this.consumedInputs.removeValue(this.southInput, true);
				}

				if (axisCode == this.westInput.x)
				{
					this.pendingInputs.removeValue(this.westInput, true);
					this.consumedInputs.removeValue(this.westInput, true);
				}

				if (axisCode == this.eastInput.x)
				{
					this.pendingInputs.removeValue(this.eastInput, true);
					this.consumedInputs.removeValue(this.eastInput, true);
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

		// With the gamepad on, POV events count only if at least one direction has a y of 0.
		if (this.controllerName.equals(controller.getName()) && (!SettingsStore.isGamepadOn() || (this.northInput.y == 0.0f || this.southInput.y == 0.0f || this.westInput.y == 0.0f || this.eastInput.y == 0.0f)))
		{
			if (SettingsStore.isGamepadOn())
			{
				// All four directions are released first and then the new one is added. Diagonals
				// add two, and center adds none, so returning to center leaves all four released.
				this.pendingInputs.removeValue(this.northInput, true);
				this.consumedInputs.removeValue(this.northInput, true);

				this.pendingInputs.removeValue(this.southInput, true);
				this.consumedInputs.removeValue(this.southInput, true);

				this.pendingInputs.removeValue(this.westInput, true);
				this.consumedInputs.removeValue(this.westInput, true);

				this.pendingInputs.removeValue(this.eastInput, true);
				this.consumedInputs.removeValue(this.eastInput, true);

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
					this.pendingInputs.add(this.bindCandidate.set(povCode, 0.0f));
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
		this.consumedInputs.clear();
	}

	/**
	 * Accepts only a Vector2 candidate. A button candidate is discarded with the error sound, and
	 * nothing pending returns false with no sound. Adding north to consumedInputs keeps stepNorth
	 * from reporting the still-held input.
	 */
	public boolean bindNorth()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Vector2)
		{
			Vector2 input = (Vector2)this.pendingInputs.peek();

			this.northInput.set(input.x, input.y);
			this.pendingInputs.clear();

			this.consumedInputs.add(this.northInput);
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

			this.consumedInputs.add(this.southInput);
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

			this.consumedInputs.add(this.westInput);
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

			this.consumedInputs.add(this.eastInput);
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

	public boolean bindUseButton()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Integer)
		{
			// Only an Integer candidate, a button code, is accepted here.
			this.useButton = (int)this.pendingInputs.peek();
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

	public boolean bindMenuButton()
	{
		if (this.pendingInputs.size > 0 && this.pendingInputs.peek() instanceof Integer)
		{
			// Rejects the button already taken by useButton. This is the only bind step that
			// calls saveState, so earlier binds stay in memory until it succeeds.
			if ((int)this.pendingInputs.peek() == this.useButton)
			{
				this.pendingInputs.clear();
				AudioManager.playSound(AudioManager.menuMove4);

				return false;
			}

			this.menuButton = (int)this.pendingInputs.peek();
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
		// Active needs the gamepad on, the direction pending, and the direction not yet recorded in
		// consumedInputs. The return equals active either way. The flag only decides whether this
		// press is recorded, so later calls report false while it stays held.
		boolean active = SettingsStore.isGamepadOn() && this.pendingInputs.contains(this.northInput, true) && !this.consumedInputs.contains(this.northInput, true);

		if (flag && active)
		{
			this.consumedInputs.add(this.northInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepSouth(boolean flag)
	{
		boolean active =  SettingsStore.isGamepadOn() && this.pendingInputs.contains(this.southInput, true) && !this.consumedInputs.contains(this.southInput, true);

		if (flag && active)
		{
			this.consumedInputs.add(this.southInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepWest(boolean flag)
	{
		boolean active = SettingsStore.isGamepadOn() && this.pendingInputs.contains(this.westInput, true) && !this.consumedInputs.contains(this.westInput, true);

		if (flag && active)
		{
			this.consumedInputs.add(this.westInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepEast(boolean flag)
	{
		boolean active = SettingsStore.isGamepadOn() && this.pendingInputs.contains(this.eastInput, true) && !this.consumedInputs.contains(this.eastInput, true);

		if (flag && active)
		{
			this.consumedInputs.add(this.eastInput);
		}
		else
		{
			return active;
		}

		return true;
	}

	public boolean stepUseButton()
	{
		// Unlike the direction steps, this always records the press when active.
		boolean active = SettingsStore.isGamepadOn() && this.pendingInputs.contains(this.useButton, true) && !this.consumedInputs.contains(this.useButton, true);

		if (active)
		{
			this.consumedInputs.add(this.useButton);
		}
		else
		{
			return false;
		}

		return true;
	}

	public boolean stepMenuButton()
	{
		boolean active = SettingsStore.isGamepadOn() && this.pendingInputs.contains(this.menuButton, true) && !this.consumedInputs.contains(this.menuButton, true);

		if (active)
		{
			this.consumedInputs.add(this.menuButton);
		}
		else
		{
			return false;
		}

		return true;
	}

	private void saveState()
	{
		// Stores the name, the four directions and both buttons. Sets connected because the
		// bound controller has just been used.
		SettingsStore.setControllerName(this.controllerName);
		SettingsStore.setNorthBinding(this.northInput);
		SettingsStore.setSouthBinding(this.southInput);
		SettingsStore.setWestBinding(this.westInput);
		SettingsStore.setEastBinding(this.eastInput);
		SettingsStore.setUseButton(this.useButton);
		SettingsStore.setMenuButton(this.menuButton);

		this.connected = true;
	}

	private boolean connected;
	private String controllerName = SettingsStore.getControllerName();
	private Vector2 northInput = SettingsStore.getNorthBinding();
	private Vector2 southInput = SettingsStore.getSouthBinding();
	private Vector2 westInput = SettingsStore.getWestBinding();
	private Vector2 eastInput = SettingsStore.getEastBinding();
	private int useButton = SettingsStore.getUseButton();
	private int menuButton = SettingsStore.getMenuButton();
	private Array<Object> pendingInputs = new Array<Object>();
	private Array<Object> consumedInputs = new Array<Object>();
	private Vector2 bindCandidate = new Vector2();
}
