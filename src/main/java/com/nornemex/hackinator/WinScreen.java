/*
 * Shows the closing credits and then ends the program. render runs a timed state machine on
 * animateTime: a one-second wait, a one-second shader fade-in through the animationControl
 * uniform, and ten seconds in which two credit blocks rise and fall in turn. A one-second fade-out
 * follows, after which a message dialog appears and the process exits. The camera is centred on
 * the origin, so x -width/2 is the left edge and y runs from -height/2 to height/2.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import javax.swing.JOptionPane;

public class WinScreen extends LDScreen
{
	SpriteBatch spriteBatch;
	ShapeRenderer shapeRenderer;
	ShaderProgram shaderProgram;
	BitmapFont font;

	public float animateTime = 0;

	public static enum AnimateState
	{
		ANIMATE_WAIT,
		ANIMATE_IN,
		STAY,
		ANIMATE_OUT
	}

	OrthographicCamera screenCamera;
	
	AnimateState animateState = AnimateState.ANIMATE_WAIT;

	Music endMusic;


	public WinScreen(int w,int h,String[] arr)
	{
		super(w,h,arr);
	}

	float text1Y = 0;
	float text2Y = 0;
	boolean firstFrame = true;

	@Override
	public void create(int width,int height,String[] args)
	{
		spriteBatch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		shaderProgram = new ShaderProgram(Gdx.files.internal("shaders/end_vertex.glsl").readString(),
				Gdx.files.internal("shaders/end_fragment.glsl").readString());
		font = new BitmapFont(Gdx.files.internal("dos.fnt"),Gdx.files.internal("dos.png"),false);

		screenCamera = new OrthographicCamera(width, height);
	}

	@Override
	public void show()
	{
		
	}

	@Override
	public void render(float delta)
	{
		// The first call after the screen becomes current draws nothing.
		if(firstFrame) //Fire, thats ugly.
		{
			firstFrame = false;
			return;
		}
		// This total comes from the graphics delta, not from the delta argument, and each state
		// measures its progress from it, so the phases start at 1, 2 and 12 seconds.
		animateTime += Gdx.graphics.getDeltaTime();

		screenCamera.update();

		// The uniforms are set after begin because begin binds the shader, and setUniformf acts on
		// the bound program.
		spriteBatch.setShader(shaderProgram);
		spriteBatch.setProjectionMatrix(screenCamera.combined);
		spriteBatch.begin();

		switch(animateState)
		{
			case ANIMATE_WAIT:
				if(animateTime>=1)
				{
					animateState = AnimateState.ANIMATE_IN;
				}
				shaderProgram.setUniformf("animationControl",0);
				break;
			case ANIMATE_IN:
				float inTime = animateTime-1;
				if(inTime>=1)
				{
					animateState = AnimateState.STAY;
				}
				shaderProgram.setUniformf("animationControl",inTime);
				break;
			case STAY:
				// This state never writes animationControl, so the value from the last ANIMATE_IN
				// frame stays in effect.
				float stayTime = animateTime-2;
				if(stayTime >= 10)
				{
					animateState = AnimateState.ANIMATE_OUT;
				}else
				if(stayTime<=5)
				{
					// Each block follows a half sine over five seconds. With height 600, stayTime
					// 0 gives -300 (the bottom edge), 2.5 gives 536-300 = 236, and 5 returns to
					// -300. The idle block is parked at 500000, far off screen.
					text1Y = (float)Math.sin(stayTime/5*3.14f)*(resolution.y-64)-resolution.y/2;
					text2Y = 500000;
				}else
				{
					text2Y = (float)Math.sin((stayTime-5)/5*3.14f)*(resolution.y-64)-resolution.y/2;
					text1Y = 500000;
				} 
				font.setColor(Color.BLUE);
				font.draw(spriteBatch,"Programming, sfx and music done by\n Alex Sample",-resolution.x/2,text1Y); 
				font.setColor(Color.YELLOW);
				font.draw(spriteBatch,"Game design, graphics and levels done by\n Robin Example",-resolution.x/2,text2Y); 
				break;
			case ANIMATE_OUT:
				float outTime = animateTime-12;
				// Fades from 1 down to 0 during the second after animateTime reaches 12.
				shaderProgram.setUniformf("animationControl", 1-outTime);
				if(outTime >= 1)
				{
					JOptionPane.showMessageDialog(null,"Thank you for playing our game! Hope you liked it playing as much, as we loved making it :)");
					// Exits with status 0 as soon as the dialog is closed.
					System.exit(0);
				}
				break;
		}
		font.setColor(Color.RED);
		font.draw(spriteBatch,"Hackinator",-resolution.x/2,resolution.y/2 - 32);

		spriteBatch.end();
	}

	@Override
	public void resize(int width, int height)
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void hide()
	{

	}

	@Override
	public void dispose()
	{

	}

	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY)
	{
		return false;
	}
	
	@Override
	public void onMouseDown(int button)
	{
	}
	
	@Override
	public void onMouseUp(int button)
	{
		
	}
}
