/*
 * Plays a one-shot explosion: the constructor starts the sound, and each draw call advances an
 * eight-frame animation at the given size until it sets done, so the owner can drop it.
 */
package com.nornemex.hackinator.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.GameScreen;

public class Explosion{
	public Vector2 position;
	/**
	 * Loaded when the class is first used, so Gdx must already be set up; the first row of 32x32
	 * cells supplies the frames.
	 */
	private static TextureRegion[] gfx = TextureRegion.split( new Texture(Gdx.files.internal("textures/explosion.png")), 32, 32)[0];
	private static final int animationLength = 8;
	private int animationFrame;
	private float animationTimer;
	private final float animationFrameTime = 0.05f;
	public boolean done = false;
	private float drawWidth, drawHeight;
	private static Sound explosionSound = Gdx.audio.newSound( Gdx.files.internal("sound/explosion.wav") );
	public Explosion(float x, float y, float width, float height){
		drawWidth = width;
		drawHeight = height;
		position = new Vector2(x,y);
		explosionSound.play(0.6f);
	}
	public void draw( SpriteBatch batch ) {
		// Scaled by GameScreen.timeScale, so slow motion slows the animation; at most one frame
		// advances per call.
		animationTimer += Gdx.graphics.getDeltaTime() * GameScreen.timeScale;
		if( animationTimer >= animationFrameTime ) {
			animationTimer = 0.0f;
			animationFrame++;
		}
		// Frames 0 to 7 are drawn; from frame 8 on nothing is drawn and done is set.
		if( animationFrame < animationLength ) {
			batch.draw( gfx[animationFrame], position.x ,position.y , drawWidth, drawHeight /*size x,y*/ );
		} else {
			done = true;
		}
	}
}
