/*
 * Runs the timed hack puzzle against one Hackable. initiateHack checks the player's energy, then
 * picks a random answer line and builds the menu text. update advances a timer and ends the
 * attempt as a bad hack after TIME_TO_ANSWER seconds. tryHack takes the pressed digit and either
 * applies currentHacktype and charges energy, or flags a bad hack. Every outcome is reported
 * through GameScreen's static status message and timer, and the draw methods render the panel, a
 * shrinking time bar and the menu text around the origin.
 */
package com.nornemex.hackinator.hack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.GameScreen;
import com.nornemex.hackinator.entity.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The hack menu: ten numbered lines, one of them the target's hack info and the rest scrambles of
 * it. The digit of the true line applies currentHacktype; another digit or the time running out
 * is a bad hack.
 */
public class Hack
{
	public static final int HACK_COST = 25;
	public static final float TIME_TO_ANSWER = 5;

	public boolean badHack = false;
	public boolean hacking = false;
	public HackType currentHacktype = HackType.SHUTDOWN;
	public ShaderProgram hackMenuShader;

	Vector2 resolution;
	BitmapFont font;
	Player player;
	Hackable target;
	String menuText;
	int answer;
	float timer;
	Random random = new Random();

	public Hack(Vector2 resolution, BitmapFont font, Player player)
	{
		this.resolution = resolution;
		this.font = font;
		this.player = player;
		hackMenuShader = new ShaderProgram(Gdx.files.internal("shaders/game_post_process_vertex.glsl"), Gdx.files.internal("shaders/hack_menu_fragment.glsl"));
	}

	public void initiateHack(Hackable target, Player player)
	{
		this.player = player;

		// Energy is only spent on success, but a full HACK_COST must be available to start: at 24
		// the menu stays closed.
		if (player.energy < HACK_COST)
		{
			setStatus("LOW ENERGY");
			return;
		}

		this.target = target;
		// The zero-based line that holds the true info is also the digit key that wins.
		answer = random.nextInt(10);
		menuText = target.getHackPrefix() + currentHacktype + "\n";
		for (int i = 0; i < 10; i++)
			menuText += i + ") " + (i == answer ? target.getHackInfo() : scramble(target.getHackInfo())) + "\n";

		timer = 0;
		hacking = true;
	}

	private String scramble(String info)
	{
		List<Character> chars = new ArrayList<Character>();
		for (char c : info.toCharArray())
			chars.add(c);
		Collections.shuffle(chars, random);

		String scrambled = "";
		for (char c : chars)
			scrambled += c;

		// A shuffle can return the original order, which would make two lines correct, so that
		// case is rotated left by one: "ABC" becomes "BCA".
		return scrambled.equals(info) ? scrambled.substring(1) + scrambled.charAt(0) : scrambled;
	}

	public void tryHack(int number)
	{
		// -1 is ignored and leaves the menu open; any other number ends the attempt, right or
		// wrong.
		if (!hacking || number == -1)
			return;

		if (number == answer)
		{
			target.hack(currentHacktype);
			player.energy -= HACK_COST;
			setStatus("ACCESS GRANTED");
		} else
		{
			badHack = true;
			setStatus("ACCESS DENIED");
		}
		// A success also ends the attempt; badHack is left untouched then, so only failures set
		// it.
		hacking = false;
	}

	public boolean isOpen()
	{
		return hacking;
	}

	/**
	 * The answer time runs in real seconds, since the game itself is slowed while hacking.
	 */
	public void update()
	{
		if (!hacking)
			return;

		timer += Gdx.graphics.getDeltaTime();
		if (timer >= TIME_TO_ANSWER)
		{
			badHack = true;
			hacking = false;
			setStatus("TIME OUT");
		}
	}

	private void setStatus(String message)
	{
		GameScreen.statusMessage = message;
		GameScreen.statusMessageTimer = 0;
	}

	public void draw(ShapeRenderer renderer)
	{
		renderer.setColor(0, 0.12f, 0, 0.9f);
		renderer.rect(-resolution.x / 4, -150, resolution.x / 2, 300);
		renderer.setColor(Color.GREEN);
		// The bar's width falls linearly with the timer: at 2.5 of 5 seconds it spans half the
		// panel, along the panel's bottom edge at -150.
		renderer.rect(-resolution.x / 4, -150, resolution.x / 2 * (1 - timer / TIME_TO_ANSWER), 6);
	}

	public void draw(SpriteBatch batch)
	{
		font.setColor(Color.GREEN);
		font.draw(batch, menuText, -resolution.x / 4 + 16, 134);
	}

	public void setShaderUniforms()
	{
		// Gives the menu shader the same timer, so that shader must be bound when this is called.
		hackMenuShader.setUniformf("time", timer);
	}
}
