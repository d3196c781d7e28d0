/*
 * Builds the laser's projectile template: a fast, long-lived shot with 20 damage, a red light and
 * the thinnest hit box of these weapons.
 */
package com.nornemex.hackinator.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.lighting.Light;

public class LaserWeapon extends Weapon{
	public LaserWeapon( int ownerID ) {
		super( null, ownerID );
		projToShoot = new Projectile();
		projToShoot.sheet = TextureRegion.split( new Texture(Gdx.files.internal("textures/laser.png")), 32, 32)[0];
		projToShoot.maxLife = 200;
		projToShoot.animationFrameTime = 0.1f;
		projToShoot.animationLength = 1;
		projToShoot.vel = 12.0f;
		// Twice the gun's damage at the same speed and lifetime; the hit box below is only 2 units
		// wide, x 15 to 17, and 18 tall.
		projToShoot.damage = 20;
		projToShoot.projectileLight = new Light(Vector2.Zero, new Vector2(72, 72), Color.RED, 1.5f);
		// Top left, top right, bottom right, bottom left (x y pairs)
		projToShoot.hitRectBlueprint = new float[]{ 15.0f, 28.0f,17.0f, 28.0f, 17.0f, 10.0f, 15.0f, 10.0f };
		shootSound = Gdx.audio.newSound( Gdx.files.internal("sound/laser.wav") );
	}
}
