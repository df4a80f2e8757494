/*
 * Per-frame camera snapshot built by MapController.getRenderState, with bounds added by drawMap;
 * centerX holds latitude and centerY longitude.
 */
package est.map.view;

import android.graphics.PointF;

import est.map.data.GeoPoint;

public class RenderState {
	public float zoom;
	public float rotation;
	public float offsetX, offsetY, tilt, scale;
	public int zoomLevel;
	public double centerX, centerY;
	public GeoPoint minCorner, maxCorner;
	public PointF minPixel, maxPixel;
	
	public MapController controller;
	
	/**
	 * Projects at fixed level 17; toCurrentZoom then divides by 2^(17 - zoomLevel), e.g. by 4 at
	 * level 15.
	 */
	public PointF project(double lat, double lon, PointF result) {
		return controller.getProjection().toPixels(lat, lon, 17, result);
	}

	public PointF project(GeoPoint geo, PointF result) {
		return project(geo.getLatitude(), geo.getLongitude(), result);
	}
	
	public PointF toCurrentZoom(PointF src, PointF result) {
		if(result == null) {
			result = new PointF();
		}
		
		float scale = (float)Math.pow(2, 17 - zoomLevel);

		result.set(src.x / scale, src.y / scale);
		
		return result;
	}

	public void setBounds(GeoPoint minCorner, GeoPoint maxCorner) {
		this.minCorner = minCorner;
		this.maxCorner = maxCorner;
		// Caches the corners' pixel positions at the frame's integer level.
		minPixel = controller.getProjection().toPixels(minCorner.getLatitude(), minCorner.getLongitude(), zoomLevel, null);
		maxPixel = controller.getProjection().toPixels(maxCorner.getLatitude(), maxCorner.getLongitude(), zoomLevel, null);
	}

}
