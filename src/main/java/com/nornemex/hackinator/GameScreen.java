/*
 * Runs the main gameplay screen, loading tiled maps and driving each frame through input, game
 * logic and layered rendering. render first pans the camera when the mouse is near a screen edge,
 * then advances the world in updateLogics, then draws three offscreen passes (a light map, the
 * world scene and an optional hack menu). It composites them through a post-process shader and
 * finishes with the HUD and any dialog. Enemies, hackables, lights, pickups, explosions and map
 * metrics are static, so other classes register with them directly, and changeMap rebuilds them
 * for each map. create must run before render, loadGame or changeMap, because it builds the
 * camera, buffers and music that those methods use.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.nornemex.hackinator.entity.Enemy;
import com.nornemex.hackinator.entity.Player;
import com.nornemex.hackinator.hack.Hack;
import com.nornemex.hackinator.hack.HackType;
import com.nornemex.hackinator.hack.Hackable;
import com.nornemex.hackinator.hack.PowerSupply;
import com.nornemex.hackinator.items.Battery;
import com.nornemex.hackinator.items.Pickup;
import com.nornemex.hackinator.lighting.Light;
import com.nornemex.hackinator.pathfinding.TileNode;
import com.nornemex.hackinator.savegame.SavedGame;
import com.nornemex.hackinator.weapon.Explosion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Owns the cameras, render targets, fonts, music and the active map, and turns left clicks into
 * either a hack or a path move.
 */
public class GameScreen extends LDScreen {


	private ShapeRenderer shapeRenderer;
	private SpriteBatch spriteBatch;
	/**
	 * Receives the whole world scene each frame, which is later drawn to the screen through
	 * postProcessShader.
	 */
	private FrameBuffer postProcessBuffer;
	/**
	 * Lights are drawn into this target each frame; its texture is bound to texture unit 1 and
	 * read by the post-process shader as u_lightmap.
	 */
	private FrameBuffer lightMap;
	/**
	 * Allocated only on frames where the hack menu is open, and disposed at the end of that
	 * frame's composite.
	 */
	private FrameBuffer hackMenuBuffer;
	private ShaderProgram postProcessShader;

	/**
	 * Toggled with F10 and passed to the shader as enablecrt (1 or 0), but only when the shader
	 * declares that uniform.
	 */
	boolean enableCRTEffect = false;

	/**
	 * Multiplies the final full-screen quad: red while a red camera shake runs, white otherwise.
	 */
	Color postProcessTint = Color.WHITE;
	Color ambientLight = Color.WHITE;

	/**
	 * Static, so it outlives a single map; changeMap clears it and loadGame replaces it with the
	 * saved list.
	 */
	private static List<Light> lights = new ArrayList<>();

	/**
	 * Sent as the randomFactor uniform; doCameraShake raises it to 0.2, and it drops back to 0
	 * once the shake ends.
	 */
	private float randomFactorForPostProcessShader=0;

	public static BitmapFont font32, font16, font8, font;

	/**
	 * Width and height in tiles, copied from gameMap by changeMap and loadGame so other classes
	 * can read them statically.
	 */
	public static int mapWidth, mapHeight;
	public static float tileWidth, tileHeight;
	public static GameMap gameMap;
	private OrthographicCamera camera;
	/**
	 * Left at the origin, so screen-space draws use -resolution / 2 as their lower-left corner.
	 */
	private OrthographicCamera screenCamera;
	private Vector2 bounds;

	/**
	 * The shake runs while the timer, counting up from 0, is below the duration.
	 */
	float cameraShakeTimer;
	float cameraShakeDuration;
	float cameraShakeIntensity;
	boolean cameraShakeRed=false;

	float globalTime;

	/**
	 * 1.0 normally and 0.05 while a hack is in progress; static so other classes can read it.
	 */
	public static float timeScale;
	Player player;
	static List<Enemy> enemies = new ArrayList<>();
	/**
	 * Reused each tick to collect dead enemies, so they leave the list only after iteration has
	 * finished.
	 */
	List<Enemy> enemyRemoveList = new ArrayList<>();
	static List<Hackable> hackables = new ArrayList<>();
	List<TileNode> currentPath = new ArrayList<>();

