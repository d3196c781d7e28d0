package com.nornemex.hackinator.pathfinding;

import com.badlogic.gdx.math.Polygon;

/**
 * An area of the map in tiles; hitRect is its outline in pixels.
 */
public class MapArea
{
	public int x, y, w, h;
	/**
	 * Not set by the constructor; stays null until assigned.
	 */
	public Polygon hitRect;

	public MapArea(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
