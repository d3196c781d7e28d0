/*
 * Base for the game's screens, acting as both the libGDX Screen and the input processor LDGame
 * registers for it. The constructor records the size, the developer flag and the starting mouse
 * position, then calls the subclass's create. Mouse handling converts libGDX's top-left origin to
 * bottom-left pixel and 0–1 coordinates, and button events keep the LMB, RMB and MMB flags current
 * before calling onMouseDown or onMouseUp. LDGame checks switchScreen each frame; once it is true,
 * LDGame disposes this screen and moves to nextScreen, which must be set by then.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;

public abstract class LDScreen implements Screen,InputProcessor
{
	public int screenWidth;
	public int screenHeight;

	public Vector2 mouseCoordinates;
	public Vector2 mouseNormalCoordinates;
	public Vector2 resolution;

	public boolean LMB=false;
	public boolean RMB=false;
	public boolean MMB=false;

	public boolean switchScreen = false;

	public LDScreen nextScreen = null;

	protected boolean developerMode = false;

	public LDScreen(int w,int h,String[] args)
	{
		developerMode = ArgsUtil.containsString(args, "-d", "--developer");
		screenWidth = w;
		screenHeight = h;
		resolution = new Vector2(w,h);
		mouseCoordinates = new Vector2(Gdx.input.getX(),h-Gdx.input.getY());
		mouseNormalCoordinates = new Vector2(Gdx.input.getX()/resolution.x,(h-Gdx.input.getY())/resolution.y);

		// create runs inside this constructor, before the subclass's own field initializers run,
		// so a field that has an initializer and is also set in create ends up with the
		// initializer's value.
		create(w,h,args);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		switch(button)
		{
			case Input.Buttons.LEFT:
				LMB = true;
				break;
			case Input.Buttons.RIGHT:
				RMB = true;
				break;
			case Input.Buttons.MIDDLE:
				MMB = true;
				break;	
		}
		onMouseDown(button);
		return false;
	}

	public abstract void create(int width,int height,String[] args);

	@Override
	public abstract void show();

	@Override
	public abstract void render(float delta);

	@Override
	public abstract void resize(int width, int height);

	@Override
	public abstract void pause();

	@Override
	public abstract void resume();

	@Override
	public abstract void hide();

	@Override
	public abstract void dispose();

	@Override
	public abstract boolean keyDown(int keycode);

	@Override
	public abstract boolean keyUp(int keycode);

	@Override
	public abstract boolean keyTyped(char character);
	
	public abstract void onMouseDown(int button);
	public abstract void onMouseUp(int button);

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		switch(button)
		{
			case Input.Buttons.LEFT:
				LMB = false;
				break;
			case Input.Buttons.RIGHT:
				RMB = false;
				break;
			case Input.Buttons.MIDDLE:
				MMB = false;
				break;	
		}
		onMouseUp(button);
		return false;
	}
	
	public boolean mouseMoved(int screenX,int screenY)
	{
		// Flips y and divides by the resolution; with height 600, a cursor at screenY 100 becomes
		// y 500 and normalised y about 0.83.
		mouseCoordinates.set(screenX, screenHeight-screenY);
		mouseNormalCoordinates.set(screenX/resolution.x, (screenHeight-screenY)/resolution.y);
		return false;
	}

}
