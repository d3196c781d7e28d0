/*
 * Draws one shared light texture, scaled to size, centred on position and tinted by colour times
 * intensity. The static texture is loaded when the class is first used, which needs a live GL
 * context.
 */
package com.nornemex.hackinator.lighting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * A light sprite centred on position, drawn into GameScreen's light map.
 */
public class Light
{
	private static Texture texture = new Texture(Gdx.files.internal("textures/light.png"));

	public Vector2 position;
	public Vector2 size;
	public Color color;
	public float intensity;

	public Light(Vector2 position, Vector2 size, Color color, float intensity)
	{
		this.position = new Vector2(position);
		this.size = new Vector2(size);
		this.color = color;
		this.intensity = intensity;
	}

	public void draw(SpriteBatch batch)
	{
		// Color is copied before mul so the stored colour stays unchanged. An intensity of 0.5
		// halves every channel, alpha included.
		batch.setColor(new Color(color).mul(intensity));
		batch.draw(texture, position.x - size.x / 2, position.y - size.y / 2, size.x, size.y);
		// Resetting to white keeps the tint from carrying over to later draws in the same batch.
		batch.setColor(Color.WHITE);
	}
}