	Music mainMusic;

	/**
	 * Screen-pixel copy of the mouse position at the last left click, turned into world
	 * coordinates by doMove and doHack.
	 */
	Vector2 mousePosAtClickMenuOpen;

	Hack hack;
	TextureRegion statusBG = new TextureRegion(new Texture(Gdx.files.internal("textures/hackgui.png")));
	String statusText = "STATUS";

	private float statusTextBlinkingTimer=0;
	private float statusTextBlinkPeriod = 0.5f;
	private boolean statusTextBlink = true;

	/**
	 * Shown at the foot of the status panel while statusMessageTimer is below 2.5 seconds, so
	 * setting the message and zeroing the timer displays it.
	 */
	public static String statusMessage = "HELLO";
	public static float statusMessageTimer = 0;

	public static List<Explosion> globalExplosionList = new ArrayList<>();

	public static List<Pickup> globalPickupList = new ArrayList<>();
	/**
	 * Pickups collected this tick are queued here and then removed from globalPickupList after the
	 * scan.
	 */
	public static List<Pickup> globalPickupRemoveList = new ArrayList<>();

	Random random = new Random();

	/**
	 * Counts up only after the last map is completed; at 4 seconds the screen switches to
	 * WinScreen.
	 */
	private float gameCompleteAnimateOutTimer = 0;

	boolean pause =false;

	public String[] args;
	public GameScreen(int w, int h, String[] args) {
		super(w, h, args);
		if (developerMode) {
		}
	}

	@Override
	public void show() {

	}

	public void setArgs(String[] args)
	{
		this.args = args;
	}

	public static GameMap getMap() {
		return gameMap;
	}


	/**
	 * The order matters: the camera must exist before changeMap sets its position, and the music
	 * must exist before changeMap can replace it on a last map. The Hack is built after the map so
	 * that it receives that map's player.
	 */
	public void create(int width, int height, String[] args) {
		this.args = args;


		if (developerMode) {
			System.out.println("DEVELOPER MODE ON");
		}

		camera = new OrthographicCamera(width, height);
		camera.setToOrtho(false, width, height);

		spriteBatch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();

		postProcessShader = new ShaderProgram(Gdx.files.internal("shaders/game_post_process_vertex.glsl"), Gdx.files.internal("shaders/game_post_process_fragment.glsl"));
		postProcessBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
		random = new Random();

		font = new BitmapFont(Gdx.files.internal("dos.fnt"), Gdx.files.internal("dos.png"), false);
		font32 = font;
		font16 = new BitmapFont(Gdx.files.internal("dos16.fnt"), Gdx.files.internal("dos16.png"), false);
		font8 = new BitmapFont(Gdx.files.internal("dos8.fnt"), Gdx.files.internal("dos8.png"), false);


		mainMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/hackinator_battle_music.ogg"));
		mainMusic.setVolume(0.5f);
		mainMusic.setLooping(true);
		mainMusic.play();
		// The literal "NULL" means no map argument was given, and null means -m came without a
		// value; both fall back to Map_0.
		String firstMap = ArgsUtil.getArgParams(args,1,"-m","--map")[0];

		changeMap(firstMap == null || firstMap.equals("NULL") ? "Map_0" : firstMap);

		resolution = new Vector2(width, height);
		screenCamera = new OrthographicCamera(width, height);
		// Map size in pixels, taking tiles as 32 units, less half the window size.
		bounds = new Vector2(mapWidth * 32f - Gdx.graphics.getWidth() / 2f, mapHeight * 32f - Gdx.graphics.getHeight() / 2f);

		hack = new Hack(resolution, font16,player);
		// Sized to the resolution, the same as postProcessBuffer, so both textures line up when
		// the shader samples them together.
		lightMap = new FrameBuffer(Pixmap.Format.RGBA8888, (int) resolution.x, (int) resolution.y, false);
	}

