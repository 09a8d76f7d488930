/*
 * Plays all ten rounds of one game, then checks the tally, the final state 13 and the return to
 * the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameOverTest extends GameHarness
{
	@Test
	public void afterTenRoundsGameOverReturnsToTheMainMenu()
	{
		newGame(3);
		// Nine shot-and-FIRE cycles reach the tenth banner, whose round index is 9.
		for (int round = 0; round < 9; round++)
		{
			shoot();
			press(FIRE);
			waitFor("next banner", () -> game().state == 1);
		}
		shoot();
		assertEquals(9, game().round);
		int goals = 0;
		for (int i = 0; i < 10; i++)
		{
			assertNotEquals(0, GameScreen.roundResults[i]);
			// Only results equal to 1 count toward the score.
			goals += GameScreen.roundResults[i] == 1 ? 1 : 0;
		}
		assertEquals(goals, game().score);
		press(FIRE);
		assertEquals(13, game().state);

		press(FIRE);
		waitFor("main menu", () -> GameLoop.currentScreen == GameLoop.MENULOAD && menu().state == 4 && !UiRenderer.loading);
		assertNull(UiRenderer.scoreImage);
		assertNull(UiRenderer.backgroundImage);
		assertNotNull(UiRenderer.titleImage);
	}
}
