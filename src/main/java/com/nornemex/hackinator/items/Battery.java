package com.nornemex.hackinator.items;

import com.badlogic.gdx.math.Vector2;

/**
 * Dropped by a destroyed robot; gives the player energy.
 */
public class Battery extends Pickup
{
	public Battery(Vector2 position)
	{
		// Each battery loads its own texture through the Pickup constructor.
		super(position, "textures/battery.png");
	}
}
