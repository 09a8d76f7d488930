// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public class Texture2D extends Transformable
{
	Image2D image;

	public Texture2D(Image2D image)
	{
		this.image = image;
	}
}
