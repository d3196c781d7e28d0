/*
 * Sets up the laser enemy by filling the fields that Enemy and GameCharacter read: sprite sheet,
 * frame size, walking and attack timing, health, weapon and hit box. It also supplies the two
 * strings the hack menu prints for this target. The interaction and particle hooks are left empty.
 */
package com.nornemex.hackinator.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.nornemex.hackinator.pathfinding.TileNode;
import com.nornemex.hackinator.weapon.LaserWeapon;

import java.util.ArrayList;

/**
 * Enemy with a laser, 100 health, 0.6s per tile and a 1s attack cooldown.
 */
public class LaserRobot extends Enemy
{
	/**
	 * Four corners as x,y pairs in local sprite pixels, a rectangle from (4,6) to (27,26) in the
	 * lower part of the 32 by 64 frame.
	 */
	static float[] hitRectBlueprint = new float[]{4,26,27,26,27,6,4,6};

	public LaserRobot(TileNode on,int id)
	{
		super(on);
		this.id = id;
		characterTextures = TextureRegion.split(new Texture(Gdx.files.internal("textures/laserrobot.png")), 32, 64);
		drawWidth = 32;
		drawHeight = 64;
		animationLength = 4;
		timeForOneTile = 0.6f;
		cooldown = 1.0f;
		health = 100;
		setWayPoints(new ArrayList<TileNode>());
		// The weapon gets the same id as the robot.
		weapon = new LaserWeapon(id);
		hitRect = new Polygon(hitRectBlueprint);
	}

	@Override
	public void interractWith(GameCharacter otherCharacter)
	{

	}
	@Override
	public String getHackInfo()
	{
		return "R3DB34M!1";
	}
	@Override
	public String getHackPrefix()
	{
		return "beam@l>";
	}
	@Override
	public void drawParticles(SpriteBatch batch)
	{

	}
}
