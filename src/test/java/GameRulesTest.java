import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Test;

/** The rules under a penalty and the settings, on GameScreen and d alone. */
public class GameRulesTest
{
	private final GameScreen game = new GameScreen();

	/** Shoots from the given cell with the given aim offset and locked gauge at the target. */
	private void shoot(int cell, float aimOffset, int gauge, int target)
	{
		game.aimDirection = (short)cell;
		game.aimOffset = aimOffset;
		game.lockedGauge = gauge;
		game.targetIndex = target;
		game.setState((short)10);
	}

	@Test
	public void aGoalNeedsAngleAndPowerInsideTheTargetZone()
	{
		// angle 105, power 50: inside target 4 (80..130, 40..60)
		shoot(4, 30, 30, 4);
		assertTrue(game.onTarget);
		assertEquals(2, game.hitQuality);
		assertEquals(1, game.score);
		assertEquals(1, GameScreen.roundResults[0]);

		// the same shot beside target 5 (130..180)
		shoot(4, 30, 30, 5);
		assertFalse(game.onTarget);
		assertEquals(2, game.hitQuality);
		assertEquals(1, game.score);
		assertEquals(2, GameScreen.roundResults[0]);
	}

	@Test
	public void shotsOutsideTheGoalAreaAreGradedMisses()
	{
		// angle 17.5 is wide of the goal
		shoot(4, 5, 30, 0);
		assertEquals(0, game.hitQuality);
		assertFalse(game.onTarget);
		// power 15 is short
		shoot(4, 30, 65, 4);
		assertEquals(1, game.hitQuality);
		assertEquals(2, GameScreen.roundResults[0]);
	}

	@Test
	public void powerAndAngleAreClampedToTheGoalRange()
	{
		// power 80 + 10 from the bottom row is held at 80, the top of target 7
		shoot(7, 30, 0, 7);
		assertTrue(game.onTarget);
		// angle 210 + 25 is held at 210
		shoot(3, 60, 30, 4);
		assertEquals(0, game.hitQuality);
		assertArrayEquals(GameScreen.computeTrajectory(210, 50), game.animator.startPos, 0.001F);
	}

	@Test
	public void theAimCursorStaysOnTheGrid()
	{
		game.state = 3;
		game.onKey(2); // LEFT
		game.onKey(1); // UP
		assertEquals(0, game.cursorIndex);
		game.onKey(5); // RIGHT
		game.onKey(5);
		game.onKey(5);
		assertEquals(3, game.cursorIndex);
		game.onKey(6); // DOWN
		game.onKey(6);
		assertEquals(6, game.cursorIndex);
		game.onKey(5);
		game.onKey(5);
		game.onKey(5);
		assertEquals(8, game.cursorIndex);
		game.onKey(1);
		assertEquals(5, game.cursorIndex);
	}

	@Test
	public void theGaugeBouncesBetweenZeroAndEighty()
	{
		int[] expected = { 10, 20, 30, 40, 50, 60, 70, 80, 70, 60, 50, 40, 30, 20, 10, 0, 10 };
		for (int i = 0; i < expected.length; i++)
		{
			game.updateGauge();
			assertEquals(expected[i], game.gauge);
		}
	}

	@Test
	public void volumeLevelsStopAtZeroAndTen()
	{
		d.setMusicVolume(9);
		d.adjustVolume(true, true);
		d.adjustVolume(true, true);
		assertEquals(10, d.musicLevel);
		d.setSoundVolume(1);
		d.adjustVolume(false, false);
		d.adjustVolume(false, false);
		assertEquals(0, d.soundLevel);
		assertEquals(10, d.musicLevel);
	}

	@Test
	public void aTrackWithNoPathLeavesTheLoadedMusicPlaying()
	{
		// the music of track 0, loaded and playing; only its state is kept
		int[] state = { Player.STARTED };
		d.musicPlayer = (Player)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Player.class },
				(proxy, method, args) ->
				{
					if (method.getName().equals("close")) state[0] = Player.CLOSED;
					return method.getName().equals("getState") ? state[0] : null;
				});
		Player music = d.musicPlayer;
		d.playMusic(1);
		d.playMusic(0);
		assertEquals(Player.STARTED, state[0]);
		assertSame(music, d.musicPlayer);
	}
}
