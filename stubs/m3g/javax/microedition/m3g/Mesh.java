// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public class Mesh extends Node
{
	private Appearance appearance = new Appearance();

	/** One submesh, so one appearance */
	public Appearance getAppearance(int index)
	{
		return appearance;
	}
}
