/*
 * Builds the gun's projectile template: a bullet at 12 units per update lasting 200 updates,
 * dealing 10 damage, with a red light and a narrow hit box that Projectile turns into a polygon
 * per shot.
 */
package com.nornemex.hackinator.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.lighting.Light;

public class GunWeapon extends Weapon{
	public GunWeapon( int ownerID ) {
		super( null, ownerID );
		projToShoot = new Projectile();
		projToShoot.sheet = TextureRegion.split( new Texture(Gdx.files.internal("textures/bullet.png")), 32, 32)[0];
		projToShoot.maxLife = 200;
		projToShoot.animationFrameTime = 0.1f;
		projToShoot.animationLength = 1;
		// With maxLife 200, a bullet moves 200 times before it expires, which is 2400 units at
		// time scale 1.
		projToShoot.vel = 12.0f;
		projToShoot.damage = 10;
		projToShoot.projectileLight = new Light(Vector2.Zero, new Vector2(72, 72), Color.RED, 1.5f);
		// Top left, top right, bottom right, bottom left (x y pairs)
		projToShoot.hitRectBlueprint = new float[]{ 12.0f, 29.0f,20.0f, 29.0f, 20.0f, 5.0f, 12.0f, 5.0f };
		shootSound = Gdx.audio.newSound( Gdx.files.internal("sound/gun.wav") );
	}
}
