/*
 * Rebuilds a playable state from a JSON save file. The map is loaded fresh from its TMX file by
 * name. Enemies are copied from that new map's enemy list, and pickups from GameScreen's global
 * pickup list as it stands after the build. Only the player's tile, health and energy, the camera
 * position, the status message with its timer and the global time are taken from the JSON.
 * Explosions and lights stay empty.
 */
package com.nornemex.hackinator.savegame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.nornemex.hackinator.GameMap;
import com.nornemex.hackinator.GameScreen;
import com.nornemex.hackinator.entity.Enemy;
import com.nornemex.hackinator.entity.Player;
import com.nornemex.hackinator.hack.Hackable;
import com.nornemex.hackinator.items.Pickup;
import com.nornemex.hackinator.lighting.Light;
import com.nornemex.hackinator.weapon.Explosion;

import java.util.ArrayList;
import java.util.List;

/**
 * A game read back from savegame.json in the working directory: the map is built anew from its
 * file, with the player, camera, status message and time from the save.
 */
public class SavedGame
{
	public List<Enemy> savedEnemies;
	public List<Pickup> savedPickups;
	public List<Explosion> savedExplosions = new ArrayList<Explosion>();
	public List<Light> savedLights = new ArrayList<Light>();
	public List<Hackable> savedHackables = new ArrayList<Hackable>();
	public GameMap savedMap;
	public Player savedPlayer;
	public Vector2 savedCameraPosition;
	public String savedStatusMessage;
	public float savedStatusMessageTimer;
	public float savedGlobalTime;

	public static SavedGame tryLoadGame()
	{
		FileHandle file = Gdx.files.local("savegame.json");

		// With no file there is no save, and callers get null.
		if (!file.exists())
			return null;

		// Every key read below must exist; JsonValue's getters without a default value throw when
		// one is missing.
		JsonValue save = new JsonReader().parse(file);
		SavedGame game = new SavedGame();
		String mapName = save.getString("map");

		// The map is sized from the current window, so the graphics backend must already be
		// running.
		game.savedMap = new GameMap(new TmxMapLoader().load("tilemaps/" + mapName + ".tmx"),
				new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), mapName);
		// New lists, so later edits to the save's lists don't change the map's list or
		// GameScreen's list.
		game.savedEnemies = new ArrayList<Enemy>(game.savedMap.mapEnemyList);
		game.savedPickups = new ArrayList<Pickup>(GameScreen.globalPickupList);
		if (game.savedMap.psu != null)
			game.savedHackables.add(game.savedMap.psu);

		// playerX and playerY are tile indices and must lie inside the map, since get indexes the
		// node array directly.
		game.savedPlayer = new Player(game.savedMap.pathfindingMap.get(save.getInt("playerX"), save.getInt("playerY")));
		game.savedPlayer.health = save.getInt("health");
		game.savedPlayer.energy = save.getInt("energy");

		game.savedCameraPosition = new Vector2(save.getFloat("cameraX"), save.getFloat("cameraY"));
		game.savedStatusMessage = save.getString("statusMessage");
		game.savedStatusMessageTimer = save.getFloat("statusMessageTimer");
		game.savedGlobalTime = save.getFloat("globalTime");

		return game;
	}
}
