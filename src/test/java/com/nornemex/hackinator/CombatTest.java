/*
 * Plays real combat situations through GameTest's helpers. Each test starts a fresh game, changes
 * robot or player state on the render thread, lets real time pass and then checks health,
 * projectiles, pickups or the loaded map. Robots are looked up by id in the current GameMap, so
 * the ids must match the map's robots.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.entity.Enemy;
import com.nornemex.hackinator.entity.Player;
import com.nornemex.hackinator.hack.HackType;
import com.nornemex.hackinator.items.Battery;
import com.nornemex.hackinator.items.Pickup;
import com.nornemex.hackinator.pathfinding.TileNode;
import com.nornemex.hackinator.weapon.Explosion;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Robots on Map_0: the rocket robot (id 1) patrols the top-left room, the spider (2) the top
 * middle one, the laser robot (3) the bottom-right one and the cyborg (4) the top-right one.
 */
public class CombatTest extends GameTest
{
	/**
	 * Every call in these tests sits inside run or onGl, so the lookup sees the live map on the
	 * render thread.
	 */
	static Enemy robot(int id)
	{
		return GameScreen.gameMap.getEnemyWithID(id);
	}

	@Test
	public void robotShootsPlayerInSightAndDeathReloadsTheMap() throws Exception
	{
		GameScreen screen = start();
		// After the unhack and three seconds with the player on tile (40, 8), the robot must have
		// hurt the player, and the status text must show the new HP.
		run(() -> robot(3).unhack());
		teleport(screen, 40, 8);
		play(3);
		Player player = screen.player;
		run(() -> {
			assertTrue(player.health < 100);
			assertTrue(screen.statusText.contains("HP~" + player.health + "\n"));
			// Zero health plus two frames leaves the death to the game itself; a new Player at 100
			// health on Map_0 shows the map was loaded again.
			player.health = 0;
		});
		frames(2);
		run(() -> {
			assertNotSame(player, screen.player);
			assertEquals(100, screen.player.health);
			assertEquals("Map_0", GameScreen.gameMap.mapName);
		});
	}

	@Test
	public void wallsBlockLineOfSightAndFire() throws Exception
	{
		GameScreen screen = start();
		run(() -> {
			Enemy rocketRobot = robot(1);
			Player player = screen.player;
			// Both stand on tile row 24 with 32-pixel tiles; the test expects a wall between
			// columns 11 and 16 and none between 11 and 8.
			rocketRobot.position = new Vector2(11 * 32, 24 * 32);
			rocketRobot.weapon.update(rocketRobot.position);

			player.position.set(16 * 32, 24 * 32);
			assertFalse(rocketRobot.isTargetInLineOfSight(player, GameScreen.gameMap.getMapPolys()));
			// No projectile may appear while the wall blocks sight, and exactly one once the
			// player is visible.
			rocketRobot.tryAttack(player);
			assertTrue(rocketRobot.weapon.projectileList.isEmpty());

			player.position.set(8 * 32, 24 * 32);
			assertTrue(rocketRobot.isTargetInLineOfSight(player, GameScreen.gameMap.getMapPolys()));
			rocketRobot.tryAttack(player);
			assertEquals(1, rocketRobot.weapon.projectileList.size());
		});
	}

	@Test
	public void destroyedRobotsExplodeAndDropBatteriesThatGiveEnergy() throws Exception
	{
		GameScreen screen = start();
		Enemy spider = onGl(() -> robot(2));
		Enemy laserRobot = onGl(() -> robot(3));
		run(() -> {
			// SELFDESTRUCT lasts 3 seconds, so the spider must still be listed two frames later
			// and gone after a further 3.2. The robot set to zero health leaves at once.
			spider.hack(HackType.SELFDESTRUCT);
			laserRobot.health = 0;
		});
		frames(2);
		run(() -> {
			assertFalse(GameScreen.enemies.contains(laserRobot));
			assertTrue(GameScreen.enemies.contains(spider));
		});
		play(3.2f);
		int[] batteryTile = onGl(() -> {
			assertFalse(GameScreen.enemies.contains(spider));
			int batteries = 0;
			Pickup battery = null;
			for (Pickup p : GameScreen.globalPickupList)
				if (p instanceof Battery)
				{
					batteries++;
					battery = p;
				}
			// One battery for each destroyed robot; the last one found must lie where an explosion
			// was left.
			assertEquals(2, batteries);
			boolean explodedThere = false;
			for (Explosion e : GameScreen.globalExplosionList)
				explodedThere |= e.position.epsilonEquals(battery.position, 0.01f);
			assertTrue(explodedThere);
			// The pixel position over 32, rounded: x = 1270 gives 39.69 + 0.5, so tile 40.
			return new int[] {(int)(battery.position.x / 32 + 0.5f), (int)(battery.position.y / 32 + 0.5f)};
		});
		teleport(screen, batteryTile[0], batteryTile[1]);
		run(() -> {
			// Starting from 100, stepping on the battery gives 175, so a battery is worth 75, and
			// it leaves the list.
			assertEquals(175, screen.player.energy);
			int batteries = 0;
			for (Pickup p : GameScreen.globalPickupList)
				batteries += p instanceof Battery ? 1 : 0;
			assertEquals(1, batteries);
		});
	}

	@Test
	public void malfunctionHalvesSpeedAndHoldsFire() throws Exception
	{
		GameScreen screen = start();
		Enemy laserRobot = onGl(() -> robot(3));
		teleport(screen, 40, 8);
		run(laserRobot::unhack);
		// Each waypoint used up is one tile walked, so the drop in list size counts the tiles
		// walked in each 2.4-second span.
		int before = onGl(() -> laserRobot.wayPoints.size());
		play(2.4f);
		int walking = onGl(() -> {
			laserRobot.hack(HackType.MALFUNCTION);
			// Shots already in flight and earlier damage are cleared, so the later checks see only
			// what happens under MALFUNCTION.
			laserRobot.weapon.projectileList.clear();
			screen.player.health = 100;
			return laserRobot.wayPoints.size();
		});
		play(2.4f);
		run(() -> {
			int normalTiles = before - walking;
			int slowTiles = walking - laserRobot.wayPoints.size();
			// At 0.6 s per tile, 2.4 s is about 4 tiles, so the normal span needs at least 3
			// tiles. The slowed span may reach half of that plus one, to allow for frame timing.
			assertTrue(normalTiles + " vs " + slowTiles, normalTiles >= 3 && slowTiles >= 1 && slowTiles <= normalTiles / 2 + 1);
			assertTrue(laserRobot.weapon.projectileList.isEmpty());
			assertEquals(100, screen.player.health);
		});
	}

	@Test
	public void allyShootsNearestOtherRobotNotThePlayer() throws Exception
	{
		GameScreen screen = start();
		Enemy laserRobot = onGl(() -> robot(3));
		Enemy cyborg = onGl(() -> robot(4));
		run(() -> {
			// The cyborg's patrol is emptied and it is placed on tile (40, 8), so it stays the
			// nearest other robot for the allied laser robot.
			cyborg.setDefaultWaypoints(new ArrayList<TileNode>());
			cyborg.wayPoints.clear();
			cyborg.on = GameScreen.gameMap.pathfindingMap.get(40, 8);
			laserRobot.hack(HackType.ALLY);
		});
		teleport(screen, 42, 3);
		play(2.5f);
		run(() -> {
			assertTrue(cyborg.health < 80);
			assertEquals(100, screen.player.health);
		});
	}
}
