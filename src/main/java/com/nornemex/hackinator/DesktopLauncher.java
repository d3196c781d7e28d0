/*
 * Starts the desktop build of the game: a 1280 by 720 window titled Hackinator that runs an LDGame
 * built from the command-line arguments.
 */
package com.nornemex.hackinator;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher
{
	public static void main(String[] args)
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Hackinator");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new LDGame(args), config);
	}
}
