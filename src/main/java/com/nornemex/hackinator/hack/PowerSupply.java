/*
 * Provides the hit box and menu strings the hack code needs for a target that does not move. The
 * hit box is a w by h polygon whose lower-left corner sits at (x, y).
 */
package com.nornemex.hackinator.hack;

import com.badlogic.gdx.math.Polygon;

/**
 * The last map's power supply; any successful hack switches it off.
 */
public class PowerSupply implements Hackable
{
	public boolean active = true;

	private Polygon hitRect;

	public PowerSupply(float x, float y, float w, float h)
	{
		hitRect = new Polygon(new float[] {0, 0, w, 0, w, h, 0, h});
		hitRect.setPosition(x, y);
	}

	@Override
	public Polygon getHitRect()
	{
		return hitRect;
	}

	@Override
	public void hack(HackType type)
	{
		// The type is not read, so every hack type has this same effect.
		active = false;
	}

	@Override
	public String getHackInfo()
	{
		return "P0W3R0FF!";
	}

	@Override
	public String getHackPrefix()
	{
		return "root@psu>";
	}
}
