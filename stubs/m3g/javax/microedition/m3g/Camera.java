// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public class Camera extends Node
{
	/** Field of view, aspect ratio, near and far */
	private float[] perspective = new float[4];

	/** Fills in the perspective and returns its type, PERSPECTIVE (50). */
	public int getProjection(float[] params)
	{
		System.arraycopy(perspective, 0, params, 0, 4);
		return 50;
	}

	public void setPerspective(float fovy, float aspectRatio, float near, float far)
	{
		perspective = new float[] { fovy, aspectRatio, near, far };
	}
}
