/*
 * Builds one playable level from a Tiled map and runs its per-frame checks. The constructor reads
 * the map's named object layers into pendrive pickups with their dialogs, text dialogs, collision
 * shapes, enemies with patrol routes, a power supply, and spawn and end areas, then places the
 * player on a random spawn tile. The drawing methods render tile layers around the camera, with
 * pendrives drawn over the foreground. update checks each frame for pickups, dialog triggers and
 * the power supply being turned off. Pendrives and the power supply are also registered in
 * GameScreen's static collections.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.nornemex.hackinator.entity.CyborgRobot;
import com.nornemex.hackinator.entity.Enemy;
import com.nornemex.hackinator.entity.LaserRobot;
import com.nornemex.hackinator.entity.Player;
import com.nornemex.hackinator.entity.RocketRobot;
import com.nornemex.hackinator.entity.SpiderRobot;
import com.nornemex.hackinator.gui.GameDialog;
import com.nornemex.hackinator.hack.PowerSupply;
import com.nornemex.hackinator.items.Pendrive;
import com.nornemex.hackinator.pathfinding.MapArea;
import com.nornemex.hackinator.pathfinding.PathfindingMap;
import com.nornemex.hackinator.pathfinding.TileNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GameMap {

	/**
	 * Owns the tile grid, the collision polygons, the spawn and end areas and the next-map
	 * settings that the constructor fills in.
	 */
	public PathfindingMap pathfindingMap;

	public int mapWidth, mapHeight;
	/**
	 * Set by update once every pendrive on the map has been picked up, and never reset here.
	 */
	public boolean canProceed = false;

	public TiledMap tiledMap;
	public TiledMapRenderer tiledMapRenderer;

	public MapObjects mapEnemies, mapWaypoints, mapHitboxes,
			mapDialogs, mapPendrives;

	public float tileWidth, tileHeight;

	public List<Enemy> mapEnemyList = new ArrayList<Enemy>();
	public List<GameDialog> mapDialogList = new ArrayList<GameDialog>();

	public List<Pendrive> mapPendriveList = new ArrayList<Pendrive>();
	/**
	 * Pendrives touched by the player, collected during the scan so that mapPendriveList is not
	 * changed while it is being iterated.
	 */
	private List<Pendrive> pendriveRemoveList = new ArrayList<Pendrive>();

	/**
	 * Map size in pixels minus half the screen size on each axis.
	 */
	public Vector2 bounds;
	private Vector2 resolution;

	private int[] backgroundLayers;
	private int[] foregroundLayers;

	public Player player;



	private Random random = new Random();
	public List<Polygon> getMapPolys()
	{
		return pathfindingMap.collPolys;
	}

	public boolean isDialogShown = false;
	public GameDialog shownDialog = null;

	/**
	 * Vertices are laid out from the origin and the polygon is then moved, so a 64x32 rectangle at
	 * (10,20) gives world corners (10,20), (74,20), (74,52) and (10,52).
	 */
	public Polygon getHitbox(Rectangle r)
	{
		float[] blueprint = {
				0.0f, 0.0f,
				r.getWidth(), 0.0f,
				r.getWidth(), r.getHeight(),
				0.0f, r.getHeight()
		};

		Polygon poly = new Polygon(blueprint);
		poly.setPosition(r.getX(), r.getY());

		return poly;
	}

	public String mapName;
	
	public PowerSupply psu = null;
	
	public boolean blowUpAllEnemies = false;
	
	public boolean mapCompleted = false;
	/**
	 * Makes 32 random characters with codes from 32 to 127, because nextInt(96) yields 0 to 95.
	 */
	private String generateRandomPendriveData()
	{
		String data = "";
		
		for (int i = 0; i < 32; i ++)
			data += (char)(32+random.nextInt(32+64));		
		
		return data;
	}
	
	/**
	 * Loaded when the class is initialised, so the libGDX audio backend must already be running by
	 * then.
	 */
	public static Sound earthquakeSound = Gdx.audio.newSound(Gdx.files.internal("sound/earthquake.wav"));
	
	public GameMap(TiledMap tiledMap, Vector2 resolution, String mapName)
	{
		this.tiledMap = tiledMap;
		this.mapName = mapName;

		this.resolution = resolution;

		MapProperties props = tiledMap.getProperties();

		int mapWidth = (Integer)props.get("width");
		int mapHeight = (Integer)props.get("height");



		float tileWidth = ((Integer)props.get("tilewidth"));
		float tileHeight = ((Integer)props.get("tileheight"));

		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;

		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		// Each named layer must exist in the map; the enemies layer is named "Objects".
		this.mapEnemies = tiledMap.getLayers().get("Objects").getObjects();
		this.mapWaypoints = tiledMap.getLayers().get("Waypoints").getObjects();
		this.mapHitboxes = tiledMap.getLayers().get("Hitboxes").getObjects();
		this.mapDialogs = tiledMap.getLayers().get("dialogs").getObjects();
		this.mapPendrives = tiledMap.getLayers().get("pendrive").getObjects();


		// Created before the object loops because hitboxes are added to it and enemies, waypoints
		// and the player look up tiles through it.
		pathfindingMap = new PathfindingMap(tiledMap);
		
		for (MapObject object : this.mapPendrives)
		{
			object.getProperties();
			
			TextureMapObject pObject = (TextureMapObject) object;
			
			float x = pObject.getX();
			float y = pObject.getY();
			
			Pendrive p = new Pendrive(new Vector2(x, y));
			mapPendriveList.add(p);
			
			// Each pendrive gets a dialog whose trigger shape is the pendrive's own hit polygon,
			// so picking it up also opens the dialog.
			mapDialogList.add(new GameDialog("This pendrive has the following data\non it:\n" +  generateRandomPendriveData(), resolution, GameScreen.font16, p.hitRect));
		}
		
		for (MapObject object : this.mapDialogs)
		{
			MapProperties properties = object.getProperties();
		
			List<String> lines = new ArrayList<String>();
			String text = "";
			
			Iterator<String> propertyIterator = properties.getKeys();
			
			while (propertyIterator.hasNext())
			{
				String key = propertyIterator.next();
				
				if (key.startsWith("text"))
				{
					String line = (String)properties.get(key);			
					line += "\n";
					// The key is prefixed so that sorting orders lines by property name; the sort
					// is by text, so "text10" comes before "text2".
					lines.add(key + "###" + line);
				}
			}
			
			Collections.sort(lines);
						
			for (String l: lines)			
				text += l.split("###")[1];

			text += "Press any key to continue...";

			if (object instanceof RectangleMapObject)
			{
				RectangleMapObject rect = (RectangleMapObject) object;

				mapDialogList.add(new GameDialog(text, resolution, GameScreen.font16, getHitbox(rect.getRectangle())));
			}
			
			else if (object instanceof PolygonMapObject)
			{
				PolygonMapObject poly = (PolygonMapObject) object;
				mapDialogList.add(new GameDialog(text, resolution, GameScreen.font16, poly.getPolygon()));
			}


		}
		
		for (MapObject object : this.mapHitboxes)
		{
			if (object instanceof RectangleMapObject)
			{			
				RectangleMapObject rect = (RectangleMapObject)object;
				pathfindingMap.addHitbox(rect.getRectangle());
			}

			else if (object instanceof PolygonMapObject)
			{	
				pathfindingMap.collPolys.add(((PolygonMapObject) object).getPolygon());

			}
		}
		
		
		for (MapObject object : this.mapEnemies)
		{
			MapProperties enemyProps = object.getProperties();



			
			// An object carrying a "psu" property becomes the map's power supply, must be a
			// rectangle, and skips the enemy parsing below.
			if (enemyProps.containsKey("psu"))
			{
				RectangleMapObject rect = (RectangleMapObject) object;

				Rectangle r = rect.getRectangle();

				psu = new PowerSupply(r.getX(), r.getY(), r.getWidth(), r.getHeight());
				
				GameScreen.addHackable(psu);
				
				continue;
			}

			String type = (String)enemyProps.get("type");
			int id = (Integer)enemyProps.get("id");
			float x = (Float)enemyProps.get("x");
			float y = (Float)enemyProps.get("y");
			
			// Pixel position is truncated to a tile index, so x = 70 with 32-pixel tiles gives
			// tile 2.
			int tx = (int) (x / tileWidth);
			int ty = (int) (y / tileHeight);
			
			TileNode on = pathfindingMap.get(tx, ty);
			
			// Types are matched by prefix, so "rocket2" is a RocketRobot; an unmatched type adds
			// no enemy.
			if (type.startsWith("rocket"))		
			{
				mapEnemyList.add(new RocketRobot(on, id));
			}
			
			else if (type.startsWith("laser"))			
				mapEnemyList.add(new LaserRobot(on, id));			
			else if (type.startsWith("spider"))			
				mapEnemyList.add(new SpiderRobot(on, id));			
			else if (type.startsWith("cyborg"))			
				mapEnemyList.add(new CyborgRobot(on, id));
			
		}
		
		int spawnX = 0, spawnY = 0, spawnWidth = 0, spawnHeight = 0;
		int endX = 0, endY = 0, endWidth = 0, endHeight = 0;
		
		for (MapObject object : this.mapWaypoints)
		{	
			
			if (object instanceof RectangleMapObject)
			{
				RectangleMapObject rect = (RectangleMapObject) object;
				
				float rX = rect.getRectangle().getX();
				float rY = rect.getRectangle().getY();
				float rW = rect.getRectangle().getWidth();
				float rH = rect.getRectangle().getHeight();
	
				
				MapProperties rectProps = rect.getProperties();
				
				String name = (String)rectProps.get("name");
				
				if (name.equalsIgnoreCase("Spawn"))
				{
				
				
					// The spawn rectangle is stored both in tiles, used later to pick the player's
					// tile, and as a pixel polygon.
					spawnX = (int) (rX / tileWidth);
					spawnY = (int) (rY / tileHeight);
					spawnWidth = (int) (rW / tileWidth);
					spawnHeight = (int) (rH / tileHeight);
					
					pathfindingMap.spawnArea = new MapArea(spawnX,spawnY,spawnWidth,spawnHeight);
					
					float[] blueprint = {
							0.0f, 0.0f,
							rW, 0.0f,
							rW, rH,
							0, rH
					};
					
					pathfindingMap.spawnArea.hitRect = new Polygon(blueprint);
					pathfindingMap.spawnArea.hitRect.setPosition(rX, rY);				

					continue;
				}	
				
				else if (name.equalsIgnoreCase("end"))
				{
			
					endX = (int) (rX / tileWidth);
					endY = (int) (rY / tileHeight);
					endWidth = (int) (rW / tileWidth);
					endHeight = (int) (rH / tileHeight);
					
					pathfindingMap.endArea = new MapArea(endX,endY,endWidth,endHeight);
					
					float[] blueprint = {
							0.0f, 0.0f,
							rW, 0.0f,
							rW, rH,
							0, rH
					};
					
					
					pathfindingMap.endArea.hitRect = new Polygon(blueprint);
					pathfindingMap.endArea.hitRect.setPosition(rX, rY);	
					
					String nextMapName = (String)rectProps.get("nextMap");
					// Boolean.valueOf gives false when the property is missing or is not "true".
					boolean lastMap = Boolean.valueOf((String)rectProps.get("lastMap"));			
							
					pathfindingMap.nextMapName = nextMapName;
					pathfindingMap.lastMap = lastMap;

					continue;
				}
				
			}
			// Objects that reach this point are read as an enemy's patrol polyline with a string
			// enemyID property.
			MapProperties waypProps = object.getProperties();
			
			PolylineMapObject poly = (PolylineMapObject)object;
			float[] verts = poly.getPolyline().getTransformedVertices();
			
			int enemyID = Integer.valueOf((String)waypProps.get("enemyID"));
			
			List<TileNode> rawWaypoint = new ArrayList<TileNode>();
			List<TileNode> processedWaypoint = new ArrayList<TileNode>();



			for (int i = 0; i < verts.length; i +=  2)
			{
				float vX = verts[i];
				float vY = verts[i+1];
				int tX = (int)(vX / tileWidth);
				int tY = (int)(vY / tileHeight);			
				
				TileNode cur = pathfindingMap.get(tX, tY);
				
				rawWaypoint.add(cur);
				
			}
		

			
			// Each pair of consecutive vertices is joined by a pathfinding route; for vertices A,
			// B, C the route A to B drops B, which starts the B to C route, and the last route
			// keeps C.
			for (int i = 0; i < rawWaypoint.size()-1; i ++)
			{
				TileNode from = rawWaypoint.get(i);
				TileNode to = rawWaypoint.get(i+1);
				
				List<TileNode> wayp = pathfindingMap.getPathFromTo(from.x, from.y, to.x, to.y);
				if (i < rawWaypoint.size()-2)
					wayp.remove(to); // because it will be included anyways in next from
				
				processedWaypoint.addAll(wayp);
			}			
			
			// Enemies were created in the loop above, so this lookup depends on the Objects layer
			// being read first; a route whose ID matches no enemy is discarded.
			Enemy e = getEnemyWithID(enemyID);
			
			if (e != null)
				e.setDefaultWaypoints(processedWaypoint);			
		}		
		

		
		this.tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1f);
		
		// Uses 32 pixels per tile, so a 50-tile-wide map on an 800-pixel screen gives 1600 - 400 =
		// 1200.
		bounds = new Vector2((mapWidth * 32f) - Gdx.graphics.getWidth()/2f, (mapHeight * 32f) - Gdx.graphics.getHeight()/2f);
		
		float xFrom = pathfindingMap.spawnArea.hitRect.getX();
		float yFrom = pathfindingMap.spawnArea.hitRect.getY();

		int tileXFrom = (int) (xFrom / tileWidth);
		int tileYFrom = (int) (yFrom / tileHeight);
		
		// Needs the Spawn waypoint and a spawn area at least one tile wide and high, since nextInt
		// rejects zero; the player lands on a random tile inside it.
		player = new Player(pathfindingMap.get(random.nextInt(pathfindingMap.spawnArea.w) + tileXFrom, random.nextInt(pathfindingMap.spawnArea.h) + tileYFrom));	
		
		// Tile layer indices are drawn in two passes so that entities can be drawn between the
		// background and the foreground.
		backgroundLayers = new int[] { 2, 3, 4, 5 };
		foregroundLayers = new int[] { 6 }; 
		
		
		// Replaces the pickups left over from any previous map with this map's pendrives.
		GameScreen.globalPickupList.clear();
		GameScreen.globalPickupList.addAll(this.mapPendriveList);
	
	}
	
	/**
	 * Returns the first enemy with the given ID, or null if none matches.
	 */
	public Enemy getEnemyWithID(int id)
	{
		Enemy rv = null;
		
		for (Enemy e : mapEnemyList)
			if (e.id == id)
			{
				rv = e;
				break;
			}
		
		return rv;
	}
	
	public void drawBackground(OrthographicCamera camera)
	{
		// The view rectangle spans twice the resolution, centred on the camera: resolution
		// (400,300) with the camera at (1000,800) covers 600 to 1400 on x and 500 to 1100 on y.
		tiledMapRenderer.setView(camera.combined, camera.position.x - resolution.x, camera.position.y - resolution.y, resolution.x * 2, resolution.y * 2);
		tiledMapRenderer.render(backgroundLayers);
	}
	
	public void drawForeground(OrthographicCamera camera, SpriteBatch batch)
	{
		tiledMapRenderer.setView(camera.combined, camera.position.x - resolution.x, camera.position.y - resolution.y, resolution.x * 2, resolution.y * 2);
		tiledMapRenderer.render(foregroundLayers);
		// Begins and ends the batch itself, so the caller must not have it open.
		batch.begin();

		for (Pendrive p : mapPendriveList)			
			p.draw(batch);	

		batch.end();

	}

	public void debugDraw(ShapeRenderer renderer)
	{
		// Expects the renderer to already be started.
		renderer.flush();

		for (Pendrive p : mapPendriveList)
				renderer.polygon(p.hitRect.getTransformedVertices());

		renderer.polygon(pathfindingMap.endArea.hitRect.getTransformedVertices());

	}
	
	public void update(Player player)
	{



		// Every pendrive overlapping the player is queued for removal here and in GameScreen's
		// global remove list.
		for (Pendrive p : mapPendriveList)
			if (Intersector.overlapConvexPolygons(p.hitRect, player.hitRect))
			{
				pendriveRemoveList.add(p);
				GameScreen.globalPickupRemoveList.add(p);
			}

		mapPendriveList.removeAll(pendriveRemoveList);

		// A dialog opens only if it is neither already viewed nor currently shown; when several
		// overlap in one frame, the last one opened becomes shownDialog.
		for (GameDialog gd : mapDialogList)
			if (Intersector.overlapConvexPolygons(player.hitRect, gd.hitRect) && !gd.hasBeenViewed && !gd.isShown)
			{
				gd.show();
				shownDialog = gd;
				isDialogShown = true;
			}
		
		if (mapPendriveList.isEmpty())
			canProceed = true;
		
		// When the power supply is turned off, mapCompleted makes this fire only once, raising the
		// flag to destroy enemies and playing the earthquake sound a single time.
		if (psu != null && !psu.active && !mapCompleted)
		{
			blowUpAllEnemies = true;
			mapCompleted = true;
			
			earthquakeSound.play(0.8f);
		}
	}
	
}
