/*
 * A fresh store reads 6 and 6; after record 1 becomes "loud" and record 2 becomes "2", a new
 * GameLoop sets both levels to 6, so one unreadable record resets both.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordStoreHelperTest extends GameHarness
{
	@Test
	public void aFirstStartSeedsSixAndAnUnreadableRecordFallsBackToSix()
	{
		start();
		RecordStoreHelper store = new RecordStoreHelper();
		assertArrayEquals(new String[] { "6", "6" }, store.readAllRecords());
		store.updateRecord("loud", 1);
		store.updateRecord("2", 2);
		store.closeStore();
		d.setMusicVolume(0);
		d.setSoundVolume(0);
		new GameLoop(canvas());
		assertEquals(6, d.musicLevel);
		assertEquals(6, d.soundLevel);
	}
}
