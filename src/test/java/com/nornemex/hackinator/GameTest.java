package com.nornemex.hackinator;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.nornemex.hackinator.pathfinding.TileNode;
import org.junit.After;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * One real window for all tests (under Xvfb in CI). Its render loop plays the LDGame that a test
 * started, as the desktop start does; test steps run on the render thread through onGl.
 */
public abstract class GameTest
{
	/**
	 * Volatile because the render thread and the test thread both read and write these fields.
	 */
	protected static volatile LDGame game;
	private static volatile RuntimeException crash;
	private static Thread appThread;

	@BeforeClass
	public static void startApplication() throws Exception
	{
		// One application serves every test class in the JVM.
		if (appThread != null)
			return;
		CountDownLatch ready = new CountDownLatch(1);
		// The Lwjgl3Application constructor runs the render loop until the window closes, so it
		// gets its own thread. Making the thread a daemon lets the JVM exit.
		appThread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(1280, 720);
			config.setForegroundFPS(60);
			new Lwjgl3Application(new ApplicationAdapter()
			{
				@Override
				public void create()
				{
					ready.countDown();
				}

				@Override
				public void render()
				{
					try
					{
						if (game != null)
							game.render();
					} catch (RuntimeException e)
					{
						// Clearing game stops further frames from rendering the broken game. The
						// next onGl reports the crash.
						game = null;
						crash = e;
					}
				}
			}, config);
		});
		appThread.setDaemon(true);
		appThread.start();
		assertTrue(ready.await(60, TimeUnit.SECONDS));
	}

	@After
	public void stopGame() throws Exception
	{
		// Cleared first so a crash from this test does not fail its own teardown.
		crash = null;
		onGl(() -> game = null);
	}

	protected static <T> T onGl(Callable<T> step) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(step);
		// The runnable runs on the render thread at the next frame. get() waits at most 60 s and
		// rethrows a step's exception wrapped in ExecutionException.
		Gdx.app.postRunnable(task);
		T result = task.get(60, TimeUnit.SECONDS);
		if (crash != null)
			throw new AssertionError("the game crashed", crash);
		return result;
	}

	protected interface Step
	{
		void run() throws Exception;
	}

	protected static void run(Step step) throws Exception
	{
		onGl(() -> {
			step.run();
			return null;
		});
	}

	/**
	 * Starts the game as DesktopLauncher does, with the mouse in the middle of the window, lets it
	 * play its first frames and closes the spawn dialog.
	 */
	protected static GameScreen start(String... args) throws Exception
	{
		GameScreen screen = onGl(() -> {
			LDGame started = new LDGame(args);
			started.create();
			game = started;
			GameScreen s = (GameScreen)Gdx.input.getInputProcessor();
			// Centre of the 1280x720 window, so edge scrolling does not move the camera.
			s.mouseMoved(640, 360);
			return s;
		});
		frames(3);
		if (GameScreen.gameMap.isDialogShown)
			key(screen, Input.Keys.SPACE);
		return screen;
	}

	protected static void play(float seconds) throws InterruptedException
	{
		// Real time passes, and the game keeps playing while the test sleeps.
		Thread.sleep((long)(seconds * 1000));
	}

	/**
	 * Waits until the game has drawn that many frames.
	 */
	protected static void frames(int count) throws Exception
	{
		for (int i = 0; i < count; i++)
			onGl(() -> null);
	}

	/**
	 * A left click at a point of the map, through the screen's input methods.
	 */
	protected static void click(GameScreen screen, float worldX, float worldY) throws Exception
	{
		onGl(() -> {
			Vector3 camera = camera(screen).position;
			int x = (int)(worldX - camera.x + screen.resolution.x / 2);
			// Screen y grows downward, so the y value is subtracted from the screen height.
			int y = screen.screenHeight - (int)(worldY - camera.y + screen.resolution.y / 2);
			screen.mouseMoved(x, y);
			screen.touchDown(x, y, 0, Input.Buttons.LEFT);
			screen.touchUp(x, y, 0, Input.Buttons.LEFT);
			// Puts the mouse back in the centre so the camera stops scrolling.
			return screen.mouseMoved(640, 360);
		});
	}

	protected static void clickTile(GameScreen screen, int x, int y) throws Exception
	{
		click(screen, (x + 0.5f) * GameScreen.tileWidth, (y + 0.5f) * GameScreen.tileHeight);
	}

	protected static void key(GameScreen screen, int keycode) throws Exception
	{
		run(() -> screen.keyDown(keycode));
	}

	/**
	 * Puts the player on a tile; its next think moves it there.
	 */
	protected static void teleport(GameScreen screen, int x, int y) throws Exception
	{
		run(() -> {
			// An empty path keeps an earlier walk from pulling the player away from the new tile.
			screen.player.setWayPoints(new ArrayList<TileNode>());
			screen.player.on = GameScreen.gameMap.pathfindingMap.get(x, y);
		});
		frames(3);
	}

	protected static OrthographicCamera camera(GameScreen screen) throws Exception
	{
		return (OrthographicCamera)field(screen, "camera");
	}

	protected static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