	/**
	 * Returns false and changes nothing when no save exists. Otherwise it swaps every static
	 * collection, the map and its metrics, the player, the camera position, the status message and
	 * the clock for the saved ones. It needs create to have run first, because it moves the
	 * camera.
	 */
	public boolean  loadGame()
	{
		SavedGame savedGame = SavedGame.tryLoadGame();

		if (savedGame != null)
		{
			enemies = savedGame.savedEnemies;
			globalPickupList = savedGame.savedPickups;
			globalExplosionList = savedGame.savedExplosions;
			lights = savedGame.savedLights;
			hackables =savedGame.savedHackables;
			gameMap = savedGame.savedMap;
			tileWidth = gameMap.tileWidth;
			tileHeight = gameMap.tileHeight;
			mapWidth = gameMap.mapWidth;
			mapHeight = gameMap.mapHeight;
			player = savedGame.savedPlayer;
			camera.position.set(savedGame.savedCameraPosition,0);
			statusMessage = savedGame.savedStatusMessage;
			statusMessageTimer = savedGame.savedStatusMessageTimer;
			globalTime = savedGame.savedGlobalTime;

			return true;
		}

		return false;
	}

	/**
	 * Entities register themselves here; changeMap clears the list for each new map.
	 */
	public static void addHackable(Hackable h)
	{
		hackables.add(h);
	}

	/**
	 * Restarts a shake. Each following tick offsets the camera on each axis by a random amount in
	 * [-intensity, intensity), so an intensity of 4 shifts it by up to 4 units per frame.
	 */
	public void doCameraShake(float duration, float intensity, boolean doRed) {
		cameraShakeTimer = 0;
		cameraShakeDuration = duration;
		cameraShakeIntensity = intensity;
		randomFactorForPostProcessShader = 0.2f;
		cameraShakeRed = doRed;

	}

	/**
	 * Turns the click into world space by adding the camera centre less half the resolution. A
	 * click at (100, 50) with the camera at (800, 500) and a 1280x720 resolution gives (260, 190).
	 * With 32-unit tiles that is column 8, row 5. The target is clamped onto the map, and the
	 * player is given a path to it from its current tile.
	 */
	public void doMove() {
		float pressX = mousePosAtClickMenuOpen.x;
		float pressY = mousePosAtClickMenuOpen.y;
		pressX += camera.position.x - resolution.x / 2;
		pressY += camera.position.y - resolution.y / 2;
		int row = (int) (pressY / tileHeight);
		int col = (int) (pressX / tileWidth);


		int playerRow = (int) (player.position.y / tileHeight);
		int playerCol = (int) (player.position.x / tileWidth);


		row = mapHeight - (mapHeight - row);
		// Clicks beyond the map edge target the nearest edge tile instead of indexing outside the
		// grid.
		if (row > mapHeight - 1) {
			row = mapHeight - 1;
		}

		if (row < 0) {
			row = 0;
		}
		if (col > mapWidth - 1) {
			col = mapWidth - 1;
		}

		if (col < 0) {
			col = 0;
		}


		if (playerRow > mapHeight - 1) {
			playerRow = mapHeight - 1;
		}

		if (playerRow < 0) {
			playerRow = 0;
		}
		if (playerCol > mapWidth - 1) {
			playerCol = mapWidth - 1;
		}

		if (playerCol < 0) {
			playerCol = 0;
		}

		// The path starts at the player's current tile node (player.on), not at the clamped
		// playerRow and playerCol.
		currentPath = gameMap.pathfindingMap.getPathFromTo(player.on.x, player.on.y, col, row);
		// Drops the starting tile, so the first waypoint is a neighbouring tile rather than the
		// tile the player already stands on.
		currentPath.remove(player.on);
		player.setWayPoints(currentPath);


	}

