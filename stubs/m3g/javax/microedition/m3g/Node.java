// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public abstract class Node extends Transformable
{
	boolean renderingEnabled = true;

	public void setRenderingEnable(boolean enable)
	{
		renderingEnabled = enable;
	}
}
