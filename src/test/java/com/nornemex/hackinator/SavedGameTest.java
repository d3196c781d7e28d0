/*
 * Writes a JSON save file by hand and checks that loadGame restores the map, player tile,
 * position, stats, enemies, camera and status message from it. Before the file exists, loadGame
 * must return false. The file is deleted after each test.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.math.Vector2;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SavedGameTest extends GameTest
{
	/**
	 * The path is relative, so it resolves against the working directory.
	 */
	private final File saveFile = new File("savegame.json");

	@After
	public void removeSave()
	{
		// Runs even when a test fails, so a left-over save cannot make another test's first
		// loadGame return true.
		saveFile.delete();
	}

	@Test
	public void loadGameRestoresTheSavedMapAndPlayerOrReportsNoSave() throws Exception
	{
		GameScreen screen = start();
		assertFalse(onGl(screen::loadGame));

		Files.write(saveFile.toPath(), ("{\"map\":\"Map_1\",\"playerX\":10,\"playerY\":10,\"health\":55,\"energy\":150,"
				+ "\"cameraX\":700,\"cameraY\":400,\"statusMessage\":\"LOADED\",\"statusMessageTimer\":0,\"globalTime\":12}").getBytes());
		assertTrue(onGl(screen::loadGame));
		frames(2);
		run(() -> {
			assertEquals("Map_1", GameScreen.gameMap.mapName);
			assertSame(GameScreen.gameMap.pathfindingMap.get(10, 10), screen.player.on);
			// Tile (10, 10) at 32 px per tile gives a position of (320, 320).
			assertEquals(new Vector2(320, 320), screen.player.position);
			assertEquals(55, screen.player.health);
			assertEquals(150, screen.player.energy);
			// The enemies come from loading Map_1, not from the save, which stores none.
			assertEquals(2, GameScreen.enemies.size());
			assertEquals(new Vector2(700, 400), new Vector2(camera(screen).position.x, camera(screen).position.y));
			// The saved message ends the status text rather than replacing the panel.
			assertTrue(screen.statusText.endsWith("LOADED"));
		});
	}
}
