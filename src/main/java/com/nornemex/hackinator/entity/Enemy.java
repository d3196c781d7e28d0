/*
 * Per-frame behaviour for hackable enemies, driven by think. think applies any active hack and
 * updates the weapon. On a cooldown it attacks the player, or the nearest other enemy while hacked
 * as an ally, and it does not attack while shut down or malfunctioning. It then walks tile by tile
 * along the waypoints and falls back to the default route when they run out. Death spawns an
 * explosion and a battery pickup. The movement fields here hide the GameCharacter fields of the
 * same names, and this class reads and writes only its own copies.
 */
package com.nornemex.hackinator.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.GameScreen;
import com.nornemex.hackinator.hack.HackType;
import com.nornemex.hackinator.hack.Hackable;
import com.nornemex.hackinator.items.Battery;
import com.nornemex.hackinator.pathfinding.TileNode;
import com.nornemex.hackinator.weapon.Explosion;
import com.nornemex.hackinator.weapon.Weapon;

import java.util.ArrayList;
import java.util.List;

public abstract class Enemy extends GameCharacter implements Hackable
{
	public GameCharacter currentTarget;
	public List<TileNode> wayPoints;
	public float effectTimer;

	protected float tileLerpTimer = 0;
	protected float timeForOneTile = 0f;
	protected Vector2 targetPosition;
	protected boolean moveInterrupt = false;
	protected Vector2 lastPosition;

	public List<TileNode> defaultWaypoints = new ArrayList<TileNode>();
	
	protected float cooldownTimer = 0;
	protected float cooldown;
	
	protected float hackTimer;
	protected HackType currentHackType = HackType.SHUTDOWN;

	public Weapon weapon;

	public boolean selfDestruct = false;
	public float selfDestructTimer = 0;

	public int id;

	public Enemy(TileNode on)
	{
		super(on);
	}

	public void setDefaultWaypoints(List<TileNode> wayps)
	{
		defaultWaypoints = wayps;
	}

	/**
	 * Unlike the GameCharacter version, this only replaces the list and never starts an
	 * interrupted move.
	 */
	public void setWayPoints(List<TileNode> wayps)
	{
		wayPoints = wayps;
	}

	public Polygon getHitRect()
	{
		return hitRect;
	}

	public void tryAttack(GameCharacter character)
	{
		// Fires only when the target is within six tiles in a straight line and no collision
		// polygon crosses the segment between the two; with 32-pixel tiles that range is 192
		// pixels.
		float sx = Math.abs(position.x-character.position.x);
		float sy = Math.abs(position.y-character.position.y);
		float dist = (float)Math.sqrt(sx*sx+sy*sy);

		if(isTargetInLineOfSight(character,GameScreen.gameMap.pathfindingMap.collPolys) && dist < 6*GameScreen.tileWidth)
		{
			float angle = (float)Math.atan2(character.position.y-position.y,character.position.x-position.x);
			weapon.fire(angle, 0);
		}
	}

	public void hack(HackType type)
	{
		// Zeroing the timer starts the effect, and think applies it while hackTimer stays below
		// the type's duration.
		hackTimer = 0;
		currentHackType = type;
	}

	Vector2 lastHit;
	Polygon lastObscuringPolygon = null;

	public void debugDrawVisibilityLine(ShapeRenderer renderer)
	{
		if(lastHit!=null&&lastObscuringPolygon!=null)
		{
			renderer.setColor(Color.CYAN);
			renderer.line(position.x,position.y,lastHit.x, lastHit.y);
			renderer.setColor(Color.RED);
			renderer.polygon(lastObscuringPolygon.getTransformedVertices());
		}
	}

	public void unhack()
	{
		currentHackType = HackType.NONE;
	}

	public void thinkEnemy(List<Enemy> entities,Player player)
	{
		weapon.update(position);
		weapon.checkCollision(entities,player);

		if(wayPoints.isEmpty())
		{
			wayPoints.addAll(defaultWaypoints);
		}
	}

	public Vector2 getPosition()
	{
		return position;
	}
	
	public void drawHackPercentage(SpriteBatch batch)
	{
		// For example, 1.5 seconds into a 3-second hack shows 50%.
		if(hackTimer < currentHackType.duration)
		{
			GameScreen.font8.setColor(Color.WHITE);
			GameScreen.font8.draw(batch,(int)((hackTimer/currentHackType.duration)*100.0f)+ "%",position.x+10,position.y+48);
		}
	}

	public boolean isTargetInLineOfSight(GameCharacter character,List<Polygon> mapPolygons)
	{
		Vector2 point = new Vector2(character.position.x,character.position.y);
		// These feed debugDrawVisibilityLine. The polygon is replaced only when another blocker is
		// found.
		lastHit = point;

		for(Polygon p:mapPolygons)
		{
			if(Intersector.intersectSegmentPolygon(position,point,p))
			{
				lastObscuringPolygon = p;
				return false;
			}
		}
		return true;
	}

