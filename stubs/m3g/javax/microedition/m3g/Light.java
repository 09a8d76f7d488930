// Stand-in for the JSR 184 (M3G) API, which MicroEmulator lacks: only what the game calls.
package javax.microedition.m3g;

public class Light extends Node
{
	float intensity = 1.0F;

	public void setIntensity(float intensity)
	{
		this.intensity = intensity;
	}
}
