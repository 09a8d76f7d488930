// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D
{
	private float[] translation = new float[3];
	/** Orientation as a unit quaternion: x, y, z, w */
	private float[] rotation = { 0, 0, 0, 1 };

	public void getTranslation(float[] xyz)
	{
		System.arraycopy(translation, 0, xyz, 0, 3);
	}

	public void setTranslation(float tx, float ty, float tz)
	{
		translation[0] = tx;
		translation[1] = ty;
		translation[2] = tz;
	}

	public void translate(float tx, float ty, float tz)
	{
		setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
	}

	/** Angle in degrees, then the axis; no rotation gives a zero axis. */
	public void getOrientation(float[] angleAxis)
	{
		double w = Math.max(-1, Math.min(1, rotation[3]));
		double s = Math.sqrt(1 - w * w);
		angleAxis[0] = (float)Math.toDegrees(2 * Math.acos(w));
		for (int i = 0; i < 3; i++)
			angleAxis[i + 1] = s < 1e-6 ? 0 : (float)(rotation[i] / s);
	}

	public void setOrientation(float angle, float ax, float ay, float az)
	{
		rotation = quaternion(angle, ax, ay, az);
	}

	/** Composes the current orientation with the given rotation. */
	public void postRotate(float angle, float ax, float ay, float az)
	{
		float[] a = rotation, b = quaternion(angle, ax, ay, az);
		rotation = new float[] {
			a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
			a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
			a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
			a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2] };
	}

	private static float[] quaternion(float angle, float ax, float ay, float az)
	{
		double length = Math.sqrt(ax * ax + ay * ay + az * az);
		if (length == 0) return new float[] { 0, 0, 0, 1 };
		double half = Math.toRadians(angle) / 2, s = Math.sin(half) / length;
		return new float[] { (float)(ax * s), (float)(ay * s), (float)(az * s), (float)Math.cos(half) };
	}
}
