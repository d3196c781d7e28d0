/*
 * Drives a running game through map-level play using the helpers inherited from GameTest. The
 * flows covered are clicking a tile behind a wall, picking up pendrives to open the end area,
 * hacking the power supply on Map_1 to reach the credits, finishing Map_1, and scrolling the
 * camera from the screen edge. pickUpPendrive is shared by three tests. It records the pendrive
 * count, walks onto the pendrive, checks that one pendrive is gone and a dialog is open, then
 * closes the dialog with X.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;
import com.nornemex.hackinator.pathfinding.TileNode;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MapFlowTest extends GameTest
{
	/**
	 * Picks up a pendrive by walking onto it and closes its data dialog.
	 */
	private static void pickUpPendrive(GameScreen screen, int x, int y) throws Exception
	{
		// The count is read before the teleport so the drop by exactly one can be checked
		// afterwards.
		int left = onGl(() -> GameScreen.gameMap.mapPendriveList.size());
		teleport(screen, x, y);
		run(() -> {
			assertEquals(left - 1, GameScreen.gameMap.mapPendriveList.size());
			assertTrue(GameScreen.gameMap.isDialogShown && GameScreen.gameMap.shownDialog.isShown);
		});
		key(screen, Input.Keys.X);
		frames(2);
		run(() -> {
			assertFalse(GameScreen.gameMap.isDialogShown);
			// The count is checked again so closing the dialog is shown neither to restore the
			// pendrive nor to remove another.
			assertEquals(left - 1, GameScreen.gameMap.mapPendriveList.size());
		});
	}

	@Test
	public void clickBehindWallWalksRoundItsEnd() throws Exception
	{
		GameScreen screen = start();
		teleport(screen, 8, 3);
		clickTile(screen, 10, 3);
		List<TileNode> path = onGl(() -> new ArrayList<TileNode>(screen.player.wayPoints));
		// The last waypoint must be the very node object the map holds for (10, 3), so the route
		// ends on the clicked tile.
		assertSame(GameScreen.gameMap.pathfindingMap.get(10, 3), path.get(path.size() - 1));
		boolean roundTheEnd = false;
		for (TileNode n : path)
		{
			// No waypoint may lie on column 9 at row 8 or below. Reaching row 9 or above proves
			// the route goes round the wall's end.
			assertFalse(n.x == 9 && n.y <= 8);
			roundTheEnd |= n.y >= 9;
		}
		assertTrue(roundTheEnd);

		// Allows at most 60 steps of 0.1 s, six seconds of play, to arrive. Each step also checks
		// that the player never stands inside the wall column.
		for (int i = 0; i < 60 && onGl(() -> screen.player.on) != path.get(path.size() - 1); i++)
		{
			TileNode on = onGl(() -> screen.player.on);
			assertTrue(on.x != 9 || on.y > 8);
			play(0.1f);
		}
		// Tile column 10 times 32 pixels gives an x position of 320.
		run(() -> assertEquals(10 * 32, screen.player.position.x, 0));
	}

	@Test
	public void endAreaOpensOnceEveryPendriveIsPickedUp() throws Exception
	{
		GameScreen screen = start();
		// With pendrives still on the map, standing on the end area leaves the game on Map_0.
		teleport(screen, 44, 26);
		run(() -> assertEquals("Map_0", GameScreen.gameMap.mapName));
		pickUpPendrive(screen, 11, 27);
		// Stepping off and back onto the emptied tile must not reopen a dialog.
		teleport(screen, 11, 26);
		teleport(screen, 11, 27);
		run(() -> assertFalse(GameScreen.gameMap.isDialogShown));
		pickUpPendrive(screen, 45, 2);
		// After both pickups the same end tile loads Map_1.
		teleport(screen, 44, 26);
		run(() -> assertEquals("Map_1", GameScreen.gameMap.mapName));
	}

	@Test
	public void powerSupplyHackOnLastMapBlowsUpRobotsAndRollsCredits() throws Exception
	{
		GameScreen screen = start("-m", "Map_1");
		// Before the pendrive is taken, clicking the power supply opens no hack and plans no path.
		clickTile(screen, 43, 3);
		run(() -> {
			assertFalse(screen.hack.isOpen());
			assertTrue(screen.player.wayPoints.isEmpty());
		});
		pickUpPendrive(screen, 28, 25);
		clickTile(screen, 43, 3);
		// Reads the hack's private answer field and presses the matching digit key. For an answer
		// of 3, this presses NUM_0 + 3, which is NUM_3.
		key(screen, Input.Keys.NUM_0 + (Integer)field(screen.hack, "answer"));
		frames(2);
		run(() -> {
			assertFalse(GameScreen.gameMap.psu.active);
			assertTrue(GameScreen.gameMap.mapCompleted);
			assertTrue(GameScreen.enemies.isEmpty());
			assertFalse(screen.switchScreen);
		});
		// The screen switch only becomes due after 4.5 s of play. The WinScreen then needs another
		// 2.5 s to settle in STAY.
		play(4.5f);
		run(() -> assertTrue(screen.switchScreen && screen.nextScreen instanceof WinScreen));
		play(2.5f);
		run(() -> assertEquals(WinScreen.AnimateState.STAY, ((WinScreen)screen.nextScreen).animateState));
	}

	@Test
	public void lastMapEndLeadsToCredits() throws Exception
	{
		GameScreen screen = start("--map", "Map_1");
		run(() -> screen.player.health = 0);
		frames(3);
		key(screen, Input.Keys.SPACE);
		// After the health drop, three frames and SPACE, Map_1 must hold exactly one hackable.
		run(() -> assertEquals(1, GameScreen.hackables.size()));
		pickUpPendrive(screen, 28, 25);
		teleport(screen, 44, 26);
		run(() -> {
			assertNotNull(screen.nextScreen);
			assertTrue(screen.switchScreen);
		});
		// Both the game's private current screen and the input processor must be the WinScreen.
		assertTrue(onGl(() -> field(game, "currentScreen")) instanceof WinScreen);
		assertTrue(onGl(() -> Gdx.input.getInputProcessor()) instanceof WinScreen);
	}

	@Test
	public void mouseAtScreenEdgeScrollsCameraWithinTheMap() throws Exception
	{
		GameScreen screen = start();
		run(() -> screen.mouseMoved(1279, 0));
		play(1.5f);
		// The mouse is moved back to the centre so the camera stops before it is read.
		run(() -> screen.mouseMoved(640, 360));
		Vector3 camera = onGl(() -> camera(screen).position.cpy());
		// The camera is clamped at the top-right corner. For x, 48 tiles of 32 px give 1536, minus
		// 640 for 896. For y, 30 tiles give 960, minus 360 for 600.
		assertEquals(48 * 32 - 640, camera.x, 0);
		assertEquals(30 * 32 - 360, camera.y, 0);
	}
}
