/*
 * Runs one level of a tile-based game and switches between levels. create loads fonts, shaders,
 * music and the first map. Each render call scrolls the camera from mouse position, advances game
 * state in updateLogics, draws a light map and the world into off-screen frame buffers, and blends
 * them through a post-process shader, with the hack menu and a status panel drawn over the result.
 * A left click first tries to start a hack on whatever is under the cursor and otherwise sends the
 * player along a path to the clicked tile. changeMap replaces the static map, enemy list, lights
 * and player; it runs at start, on death and when the end area is reached.
 */
package com.veltenia.ld32.game;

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
import com.nornemex.hackinator.GameMap;
import com.nornemex.hackinator.LDScreen;
import com.nornemex.hackinator.WinScreen;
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
import com.nornemex.hackinator.weapon.Explosion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameScreen extends LDScreen {


    private ShapeRenderer shapeRenderer;
    private SpriteBatch spriteBatch;

    ////////////////
    //POST PROCESS
    ////////////////

    private FrameBuffer postProcessBuffer;
    /**
     * Cleared to black and drawn with every registered light each frame, then bound to texture
     * unit 1 so the post-process shader can read it as u_lightmap.
     */
    private FrameBuffer lightMap;
    /**
     * Created anew and disposed within the same frame, and only while the hack menu is open.
     */
    private FrameBuffer hackMenuBuffer;
    private ShaderProgram postProcessShader;
    /**
     * Toggled with F10 and passed to the shader as the integer uniform enablecrt, 1 or 0.
     */
    boolean enableCRTEffect = false;
    /**
     * Static so addLight and removeLight can reach it; changeMap empties it when a new map loads.
     */
    private static List<Light> lights = new ArrayList<Light>();


    ///////////////////////////////
    // CAMERA, SCREEN AND MAP
    //////////////////////////////
    private float randomFactorForPostProcessShader = 0;
    /**
     * Map size in tiles, copied from gameMap by changeMap; used to clamp clicked tiles and the
     * camera.
     */
    public static int mapWidth, mapHeight;
    /**
     * Tile size in world units, taken from the loaded map; converts between world positions and
     * tile rows and columns.
     */
    public static float tileWidth, tileHeight;
    public static GameMap gameMap;
    private OrthographicCamera camera;
    /**
     * Never moved from the origin, so a quad drawn from -resolution/2 with size resolution covers
     * the whole screen; all screen-space passes use it.
     */
    private OrthographicCamera screenCamera;
    private Vector2 bounds;
    /**
     * The shake runs while the timer is below the duration; intensity is the largest offset added
     * to the camera on each axis per frame.
     */
    float cameraShakeTimer,cameraShakeDuration,cameraShakeIntensity;
    boolean cameraShakeRed = false;

    //////////
    //FONTS
    /////////

    public static BitmapFont font32;
    public static BitmapFont font16;
    public static BitmapFont font8;

    public static BitmapFont font;

    float globalTime ;
    /**
     * 1 during normal play and 0.05 while hack.hacking is set, recomputed each update.
     */
    public static float timeScale;

    Player player;

    ///////////////
    //PATHFINDING
    //////////////
    List<TileNode> currentPath = new ArrayList<TileNode>();


    ////////////////
    //ENEMY STUFF
    ////////////////
    static List<Enemy> enemies = new ArrayList<Enemy>();
    static List<Hackable> hackables = new ArrayList<Hackable>();

    Music mainMusic;

    public GameScreen(int w,int h) {
        super(w, h, new String[0]);
    }


    /**
     * Reused each update: cleared, filled with dead or blown-up enemies, then removed from enemies
     * in one call.
     */
    List<Enemy> enemyRemoveList = new ArrayList<Enemy>();

    ///////
    //HACK
   ///////
    boolean pause = false;
    /**
     * Copy of the mouse position at the moment of the left click, in screen pixels; doHack and
     * doMove both add the camera's bottom-left corner to it.
     */
    Vector2 mousePosAtClickMenuOpen;

    Hack hack ;
    /**
     * Loaded during field initialisation, so the screen must be constructed while a GL context
     * exists.
     */
    TextureRegion statusBG = new TextureRegion(new Texture(Gdx.files.internal("textures/hackgui.png")));
    String statusText = "STATUS";
    private float statusTextBlinkingTimer = 0f;
    private float statusTextBlinkPeriod = .5f;
    private boolean statusTextBlink = true;
    /**
     * Shown under the status text while statusMessageTimer is below 2.5 seconds; setting the timer
     * back to 0 shows a new message again.
     */
    public static String statusMessage = "HELLO";
    public static float statusMessageTimer = 0f;

    @Override
    public void show() {

    }
    Random random = new Random();

    public static GameMap getMap() {
        return gameMap;
    }

    /**
     * Order matters: the camera must exist before changeMap positions it, mainMusic must exist
     * before changeMap can replace it on a last map, and the Hack is built after changeMap because
     * it needs the loaded player.
     */
    @Override
    public void create(int width, int height, String[] args) {
        System.out.println("resize called");
        camera = new OrthographicCamera(width, height);
        // Puts the camera's y axis pointing up with the view covering 0..width and 0..height.
        camera.setToOrtho(false, width, height);
        System.out.println(camera.direction);
        spriteBatch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        //load shaders
        postProcessShader = new ShaderProgram(Gdx.files.internal("shaders/game_post_process_vertex.glsl"), Gdx.files.internal("shaders/game_post_process_fragment.glsl"));
        System.out.println("/*/*/*\n" + postProcessShader.getLog());
        // Holds the whole world image for one frame before the post-process shader draws it to the
        // screen.
        postProcessBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        random = new Random();

        font = new BitmapFont(Gdx.files.internal("dos.fnt"),Gdx.files.internal("dos.png"),false);
        font32 = font;
        font16 = new BitmapFont(Gdx.files.internal("dos16.fnt"),Gdx.files.internal("dos16.png"),false);
        font8 = new BitmapFont(Gdx.files.internal("dos8.fnt"),Gdx.files.internal("dos8.png"),false);
        mainMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/hackinator_battle_music.ogg"));
        mainMusic.setVolume(.5f);
        mainMusic.setLooping(true);
        mainMusic.play();
        changeMap("Map_0");
        resolution = new Vector2(width, height);
        screenCamera = new OrthographicCamera(width, height);
        bounds = new Vector2(mapWidth * 32 - Gdx.graphics.getWidth() / 2f, mapHeight * 32 - Gdx.graphics.getHeight() / 2f);
        ////////HACK STUFF
        hack = new Hack(resolution, font16, player);


        // Same size as the screen, so light-map and world texels line up one to one when the
        // shader samples both.
        lightMap = new FrameBuffer(Pixmap.Format.RGBA8888, (int) resolution.x, (int) resolution.y, false);
    }
    public static void addHackable(Hackable h) {
        hackables.add(h);
    }

    /**
     * Calling again restarts the shake from zero. The random factor stays at 0.2 until
     * updateLogics sees the timer pass the duration and sets it back to 0.
     */
    public void doCameraShake(float duration, float intensity,boolean doRed) {
        cameraShakeTimer = 0f;
        cameraShakeDuration = duration;
        cameraShakeIntensity = intensity;
        randomFactorForPostProcessShader = .2f;
        cameraShakeRed = doRed;
    }

    /**
     * Converts the click to world units by adding the camera's bottom-left corner. With the camera
     * at (1000, 500), a 1280x720 screen and a click at (100, 50), the world point is (460, 190);
     * with 32-unit tiles that is column 14, row 5.
     */
    public void doMove() {
        float pressX = mousePosAtClickMenuOpen.x;
        float pressY = mousePosAtClickMenuOpen.y;
        pressX += camera.position.x-resolution.x/2f;
        pressY += camera.position.y-resolution.y/2f;
        int row = (int) (pressY / tileHeight);
        int col = (int) (pressX / tileWidth);
        int playerRow = (int) (player.position.y / tileHeight);
        int playerCol = (int) (player.position.x / tileWidth);
        // This expression evaluates to row itself, so only the clamps that follow change it.
        row = mapHeight-(mapHeight-row);
        if(row > mapHeight-1)
            row = mapHeight-1;
        if(row < 0)
            row = 0;
        if(col > mapWidth-1)
            col = mapWidth-1;
        if(col < 0)
            col = 0;
        if(playerRow > mapHeight-1)
            playerRow = mapHeight-1;
        if(playerRow < 0)
            playerRow = 0;
        if(playerCol > mapWidth-1)
            playerCol = mapWidth - 1;
        if(playerCol < 0)
            playerCol = 0;
        // The path starts from player.on, the player's current tile, and ends at the clamped
        // clicked tile.
        currentPath = gameMap.pathfindingMap.getPathFromTo(player.on.x,player.on.y,col,row);


        // Drops the player's own tile if the path holds it, so the first waypoint is a
        // neighbouring tile.
        currentPath.remove(player.on);
            player.setWayPoints(currentPath);

    }
    //todo - make just one method out of this
    public boolean doHack() {
        // Returns true whenever an enemy or hackable lies under the click, even if no hack starts,
        // and in that case the click does not move the player. Enemies are checked first, and
        // among several overlapping targets the last one in the list wins.
        float pressX = mousePosAtClickMenuOpen.x;
        float pressY = mousePosAtClickMenuOpen.y;
        pressX += camera.position.x-resolution.x/2f;
        pressY += camera.position.y-resolution.y/2f;
        Hackable toHack = null;
        for(Enemy e:enemies) {
            if(e.getHitRect().contains(pressX,pressY)){
                toHack = e;
            }
        }
        System.out.println(toHack);

        if(toHack==null) {
        for(Hackable h:hackables) {
            if(h.getHitRect().contains(pressX,pressY))
               toHack = h;
        }
        }
        if(toHack == null)
            return false;
        else {
            // A hack starts unless all three hold: this is the last map, the target is a
            // PowerSupply, and pendrives are still left on the map.
            if (!gameMap.pathfindingMap.lastMap || !(toHack instanceof PowerSupply) || gameMap.mapPendriveList.isEmpty()) {
                hack.initiateHack(toHack, player);
            }
        }
        return true;

    }
    @Override
    public void onMouseDown(int button) {
        if(button == Input.Buttons.LEFT) {
            mousePosAtClickMenuOpen = new Vector2(mouseCoordinates);

           // Movement happens only when the click hit nothing hackable.
           if(!doHack())
               doMove();

        }
    }

    @Override
    public void onMouseUp(int button) {

    }

    /**
     * Scrolls the camera at 400 units per second while the mouse is within 5% of an edge of the
     * normalised 0..1 range. At a delta of 0.016 that is 6.4 units per frame.
     */
    public void handleInput(float delta) {
        float mouseX = mouseNormalCoordinates.x,mouseY = mouseNormalCoordinates.y;
        if(mouseX < 0.05f)
            camera.position.x -= 400 * delta;
        else if(mouseX > .95f)
            camera.position.x += 400*delta;
        if(mouseY < .05f)
            camera.position.y -= 400*delta;
        else if(mouseY > .95f)
            camera.position.y += 400*delta;

    }

    /**
     * One game step. Scrolling and shake move the camera before the clamp near the end pulls it
     * back inside the map. A map change here takes effect before render draws anything.
     */
    public void updateLogics() {

        gameMap.update(player);
        // While a dialog is shown, the player and enemies do not think or move.
        if(!gameMap.isDialogShown) {
            player.think();
            for (Enemy e : enemies) {
                e.think(enemies, player);
                gameMap.pathfindingMap.checkProjectileCollisions(e.weapon);
            }
            enemyRemoveList.clear();
            for (Enemy e : enemies) {
                if (!e.alive) {
                    enemyRemoveList.add(e);
                    e.weapon.destroy();
                    System.out.println(e.id + " has been killed");

                }
            }
            // Spawns a 32x32 explosion at each enemy and queues every enemy for removal in the
            // same step.
            if(gameMap.blowUpAllEnemies) {
                for (Enemy e : enemies) {
                    globalExplosionList.add(new Explosion(e.position.x, e.position.y, 32f, 32f));

                }
                enemyRemoveList.addAll(enemies);
            }
                // Removal happens after the loops so the lists are not changed while being
                // iterated.
                enemies.removeAll(enemyRemoveList);

        }
        if(!player.alive) {
            // Death reloads the current map by name, which resets enemies, lights and the player.
            changeMap(gameMap.mapName);
        }

        // Each battery touching the player adds 75 energy and is queued for removal after the
        // loop.
        for(Pickup p:globalPickupList) {
            if(Intersector.overlapConvexPolygons(p.hitRect,player.hitRect)) {
                if (p instanceof Battery) {
                    player.energy += 75;
                    globalPickupRemoveList.add(p);

                }
            }
        }
        globalPickupList.removeAll(globalPickupRemoveList);
        /////////////
        //HACK
        ///////////
        hack.update();
        // The flag is cleared as soon as it is seen, so one failed hack causes exactly one
        // half-second red shake of intensity 4.
        if(hack.badHack) {
            hack.badHack = false;
            doCameraShake(.5f, 4, true);
        }

        if(cameraShakeTimer < cameraShakeDuration) {
            cameraShakeTimer += Gdx.graphics.getDeltaTime();
            // Adds a random offset in [-intensity, intensity) to both axes each frame the shake is
            // active.
            camera.position.add(new Vector3(
                                            (random.nextFloat() * cameraShakeIntensity * 2) - cameraShakeIntensity,
                                            random.nextFloat() * cameraShakeIntensity * 2 - cameraShakeIntensity,
                                            0));
            if(cameraShakeRed) {
                postProcessTint = Color.RED;
            }

        }else {
            postProcessTint = Color.WHITE;
            randomFactorForPostProcessShader = 0f;
        }
        // Slows the game to 5% speed while a hack is in progress.
        if(!hack.hacking)
            timeScale = 1F;
        else
            timeScale = .05F;

        // Keeps the view inside the map: the camera centre must stay between res/2 and map size
        // minus res/2. For a 50-tile map of 32 units (1600 wide) on a 1280-wide screen, x stays in
        // [640, 960]. If the map is narrower than the screen, the upper clamp runs last and wins.
        if(camera.position.x < resolution.x/2.f) {
            camera.position.x = resolution.x / 2f;
        }
        if(camera.position.y < resolution.y/2.f) {
            camera.position.y = resolution.y / 2f;
        }
        if(camera.position.x >mapWidth*tileWidth- resolution.x/2.f) {
            camera.position.x = mapWidth*tileWidth- resolution.x / 2f;
        }
        if(camera.position.y > mapHeight*tileHeight- resolution.y/2.f) {
            camera.position.y = mapHeight*tileHeight- resolution.y / 2f;
        }
        // Reaching the end area after the map allows it loads the next map, or on the last map
        // requests a screen switch and stops the music.
        if(gameMap.canProceed&&Intersector.overlapConvexPolygons(gameMap.pathfindingMap.endArea.hitRect, player.hitRect)) {
                if(!gameMap.pathfindingMap.lastMap)
                    changeMap(gameMap.pathfindingMap.nextMapName);
                else {
                    switchScreen = true;
                    mainMusic.stop();

                }


        }
        // Rebuilt every update; an asterisk marks the hack type currently selected with Q, W, E or
        // R.
        statusText = "STATUS" + "\n"
                +"HP~" + player.health + "\n"
                +"ENERGY~" + player.energy + "\n"
                + (hack.currentHacktype == HackType.MALFUNCTION ? "*":"") +"(Q)MALFUNCTION" + "\n"
                + (hack.currentHacktype == HackType.SHUTDOWN ? "*":"") +"(W)SHUTDOWN" + "\n"
                + (hack.currentHacktype == HackType.ALLY ? "*":"") +"(E)ALLY" + "\n"
                + (hack.currentHacktype == HackType.SELFDESTRUCT ? "*":"") +"(R)SELF DESTRUCT" + "\n"
                + "root@hackminator>" + (statusTextBlink ? "_" : "") + "\n"
                + (statusMessageTimer < 2.5f ? statusMessage : "");
        // The timer stops counting at 2.5 seconds, which also hides the message.
        if(statusMessageTimer < 2.5f)
            statusMessageTimer += Gdx.graphics.getDeltaTime();
        statusTextBlinkingTimer += Gdx.graphics.getDeltaTime();
        // Flips the prompt cursor every 0.5 seconds.
        if(statusTextBlinkingTimer >= statusTextBlinkPeriod) {
            statusTextBlinkingTimer = 0f;
            statusTextBlink = !statusTextBlink;
        }
        if(gameMap.canProceed&&Intersector.overlapConvexPolygons(gameMap.pathfindingMap.endArea.hitRect,player.hitRect)&&!gameMap.pathfindingMap.lastMap) {
            changeMap(gameMap.pathfindingMap.nextMapName);
        }
        // Once the last map is complete, the shake grows with time and the volume fades. At 2
        // seconds the intensity is 4 and the volume is 0.5 - 2/8 = 0.25; the volume reaches 0 at 4
        // seconds.
        if(gameMap.mapCompleted && gameMap.pathfindingMap.lastMap) {
            gameCompleteAnimateOutTimer += Gdx.graphics.getDeltaTime();
            doCameraShake(1f,gameCompleteAnimateOutTimer*2f,false);
            mainMusic.setVolume(.5f-gameCompleteAnimateOutTimer/8f);


        }
        // After four seconds of the closing animation, the win screen is queued at the current
        // resolution.
        if(gameCompleteAnimateOutTimer >= 4f) {
            switchScreen = true;
            nextScreen = new WinScreen((int)resolution.x,(int)resolution.y,new String[0]);
        }
    }
    public static void addLight(Light l) {
        lights.add(l);
    }
    public static void removeLight(Light l) {
        lights.remove(l);
    }
    /**
     * Multiplies the composited frame; red during a red shake and white otherwise.
     */
    Color postProcessTint = Color.WHITE;
    /**
     * Sent to the post-process shader as the ambient uniform.
     */
    Color ambientLight = Color.WHITE;
    /**
     * Static lists that code outside this screen can add explosions and pickups to; the screen
     * draws all of them each frame.
     */
    public static List<Explosion> globalExplosionList = new ArrayList<Explosion>();
    public static List<Pickup> globalPickupList = new ArrayList<Pickup>();
    public static List<Pickup> globalPickupRemoveList = new ArrayList<Pickup>();
    /**
     * Counts up only after the last map is complete and drives the closing shake, fade and switch
     * to the win screen.
     */
    private float gameCompleteAnimateOutTimer = 0f;


    @Override
    public void render(float delta) {
        handleInput(delta);
        updateLogics();
        globalTime += delta;
        camera.update();
        screenCamera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.setShader(null);

        lightMap.begin();
        // The black fill uses the screen camera so it covers the whole buffer regardless of where
        // the world camera is.
        shapeRenderer.setProjectionMatrix(screenCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.BLACK);
        shapeRenderer.rect(-resolution.x/2f,-resolution.y/2f,resolution.x,resolution.y);
        shapeRenderer.end();
        spriteBatch.begin();
        for(Light l:lights)
            l.draw(spriteBatch);
        spriteBatch.end();
        spriteBatch.flush();
        lightMap.end();

        spriteBatch.flush();
        postProcessBuffer.begin();
        shapeRenderer.setProjectionMatrix(screenCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(new Color(0,0,0,1f));
        shapeRenderer.rect(-resolution.x/2f,-resolution.y/2f,resolution.x,resolution.y);
        shapeRenderer.end();
        // The shape renderer is switched back to world coordinates before the map background is
        // drawn.
        shapeRenderer.setProjectionMatrix(camera.combined);
        gameMap.drawBackground(camera);
        spriteBatch.setShader(null);
        spriteBatch.begin();
        spriteBatch.end();
        spriteBatch.flush();
        spriteBatch.begin();
        for(Enemy e:enemies) {
            e.draw(spriteBatch);
            e.weapon.draw(spriteBatch);
            e.drawHackPercentage(spriteBatch);
        }
        for(Pickup p:globalPickupList)
            p.draw(spriteBatch);
        player.drawParticles(spriteBatch);
        player.draw(spriteBatch);
        for(Explosion e:globalExplosionList)
            e.draw(spriteBatch);
        spriteBatch.end();
        gameMap.drawForeground(camera, spriteBatch);
        spriteBatch.flush();
        postProcessBuffer.end();
        spriteBatch.setProjectionMatrix(camera.combined);
        if(hack.isOpen()) {

            spriteBatch.setProjectionMatrix(screenCamera.combined);
            shapeRenderer.setProjectionMatrix(screenCamera.combined);
            // Allocated each frame the menu is open and disposed after it is drawn further down.
            hackMenuBuffer = new FrameBuffer(Pixmap.Format.RGBA8888,(int) resolution.x,(int) resolution.y, false);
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

        TextureRegion bufferRegion = new TextureRegion(postProcessBuffer.getColorBufferTexture());
        Texture lightMapTexture = lightMap.getColorBufferTexture();

        // The light map is bound on unit 1 and unit 0 is made active again, because the batch
        // binds its own texture on the active unit and would otherwise replace the light map.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);

        lightMapTexture.bind();



        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        bufferRegion.getTexture().bind();

        bufferRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        bufferRegion.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

       // Frame-buffer textures are stored upside down relative to screen drawing, so the region is
       // flipped vertically before being drawn.
       bufferRegion.flip(false, true);

        spriteBatch.setProjectionMatrix(screenCamera.combined);
        spriteBatch.begin();
        // Optional uniforms are set only if the shader declares them; u_lightmap and ambient are
        // set without a check, so the shader is expected to declare both.
        if(postProcessShader.hasUniform("time"))
            postProcessShader.setUniformf("time", globalTime);
        if(postProcessShader.hasUniform("resolution"))
            postProcessShader.setUniformf("resolution", resolution);
        if(postProcessShader.hasUniform("randomFactor"))
            postProcessShader.setUniformf("randomFactor", randomFactorForPostProcessShader);
        if(postProcessShader.hasUniform("enablecrt"))
            postProcessShader.setUniformi("enablecrt", enableCRTEffect ? 1 : 0);

        postProcessShader.setUniformi("u_lightmap", 1);
        postProcessShader.setUniformf("ambient", ambientLight);


        spriteBatch.setColor(postProcessTint);
        // One full-screen quad in screen space carries the whole world image through the shader.
        spriteBatch.draw(bufferRegion, -resolution.x / 2f, -resolution.y / 2f, resolution.x, resolution.y);
        spriteBatch.setColor(Color.WHITE);
        spriteBatch.end();

        spriteBatch.flush();
        if(hack.isOpen()) {

            // The menu buffer is blended over the composited frame with the hack's own shader,
            // then disposed.
            spriteBatch.setShader(hack.hackMenuShader);

            TextureRegion hackMenuBufferRegion = new TextureRegion(hackMenuBuffer.getColorBufferTexture());
            hackMenuBufferRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            hackMenuBufferRegion.flip(false, true);
            spriteBatch.begin();
            hack.setShaderUniforms();
            spriteBatch.draw(hackMenuBufferRegion,-resolution.x/2f,-resolution.y/2f,resolution.x,resolution.y);
            spriteBatch.end();
            spriteBatch.flush();
            hackMenuBuffer.dispose();
        }




        spriteBatch.setProjectionMatrix(screenCamera.combined);
        //render status message
        spriteBatch.setShader(null);
        spriteBatch.begin();
        spriteBatch.setColor(new Color(1f, 1f, 1f, .5f));
        // A 192x192 half-transparent panel in the bottom-left corner of the screen.
        spriteBatch.draw(statusBG, -resolution.x / 2f, -resolution.y / 2f, 16f * 12f, 16f * 12f);
        font16.setColor(new Color(1f,1f,0f,.5f));
        spriteBatch.setColor(Color.YELLOW);
        font16.draw(spriteBatch, statusText, -resolution.x / 2f + 16f, -resolution.y / 2f + 16f * 10f+4f);
        // The shown dialog is drawn last so it sits above everything else.
        if (gameMap.isDialogShown)
            gameMap.shownDialog.draw(spriteBatch);
        spriteBatch.end();
    }
    /**
     * Linear search; returns the first enemy with the id, or null if none matches.
     */
    public static Enemy getEnemyWithID(int id) {
        for(Enemy e:enemies) {
            if(e.id == id) return e;
        }
        return null;
    }
    /**
     * Loads tilemaps/<name>.tmx, disposes the previous tiled map, builds a new GameMap, then
     * resets lights and enemies, takes the new player and moves the camera to the spawn tile.
     */
    public void changeMap(String mapName) {
        TiledMap map = new TmxMapLoader().load("tilemaps/"+mapName+".tmx");
        if(gameMap != null)
            gameMap.tiledMap.dispose();
        gameMap = new GameMap(map, resolution, mapName);
        lights.clear();
        enemies.clear();
        enemies.addAll(gameMap.mapEnemyList);
        player = gameMap.player;
        tileWidth = gameMap.tileWidth;
        tileHeight = gameMap.tileHeight;
        // The spawn area is stored in tiles, so it is multiplied by tile size to get a world
        // position.
        camera.position.set(gameMap.pathfindingMap.spawnArea.x * tileWidth, gameMap.pathfindingMap.spawnArea.y * tileHeight, 0);
        System.out.println(camera.position);
        System.out.println(gameMap.pathfindingMap.spawnArea.y);
        mapWidth = gameMap.mapWidth;
        mapHeight = gameMap.mapHeight;
        // The last map swaps the looping battle music for a different track at volume 0.8.
        if(gameMap.pathfindingMap.lastMap) {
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

    /**
     * hackMenuBuffer is not disposed here because render disposes it within the frame it is
     * created.
     */
    @Override
    public void dispose() {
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
     * Top-row and numpad digits both map to 0-9, and any other key leaves -1. While the hack menu
     * is open every key, including -1, goes to tryHack; otherwise Q, W, E and R pick the hack
     * type. While a dialog is shown, any key only closes it. F10, F11 and F12 work in every state,
     * and the method always returns false.
     */
    @Override
    public boolean keyDown(int keycode) {


        int numberPressed = -1;
        switch (keycode) {
            case Input.Keys.NUM_0:
                numberPressed = 0;
                break;
            case Input.Keys.NUM_1:
                numberPressed = 1;
                break;
            case Input.Keys.NUM_2:
                numberPressed = 2;
                break;
            case Input.Keys.NUM_3:
                numberPressed = 3;
                break;
            case Input.Keys.NUM_4:
                numberPressed = 4;
                break;
            case Input.Keys.NUM_5:
                numberPressed = 5;
                break;
            case Input.Keys.NUM_6:
                numberPressed = 6;
                break;
            case Input.Keys.NUM_7:
                numberPressed = 7;
                break;
            case Input.Keys.NUM_8:
                numberPressed = 8;
                break;
            case Input.Keys.NUM_9:
                numberPressed = 9;
                break;
            case Input.Keys.NUMPAD_0:
                numberPressed = 0;
                break;
            case Input.Keys.NUMPAD_1:
                numberPressed = 1;
                break;
            case Input.Keys.NUMPAD_2:
                numberPressed = 2;
                break;
            case Input.Keys.NUMPAD_3:
                numberPressed = 3;
                break;
            case Input.Keys.NUMPAD_4:
                numberPressed = 4;
                break;
            case Input.Keys.NUMPAD_5:
                numberPressed = 5;
                break;
            case Input.Keys.NUMPAD_6:
                numberPressed = 6;
                break;
            case Input.Keys.NUMPAD_7:
                numberPressed = 7;
                break;
            case Input.Keys.NUMPAD_8:
                numberPressed = 8;
                break;
            case Input.Keys.NUMPAD_9:
                numberPressed = 9;
                break;
        }
        if (!gameMap.isDialogShown) {
            if(hack.isOpen())
                hack.tryHack(numberPressed);
            else if(keycode == Input.Keys.Q) {
                hack.currentHacktype = HackType.MALFUNCTION;
            }else if(keycode == Input.Keys.E) {
                hack.currentHacktype = HackType.ALLY;
            }else if(keycode == Input.Keys.W) {
                hack.currentHacktype = HackType.SHUTDOWN;
            }else if(keycode == Input.Keys.R) {
                hack.currentHacktype = HackType.SELFDESTRUCT;
            }

        }else {
            gameMap.isDialogShown = false;
            gameMap.shownDialog.hide();
        }
        if(keycode == Input.Keys.F11) {
            mainMusic.setVolume(0f);
        }
        if(keycode == Input.Keys.F12) {
            mainMusic.setVolume(.5f);
        }
        if(keycode == Input.Keys.F10) {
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
