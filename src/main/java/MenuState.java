/*
 * Runs the menu side of the game as a state machine in state: splash (1), scene loading (2), intro
 * (3), main menu (4), team select (6), settings (8), help (9) and a one-tick game start (10).
 * update advances the timed and loading states, and onKey moves between the others through
 * switchState, which swaps menu images and resets the per-screen counters. render picks the draw
 * method for the current state. Choosing a team hands its index to the game screen before the loop
 * switches to gameplay, and forceState brings the menu back to state 4 afterwards.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * MenuState handles all the screens for splash, preloading, settings, help, 
 * and the appropriate rendering/controls for each specific screen.
 */
public final class MenuState implements GameState
{
	/**
	 * render draws nothing for states 2 and 10, and update acts only on 1, 2 and 10.
	 */
	short state = 1; // preloader intro, menu, settings
	/**
	 * Its range depends on the state: 0 to 3 in the main menu and team select, 0 to 1 in settings
	 * and help.
	 */
	short menuIndex = 0; // currently selected menu highlight
	/**
	 * This is the team chosen on the selection screen. commitChoice copies it to
	 * GameScreen.backgroundIndex.
	 */
	short savedIndex = 0; // saved menu item selection
	/**
	 * Kept between 0 and helpLines.length - 6, which is 7 for the 13 lines, so the six drawn lines
	 * stay inside the array.
	 */
	int scrollIndex = 0; // for scrolling help lines
	private GameCanvas canvas; // canvas for exiting
	/**
	 * Rises once per update and drives the intro prompt's blink.
	 */
	int frameCount = 0; // for controlling button item blink
	short animTimer = 0; // splash delay counter
	/**
	 * Static because the static drawScrollingBanner advances it on each draw call.
	 */
	static short animFrame = 0; // animation frame for menu
	static final String[] helpLines = new String[] {
		"GOAL!!!",
		"",
		"SELECT NEW GAME TO",
		"START PLAYING, CHOOSE",
		"YOUR FAVORITE NATION",
		"TEAM TO TAKE THE",
		"CHALLENGE!",
		"",
		"ON THE FIELD,",
		"STRIKE THE TARGET",
		"WITH THE RIGHT SPIN,",
		"SHOOT DIRECTION AND",
		"POWER."
	};

	// *********************************************************************************************

	MenuState(GameCanvas canvas)
	{
		reset();
		this.canvas = canvas;
	}

	public final void reset()
	{
		state = 1;
	}

	public final void render(Graphics g)
	{
		switch (state)
		{
			case 1: // splash logo display
				drawSplash(g);
				break;
			case 3: // intro
				drawIntro(g);
				break;
			case 4: // main menu
				SceneRenderer.renderScene(g);
				drawMainMenu(g);
				break;
			case 6: // team selection
				SceneRenderer.renderScene(g);
				drawTeamSelect(g);
				break;
			case 8: // settings
				SceneRenderer.renderScene(g);
				drawSettings(g);
				break;
			case 9: // help
				SceneRenderer.renderScene(g);
				drawHelpMenu(g);
				break;
		}

		if (UiRenderer.loading) UiRenderer.drawLoading(g);
	}