	/**
	 * Returns true whenever the click lands on a hackable, even when the hack is refused, so the
	 * click doesn't also move the player. Enemies take precedence over other hackables. Within
	 * each list the last match wins, because the loops don't break.
	 */
	public boolean doHack() {

		float pressX = mousePosAtClickMenuOpen.x;
		float pressY = mousePosAtClickMenuOpen.y;

		pressX += camera.position.x - resolution.x / 2;
		pressY += camera.position.y - resolution.y / 2;

		Hackable toHack = null;

		for (Enemy e : enemies) {
			if (e.getHitRect().contains(pressX, pressY)) {
				toHack = e;
			}
		}

		if (toHack == null) {

			for (Hackable h : hackables) {
				if (h.getHitRect().contains(pressX, pressY)) {
					toHack = h;
				}
			}
		}


		if (toHack == null)
			return false;

		// On the last map the power supply can't be hacked while pendrives remain
		if (gameMap.pathfindingMap.lastMap && toHack instanceof PowerSupply)
		{
			// Returning true here swallows the click, so the player neither hacks nor moves.
			if (!gameMap.mapPendriveList.isEmpty())
			{
				return true;
			}
		}

		hack.initiateHack(toHack, player);


		return true;


	}

	@Override
	public void onMouseDown(int button) {
		if (button == Input.Buttons.LEFT) {
			// Copied so that later updates to mouseCoordinates don't change the position that
			// doMove and doHack read.
			mousePosAtClickMenuOpen = new Vector2(mouseCoordinates);
			if (!doHack())
			{
				doMove();
			}

		}
	}

	@Override
	public void onMouseUp(int button) {

	}


	/**
	 * Edge scrolling: the normalised mouse position runs from 0 to 1, and within 5% of an edge the
	 * camera pans 400 units per second, about 6.4 units at a 0.016 s delta. render calls this
	 * before updateLogics, so the map clamps apply in the same frame.
	 */
	public void handleInput(float delta) {
		float mouseX = mouseNormalCoordinates.x;
		float mouseY = mouseNormalCoordinates.y;

		if (mouseX < 0.05f)
			camera.position.x -= 400 * delta;
		else if (mouseX > 0.95f)
			camera.position.x += 400 * delta;

		if (mouseY < 0.05f)
			camera.position.y -= 400 * delta;
		else if (mouseY > 0.95f)
			camera.position.y += 400 * delta;

	}


