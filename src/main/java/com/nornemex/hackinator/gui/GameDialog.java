/*
 * Holds one text panel and draws it centred on the origin: a background texture half the
 * resolution wide and as tall as the text plus padding, with the text on top. show and hide switch
 * isShown, and hide also marks the dialog as viewed. The hitRect is stored for callers to test the
 * player against.
 */
package com.nornemex.hackinator.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

/**
 * A text panel shown when the player touches hitRect; once hidden it has been viewed.
 */
public class GameDialog
{
	private static Texture background = new Texture(Gdx.files.internal("textures/hackgui.png"));

	public Polygon hitRect;
	public boolean hasBeenViewed = false;
	public boolean isShown = false;

	private String text;
	private float height;
	private Vector2 resolution;
	private BitmapFont font;

	public GameDialog(String text, Vector2 resolution, BitmapFont font, Polygon hitRect)
	{
		this.text = text;
		// The layout height plus 32 leaves 16 pixels above and below the text; a 100-pixel text
		// block gives a 132-pixel panel.
		height = new GlyphLayout(font, text).height + 32;
		this.resolution = resolution;
		this.font = font;
		this.hitRect = hitRect;
	}

	public void show()
	{
		isShown = true;
	}

	public void hide()
	{
		isShown = false;
		hasBeenViewed = true;
	}

	public void draw(SpriteBatch batch)
	{
		batch.setColor(Color.WHITE);
		// Coordinates are centred on (0,0), so the batch's projection must put the origin at the
		// middle of the screen.
		batch.draw(background, -resolution.x / 4, -height / 2, resolution.x / 2, height);
		font.setColor(Color.WHITE);
		// BitmapFont draws downward from y, so the text starts 16 pixels in from the left edge and
		// 16 below the top edge.
		font.draw(batch, text, -resolution.x / 4 + 16, height / 2 - 16);
	}
}
