/*
 * Builds the rocket's projectile template: a slow, heavy shot at 5 units per update with 30
 * damage, a dimmer yellow light and a two-frame animation.
 */
package com.nornemex.hackinator.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.lighting.Light;

public class RocketWeapon extends Weapon{
	public RocketWeapon( int ownerID ) {
		super( null, ownerID );
		projToShoot = new Projectile();
		projToShoot.sheet = TextureRegion.split( new Texture(Gdx.files.internal("textures/rocket.png")), 32, 32)[0];
		projToShoot.maxLife = 200;
		projToShoot.animationFrameTime = 0.1f;
		// Two frames, so Projectile.update alternates sheet[0] and sheet[1] each time its frame
		// timer passes 0.1.
		projToShoot.animationLength = 2;
		// 5 units per update over 200 updates gives a 1000-unit range at time scale 1.
		projToShoot.vel = 5.0f;
		projToShoot.projectileLight = new Light(Vector2.Zero, new Vector2(72, 72), Color.YELLOW, 0.5f);
		projToShoot.damage = 30;
		// Top left, top right, bottom right, bottom left (x y pairs)
		projToShoot.hitRectBlueprint = new float[]{ 14.0f, 28.0f,18.0f, 28.0f, 18.0f, 7.0f, 14.0f, 7.0f };
		shootSound = Gdx.audio.newSound( Gdx.files.internal("sound/rocket.wav") );
	}
}
