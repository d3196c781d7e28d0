/*
 * A flamethrower enemy with 80 health that starts with no waypoints and walks one tile every half
 * second. Its sheet is cut into 32×64 cells: each row is a walking direction and holds four
 * frames.
 */
package com.nornemex.hackinator.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.nornemex.hackinator.pathfinding.TileNode;
import com.nornemex.hackinator.weapon.FlameThrowerWeapon;

import java.util.ArrayList;

public class CyborgRobot extends Enemy
{
	/**
	 * Four x,y vertex pairs in local pixels that outline a box from x 4 to 27 and from y 9 to 23.
	 * Enemy.think moves it to the robot's position every frame.
	 */
	static float[] hitRectBlueprint = new float[]{4,23,27,23,27,9,4,9};

	public CyborgRobot(TileNode on,int id)
	{
		super(on);
		this.id = id;
		characterTextures = TextureRegion.split(new Texture(Gdx.files.internal("textures/cyborgrobot.png")), 32, 64);
		drawWidth = 32;
		drawHeight = 64;
		animationLength = 4;
		timeForOneTile = 0.5f;
		cooldown = 0.1f;
		health = 80;
		setWayPoints(new ArrayList<TileNode>());
		weapon = new FlameThrowerWeapon(id);
		hitRect = new Polygon(hitRectBlueprint);
	}

	@Override
	public void interractWith(GameCharacter otherCharacter)
	{

	}
	@Override
	public String getHackInfo()
	{
		return "I'llB3B4CK";
	}
	@Override
	public String getHackPrefix()
	{
		return "arnold@s>";
	}
	@Override
	public void drawParticles(SpriteBatch batch)
	{

	}
}
