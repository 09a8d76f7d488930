/*
 * Screen contract the game loop uses to draw, advance and route keys.
 */
import javax.microedition.lcdui.Graphics;

interface GameState
{
	public void render(Graphics g);

	public void update();

	public void onKey(int keycode);

	public void onKeyReleased(int keycode);

}
