/*
 * Raises music once and lowers sound twice from 6 in settings, then exits; the store must hold 7
 * and 4, and a new GameLoop must restore them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StoredLevelsTest extends GameHarness
{
	@Test
	public void levelsSavedOnExitComeBackAtTheNextStart()
	{
		mainMenu();
		press(DOWN);
		press(SELECT);
		press(RIGHT);
		press(DOWN);
		press(LEFT);
		press(LEFT);
		press(BACK);
		press(UP);
		press(SELECT);
		waitFor("destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertArrayEquals(new String[] { "7", "4" }, new RecordStoreHelper().readAllRecords());

		// Zeroing the levels first shows that the values come from the store.
		d.setMusicVolume(0);
		d.setSoundVolume(0);
		new GameLoop(canvas());
		assertEquals(7, d.musicLevel);
		assertEquals(4, d.soundLevel);
	}
}
