/*
 * From the main menu, UP wraps to the last item; selecting it must make MicroEmulator drop the
 * MIDlet and its context and pause input.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness
{
	@Test
	public void exitTakesTheCanvasOffTheDisplayAndDestroysTheMidlet()
	{
		mainMenu();
		press(UP);
		press(SELECT);
		waitFor("destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		// the canvas was taken off the display
		assertTrue(GameLoop.inputPaused);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
