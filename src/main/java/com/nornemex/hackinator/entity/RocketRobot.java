/*
 * Sets up the rocket enemy by filling the fields that Enemy and GameCharacter read: sprite sheet,
 * frame size, timing, health, weapon and hit box. It also supplies the hack menu's prefix and info
 * strings, and leaves the interaction and particle hooks empty.
 */
package com.nornemex.hackinator.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.nornemex.hackinator.pathfinding.TileNode;
import com.nornemex.hackinator.weapon.RocketWeapon;

import java.util.ArrayList;

/**
 * Enemy with a rocket launcher, 120 health, 0.8s per tile and a 2s attack cooldown.
 */
public class RocketRobot extends Enemy
{
	/**
	 * Local x,y pairs for a rectangle from (3,4) to (28,28) inside the 32 by 64 frame, the widest
	 * of the robot hit boxes.
	 */
	static float[] hitRectBlueprint = new float[]{3,28,28,28,28,4,3,4};

	public RocketRobot(TileNode on,int id)
	{
		super(on);
		this.id = id;
		characterTextures = TextureRegion.split(new Texture(Gdx.files.internal("textures/rocketrobot.png")), 32, 64);
		drawWidth = 32;
		drawHeight = 64;
		animationLength = 4;
		timeForOneTile = 0.8f;
		cooldown = 2.0f;
		health = 120;
		setWayPoints(new ArrayList<TileNode>());
		// The rocket weapon carries the robot's id.
		weapon = new RocketWeapon(id);
		hitRect = new Polygon(hitRectBlueprint);
	}

	@Override
	public void interractWith(GameCharacter otherCharacter)
	{

	}
	@Override
	public String getHackInfo()
	{
		return "B00MST1CK";
	}
	@Override
	public String getHackPrefix()
	{
		return "boom@r>";
	}
	@Override
	public void drawParticles(SpriteBatch batch)
	{

	}
}
