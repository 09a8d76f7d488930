// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public class Appearance extends Object3D
{
	Texture2D[] textures = new Texture2D[2];

	public void setTexture(int index, Texture2D texture)
	{
		textures[index] = texture;
	}
}
