/*
 * Base for items lying on the map: it copies the given position, loads the named texture and
 * builds a 32 by 32 hit box there. It draws the texture at that same size.
 */
package com.nornemex.hackinator.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

/**
 * A one-tile item lying on the map; GameScreen tests its hitRect against the player.
 */
public abstract class Pickup
{
	public Vector2 position;
	public Polygon hitRect;

	private Texture texture;

	public Pickup(Vector2 position, String textureFile)
	{
		// Copying means later changes to the caller's vector don't move the item.
		this.position = new Vector2(position);
		texture = new Texture(Gdx.files.internal(textureFile));
		hitRect = new Polygon(new float[] {0, 0, 32, 0, 32, 32, 0, 32});
		// The hit box takes the same coordinates, so draw and hit box line up.
		hitRect.setPosition(position.x, position.y);
	}

	public void draw(SpriteBatch batch)
	{
		batch.draw(texture, position.x, position.y, 32, 32);
	}
}
