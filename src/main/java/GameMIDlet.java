import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	/** Indicates that the game has already been initialized */
	private boolean initialized = false;
	/** Game's canvas */
	GameCanvas gameCanvas = null;
	
    public final void startApp() {
        // startApp runs again on every resume after pauseApp, so the canvas is built only once and
        // its state survives a pause.
        if( !initialized ) {
        	gameCanvas = new GameCanvas( this );
            // Set "initialized" to true in order to avoid doing this again
            initialized = true;
        }
        // This runs on every start, so a resume puts the same canvas back on screen.
        Display.getDisplay( this ).setCurrent( gameCanvas );
    }

	public final void pauseApp() {}

	/** Shut down the midlet*/
	public final void destroyApp( boolean unconditional ) {
		// Release all sounds
        d.releaseAll();
        // Save the config data
        gameCanvas.loop.saveSettings();
    	Display.getDisplay( this ).setCurrent( null );
        // Destroy self
        notifyDestroyed();
	}
}
