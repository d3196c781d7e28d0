/*
 * Root of game objects: a position, a velocity and an alive flag that kill clears.
 */
package com.nornemex.hackinator.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public abstract class Entity
{
	public Vector2 position;
	public Vector2 velocity;

	public boolean alive = true;

	public void kill()
	{
		alive = false;
	}

	public abstract void draw(SpriteBatch batch);

	public abstract void think();
}
