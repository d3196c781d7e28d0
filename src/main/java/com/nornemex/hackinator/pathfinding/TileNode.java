package com.nornemex.hackinator.pathfinding;

/**
 * One tile of the map, column x and row y with y up; PathfindingMap keeps one instance per tile.
 */
public class TileNode
{
	/**
	 * Tile indices, not pixels.
	 */
	public int x;
	public int y;

	public TileNode(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
