import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/*
 * GameLoop controls the update/render thread which oversees all game processes.
 */
final class GameLoop implements Runnable
{
	/**
	 * These are indices into screens. Only slots 1 and 2 are filled.
	 */
	static public final short MENULOAD = 1;
	static public final short GAME_SCREEN = 2;

	long frameDelay = 50; // 50ms update/render equation
	long frameStart = 0; // time in ms
	long frameTime = 0; // time in ms

	static GameState[] screens = new GameState[4]; // storing active screens

	static short currentScreen = MENULOAD; // current active model
	static boolean inputPaused = false; // input paused when popups happen, or screen resume
	RecordStoreHelper settings = new RecordStoreHelper();

	public GameLoop(GameCanvas canvas)
	{
		// common UI images preload, etc...
		try
		{
			UiRenderer.loadBounceImage();
			UiRenderer.loadCommonImages();
			// Effects are loaded here before any screen exists.
			for (short i = 0; i < d.amrPaths.length; i++)
				d.loadSound(i); // PRELOAD AUDIO

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		inputPaused = false; // set initial input paused state
		screens[MENULOAD] = new MenuState(canvas); // set up the menu screen
		screens[GAME_SCREEN] = new GameScreen();

		// Runs after preloading, so stored levels reach the effect players already created.
		loadSettings();
	}

	public final void run()
	{
		// ** GAME LOOP ***

		while (true)
		{
			// Each pass sleeps for what remains of 50 ms. Slower passes run back to back with no
			// catch-up.
			frameStart = System.currentTimeMillis();
			updateScreen();
			frameTime = System.currentTimeMillis() - frameStart;

			if (frameTime < frameDelay)
			{
				try
				{
					Thread.sleep(frameDelay - frameTime);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

/*
 * method is internally called to switch the current active screen in the MIDlet. This acts as the
 * highest level of the MIDlet hierarchy system.
 */
	public final static void setScreen(short screenIndex)
	{
		currentScreen = screenIndex;
		switch (currentScreen) // code in meta actions for each transition
		{
			case MENULOAD: // unloads game and MenuState, switches to screen state menu, animation
				// The loading flag blocks key handling and updates while images change. Rendering
				// shows the loading overlay.
				UiRenderer.loading = true;
				UiRenderer.releaseGameImages();
				UiRenderer.releaseBounceImage();
				// The menu returns to state 4 with header images reloaded.
				SceneRenderer.showDefaultScene();
				((MenuState)screens[MENULOAD]).forceState((short)4);
				UiRenderer.loading = false;
				break;

			case GAME_SCREEN: // release state of menu
				UiRenderer.loading = true;
				UiRenderer.releaseHeaderImages();
				try
				{
					UiRenderer.loadGameIntImages();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				((GameScreen)screens[GAME_SCREEN]).resetAll();

				UiRenderer.loading = false;
				break;
		}
	}

	public final void handleKeyReleased(int keycode)
	{
		if (!UiRenderer.loading) screens[currentScreen].onKeyReleased(keycode);
	}

	public final void handleKey(int keycode)
	{
		if (!UiRenderer.loading) screens[currentScreen].onKey(keycode);
	}

	private final void updateScreen()
	{
		// Nothing updates while paused until a key clears inputPaused.
		if (!UiRenderer.loading && !inputPaused)
		{
			screens[currentScreen].update();
		}
	}

	public final void renderScreen(Graphics g)
	{
		screens[currentScreen].render(g);
		if (UiRenderer.loading) UiRenderer.drawLoading(g);
		if (inputPaused) UiRenderer.drawSoundMuted(g);
	}

/*
 * saves the volume levels (0-10) through RMS
 */
	public final void saveSettings()
	{
		// Levels are stored as decimal strings in records 1 and 2.
		settings.updateRecord(d.musicLevel + "", 1);
		settings.updateRecord(d.soundLevel + "", 2);
		settings.closeStore();
	}

	public final void loadSettings()
	{
		String[] levels = settings.readAllRecords();
		try
		{
			// A missing record becomes "null" after + "", which fails parsing and falls back to 6.
			d.musicLevel = Integer.parseInt(levels[0] + "");
			d.soundLevel = Integer.parseInt(levels[1] + "");
		}
		catch (NumberFormatException ex)
		{
			d.musicLevel = 6;
			d.soundLevel = 6;
			ex.printStackTrace();
		}

		d.setMusicVolume(d.musicLevel);
		d.setSoundVolume(d.soundLevel);
	}

}
