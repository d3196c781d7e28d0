package com.nornemex.hackinator.items;

import com.badlogic.gdx.math.Vector2;

/**
 * A map's pendrive; every one must be picked up before the map can be left.
 */
public class Pendrive extends Pickup
{
	public Pendrive(Vector2 position)
	{
		// Same 32x32 size and hit box as every pickup.
		super(position, "textures/pendrive.png");
	}
}
