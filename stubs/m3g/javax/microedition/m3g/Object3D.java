// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public abstract class Object3D
{
	int userID;

	/** No animation tracks here: nothing changes. */
	public int animate(int time)
	{
		return 0;
	}

	public Object3D find(int userID)
	{
		return this.userID == userID ? this : null;
	}
}
