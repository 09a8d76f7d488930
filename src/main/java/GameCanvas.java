/*
 * Full-screen canvas that starts two threads: one asks for a repaint about every 50 ms, the other
 * runs the game loop that updates the current screen. Painting goes to the loop's renderer. Key
 * presses and releases are turned into loop key codes, with number keys 2, 8, 4, 6 and 5 acting as
 * directions and fire. Hiding the canvas stops and mutes audio and sets the shared pause flag; the
 * next key press only clears that flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas implements Runnable
{
	GameMIDlet midlet;
	GameLoop loop; // the core game loop

	// *********************************************************************************************

	GameCanvas(GameMIDlet midlet)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		Thread t = new Thread(this); t.start();
		loop = new GameLoop(this); t = new Thread(loop); t.start(); // the main game loop
	}

	public void run()
	{
		while (true)
		{
			// The repaint request is paced by the 50 ms sleep below, the same period as the loop's
			// frame delay.
			repaint();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ex)
			{
			}
			Thread.yield(); // do not take resources
		}
	}

	public final void keyPressed(int keycode)
	{
		int action = getGameAction(keycode);
		int keyevent = keycode;

		if (GameLoop.inputPaused)
		{
			GameLoop.inputPaused = false;
			return;
		}

		// Soft key codes are tested before game actions, so they reach the loop as raw codes even
		// if the device also maps them to an action.
		if (keycode == -6)
			keyevent = -6; // left soft key
		else if (keycode == -7)
			keyevent = -7; // right soft key
		else if (action == Canvas.UP || keycode == Canvas.KEY_NUM2)
			keyevent = Canvas.UP;
		else if (action == Canvas.DOWN || keycode == Canvas.KEY_NUM8)
			keyevent = Canvas.DOWN;
		else if (action == Canvas.LEFT || keycode == Canvas.KEY_NUM4)
			keyevent = Canvas.LEFT;
		else if (action == Canvas.RIGHT || keycode == Canvas.KEY_NUM6)
			keyevent = Canvas.RIGHT;
		else if (action == Canvas.FIRE || keycode == Canvas.KEY_NUM5)
			keyevent = Canvas.FIRE;

		loop.handleKey(keyevent); // send key to input handler
	}

	public final void keyReleased(int keycode)
	{
		int action = getGameAction(keycode);
		int keyevent = keycode;

		if (keycode == -6)
			keyevent = -6; // left soft key
		else if (keycode == -7)
			keyevent = -7; // right soft key
		else if (action == Canvas.UP || keycode == Canvas.KEY_NUM2)
			keyevent = Canvas.UP;
		else if (action == Canvas.DOWN || keycode == Canvas.KEY_NUM8)
			keyevent = Canvas.DOWN;
		else if (action == Canvas.LEFT || keycode == Canvas.KEY_NUM4)
			keyevent = Canvas.LEFT;
		else if (action == Canvas.RIGHT || keycode == Canvas.KEY_NUM6)
			keyevent = Canvas.RIGHT;
		else if (action == Canvas.FIRE || keycode == Canvas.KEY_NUM5)
			keyevent = Canvas.FIRE;

		loop.handleKeyReleased(keyevent);
	}

	public final void paint(Graphics g)
	{
		loop.renderScreen(g);
	}

	public final void hideNotify()
	{
		d.stopMusic();
		d.stopSound();
		// The set methods also store the level, so the saved music and sound levels become 0 as
		// well.
		d.setMusicVolume(0); // mute while hidden
		d.setSoundVolume(0);

		if (GameLoop.currentScreen == GameLoop.GAME_SCREEN)
		{
			// On the game screen, a right soft key press is sent, the same as the player pressing
			// that key there.
			loop.handleKey(-7); // right soft key
		}
		GameLoop.inputPaused = true;
	}

	public final void exitApp()
	{
		midlet.destroyApp(true);
	}
}