	/**
	 * One simulation tick. Entities think only while no dialog is shown; after that come death
	 * handling, pickups, the hack, the shake, the time scale, the camera clamps, the exit checks,
	 * the status text and the end-game fade-out.
	 */
	public void updateLogics() {
		gameMap.update(player);

		if (!gameMap.isDialogShown) {
			player.think();

			for (Enemy e : enemies) {
				e.think(enemies, player);
				gameMap.pathfindingMap.checkProjectileCollisions(e.weapon);
			}

			// Weapons of dead enemies are destroyed when they are collected, before the enemies
			// are removed.
			enemyRemoveList.clear();
			for (Enemy e : enemies) {
				if (!e.alive) {
					enemyRemoveList.add(e);
					e.weapon.destroy();
				}
			}

			// Spawns a 32x32 explosion at each enemy and queues every enemy. removeAll matches by
			// element, so an enemy that is both dead and queued here is still removed cleanly.
			if (gameMap.blowUpAllEnemies) {
				for (Enemy e : enemies) {
					globalExplosionList.add(new Explosion(e.position.x, e.position.y, 32, 32));

				}
				enemyRemoveList.addAll(enemies);
			}

			enemies.removeAll(enemyRemoveList);

		}

		// On death the same map is reloaded by name, which resets the enemies, lights, hackables
		// and player. Developer mode skips this and pins health and energy at 999.
		if (!player.alive && !developerMode) {
			changeMap(gameMap.mapName);
		}


		if (developerMode) {
			player.health = 999;
			player.energy = 999;
		}


		// Only Battery pickups react here: each one overlapping the player adds 75 energy and is
		// queued for removal.
		for (Pickup p : globalPickupList) {

			if (Intersector.overlapConvexPolygons(p.hitRect, player.hitRect)) {
				if (p instanceof Battery) {
					player.energy += 75;
					globalPickupRemoveList.add(p);
				}
			}

		}

		globalPickupList.removeAll(globalPickupRemoveList);

		// Updated before badHack is read, so a failed hack this tick triggers the red shake at
		// once.
		hack.update();

		if (hack.badHack) {
			hack.badHack = false;
			doCameraShake(0.5f, 4f, true);
		}

		if (cameraShakeTimer < cameraShakeDuration) {
			cameraShakeTimer += Gdx.graphics.getDeltaTime();
			// Offsets accumulate on the camera rather than being undone, so it drifts randomly;
			// the clamps below keep it over the map.
			camera.position.add(new Vector3(random.nextFloat() * cameraShakeIntensity * 2 - cameraShakeIntensity, random.nextFloat() * cameraShakeIntensity * 2 - cameraShakeIntensity, 0));
			if (cameraShakeRed) {
				postProcessTint = Color.RED;
			}
		} else {
			postProcessTint = Color.WHITE;
			randomFactorForPostProcessShader = 0;
		}

		if (!hack.hacking) {
			timeScale = 1.0f;
		} else {
			timeScale = 0.05f;
		}


		// Keeps the view inside the map. With a 1280-wide view and a 60x32 = 1920-unit map, x
		// stays within [640, 1280]. If the map is narrower than the view, the upper clamp runs
		// last and wins.
		if (camera.position.x < resolution.x / 2)
			camera.position.x = resolution.x / 2;

		if (camera.position.y < resolution.y / 2)
			camera.position.y = resolution.y / 2;

		if (camera.position.x > mapWidth * tileWidth - resolution.x / 2)
			camera.position.x = mapWidth * tileWidth - resolution.x / 2;

		if (camera.position.y > mapHeight * tileHeight - resolution.y / 2)
			camera.position.y = mapHeight * tileHeight - resolution.y / 2;

		// This exit check also lets developer mode proceed early. On the last map it leads to the
		// win screen instead of loading a next map.
		if (gameMap.canProceed || developerMode) {
			// Either moves on to nextMapName or, on the last map, stops the music and switches to
			// WinScreen through switchScreen and nextScreen.
			if (Intersector.overlapConvexPolygons(gameMap.pathfindingMap.endArea.hitRect, player.hitRect)) {
				if (!gameMap.pathfindingMap.lastMap)
					changeMap(gameMap.pathfindingMap.nextMapName);
				else {
					switchScreen = true;
					nextScreen = new WinScreen((int) resolution.x,(int) resolution.y,args);
					mainMusic.stop();
				}
			}
		}

		// An asterisk marks the selected hack type, the underscore cursor shows only on the
		// blink-on phase, and the status message is appended while its timer is below 2.5 s.
		statusText = "STATUS\nHP~" + player.health + "\nENERGY~" + player.energy+"\n"+((hack.currentHacktype==HackType.MALFUNCTION) ? "*" : "")+"(Q)MALFUNCTION\n"
			+((hack.currentHacktype==HackType.SHUTDOWN) ? "*" : "")+"(W)SHUTDOWN\n"+((hack.currentHacktype==HackType.ALLY) ? "*" : "")+"(E)ALLY\n"
				+((hack.currentHacktype==HackType.SELFDESTRUCT) ? "*" : "")+"(R)SELF DESTRUCT\n"+"root@hackminator>"
				+(statusTextBlink ? "_" : "")+"\n"+(statusMessageTimer<2.5f ? statusMessage : "");


		// Growth stops just past 2.5 s, which hides the message until something resets the timer.
		if (statusMessageTimer < 2.5f) {
			statusMessageTimer += Gdx.graphics.getDeltaTime();
		}

		statusTextBlinkingTimer+=Gdx.graphics.getDeltaTime();

		// Toggles every 0.5 s, so the cursor blinks on a one-second cycle.
		if (statusTextBlinkingTimer>=statusTextBlinkPeriod)
		{
			statusTextBlinkingTimer=0;
			if (statusTextBlink)
				statusTextBlink =false;
			else
				statusTextBlink = true;
		}


		// A second exit path: whatever canProceed says, reaching the end area on a non-last map
		// with every pendrive collected loads the next map.
		if (Intersector.overlapConvexPolygons(gameMap.pathfindingMap.endArea.hitRect, player.hitRect))
		{

			if (!gameMap.pathfindingMap.lastMap)
			{
				if (gameMap.mapPendriveList.isEmpty()) {
					changeMap(gameMap.pathfindingMap.nextMapName);
				}
			}
		}

		// Each tick after the last map is completed, the shake restarts with intensity timer * 2
		// (4 at two seconds in), and the music volume drops by timer / 8 until it reaches 0 at
		// four seconds.
		if (gameMap.mapCompleted)
		{
			if (gameMap.pathfindingMap.lastMap) {
				gameCompleteAnimateOutTimer += Gdx.graphics.getDeltaTime();
				doCameraShake(1, gameCompleteAnimateOutTimer*2,false);
				mainMusic.setVolume(0.5f-gameCompleteAnimateOutTimer/8);

			}
		}


		if (gameCompleteAnimateOutTimer>=4)
		{
			switchScreen = true;
			nextScreen = new WinScreen((int) resolution.x,(int) resolution.y,args);
		}


	}

