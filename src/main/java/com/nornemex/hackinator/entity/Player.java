/*
 * Sets up the player character with the fields GameCharacter reads for drawing and walking, a hit
 * box, and an energy pool that starts at 100. The interaction and particle hooks are left empty.
 */
package com.nornemex.hackinator.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.nornemex.hackinator.pathfinding.TileNode;

/**
 * The hacker: walks the path it is given, 0.25s per tile; hacks spend its energy.
 */
public class Player extends GameCharacter
{
	static float[] hitRectBlueprint = new float[]{6,24,26,24,26,4,6,4};

	/**
	 * Hack.initiateHack reads this pool and Hack.tryHack takes HACK_COST from it on success.
	 */
	public int energy = 100;

	public Player(TileNode on)
	{
		super(on);
		characterTextures = TextureRegion.split(new Texture(Gdx.files.internal("textures/player.png")), 32, 64);
		drawWidth = 32;
		drawHeight = 64;
		animationLength = 4;
		timeForOneTile = 0.25f;
		hitRect = new Polygon(hitRectBlueprint);
		// The blueprint vertices are local, so the polygon is moved to the starting position at
		// once.
		hitRect.setPosition(position.x, position.y);
	}

	@Override
	public void interractWith(GameCharacter otherCharacter)
	{

	}

	@Override
	public void drawParticles(SpriteBatch batch)
	{

	}
}
