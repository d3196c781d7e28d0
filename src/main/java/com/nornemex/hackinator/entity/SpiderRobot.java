/*
 * Sets up the spider enemy by filling the fields that Enemy and GameCharacter read: sprite sheet,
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
import com.nornemex.hackinator.weapon.GunWeapon;

import java.util.ArrayList;

/**
 * Enemy with a gun, 60 health, 0.3s per tile and a 0.5s attack cooldown.
 */
public class SpiderRobot extends Enemy
{
	/**
	 * Local x,y pairs for a low, wide rectangle from (2,4) to (29,20), shorter than the other
	 * robots' boxes.
	 */
	static float[] hitRectBlueprint = new float[]{2,20,29,20,29,4,2,4};

	public SpiderRobot(TileNode on,int id)
	{
		super(on);
		this.id = id;
		characterTextures = TextureRegion.split(new Texture(Gdx.files.internal("textures/spiderrobot.png")), 32, 64);
		drawWidth = 32;
		drawHeight = 64;
		animationLength = 4;
		timeForOneTile = 0.3f;
		cooldown = 0.5f;
		health = 60;
		setWayPoints(new ArrayList<TileNode>());
		// The gun is tagged with the robot's id.
		weapon = new GunWeapon(id);
		hitRect = new Polygon(hitRectBlueprint);
	}

	@Override
	public void interractWith(GameCharacter otherCharacter)
	{

	}
	@Override
	public String getHackInfo()
	{
		return "W3BCR4WL3R";
	}
	@Override
	public String getHackPrefix()
	{
		return "itsy@sp>";
	}
	@Override
	public void drawParticles(SpriteBatch batch)
	{

	}
}