	/**
	 * Static registration used by entities; changeMap clears all lights.
	 */
	public static void addLight(Light l) {
		lights.add(l);
	}

	public static void removeLight(Light l) {
		lights.remove(l);
	}


	/**
	 * The light map is drawn first, then the scene buffer, then the optional hack menu buffer. The
	 * scene is composited with the light map through postProcessShader, and the hack menu, status
	 * HUD and dialog are drawn on top in that order.
	 */
	@Override
	public void render(float delta) {


		handleInput(delta);
		updateLogics();
		globalTime += delta;
		camera.update();
		screenCamera.update();

		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.setShader(null);

		// Clears the light map by painting it black rather than with glClear, then adds each light
		// using the world camera's projection.
		lightMap.begin();
		shapeRenderer.setProjectionMatrix(screenCamera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.BLACK);
		shapeRenderer.rect(-resolution.x / 2, -resolution.y / 2, resolution.x, resolution.y);
		shapeRenderer.end();

		spriteBatch.begin();
		for (Light l : lights)
			l.draw(spriteBatch);
		spriteBatch.end();
		spriteBatch.flush();
		lightMap.end();

		spriteBatch.flush();

		// RENDERING MAIN GAME AND MAP

		postProcessBuffer.begin();

		shapeRenderer.setProjectionMatrix(screenCamera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(new Color(0.0f, 0.0f, 0.0f, 1f));
		shapeRenderer.rect(-resolution.x / 2, -resolution.y / 2, resolution.x, resolution.y);
		shapeRenderer.end();

		shapeRenderer.setProjectionMatrix(camera.combined);
		gameMap.drawBackground(camera);

		spriteBatch.setShader(null);


		spriteBatch.begin();
		spriteBatch.end();
		spriteBatch.flush();
		spriteBatch.begin();
		// Draw order sets layering: enemies with their weapons and hack percentages, then pickups,
		// player particles, the player and explosions.
		for (Enemy e : enemies) {

			e.draw(spriteBatch);
			e.weapon.draw(spriteBatch);
			e.drawHackPercentage(spriteBatch);


		}

		for (Pickup p : globalPickupList) {
			p.draw(spriteBatch);
		}

		player.drawParticles(spriteBatch);

		player.draw(spriteBatch);

		for (Explosion e : globalExplosionList) {
			e.draw(spriteBatch);
		}


		spriteBatch.end();

		// The foreground layer is drawn after the entities so that it covers them.
		gameMap.drawForeground(camera, spriteBatch);

		spriteBatch.flush();

		// Each enemy's visibility line goes into the scene buffer as line shapes, under the world
		// camera.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		for (Enemy e : enemies)
			e.debugDrawVisibilityLine(shapeRenderer);

		shapeRenderer.end();
		postProcessBuffer.end();
		// END OF MAIN DRAW

		spriteBatch.setProjectionMatrix(camera.combined);


		// The menu's shapes are drawn before its sprites, both under the screen projection, into a
		// buffer built this frame.
		if (hack.isOpen()) {
			spriteBatch.setProjectionMatrix(screenCamera.combined);
			shapeRenderer.setProjectionMatrix(screenCamera.combined);

			hackMenuBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) resolution.x, (int) resolution.y, false);
			hackMenuBuffer.begin();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			hack.draw(shapeRenderer);
			shapeRenderer.end();
			spriteBatch.begin();
			hack.draw(spriteBatch);
			spriteBatch.end();
			hackMenuBuffer.end();
		}


