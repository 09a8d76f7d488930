// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node
{
	Vector children = new Vector();

	public Object3D find(int userID)
	{
		Object3D found = super.find(userID);
		for (int i = 0; found == null && i < children.size(); i++)
			found = ((Object3D)children.elementAt(i)).find(userID);
		return found;
	}
}
