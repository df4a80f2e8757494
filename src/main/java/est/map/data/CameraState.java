/*
 * Holds the scale and angle that TouchDispatcher computes and reads back.
 */
package est.map.data;

/**
 * Scale and angle (radians) of a camera. set changes only the parts whose flag is true; offsets
 * and per-axis scales are not kept.
 */
public class CameraState {
	private float scale = 1;
	private float angle;

	public void set(float xOff, float yOff, boolean updScale, float scale, boolean updScaleXY,
			float scaleX, float scaleY, boolean updAngle, float angle) {
		// Each flag guards its value, so set with updScale false keeps the old scale.
		if (updScale)
			this.scale = scale;
		if (updAngle)
			this.angle = angle;
	}

	public float getScale() {
		return scale;
	}

	public float getAngle() {
		return angle;
	}
}