		spriteBatch.setShader(postProcessShader);

		// A new region is made every frame, so the vertical flip of the frame buffer texture is
		// applied once rather than toggling.
		TextureRegion bufferRegion = new TextureRegion(postProcessBuffer.getColorBufferTexture());


		Texture lightMapTexture = lightMap.getColorBufferTexture();
		// The light map goes on unit 1 to match u_lightmap = 1, and unit 0 is left active for the
		// scene texture that the batch draws.
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
		lightMapTexture.bind();

		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
		bufferRegion.getTexture().bind();
		bufferRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		bufferRegion.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		bufferRegion.flip(false, true);



		spriteBatch.setProjectionMatrix(screenCamera.combined);
		spriteBatch.begin();
		// Uniforms are set after begin because SpriteBatch binds its shader there. Optional
		// uniforms are checked with hasUniform, while u_lightmap and ambient are set without a
		// check.
		if (postProcessShader.hasUniform("time"))
			postProcessShader.setUniformf("time", globalTime);

		if (postProcessShader.hasUniform("resolution"))
			postProcessShader.setUniformf("resolution", resolution);

		if (postProcessShader.hasUniform("randomFactor"))
			postProcessShader.setUniformf("randomFactor", randomFactorForPostProcessShader);

		if (postProcessShader.hasUniform("enablecrt"))
			postProcessShader.setUniformi("enablecrt", enableCRTEffect ? 1 : 0);

		postProcessShader.setUniformi("u_lightmap", 1);
		postProcessShader.setUniformf("ambient", ambientLight);


		// The tint multiplies the composited scene, turning it red during a red shake.
		spriteBatch.setColor(postProcessTint);
		spriteBatch.draw(bufferRegion, -resolution.x / 2, -resolution.y / 2, resolution.x, resolution.y);
		spriteBatch.setColor(Color.WHITE);
		spriteBatch.end();
		spriteBatch.flush();


		if (hack.isOpen()) {
			// The menu is overlaid through the hack's own shader, and its buffer is disposed right
			// after being drawn.
			spriteBatch.setShader(hack.hackMenuShader);
			TextureRegion hackMenuBufferRegion = new TextureRegion(hackMenuBuffer.getColorBufferTexture());
			hackMenuBufferRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			hackMenuBufferRegion.flip(false, true);
			spriteBatch.begin();
			hack.setShaderUniforms();
			spriteBatch.draw(hackMenuBufferRegion, -resolution.x / 2, -resolution.y / 2, resolution.x, resolution.y);


			spriteBatch.end();

			spriteBatch.flush();
			hackMenuBuffer.dispose();
		}

