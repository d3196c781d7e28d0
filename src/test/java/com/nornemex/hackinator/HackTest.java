/*
 * Drives the hack menu as a player would: a click on a robot opens it and digit keys answer. The
 * hidden answer field is read by reflection to press the right or a wrong digit. The tests check
 * the slowed game time while the menu is open, the energy charge, the status messages, the red
 * feedback after failures and the energy needed to start.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.entity.Enemy;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class HackTest extends GameTest
{
	/**
	 * The point 15 pixels right of and above the robot's position lies inside each robot's hit box
	 * rectangle.
	 */
	private static void clickRobot(GameScreen screen, Enemy robot) throws Exception
	{
		Vector2 at = onGl(() -> new Vector2(robot.position).add(15, 15));
		click(screen, at.x, at.y);
	}

	private static int answer(GameScreen screen) throws Exception
	{
		return (Integer)field(screen.hack, "answer");
	}

	@Test
	public void trueDigitShutsDownTheClickedRobotUntilItWakes() throws Exception
	{
		GameScreen screen = start();
		Enemy robot = onGl(() -> CombatTest.robot(3));
		run(robot::unhack);
		play(0.3f);
		key(screen, Input.Keys.W);
		clickRobot(screen, robot);
		frames(2);
		run(() -> {
			assertTrue(screen.hack.isOpen());
			assertEquals(0.05f, GameScreen.timeScale, 0);
			assertTrue(screen.player.wayPoints.isEmpty());
		});
		// NUM_0 plus the answer is the key of the true line; an answer of 7 gives NUM_7.
		key(screen, Input.Keys.NUM_0 + answer(screen));
		frames(2);
		Vector2 stopped = onGl(() -> {
			assertFalse(screen.hack.isOpen());
			assertEquals(1, GameScreen.timeScale, 0);
			// 100 energy minus HACK_COST of 25.
			assertEquals(75, screen.player.energy);
			assertEquals("ACCESS GRANTED", GameScreen.statusMessage);
			return new Vector2(robot.position);
		});
		// SHUTDOWN lasts 5 seconds: still after 1 second, moving again after 6 in all.
		play(1);
		run(() -> assertEquals(stopped, robot.position));
		play(5);
		run(() -> assertNotEquals(stopped, robot.position));
	}

	@Test
	public void timeOutAndWrongDigitShakeRedAndOtherKeysWait() throws Exception
	{
		GameScreen screen = start();
		Enemy robot = onGl(() -> CombatTest.robot(1));
		clickRobot(screen, robot);
		// A key that is not a digit must leave the menu open.
		key(screen, Input.Keys.A);
		run(() -> {
			assertTrue(screen.hack.isOpen());
			assertFalse(screen.cameraShakeRed);
		});
		play(5.2f);
		run(() -> {
			assertFalse(screen.hack.isOpen());
			assertTrue(screen.cameraShakeRed);
			assertEquals("TIME OUT", GameScreen.statusMessage);
		});

		clickRobot(screen, robot);
		// (answer + 1) % 10 is always a wrong digit; an answer of 9 wraps to 0.
		key(screen, Input.Keys.NUM_0 + (answer(screen) + 1) % 10);
		frames(2);
		run(() -> {
			assertFalse(screen.hack.isOpen());
			assertEquals(Color.RED, screen.postProcessTint);
			// A wrong digit costs no energy.
			assertEquals(100, screen.player.energy);
			assertEquals("ACCESS DENIED", GameScreen.statusMessage);
		});
	}

	@Test
	public void tooLittleEnergyKeepsTheMenuClosed() throws Exception
	{
		GameScreen screen = start();
		// One below HACK_COST.
		run(() -> screen.player.energy = 24);
		clickRobot(screen, onGl(() -> CombatTest.robot(1)));
		run(() -> {
			assertFalse(screen.hack.isOpen());
			assertEquals("LOW ENERGY", GameScreen.statusMessage);
			assertTrue(screen.player.wayPoints.isEmpty());
		});
	}
}
