// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks. The world file is an engine
// scene and is not shipped: load gives back a World with one blank node for each user ID that
// SceneRenderer.loadScene looks up.
package javax.microedition.m3g;

public class Loader
{
	public static Object3D[] load(String name)
	{
		final int[] cameras = { 290, 295, 308, 309 };
		final int[] meshes = { 199, 303, 320, 215, 221, 227, 233, 239, 245, 251, 257, 263 };
		World world = new World();
		add(world, new Light(), 2);
		add(world, new Group(), 198);
		for (int i = 0; i < cameras.length; i++)
			add(world, new Camera(), cameras[i]);
		for (int i = 0; i < meshes.length; i++)
			add(world, new Mesh(), meshes[i]);
		return new Object3D[] { world };
	}

	private static void add(World world, Node node, int userID)
	{
		node.userID = userID;
		world.children.addElement(node);
	}
}