		spriteBatch.setProjectionMatrix(screenCamera.combined);
		spriteBatch.setShader(null);
		spriteBatch.begin();
		spriteBatch.setColor(new Color(1, 1, 1, 0.5f));
		// A half-transparent 192x192 panel sits at the bottom-left, with the text starting 16
		// units in and 164 (32 * 5 + 4) units above the bottom edge; any dialog is drawn last, on
		// top.
		spriteBatch.draw(statusBG, -resolution.x / 2, -resolution.y / 2, 192, 192);
		font16.setColor(new Color(1.0f, 1.0f, 0.0f, 0.5f));
		spriteBatch.setColor(Color.YELLOW);
		font16.draw(spriteBatch, statusText, -resolution.x / 2 + 16, -resolution.y / 2 + 32 * 5 + 4);


		if (gameMap.isDialogShown)
			gameMap.shownDialog.draw(spriteBatch);
		spriteBatch.end();


	}

	/**
	 * Loads tilemaps/<mapName>.tmx and disposes the previous map's TiledMap. hackables is cleared
	 * before the new GameMap is built, while lights and enemies are cleared after it; enemies are
	 * then refilled from mapEnemyList. The camera starts at the spawn tile times the tile size,
	 * and a last map swaps the music for a louder track. It needs camera and mainMusic from
	 * create.
	 */
	public void changeMap(String mapName) {
		TiledMap map = new TmxMapLoader().load("tilemaps/" + mapName + ".tmx");
		hackables.clear();
		if (gameMap != null)
			gameMap.tiledMap.dispose();
		gameMap = new GameMap(map, resolution, mapName);
		lights.clear();
		enemies.clear();
		enemies.addAll(gameMap.mapEnemyList);
		player = gameMap.player;
		tileWidth = gameMap.tileWidth;
		tileHeight = gameMap.tileHeight;
		camera.position.set(gameMap.pathfindingMap.spawnArea.x * tileWidth, gameMap.pathfindingMap.spawnArea.y * tileHeight, 0);
		mapWidth = gameMap.mapWidth;
		mapHeight = gameMap.mapHeight;

		if (gameMap.pathfindingMap.lastMap) {
			mainMusic.stop();
			mainMusic.dispose();
			mainMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/hackinator_music.ogg"));
			mainMusic.setLooping(true);
			mainMusic.setVolume(0.8f);
			mainMusic.play();
		}
	}


	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		// font and font32 are the same object, so it is disposed only once; hackMenuBuffer is
		// released each frame in render.
		spriteBatch.dispose();
		shapeRenderer.dispose();
		postProcessBuffer.dispose();
		lightMap.dispose();
		postProcessShader.dispose();
		font.dispose();
		font16.dispose();
		font8.dispose();
		statusBG.getTexture().dispose();
		mainMusic.dispose();
	}

	/**
	 * Always returns false, so the key is never reported as handled. While a dialog shows, any key
	 * just closes it. Otherwise an open hack menu receives the pressed digit, or -1 for any other
	 * key, and a closed menu lets Q, W, E and R select the hack type. F10 to F12 work in every
	 * state.
	 */
	@Override
	public boolean keyDown(int keycode) {

		int numberPressed = -1;


		String keyString = Input.Keys.toString(keycode);
		// Only key names made of a single digit count, giving 0 to 9.
		if (keyString.matches("[0123456789]")) {
			numberPressed = Integer.valueOf(keyString);
		}

		if (!gameMap.isDialogShown) {
			if (hack.isOpen()) {

				hack.tryHack(numberPressed);
			} else {
				if (keycode == Input.Keys.Q) hack.currentHacktype = HackType.MALFUNCTION;
				else if (keycode == Input.Keys.E) hack.currentHacktype = HackType.ALLY;
				else if (keycode == Input.Keys.W) hack.currentHacktype = HackType.SHUTDOWN;
				else if (keycode == Input.Keys.R) hack.currentHacktype = HackType.SELFDESTRUCT;

			}

		} else {
			gameMap.isDialogShown = false;
			gameMap.shownDialog.hide();
		}


		if (keycode == Input.Keys.F11) {
			mainMusic.setVolume(0);
		}
		if (keycode == Input.Keys.F12) {
			mainMusic.setVolume(0.5f);
		}
		if (keycode == Input.Keys.F10) {
			enableCRTEffect = !enableCRTEffect;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