	@Override
	public void kill()
	{
		super.kill();
		GameScreen.globalExplosionList.add(new Explosion(position.x,position.y,32,32));
		GameScreen.globalPickupList.add(new Battery(position));
	}

	public void think(List<Enemy> entities,Player player)
	{
		// A dead enemy returns right after kill, so it neither moves, attacks nor updates its
		// weapon that frame.
		if(health<=0)
		{
			kill();
			return;
		}

		boolean shutdown = false;
		boolean ally = false;
		boolean malfunction = false;
		// The flags hold only while the hack lasts. selfDestruct stays true afterwards, so the
		// check below kills the enemy once hackTimer reaches the self-destruct duration.
		if(hackTimer < currentHackType.duration)
		{
			hackTimer += Gdx.graphics.getDeltaTime()*GameScreen.timeScale;
			switch(currentHackType)
			{
				case SHUTDOWN:
					shutdown = true;
					break;
				case MALFUNCTION:
					malfunction = true;
					break;
				case ALLY:
					ally = true;
					break;
				case SELFDESTRUCT:
					selfDestruct = true;
					break;

			}
		}

		thinkEnemy(entities,player);

		if(hackTimer>=HackType.SELFDESTRUCT.duration && selfDestruct)
		{
			kill();
		}

		if(!shutdown)
		{
			// Malfunction halves walking speed and shutdown stops it.
			tileLerpTimer+=Gdx.graphics.getDeltaTime()*GameScreen.timeScale*(malfunction?0.5f:1);
		}

		if(ally && !shutdown)
		{
			cooldownTimer+=Gdx.graphics.getDeltaTime()*GameScreen.timeScale;

			if(cooldownTimer>=cooldown)
			{
				float closestDistance = Float.MAX_VALUE;
				Enemy closestEnemy = null;
				for(Entity e:entities)
				{
					if(e instanceof Enemy)
					{
						Enemy enemy = (Enemy)e;
						// Any enemy sharing this id is skipped along with itself.
						if(enemy.id == id)
							continue;
						float sx = Math.abs(position.x-enemy.position.x);
						float sy = Math.abs(position.y-enemy.position.y);
						float dist = (float)Math.sqrt(sx*sx+sy*sy);
						if(dist < closestDistance)
						{
							closestDistance = dist;
							closestEnemy = enemy;
						}
					}
				}
				// The cooldown restarts only when a target was found, so an ally with no other
				// enemies retries on the next frame.
				if(closestEnemy!=null)
				{
					tryAttack(closestEnemy);
					cooldownTimer = 0;
				}
			}
		}else
		if(!shutdown && !malfunction)
		{
			cooldownTimer+=Gdx.graphics.getDeltaTime()*GameScreen.timeScale;

			if(cooldownTimer>=cooldown)
			{
				tryAttack(player);
				cooldownTimer = 0;
			}
		}

		if(!wayPoints.isEmpty())
		{
			TileNode next = wayPoints.get(0);

			// A +x step picks row 2, 4 or 7 for y 0, +1 or otherwise. With x unchanged, row 1 is
			// up and row 0 is down. Any other x step picks row 3, 5 or 6 for y 0, +1 or -1, and
			// the row stays as it was for other offsets.
			int distX = next.x-on.x;
			int distY = next.y-on.y;

			//animation when walking.
			if(distX == 1)
			{
				if(distY == 0)
				{
					animationNumber = 2;
				}else
				if(distY == 1)
				{
					animationNumber = 4;
				}else
				{
					animationNumber = 7;
				}
			}else
			if(distX == 0)
			{
				if(distY == 1)
					animationNumber = 1;
				else
				if(distY == -1)
					animationNumber = 0;
			}else
			{
				if(distY == 0)
				{
					animationNumber = 3;
				}else
				if(distY == 1)
				{
					animationNumber = 5;
				}else
				if(distY == -1)
				{
					animationNumber = 6;
				}
			}

			targetPosition = new Vector2(next.x*GameScreen.tileWidth,next.y*GameScreen.tileHeight);

			// Clamping keeps the fraction at most 1, so the step ends on the target. With
			// timeForOneTile 0.5, a timer of 0.25 puts the enemy halfway.
			if(tileLerpTimer>timeForOneTile)
				tileLerpTimer = timeForOneTile;

			Vector2 currentPos = new Vector2(on.x*GameScreen.tileWidth,on.y*GameScreen.tileHeight);
			if(moveInterrupt)
			{
				currentPos = lastPosition;
			}

			currentPos.interpolate(targetPosition,tileLerpTimer/timeForOneTile,Interpolation.linear);


			position = currentPos;

			if(position.x==targetPosition.x && position.y==targetPosition.y)
			{
				on = next;
				wayPoints.remove(next);
				tileLerpTimer = 0;
				moveInterrupt = false;
			}
		}else
		{
			// With no path the enemy snaps to its tile and takes the default route on the next
			// frame.
			position.set(on.x*GameScreen.tileWidth,on.y*GameScreen.tileHeight);
			setWayPoints(defaultWaypoints);
			animationTimer = 0;
		}

		hitRect.setPosition(position.x,position.y);
	}
}
