package com.nornemex.hackinator.hack;

/**
 * What a hack does to its target; duration is how long the effect lasts, in seconds.
 */
public enum HackType
{
	NONE(0),
	SHUTDOWN(5),
	MALFUNCTION(8),
	ALLY(8),
	SELFDESTRUCT(3);

	/**
	 * Not final, so assigning it changes the constant for the whole game.
	 */
	public float duration;

	HackType(float duration)
	{
		this.duration = duration;
	}
}
