/*
 * Plays rounds through the harness to check a scored penalty, the aim turning while a key is held,
 * the pause menu with its levels and quit, in-game help, and hiding the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class PenaltyTest extends GameHarness
{
	@Test
	public void theChosenTeamStartsAGameAndAPenaltyAtTheTargetScores()
	{
		start();
		// the next targets are the centre cell
		game().random = new Random()
		{
			// Every target draw returns 4, the centre cell, so the harness shot is on target.
			public int nextInt(int bound)
			{
				return 4;
			}
		};
		newGame(2);
		// Team 2 picks background 2, and entering the game loads the score image and frees the
		// title.
		assertEquals(2, GameScreen.backgroundIndex);
		assertNotNull(SceneRenderer.backgroundTexture);
		assertNotNull(UiRenderer.scoreImage);
		assertNull(UiRenderer.titleImage);
		assertEquals(0, game().round);

		float[] ball = new float[3];
		shoot();
		SceneRenderer.targetMesh.getTranslation(ball);
		// The y translation of targetMesh past -695 shows the shot animation has run.
		assertTrue(ball[1] < -695);
		assertEquals(4, game().aimDirection);
		assertTrue(game().onTarget);
		assertEquals(1, game().score);
		assertEquals(1, GameScreen.roundResults[0]);

		press(FIRE);
		waitFor("next round", () -> game().state == 1);
		assertEquals(1, game().round);
		// A new round's result stays 0 until it is shot.
		assertEquals(0, GameScreen.roundResults[1]);
		// the camera moves in before the grid shows
		press(FIRE);
		assertEquals(2, game().state);
		waitFor("target grid", () -> game().state == 3);
	}

	@Test
	public void theAimTurnsWhileLeftIsHeldAndStopsPastThirty()
	{
		newGame(0);
		press(FIRE);
		waitFor("target grid", () -> game().state == 3);
		press(FIRE);
		waitFor("aim", () -> game().state == 5);
		float[] orientation = new float[4];
		canvas().keyPressed(LEFT);
		// The aim turns while LEFT is held and stops only once past 30, here at 30.4.
		waitFor("aim limit", () -> game().tilt >= 30);
		canvas().keyReleased(LEFT);
		SceneRenderer.pageCamera.getOrientation(orientation);
		// The camera turns by half the rotation; the locked aimOffset is 30 minus 30.4, which is
		// -0.4.
		assertEquals(SceneRenderer.rotation / 2, orientation[0], 0.01F);
		assertEquals(30.4F, SceneRenderer.rotation, 0.01F);
		press(FIRE);
		assertEquals(-0.4F, game().aimOffset, 0.01F);
	}

	@Test
	public void thePauseMenuFreezesPlayChangesLevelsAndQuitsToTheMainMenu()
	{
		newGame(1);
		press(FIRE);
		waitFor("target grid", () -> game().state == 3);
		// BACK opens the pause menu; DOWN then SELECT opens page 1, the level settings.
		press(BACK);
		assertTrue(game().paused);
		press(DOWN);
		press(SELECT);
		assertEquals(1, game().menuPage);
		int music = d.musicLevel, sound = d.soundLevel;
		press(RIGHT);
		press(DOWN);
		press(LEFT);
		assertEquals(music + 1, d.musicLevel);
		assertEquals(sound - 1, d.soundLevel);
		int frame = game().frameCount;
		// While paused, a direct update leaves frameCount unchanged.
		game().update();
		assertEquals(frame, game().frameCount);
		press(BACK);
		// BACK returns to page 0, and SELECT there resumes play at state 3.
		press(SELECT);
		assertFalse(game().paused);
		assertEquals(3, game().state);

		press(BACK);
		// UP wraps to the last item, which opens page 2; SELECT on page 2 returns to page 0 while
		// still paused.
		press(UP);
		press(SELECT);
		assertEquals(2, game().menuPage);
		press(SELECT);
		assertTrue(game().paused);
		assertEquals(0, game().menuPage);
		press(UP);
		press(SELECT);
		press(RIGHT);
		assertEquals(0, game().menuIndex);
		// With menuIndex 0 after RIGHT, this SELECT leaves the game, and scoreImage is freed on
		// the way to the main menu.
		press(SELECT);
		waitFor("main menu", () -> GameLoop.currentScreen == GameLoop.MENULOAD && menu().state == 4);
		assertNull(UiRenderer.scoreImage);
	}

	@Test
	public void helpShowsOutsideTheBannerAndFreezesPlayUntilBack()
	{
		newGame(0);
		// SELECT on the round banner does not open help; in state 3 it does.
		press(SELECT);
		assertFalse(game().showingHelp);
		press(FIRE);
		waitFor("target grid", () -> game().state == 3);
		press(SELECT);
		assertTrue(game().showingHelp);
		// While help shows, FIRE does not advance state 3 and update does not count frames.
		press(FIRE);
		int frame = game().frameCount;
		game().update();
		assertEquals(frame, game().frameCount);
		assertEquals(3, game().state);
		press(BACK);
		assertFalse(game().showingHelp);
		assertFalse(game().paused);
	}

	@Test
	public void hidingTheCanvasMutesPausesTheGameAndSwallowsTheNextKey()
	{
		newGame(0);
		// hideNotify sets both levels to 0 and pauses both the game and input.
		canvas().hideNotify();
		assertEquals(0, d.musicLevel);
		assertEquals(0, d.soundLevel);
		assertTrue(game().paused);
		assertTrue(GameLoop.inputPaused);
		// The first key after hiding only clears inputPaused, and the second moves the pause menu
		// to index 1.
		press(DOWN);
		assertFalse(GameLoop.inputPaused);
		assertEquals(0, game().menuIndex);
		press(DOWN);
		assertEquals(1, game().menuIndex);
	}
}
