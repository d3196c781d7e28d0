package com.nornemex.hackinator.pathfinding;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.nornemex.hackinator.weapon.Explosion;
import com.nornemex.hackinator.weapon.Projectile;
import com.nornemex.hackinator.weapon.Weapon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Tile grid of a map: finds paths over 8 neighbours around the collision polygons and stops
 * projectiles that hit them.
 */
public class PathfindingMap
{
	public List<Polygon> collPolys = new ArrayList<Polygon>();
	public MapArea spawnArea;
	public MapArea endArea;
	public String nextMapName;
	public boolean lastMap;

	private int width, height;
	private float tileWidth, tileHeight;
	private TileNode[][] nodes;

	public PathfindingMap(TiledMap map)
	{
		MapProperties props = map.getProperties();
		// Width and height are in tiles, tile sizes in pixels, kept as floats for the tile
		// rectangle.
		width = (Integer)props.get("width");
		height = (Integer)props.get("height");
		tileWidth = (Integer)props.get("tilewidth");
		tileHeight = (Integer)props.get("tileheight");

		// Nodes are created once, so every path hands out the same TileNode instances.
		nodes = new TileNode[width][height];
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				nodes[x][y] = new TileNode(x, y);
	}

	public void addHitbox(Rectangle r)
	{
		Polygon poly = new Polygon(new float[] {0, 0, r.width, 0, r.width, r.height, 0, r.height});
		// Rectangles become polygons so isBlocked can test everything with convex polygon overlap.
		poly.setPosition(r.x, r.y);
		collPolys.add(poly);
	}

	public TileNode get(int x, int y)
	{
		// No bounds check: an out-of-range x or y throws, unlike isBlocked.
		return nodes[x][y];
	}

	/**
	 * A tile outside the map, or one that overlaps a collision polygon, is blocked. The tile is
	 * shrunk by a pixel so that a polygon only touching its edge does not block it.
	 */
	public boolean isBlocked(int x, int y)
	{
		if (x < 0 || y < 0 || x >= width || y >= height)
			return true;

		Rectangle tile = new Rectangle(x * tileWidth + 1, y * tileHeight + 1, tileWidth - 2, tileHeight - 2);
		Polygon tilePoly = null;

		for (Polygon p : collPolys)
		{
			// Cheap bounding box test first; the tile polygon is only built when some polygon is
			// near.
			if (!p.getBoundingRectangle().overlaps(tile))
				continue;

			if (tilePoly == null)
				tilePoly = new Polygon(new float[] {tile.x, tile.y, tile.x + tile.width, tile.y,
						tile.x + tile.width, tile.y + tile.height, tile.x, tile.y + tile.height});

			if (Intersector.overlapConvexPolygons(tilePoly, p))
				return true;
		}
		return false;
	}

	/**
	 * A* from one tile to another; the path holds both ends and is empty when the target is
	 * blocked or can't be reached. A diagonal step needs both tiles beside it free.
	 */
	public List<TileNode> getPathFromTo(int fromX, int fromY, int toX, int toY)
	{
		List<TileNode> path = new LinkedList<TileNode>();

		if (isBlocked(toX, toY))
			return path;

		// Tiles are indexed column-major, index = x * height + y; e.g. tile (2, 3) on a 10-high
		// map is 23.
		int start = fromX * height + fromY;
		int target = toX * height + toY;

		float[] cost = new float[width * height];
		int[] cameFrom = new int[width * height];
		boolean[] closed = new boolean[width * height];
		Arrays.fill(cost, Float.MAX_VALUE);
		cost[start] = 0;

		PriorityQueue<float[]> open = new PriorityQueue<float[]>((a, b) -> Float.compare(a[0], b[0]));
		open.add(new float[] {0, start});

		while (!open.isEmpty())
		{
			// A tile can be queued several times after cheaper routes are found; stale entries are
			// skipped by closed.
			int current = (int)open.poll()[1];

			if (current == target)
			{
				// Walks cameFrom back from the target, then adds the start tile; if from equals
				// to, the path is the start tile alone.
				for (int i = target; i != start; i = cameFrom[i])
					path.add(0, nodes[i / height][i % height]);
				path.add(0, nodes[fromX][fromY]);
				return path;
			}

			if (closed[current])
				continue;
			closed[current] = true;

			int x = current / height;
			int y = current % height;

			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
				{
					if ((dx == 0 && dy == 0) || isBlocked(x + dx, y + dy))
						continue;

					if (dx != 0 && dy != 0 && (isBlocked(x + dx, y) || isBlocked(x, y + dy)))
						continue;

					int next = (x + dx) * height + y + dy;
					// A diagonal step costs about the square root of 2.
					float nextCost = cost[current] + ((dx != 0 && dy != 0) ? 1.4142f : 1);

					if (nextCost < cost[next])
					{
						cost[next] = nextCost;
						cameFrom[next] = current;
						int ddx = Math.abs(toX - x - dx);
						int ddy = Math.abs(toY - y - dy);
						// Octile distance, max + 0.4142 * min; e.g. 3 across and 1 up gives
						// 3.4142.
						float estimate = Math.max(ddx, ddy) + 0.4142f * Math.min(ddx, ddy);
						open.add(new float[] {nextCost + estimate, next});
					}
				}
		}
		// The queue ran dry without reaching the target, so the path stays empty.
		return path;
	}

	/**
	 * Stops each live projectile of the weapon that hits a collision polygon and leaves an
	 * explosion there; Weapon.update then drops the projectile and its light.
	 */
	public void checkProjectileCollisions(Weapon weapon)
	{
		for (Projectile p : weapon.projectileList)
			for (Polygon poly : collPolys)
				if (p.alive && Intersector.overlapConvexPolygons(p.hitRect, poly))
				{
					p.alive = false;
					p.hitAlready = true;
					weapon.explosions.add(new Explosion(p.position.x, p.position.y, 32, 32));
				}
	}
}