	public final void update()
	{
		frameCount++;
		switch (state)
		{
			case 1: // preloader/splash logo
				// The splash holds for 20 ticks, about a second at the loop's 50 ms frame delay;
				// state 2 is set directly, so no images are swapped.
				if (animTimer < 20)
				{
					animTimer++;
				}
				else
				{
					animTimer = 0;
					state = 2;
				}
				break;
			case 2: // load the menus
				try
				{
					SceneRenderer.loadScene();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
				switchState((short)3);
				break;
			case 10: // start a game
				// While this flag is set, the loop ignores keys; setScreen clears it after loading
				// the game images.
				UiRenderer.loading = true;
				commitChoice(); // pass the selected team to the game screen
				GameLoop.setScreen(GameLoop.GAME_SCREEN);
				// Set directly, with no menu image swap; when play returns to the menu, setScreen
				// calls forceState(4) to reload the header images.
				state = 4;
				break;
		}

		if (state > 3)
		{
			SceneRenderer.advanceDefaultCamera();
		}
	}

	public final void onKey(int keycode)
	{
		if (GameLoop.inputPaused)
		{
			GameLoop.inputPaused = false;
			return;
		}

		switch (state)
		{
			case 1: // block input...
			case 2:
				return; // always ignore input here
			// Any key leaves the intro, and the header images load first; a failed load is only
			// printed.
			case 3:
                try
                {
                    UiRenderer.loadHeaderImages();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
				switchState((short)4);
				return;
			case 4:
				switch (keycode)
				{
					case -6: // left soft key
						d.playBeep();

						// menuIndex 0 to 3 match the order drawMainMenu lists its items.
						switch (menuIndex)
						{
							case 0: // new game
								switchState((short)6);
								break;
							case 1: // settings 
								switchState((short)8);
								break;
							case 2: // help
								switchState((short)9);
								break;
							case 3: // exit
								canvas.exitApp();
								break;
						}
						break;
					case Canvas.UP:
						d.playBeep();
						// Wraps around: from 0, UP gives -1, which becomes 3.
						menuIndex--;
						if (menuIndex < 0) menuIndex = 3;
						break;
					case Canvas.DOWN:
						d.playBeep();
						menuIndex++;
						if (menuIndex > 3) menuIndex = 0;
						break;
				}
				return;

			case 6:
				switch (keycode)
				{
					// LEFT and RIGHT wrap over teams 0 to 3, the range drawTeamSelect uses to
					// index its flag and name tables.
					case Canvas.RIGHT:
						d.playBeep();
						menuIndex++;
						if (menuIndex > 3) menuIndex = 0;
						return;
					case Canvas.LEFT:
						d.playBeep();
						menuIndex--;
						if (menuIndex < 0) menuIndex = 3;
						return;

					case -6: // left soft key
						d.playBeep();

						// The team is saved before switchState resets menuIndex to 0; state 10
						// then starts the game on the next update.
						savedIndex = menuIndex;
						switchState((short)10);
						return;
					case -7: // right soft key
						d.playBeep();
						menuIndex = -1;
						switchState((short)4);
						return;
				}
				return;

			case 8:
				switch (keycode)
				{
					case -7: // right soft key
						d.playBeep();
						menuIndex = -1;
						switchState((short)4);
						break;
					// Row 0 is music and row 1 is sound effects.
					case Canvas.UP:
						menuIndex--;
						d.playBeep();
						if (menuIndex < 0) menuIndex = 1;
						break;
					case Canvas.DOWN:
						menuIndex++;
						d.playBeep();
						if (menuIndex > 1) menuIndex = 0;
						break;
					// Each press steps the chosen level by one within 0 to 10 and applies it to
					// the players at once.
					case Canvas.LEFT:
						d.playBeep();
						if (menuIndex == 0)
							d.adjustVolume(false, true);
						else if (menuIndex == 1) d.adjustVolume(false, false);
						break;
					case Canvas.RIGHT:
						d.playBeep();
						if (menuIndex == 0)
							d.adjustVolume(true, true);
						else if (menuIndex == 1) d.adjustVolume(true, false);
						break;
				}
				break;

			case 9:
				switch (keycode)
				{
					// Scrolling works only on the instructions tab, menuIndex 0.
					case Canvas.UP:
						if (menuIndex == 0)
						{
							d.playBeep();
							scrollIndex--;
							if (scrollIndex < 0) scrollIndex = 0;
						}
						break;
					case Canvas.LEFT:
						d.playBeep();
						menuIndex--;
						if (menuIndex < 0) menuIndex = 1;
						break;
					case Canvas.DOWN:
						if (menuIndex == 0)
						{
							d.playBeep();
							scrollIndex++;
							if (scrollIndex > helpLines.length - 6) scrollIndex = helpLines.length - 6;
						}
						break;
					// Going from tab 0 to tab 1 resets the scroll; wrapping from 1 back to 0 keeps
					// it.
					case Canvas.RIGHT:
						d.playBeep();
						menuIndex++;
						if (menuIndex > 1)
							menuIndex = 0;
						else
							scrollIndex = 0;
						break;
					case -7: // right soft key
						d.playBeep();
						menuIndex = -1;
						switchState((short)4);
						break;
				}
				break;
		}
	}

	public final void onKeyReleased(int keycode)
	{
	}

	// *********************************************************************************************

	private final void switchState(short value)
	{
		// This runs while state still holds the old screen, so that screen's images are released
		// before the new ones load, and leaving the intro stops its music.
		try
		{
			UiRenderer.releaseMenuImages(state);
			UiRenderer.loadMenuImages(value);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		if (state == 3) // leaving intro
		{
			d.stopMusic();
		}

		if (value == 3) d.playMusic(0); // intro music

		state = value;
		frameCount = 0;
		menuIndex = 0;
		animFrame = 0;
	}

	public final void commitChoice()
	{
		GameScreen.backgroundIndex = savedIndex;
	}

	/**
	 * Unlike switchState, this swaps no images and resets no counters; only state 4 reloads the
	 * header images that starting a game released.
	 */
	public final void forceState(short value)
	{
		state = value;
		if (state == 4)
		{
            try
            {
                UiRenderer.loadHeaderImages();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
		}
	}

	// *********************************************************************************************
/*
 * draws the splash logo on launch
 */
	private final void drawSplash(Graphics g)
	{
		// Clears the 176 by 208 screen to white and centres the logo horizontally, with its bottom
		// edge at the vertical middle, y 104.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 176, 208);
		g.drawImage(UiRenderer.bounceImage, 88, 104 - UiRenderer.bounceImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
		g.setColor(0x000000);
		g.setClip(0, 0, 176, 208);
	}

/*
 * renders the main menu of the game
 */
	private final void drawMainMenu(Graphics g)
	{
		// Rows are 14 px apart; the highlight bar sits 2 px above the row of menuIndex, which must
		// be 0 to 3 here.
		final int[] itemOffset =
		{
			86, 100, 114, 128
		};
		final short[] boxOffset =
		{
			5, 66
		};

		UiRenderer.drawPattern(g);
		g.drawImage(UiRenderer.boxImage, boxOffset[0], boxOffset[1], Graphics.TOP | Graphics.LEFT);
		drawTitle(g, 0);
		g.drawImage(UiRenderer.barHighlightImage, 5, itemOffset[menuIndex] - 2, Graphics.TOP | Graphics.LEFT);
		UiRenderer.drawText(g, "NEW GAME", 15, itemOffset[0], 0, false);
		UiRenderer.drawText(g, "SETTINGS", 15, itemOffset[1], 0, false);
		UiRenderer.drawText(g, "HELP", 15, itemOffset[2], 0, false);
		UiRenderer.drawText(g, "EXIT", 15, itemOffset[3], 0, false);
	}

/*
 * renders the team selection screen
 */
	private final void drawTeamSelect(Graphics g)
	{
		final short[] boxOffset =
		{
			5, 39
		};
		// Flags are 22 px apart from x 75; for team 2 the selection frame goes at 75 + 44 - 3 =
		// 116, 3 px up and left of the flag.
		final short[] flagBarOffset =
		{
			75, 77
		};
		final short[] countryNameOffset =
		{
			159, 99
		};

		UiRenderer.drawPattern(g);
		g.drawImage(UiRenderer.menuBoxImage, boxOffset[0], boxOffset[1], Graphics.TOP | Graphics.LEFT);
		drawTitle(g, 3);
		drawScrollingBanner(g, 20, 66, menuIndex, frameCount);

		for (short i = 0; i < UiRenderer.menuFrameCount; i++)
		{
			UiRenderer.drawFlagRow(g, i, flagBarOffset[0] + (i * 22), flagBarOffset[1]);
		}

		g.drawImage(UiRenderer.selectFlagImage, flagBarOffset[0] + (menuIndex * 22) - 3, flagBarOffset[1] - 3, Graphics.TOP | Graphics.LEFT);
		UiRenderer.drawRightText(g, UiRenderer.countryNames[menuIndex], countryNameOffset[0], countryNameOffset[1], 0);
	}

/*
 * renders the settings menu
 */
	private final void drawSettings(Graphics g)
	{
		final int[] itemOffset =
		{
			101, 116
		};

		final short[] boxOffset =
		{
			5, 66
		};

		UiRenderer.drawPattern(g);
		g.drawImage(UiRenderer.boxImage, boxOffset[0], boxOffset[1], Graphics.TOP | Graphics.LEFT);
		drawTitle(g, 2);
		// No row is highlighted while menuIndex is negative.
		if (menuIndex >= 0) g.drawImage(UiRenderer.barHighlightImage, 5, itemOffset[menuIndex] - 2, Graphics.TOP | Graphics.LEFT);
		UiRenderer.drawText(g, "MUSIC", 15, itemOffset[0], 0, false);
		UiRenderer.drawText(g, "SOUND FX", 15, itemOffset[1], 0, false);
		UiRenderer.drawBar(g, (short)99, itemOffset[0], d.musicLevel, 10);
		UiRenderer.drawBar(g, (short)99, itemOffset[1], d.soundLevel, 10);
	}

	private final void drawOverlay(Graphics g, int value)
	{
		// States below 4 get no key buttons; state 6 falls to the default case.
		if (value < 4) return;
		switch (value)
		{
			case 4: // main menu
				UiRenderer.drawButtons(g, 0, -1);
				break;
			case 8: // settings
			case 9: // help
				UiRenderer.drawButtons(g, -1, 2);
				break;
			default:
				UiRenderer.drawButtons(g, 0, 2);
		}
	}

	private final void drawIntro(Graphics g)
	{
		final short[] imageOffset =
		{
			0, 0
		};
		final short[] textOffset =
		{
			12, 197
		};

		g.drawImage(UiRenderer.frontImage, imageOffset[0], imageOffset[1], Graphics.TOP | Graphics.LEFT);
		g.drawImage(UiRenderer.barBottomImage, 0, 208 - UiRenderer.barBottomImage.getHeight(), Graphics.TOP | Graphics.LEFT);

		// frameCount rises once per update, so the prompt shows for remainders 3 to 9 and hides
		// for 0 to 2, giving seven ticks on and three off.
		if (frameCount % 10 > 2)
		{
			UiRenderer.drawText(g, "PRESS ANY KEY TO START", textOffset[0], textOffset[1], Graphics.HCENTER, false);
		}
	}

/*
 * draws the main title block picture
 * 
 * @param i   : index of the title frame to draw
 */
	private final void drawTitle(Graphics g, int i)
	{
		final short TWIDTH = 95;
		final short THEIGHT = 35;
		final short[] titleOffset =
		{
			65, 28
		};

		// Frames 0, 2 and 4 sit at y 53 and frames 1 and 3 at y 28; the main menu, help, settings
		// and team select use frames 0 to 3.
		final short[] yactive =
		{
			53, 28, 53, 28, 53
		};

		// The title image is a vertical strip of 35 px frames; the clip shows one 95 by 35 window,
		// and the image is shifted up by i * 35, so for i = 2 it is drawn at 53 - 70 = -17.
		g.setClip(titleOffset[0], yactive[i], TWIDTH, THEIGHT);
		g.drawImage(UiRenderer.titleImage, titleOffset[0], yactive[i] - (i * THEIGHT), Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 176, 208);
		if (!UiRenderer.loading) drawOverlay(g, state); // show key buttons
	}

/*
 * renders the help page
 */
	private final void drawHelpMenu(Graphics g)
	{
		final short[] xOffset =
		{
			16, 121
		};
		final short[] boxOffset =
		{
			5, 39
		};
		final int yOffset = 74;

		UiRenderer.drawPattern(g);
		g.drawImage(UiRenderer.menuBoxImage, boxOffset[0], boxOffset[1], Graphics.TOP | Graphics.LEFT);
		drawTitle(g, 1);
		UiRenderer.drawText(g, "INSTRUCTIONS", xOffset[0], yOffset, 0, false);
		UiRenderer.drawText(g, "ABOUT", xOffset[1], yOffset, 0, false);

		if (menuIndex == 0)
		{
			g.drawImage(UiRenderer.insImage, xOffset[0] - 3, yOffset - 2, Graphics.TOP | Graphics.LEFT);
			drawHelpText(g);
		}
		else
		if (menuIndex == 1)
		{
			g.drawImage(UiRenderer.aboutImage, xOffset[1] - 3, yOffset - 2, Graphics.TOP | Graphics.LEFT);
			drawAbout(g);
		}
	}

	private final void drawAbout(Graphics g)
	{
		final String[] about =
		{
			"GAME: 3D PENALTY",
			"DEVELOPER: ",
			"VERSION: 1.0.0",
			"COPYRIGHT:",
			" EXAMPLESOFT@2006",
		};
		final int[] xOffset =
		{
			16, 100
		};
		final int[] cOffset =
		{
			55, 157
		};

		final short[] boxOffset =
		{
			90, 112
		};

		for (short i = 0; i < about.length - 1; i++)
		{
				UiRenderer.drawText(g, about[i], xOffset[0], xOffset[1] + (i * 15), Graphics.HCENTER, false);
		}

		UiRenderer.drawText(g, about[4], cOffset[0], cOffset[1], Graphics.HCENTER, false);
		g.drawImage(UiRenderer.bounceMenuImage, boxOffset[0], boxOffset[1], Graphics.TOP | Graphics.LEFT);
	}

	private final void drawHelpText(Graphics g)
	{
		final short[] xOffset =
		{
			17, 100
		};
		final short[] arrowOffset =
		{
			157, 149
		};

		for (short i = 0; i < 6; i++)
			UiRenderer.drawText(g, helpLines[i + scrollIndex], xOffset[0], xOffset[1] + (i * 8), Graphics.HCENTER, false);

		// Index 0 is the upper arrow and index 1 the lower one, 10 px below; at the top only the
		// lower one is active, at the end only the upper one.
		if (scrollIndex == 0)
		{
			drawArrow(g, arrowOffset[0], arrowOffset[1], 0, false);
			drawArrow(g, arrowOffset[0], arrowOffset[1] + 10, 1, true);
		}
		else
		if (scrollIndex == helpLines.length - 6)
		{
			drawArrow(g, arrowOffset[0], arrowOffset[1], 0, true);
			drawArrow(g, arrowOffset[0], arrowOffset[1] + 10, 1, false);
		}
		else
		{
			drawArrow(g, arrowOffset[0], arrowOffset[1], 0, true);
			drawArrow(g, arrowOffset[0], arrowOffset[1] + 10, 1, true);
		}
	}

/*
 * draws an arrow in the specified location; inactive arrows sit four frames further in the strip
 */
	public final static void drawArrow(Graphics g, short x, int y, int index, boolean active)
	{
		final short[] clipOffset =
		{
			9, 9
		};

		// Frames are 9 px wide; for index 1 inactive the image is drawn at x - (9 + 36) = x - 45,
		// so the clip shows the strip from 45 to 54.
		int frameOffset = index * clipOffset[0];
		int imageX = 0;
		g.setClip(x, y, clipOffset[0], clipOffset[1]);

		if (active)
			imageX = x - frameOffset;
		else
			imageX = x - (frameOffset + 4 * clipOffset[0]);

		g.drawImage(UiRenderer.arrowImage, imageX, y, Graphics.TOP | Graphics.LEFT);
		//clear clipping
		g.setClip(0, 0, 176, 208);
	}

	public final static void drawScrollingBanner(Graphics g, int x, int y, short index, int counter)
	{
		final short[] clipOffset =
		{
			48, 104
		};

		// Shifting the image left by animFrame * 48 places the current 48 px frame in the clip
		// window.
		int imageoffset = x - (animFrame * clipOffset[0]);
		g.setClip(x, y, clipOffset[0], clipOffset[1]);
		g.drawImage(UiRenderer.flagImages[index], imageoffset, y, Graphics.TOP | Graphics.LEFT);

		// animFrame cycles 0 to 5 and advances once per draw call, so the banner's speed follows
		// the repaint rate, not update ticks.
		if (animFrame > 4)
			animFrame = 0;
		else
			animFrame++;

		g.setClip(0, 0, 176, 208);
	}
}
