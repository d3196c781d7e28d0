/*
 * Animated, tile-walking base for characters. think moves the character along wayPoints by linear
 * interpolation between tile corners, taking timeForOneTile seconds per tile, and keeps hitRect on
 * the position. draw advances animation frames and draws the cell whose row is animationNumber and
 * whose column is animationFrame. setWayPoints can redirect a character mid-step, and the next
 * step then starts from the current pixel position instead of a tile corner.
 */
package com.nornemex.hackinator.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.GameScreen;
import com.nornemex.hackinator.pathfinding.TileNode;

import java.util.ArrayList;
import java.util.List;

public abstract class GameCharacter extends Entity
{

	float drawWidth;
	float drawHeight;
	
	TextureRegion[][] characterTextures;
	
	//Animation setup
	protected int animationNumber = 0;
	protected int animationFrame = 0;
	protected int animationLength = 1;
	protected float animationTimer = 0;
	protected float frameTime = 0.125f;

	//movement
	public List<TileNode> wayPoints = new ArrayList<TileNode>();
	public float effectTimer;

	protected float tileLerpTimer = 0;
	protected float timeForOneTile = 0f;
	protected Vector2 targetPosition;
	protected boolean moveInterrupt = false;
	float moveInterruptTime = 0;
	protected Vector2 lastPosition;

	public TileNode on;

	public Polygon hitRect;
	public int health = 100;

	public GameCharacter(TileNode on)
	{
		this.on = on;
		// Tile coordinates become pixels by multiplying by the tile size; tile (3,2) with 32-pixel
		// tiles is (96,64).
		position = new Vector2(on.x*GameScreen.tileWidth,on.y*GameScreen.tileHeight);
		velocity = new Vector2(0,0);
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		// Frames stop advancing while a dialog is shown, but the current frame is still drawn.
		if(!GameScreen.gameMap.isDialogShown)
		{
			animationTimer+=Gdx.graphics.getDeltaTime()*GameScreen.timeScale;

			// At frameTime 0.125 the frame changes about eight times a second, so a four-frame
			// loop lasts half a second. Time past the threshold is dropped.
			if(animationTimer>frameTime)
			{
				animationTimer=0;
				animationFrame++;
			}

			if(animationFrame>=animationLength)
				animationFrame=0;
		}
		// Resets the tint so that a colour left on the batch doesn't carry over.
		batch.setColor(Color.WHITE);
		batch.draw(characterTextures[animationNumber][animationFrame],position.x,position.y,drawWidth,drawHeight);
	}

	public void debugDraw(ShapeRenderer renderer)
	{
		renderer.polygon(hitRect.getTransformedVertices());
	}

	public abstract void drawParticles(SpriteBatch batch);

	public abstract void interractWith(GameCharacter otherCharacter);
	public void setWayPoints(List<TileNode> wayps)
	{
		// Applies only mid-walk with a non-empty new path. The catch-up time scales with distance:
		// 16 pixels with 32-pixel tiles and timeForOneTile 0.5 takes 0.25 seconds.
		if(!wayPoints.isEmpty()&&!wayps.isEmpty())
		{
			moveInterrupt = true;
			// While walking, think replaces position with a new vector, so this reference keeps
			// the start point of the catch-up move.
			lastPosition = position;

			Vector2 nextTilePos = new Vector2(wayps.get(0).x*GameScreen.tileWidth,wayps.get(0).y*GameScreen.tileHeight);
			float dst = nextTilePos.dst(position);

			moveInterruptTime = (dst/GameScreen.tileWidth)*timeForOneTile;

			tileLerpTimer = 0f;
		}
		wayPoints = wayps;
		tileLerpTimer=0;
	} 


	@Override
	public void think()
	{
		if(health<=0)
		{
			kill();
		}

		if(!wayPoints.isEmpty())
		{
			tileLerpTimer+=Gdx.graphics.getDeltaTime()*GameScreen.timeScale;

			TileNode next = wayPoints.get(0);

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

			// An interrupted step is not clamped; it ends through the elapsed-time test below
			// instead.
			if(tileLerpTimer>timeForOneTile&&!moveInterrupt)
				tileLerpTimer = timeForOneTile;

			Vector2 currentPos = new Vector2(on.x*GameScreen.tileWidth,on.y*GameScreen.tileHeight);

			if(moveInterrupt)
			{
				currentPos.set(lastPosition);
			}

			currentPos.interpolate(targetPosition,tileLerpTimer/(moveInterrupt?moveInterruptTime:timeForOneTile),Interpolation.linear);

			position = currentPos;

			if((position.x==targetPosition.x && position.y==targetPosition.y)||(moveInterrupt&&tileLerpTimer>=moveInterruptTime))
			{
				on = next;
				wayPoints.remove(next);
				tileLerpTimer = 0;
				moveInterrupt = false;
			}
		}else
		{
			// With no path, the character snaps to its tile corner and the animation timer
			// restarts.
			position.set(on.x*GameScreen.tileWidth,on.y*GameScreen.tileHeight);
			animationTimer=0;
		}

		hitRect.setPosition(position.x,position.y);
	}
}
