// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public class World extends Group
{
	Camera activeCamera;

	public void setActiveCamera(Camera camera)
	{
		activeCamera = camera;
	}
}
