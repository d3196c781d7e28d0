/*
 * Fires copies of a subclass's projectile template and owns the live projectiles and the
 * explosions their hits create. Each frame, update moves projectiles and drops dead ones along
 * with their lights, checkCollision applies damage to enemies and the player, and draw renders
 * projectiles and advances explosions. Removals are gathered in separate lists and applied after
 * each loop, so no list changes while it is iterated. destroy releases the lights, hands
 * explosions to GameScreen and disposes the texture and sound.
 */
package com.nornemex.hackinator.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.entity.Enemy;
import com.nornemex.hackinator.entity.Player;
import com.nornemex.hackinator.GameScreen;

import java.util.ArrayList;
import java.util.List;

public abstract class Weapon {
	public Vector2 position;
	public Projectile projToShoot;
	public List<Projectile> projectileList;
	public List<Projectile> projectileRemoveList;
	public List<Explosion> explosions;
	public List<Explosion> explosionRemove;
	public int ownerID;
	protected Sound shootSound;
	/**
	 * projToShoot may be null here; the subclasses shown pass null and build the template in their
	 * own constructor.
	 */
	public Weapon( Projectile projToShoot, int ownerID ) {
		this.projToShoot = projToShoot;
		projectileList = new ArrayList<>();
		projectileRemoveList = new ArrayList<>();
		explosions = new ArrayList<>();
		explosionRemove = new ArrayList<>();
		this.ownerID = ownerID;
	}
	/**
	 * Reads position from the latest update call, so update must run before the first fire.
	 */
	public void fire( float angle, float vel ) {
		projectileList.add( Projectile.createFromTemplate( projToShoot, position, angle, ownerID ) );
		shootSound.play(0.5f);
	}

	public void debugDraw( ShapeRenderer renderer ) {
		for( Projectile p : projectileList ) {
			renderer.polygon( p.hitRect.getTransformedVertices() );
		}
	}

	public void draw( SpriteBatch batch ) {
		for( Projectile p : projectileList ) {
			p.draw( batch );
		}
		// Cleared first so only explosions that finished during this draw are removed, after the
		// loop, because removing inside the for-each would throw ConcurrentModificationException.
		explosionRemove.clear();
		for( Explosion e : explosions ) {
			e.draw(batch);
			if( e.done ) explosionRemove.add(e);
		}
		explosions.removeAll(explosionRemove);
	}
	public void checkCollision( List<Enemy> enemies, Player player ) {
		// Each hit box is stretched by the projectile's movement over the frame; a projectile hits
		// at most once, since the first hit clears alive and sets hitAlready, which every later
		// check tests.
		for( Projectile p : projectileList ) {
			// For the gun blueprint, width is 20 - 12 = 8 and height is 5 - 29 = -24, so the box
			// spans y 29 down to 5; at 60 fps a velocity of (12, 0) adds 0.2 to its right edge.
			float width = p.hitRect.getVertices()[2] - p.hitRect.getVertices()[0];
			float xStart = p.hitRect.getVertices()[0];
			float height = p.hitRect.getVertices()[5] - p.hitRect.getVertices()[1];
			float yStart = p.hitRect.getVertices()[1];
			// Hit box stretched by the projectile's movement over this frame
			float[] pBlueprint = { xStart, yStart,
					xStart + width + p.velocity.x*Gdx.graphics.getDeltaTime(), yStart,
					xStart + width + p.velocity.x*Gdx.graphics.getDeltaTime(),
					yStart + height + p.velocity.y*Gdx.graphics.getDeltaTime(),
					xStart,
					yStart + height + p.velocity.y*Gdx.graphics.getDeltaTime()
			};
			Polygon pCheckRect = new Polygon(pBlueprint);
			// Placed at the projectile's position, the same offset update gives hitRect.
			pCheckRect.setPosition(p.position.x,p.position.y);
			for( Enemy e : enemies ) {
				if( Intersector.overlapConvexPolygons( pCheckRect, e.hitRect )
						&& p.alive && !p.hitAlready && e.alive && p.ownerID != e.id ) {
					e.health -= p.damage;
					p.alive = false;
					p.hitAlready = true;
					explosions.add( new Explosion( e.position.x, e.position.y, 32.0f, 32.0f ) );
					System.out.println(e.health);
				}
			}
			// Checked after the enemy loop, so a projectile that hit an enemy this frame fails the
			// alive test here.
			if( Intersector.overlapConvexPolygons( pCheckRect, player.hitRect ) && p.alive
					&& !p.hitAlready && player.alive ) {
				player.health -= p.damage;
				System.out.println(player.health);
				p.alive = false;
				p.hitAlready = true;
				explosions.add( new Explosion( player.position.x, player.position.y, 32.0f, 32.0f ) );
			}
		}
	}
	/**
	 * Lights are removed but projectiles stay in the list; pending explosions move to the global
	 * list so they can still finish. The projectile texture and the shot sound are released.
	 */
	public void destroy() {
		for( Projectile p : projectileList ) {
			GameScreen.removeLight(p.projectileLight);
		}
		GameScreen.globalExplosionList.addAll(explosions);
		explosions.clear();
		// Disposes the texture behind the template sheet, which every projectile of this weapon
		// draws from, so draw must not be called after destroy.
		projToShoot.sheet[0].getTexture().dispose();
		shootSound.dispose();
	}
	/**
	 * Called each frame with the owner's position; fire reads it.
	 */
	public void update( Vector2 pos ) {
		position = pos;
		for( Projectile p : projectileList ) {
			p.update();
			if( !p.alive ) {
				projectileRemoveList.add( p );
				// The light goes as soon as a projectile dies, including one killed by a hit in an
				// earlier checkCollision.
				GameScreen.removeLight( p.projectileLight );
			}
		}
		projectileList.removeAll(projectileRemoveList);
		projectileRemoveList.clear();
	}
}
