/*
 * Drives the main menu and its settings, help and team-select screens by key presses, checking the
 * menu index, the state and the images each screen loads or frees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MenuTest extends GameHarness
{
	@Test
	public void mainMenuWrapsAndOpensTheChosenItemWhileTheCameraMoves()
	{
		mainMenu();
		int frame = SceneRenderer.animFrame;
		// A changed animation frame shows the default camera is moving, so the keys below are
		// handled during the camera move.
		waitFor("default camera", () -> SceneRenderer.animFrame != frame);
		press(UP);
		// UP from 0 gives 3 and DOWN from 3 gives 0, so the main menu has four items that wrap
		// both ways.
		assertEquals(3, menu().menuIndex);
		press(DOWN);
		assertEquals(0, menu().menuIndex);
		press(DOWN);
		press(DOWN);
		assertEquals(2, menu().menuIndex);
		press(SELECT);
		// Index 2 opens state 9, the help screen.
		assertEquals(9, menu().state);
	}

	@Test
	public void settingsStepTheChosenLevelAndGoBack()
	{
		mainMenu();
		press(DOWN);
		press(SELECT);
		// Index 1 opens settings, state 8, where RIGHT raises and LEFT lowers the level on the
		// current row.
		assertEquals(8, menu().state);
		int music = d.musicLevel, sound = d.soundLevel;
		press(RIGHT);
		assertEquals(music + 1, d.musicLevel);
		press(DOWN);
		press(LEFT);
		assertEquals(sound - 1, d.soundLevel);
		assertEquals(music + 1, d.musicLevel);
		press(UP);
		press(UP);
		// Two UPs from row 1 land on row 1 again, so settings has two rows.
		assertEquals(1, menu().menuIndex);
		press(BACK);
		assertEquals(4, menu().state);
	}

	@Test
	public void helpScrollsInstructionsWithinZeroToSevenAndSwitchesToAbout()
	{
		mainMenu();
		press(UP);
		press(UP);
		press(SELECT);
		assertEquals(9, menu().state);
		assertNotNull(UiRenderer.bounceMenuImage);
		// Nine DOWNs stop scrollIndex at 7 and nine UPs stop it at 0.
		for (int i = 0; i < 9; i++)
			press(DOWN);
		assertEquals(7, menu().scrollIndex);
		press(UP);
		assertEquals(6, menu().scrollIndex);
		for (int i = 0; i < 9; i++)
			press(UP);
		assertEquals(0, menu().scrollIndex);
		press(DOWN);
		// RIGHT switches to page 1 and resets scrollIndex, and DOWN cannot scroll that page.
		press(RIGHT);
		assertEquals(1, menu().menuIndex);
		assertEquals(0, menu().scrollIndex);
		press(DOWN);
		assertEquals(0, menu().scrollIndex);
		press(LEFT);
		assertEquals(0, menu().menuIndex);
		press(BACK);
		assertEquals(4, menu().state);
		assertNull(UiRenderer.insImage);
	}

	@Test
	public void teamSelectWrapsOverTheFourTeamsAndGoesBack()
	{
		mainMenu();
		press(SELECT);
		assertEquals(6, menu().state);
		assertNotNull(UiRenderer.flagImages[3]);
		// LEFT from 0 wraps to 3, and two RIGHTs from 3 give 1, over four teams.
		press(LEFT);
		assertEquals(3, menu().menuIndex);
		assertEquals("NETHERLANDS", UiRenderer.countryNames[menu().menuIndex]);
		press(RIGHT);
		press(RIGHT);
		assertEquals(1, menu().menuIndex);
		press(BACK);
		assertEquals(4, menu().state);
		assertNull(UiRenderer.selectFlagImage);
	}
}
