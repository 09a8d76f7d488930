/*
 * Launches the MIDlet and follows start-up: the canvas is shown with the common images and level
 * 6, then the intro with its camera and front image, then the main menu after any key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest extends GameHarness
{
	@Test
	public void splashThenSceneThenIntroThenAnyKeyOpensMainMenu()
	{
		launch();
		// startApp built the canvas and its loop, with the common images, logo and stored levels
		waitFor("canvas shown", () -> Display.getDisplay(midlet).getCurrent() == canvas());
		assertNotNull(UiRenderer.bounceImage);
		assertNotNull(UiRenderer.digitImage);
		assertEquals(6, d.musicLevel);
		// Just after the canvas shows, the menu may be in any state from 0 to 3.
		assertTrue(menu().state <= 3);

		waitFor("intro", () -> menu().state == 3);
		assertNotNull(SceneRenderer.defaultCamera);
		assertNotNull(UiRenderer.frontImage);
		int frame = menu().frameCount;
		waitFor("prompt blink", () -> menu().frameCount > frame + 10);

		press(LEFT);
		waitFor("main menu", () -> menu().state == 4);
		assertNotNull(UiRenderer.titleImage);
		assertNotNull(UiRenderer.menuBoxImage);
	}
}
