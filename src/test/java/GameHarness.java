import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM the way a player does: GameMIDlet through MicroEmulator's
 * headless launcher (in-memory record store). Keys go to GameCanvas as the device sends them.
 */
class GameHarness
{
	static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4,
			RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5, SELECT = -6, BACK = -7;

	static GameMIDlet midlet;

	interface Condition
	{
		boolean holds();
	}

	/** Starts GameMIDlet in the headless launcher. */
	static void launch()
	{
		Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
		midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game once and waits for the intro screen. */
	static void start()
	{
		if (midlet != null) return;
		launch();
		waitFor("intro", () -> menu().state == 3);
	}

	static MenuState menu()
	{
		return (MenuState)GameLoop.screens[GameLoop.MENULOAD];
	}

	static GameScreen game()
	{
		return (GameScreen)GameLoop.screens[GameLoop.GAME_SCREEN];
	}

	static GameCanvas canvas()
	{
		return midlet.gameCanvas;
	}

	/** Polls the condition every 10 ms for up to 30 s. */
	static void waitFor(String what, Condition condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	static void press(int keycode)
	{
		canvas().keyPressed(keycode);
		canvas().keyReleased(keycode);
	}

	/** Brings the game to the main menu: from the intro, a menu screen or a game (pause menu, quit). */
	static void mainMenu()
	{
		start();
		if (GameLoop.inputPaused) press(FIRE);
		if (GameLoop.currentScreen == GameLoop.GAME_SCREEN)
		{
			if (!game().paused) press(BACK);
			while (game().menuIndex != 2)
				press(UP);
			press(SELECT);
			press(LEFT);
			press(SELECT);
		}
		else if (menu().state == 3) press(FIRE);
		else if (menu().state != 4) press(BACK);
		waitFor("main menu", () -> GameLoop.currentScreen == GameLoop.MENULOAD && menu().state == 4 && !UiRenderer.loading);
	}

	/** Starts a game for the team at the given index and waits for the first round banner. */
	static void newGame(int team)
	{
		mainMenu();
		press(SELECT);
		for (int i = 0; i < team; i++)
			press(RIGHT);
		press(SELECT);
		waitFor("round banner", () -> GameLoop.currentScreen == GameLoop.GAME_SCREEN && game().state == 1 && !UiRenderer.loading);
	}

	/** Plays the current round from its banner to the result, aiming at the centre. */
	static void shoot()
	{
		press(FIRE);
		waitFor("target grid", () -> game().state == 3);
		press(RIGHT);
		press(DOWN);
		press(FIRE);
		waitFor("aim", () -> game().state == 5);
		press(FIRE);
		waitFor("gauge", () -> game().state == 7 && game().gauge == 30 && game().lockedGauge == 30);
		press(FIRE);
		waitFor("result", () -> game().state == 11);
	}
}
