/*
 * Builds a short-range, weak projectile template for the flamethrower: 60 updates of life, 2.5
 * units per update at time scale 1, 5 damage, a red light and a hit box covering most of the 32x32
 * sprite.
 */
package com.nornemex.hackinator.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.lighting.Light;

public class FlameThrowerWeapon extends Weapon{
	public FlameThrowerWeapon( int ownerID ) {
		super( null, ownerID );
		projToShoot = new Projectile();
		// getTexture returns the whole explosion texture, so the sheet is its full first row; with
		// animationLength 1 only cell 0 is drawn.
		projToShoot.sheet = TextureRegion.split(TextureRegion.split( new Texture(Gdx.files.internal("textures/explosion.png")), 32, 32)[0][3].getTexture(), 32, 32)[0];
		projToShoot.maxLife = 60;
		projToShoot.animationFrameTime = 0.1f;
		projToShoot.animationLength = 1;
		projToShoot.vel = 2.5f;
		projToShoot.damage = 5;
		projToShoot.projectileLight = new Light(Vector2.Zero, new Vector2(72, 72), Color.RED, 1.5f);
		// Top left, top right, bottom right, bottom left (x y pairs)
		projToShoot.hitRectBlueprint = new float[]{ 3.0f, 29.0f,30.0f, 29.0f, 30.0f, 2.0f, 3.0f, 2.0f };
		shootSound = Gdx.audio.newSound( Gdx.files.internal("sound/flamethrower.wav") );
	}
}
