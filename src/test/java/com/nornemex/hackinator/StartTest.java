/*
 * Starts the game with different command-line arguments and checks the first screen. The checks
 * cover the opening map, the robot types, the status panel, the spawn dialog, argument errors,
 * developer mode, hack-type keys, the CRT effect and music volume. printed swaps System.out or
 * System.err for a buffer during start and returns what was written. brightness renders a frame
 * and averages its pixels, so the CRT toggle is checked by its visible effect.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.ScreenUtils;
import com.nornemex.hackinator.entity.CyborgRobot;
import com.nornemex.hackinator.entity.Enemy;
import com.nornemex.hackinator.entity.LaserRobot;
import com.nornemex.hackinator.entity.Player;
import com.nornemex.hackinator.entity.RocketRobot;
import com.nornemex.hackinator.entity.SpiderRobot;
import com.nornemex.hackinator.gui.GameDialog;
import com.nornemex.hackinator.hack.HackType;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameTest
{
	private String printed(boolean err, String... args) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The old stream is kept so the finally block restores it even when start throws.
		// Otherwise later tests would print into a dead buffer.
		PrintStream old = err ? System.err : System.out;
		if (err)
			System.setErr(new PrintStream(out, true));
		else
			System.setOut(new PrintStream(out, true));
		try
		{
			start(args);
		} finally
		{
			if (err)
				System.setErr(old);
			else
				System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void startsOnFirstMapWithRobotsPlayerAndStatusPanel() throws Exception
	{
		GameScreen screen = start();
		run(() -> {
			assertEquals("Map_0", GameScreen.gameMap.mapName);
			assertSame(GameScreen.gameMap.player, screen.player);
			Set<Class<?>> types = new HashSet<Class<?>>();
			for (Enemy e : GameScreen.enemies)
			{
				types.add(e.getClass());
				assertFalse(e.defaultWaypoints.isEmpty());
			}
			// The enemies on Map_0 must cover exactly these four robot classes, no more and no
			// fewer.
			assertEquals(new HashSet<Class<?>>(java.util.Arrays.asList(CyborgRobot.class, LaserRobot.class,
					RocketRobot.class, SpiderRobot.class)), types);
			// By default MALFUNCTION is unmarked and SHUTDOWN carries the star.
			assertTrue(screen.statusText.startsWith("STATUS\nHP~100\nENERGY~100\n(Q)MALFUNCTION\n*(W)SHUTDOWN"));
			// the spawn dialog was shown and closed, and stays closed
			GameDialog spawnDialog = GameScreen.gameMap.mapDialogList.get(GameScreen.gameMap.mapDialogList.size() - 1);
			// The spawn dialog is taken as the last entry of mapDialogList.
			assertTrue(spawnDialog.hasBeenViewed);
			assertFalse(GameScreen.gameMap.isDialogShown);
		});
	}

	@Test
	public void mapArgumentChoosesTheMap() throws Exception
	{
		start("--map", "Map_1");
		run(() -> assertEquals("Map_1", GameScreen.gameMap.mapName));
	}

	@Test
	public void mapFlagWithoutValueStartsOnFirstMap() throws Exception
	{
		// A trailing "-m" with no map name is reported on stderr, and the game falls back to
		// Map_0.
		assertTrue(printed(true, "-d", "-m").contains("Bad arguments: [-m, --map]"));
		run(() -> assertEquals("Map_0", GameScreen.gameMap.mapName));
	}

	@Test
	public void developerModeHoldsHealthAndEnergyAndKeepsThePlayerAlive() throws Exception
	{
		assertTrue(printed(false, "-d").contains("DEVELOPER MODE ON"));
		// printed returns only text, so the running screen is fetched through the input processor.
		GameScreen screen = onGl(() -> (GameScreen)Gdx.input.getInputProcessor());
		Player player = screen.player;
		run(() -> {
			player.health = 0;
			player.energy = 0;
		});
		frames(2);
		run(() -> {
			assertSame(player, screen.player);
			// Two frames after both stats are set to 0, they read 999 again on the same Player
			// object, so no respawn replaced it.
			assertEquals(999, player.health);
			assertEquals(999, player.energy);
		});
	}

	@Test
	public void keysChooseHackTypeAndToggleCrtAndMusic() throws Exception
	{
		GameScreen screen = start();
		int[] keys = {Input.Keys.Q, Input.Keys.E, Input.Keys.R, Input.Keys.W};
		HackType[] types = {HackType.MALFUNCTION, HackType.ALLY, HackType.SELFDESTRUCT, HackType.SHUTDOWN};
		String[] marked = {"*(Q)MALFUNCTION", "*(E)ALLY", "*(R)SELF DESTRUCT", "*(W)SHUTDOWN"};
		for (int i = 0; i < keys.length; i++)
		{
			key(screen, keys[i]);
			frames(2);
			int k = i;
			run(() -> {
				assertEquals(types[k], screen.hack.currentHacktype);
				assertTrue(screen.statusText.contains(marked[k]));
				// A limit of -1 keeps trailing empty pieces, so the piece count minus one equals
				// the number of asterisks. Exactly one entry may be marked.
				assertEquals(1, screen.statusText.split("\\*", -1).length - 1);
			});
		}

		float plain = onGl(() -> brightness());
		key(screen, Input.Keys.F10);
		float crt = onGl(() -> brightness());
		// The CRT effect must lower the mean brightness by more than 10 percent.
		assertTrue(crt < plain * 0.9f);
		key(screen, Input.Keys.F10);
		assertFalse(screen.enableCRTEffect);

		key(screen, Input.Keys.F11);
		// F11 sets the music volume to 0, and F12 sets it to 0.5.
		run(() -> assertEquals(0, screen.mainMusic.getVolume(), 0));
		key(screen, Input.Keys.F12);
		run(() -> assertEquals(0.5f, screen.mainMusic.getVolume(), 0));
	}

	/**
	 * Draws a frame and returns the mean brightness of the window.
	 */
	private static float brightness()
	{
		game.render();
		byte[] pixels = ScreenUtils.getFrameBufferPixels(false);
		long sum = 0;
		// Pixels are RGBA bytes, so stepping by 4 sums red, green and blue and skips alpha.
		for (int i = 0; i < pixels.length; i += 4)
			sum += (pixels[i] & 0xff) + (pixels[i + 1] & 0xff) + (pixels[i + 2] & 0xff);
		// Divides by the byte count, which includes alpha. An all-white frame gives 765 / 4 =
		// 191.25. This is fine because only relative values are compared.
		return sum / (float)pixels.length;
	}
}
