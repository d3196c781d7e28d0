package com.nornemex.hackinator.hack;

import com.badlogic.gdx.math.Polygon;

/**
 * Anything the hack menu can target: a robot or the power supply.
 */
public interface Hackable
{
	Polygon getHitRect();

	void hack(HackType type);

	/**
	 * The true line of the hack menu; scrambled copies of it are the decoys.
	 */
	String getHackInfo();

	String getHackPrefix();
}
