/*
 * Checks PathfindingMap on a hand-built 10x10 map that has a wall along column 5. The path from
 * (2, 2) to (8, 2) must go round the wall's top end through free tiles, with no diagonal step
 * cutting a blocked corner. Targets inside the wall, or sealed off by an extra collision polygon,
 * give an empty path. A second part checks that checkProjectileCollisions kills a shot that hits
 * the wall, removes it and leaves an explosion.
 */
package com.nornemex.hackinator.pathfinding;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.GameScreen;
import com.nornemex.hackinator.GameTest;
import com.nornemex.hackinator.weapon.GunWeapon;
import com.nornemex.hackinator.weapon.Projectile;
import com.nornemex.hackinator.weapon.Weapon;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PathfindingMapTest extends GameTest
{
	/**
	 * 10x10 tiles of 32 pixels with a wall on column 5 from row 0 to row 7.
	 */
	private PathfindingMap walledMap()
	{
		TiledMap tiledMap = new TiledMap();
		MapProperties props = tiledMap.getProperties();
		props.put("width", 10);
		props.put("height", 10);
		props.put("tilewidth", 32);
		props.put("tileheight", 32);
		PathfindingMap map = new PathfindingMap(tiledMap);
		// x 160 / 32 is column 5, and a height of 256 / 32 covers rows 0 to 7, so rows 8 and 9
		// stay open.
		map.addHitbox(new Rectangle(160, 0, 32, 256));
		return map;
	}

	@Test
	public void pathGoesRoundTheWallEndWithoutCuttingCorners()
	{
		PathfindingMap map = walledMap();
		List<TileNode> path = map.getPathFromTo(2, 2, 8, 2);

		assertSame(map.get(2, 2), path.get(0));
		assertSame(map.get(8, 2), path.get(path.size() - 1));
		for (int i = 1; i < path.size(); i++)
		{
			TileNode from = path.get(i - 1), to = path.get(i);
			assertFalse(map.isBlocked(to.x, to.y));
			// Each step moves at most one tile along each axis.
			assertTrue(Math.abs(to.x - from.x) <= 1 && Math.abs(to.y - from.y) <= 1);
			// On a diagonal step both orthogonal neighbours must be free, so the path never slips
			// past a wall corner.
			assertFalse(map.isBlocked(to.x, from.y) || map.isBlocked(from.x, to.y));
		}
		assertTrue(path.contains(map.get(5, 8)) || path.contains(map.get(5, 9)));
		// 6 steps up, 2 round the wall end and 6 down
		assertEquals(15, path.size());
	}

	@Test
	public void blockedOrUnreachableTargetGivesEmptyPath()
	{
		PathfindingMap map = walledMap();
		// Tile (5, 3) lies inside the rectangle, so even a neighbour target gives an empty path.
		assertTrue(map.getPathFromTo(2, 2, 5, 3).isEmpty());

		Polygon diamond = new Polygon(new float[] {176, 250, 200, 288, 176, 326, 152, 288});
		// The diamond is centred on x 176, the middle of column 5, and spans y 250 to 326. This
		// covers the open tiles (5, 8) and (5, 9) and seals the column.
		map.collPolys.add(diamond);
		assertTrue(map.isBlocked(5, 8) && map.isBlocked(5, 9));
		assertTrue(map.getPathFromTo(2, 2, 8, 2).isEmpty());
	}

	@Test
	public void projectileStopsAtWallAndLeavesExplosion() throws Exception
	{
		run(() -> {
			// timeScale is static and is set before any update, so a value left by another test
			// cannot change how far the shots travel.
			GameScreen.timeScale = 1;
			PathfindingMap map = walledMap();
			Weapon weapon = new GunWeapon(1);
			weapon.update(new Vector2(64, 64));
			weapon.fire(0, 0);
			weapon.update(new Vector2(64, 64));
			// The first shot uses angle 0, which the test expects to reach the wall at x 160 from
			// x 64. The second is fired at pi/2, along the wall rather than into it.
			weapon.fire((float)Math.PI / 2, 0);
			Projectile towardsWall = weapon.projectileList.get(0);
			Projectile upwards = weapon.projectileList.get(1);

			// Each update is followed by a collision check, as the game would run them.
			for (int i = 0; i < 10; i++)
			{
				weapon.update(new Vector2(64, 64));
				map.checkProjectileCollisions(weapon);
			}

			assertFalse(towardsWall.alive);
			assertTrue(towardsWall.hitAlready);
			assertTrue(upwards.alive);
			// Only the shot into the wall leaves an explosion and is removed from projectileList.
			// The upward shot stays alive in the list.
			assertEquals(1, weapon.explosions.size());
			assertFalse(weapon.projectileList.contains(towardsWall));
			assertTrue(weapon.projectileList.contains(upwards));
		});
	}
}
