package com.nornemex.hackinator;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Owns the active screen; render swaps to nextScreen once the current screen raises switchScreen,
 * so screens chain without returning here.
 */
public class LDGame extends ApplicationAdapter
{
	SpriteBatch batch;
	private LDScreen currentScreen;

	public String[] args;

	public LDGame(String[] args)
	{
		this.args = args;
	}
	@Override
	public void create()
	{
		//Create batch for spritebatch usage, set clear color and set current screen to the game screen
		batch = new SpriteBatch();
		Gdx.gl.glClearColor(0, 0, 0, 1);

		//check out the screen size and set the game screen
		currentScreen = new GameScreen(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),args);
	
		// GameScreen already receives args in its constructor; setArgs hands them over a second
		// time.
		if(currentScreen instanceof GameScreen) //safety cast
		{
			((GameScreen)currentScreen).setArgs(args);
		}

		Gdx.input.setInputProcessor(currentScreen);
	}

	public void handleInput()
	{

	}

	@Override
	public void render()
	{
		//Clear the screen with the clear color
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	
		// The swap happens before rendering, so the new screen draws in this same frame.
		if(currentScreen.switchScreen)
		{
			currentScreen.dispose();
			currentScreen = currentScreen.nextScreen;
			Gdx.input.setInputProcessor(currentScreen);
		}

		currentScreen.render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void dispose()
	{
		batch.dispose();
	}
}
