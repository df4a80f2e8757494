/*
 * Holds the map camera (center, fractional zoom, rotation, tilt, offsets), the overlay list and
 * the tile provider, and is bound to one MapView through view. Camera setters are synchronized and
 * end in requestRedraw, while EstMapView draws under the same monitor from a RenderState snapshot.
 * Touches go to a TouchDispatcher, which reads and writes zoom and rotation through applyState and
 * updateState, then to a GestureDetector whose callbacks reach overlays or scrollBy. setProjection
 * must run before zoom, scroll or render calls, which use the projection and tile provider.
 */
package est.map.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import est.map.data.CameraState;
import est.map.data.GeoPoint;
import est.map.data.MapCallback;
import est.map.data.TouchDispatcher;
import est.map.data.ZoomLevels;
import est.map.source.MapTileSource;
import est.map.tileprovider.EstTileProvider;

import java.util.ArrayList;

public class MapController implements MapCallback<Object> {
	/**
	 * Zoom and dispatcher scale are linked by zoom = ln(scale) times logZoomScale; applyState
	 * inverts this with exp(zoom / logZoomScale).
	 */
	private static final double logZoomScale = 1 / Math.log(1.5384615384615383);
	private float zoom;
	private float rotation;
    private float offsetX = 0, offsetY = 0;
    public float tilt = 0;
    private boolean tiltEnabled;
    private boolean rotationEnabled;

	private int mode = 0;
	private float density = 1;
    public int lockState = 0;
	public long timestamp = 0;
    
    private MapTileSource projection;
    private EstTileProvider tileProvider;
    private ArrayList<Overlay> overlays = new ArrayList<Overlay>();
    private GeoPoint center = new GeoPoint(0, 0);
    
    private boolean suspended = false;
    private float savedZoom = 0;
    private float savedRotation = 0;
    private GeoPoint savedCenter = null;
    
	/**
	 * Offscreen frame buffer allocated, resized and recycled by EstMapView.drawMap while it holds
	 * this controller's lock.
	 */
	protected Bitmap bitmap = null;
	protected Canvas bitmapCanvas = null;
    public MapView view = null;
    
    Context context;

	private TouchDispatcher<Object> interactionHandler = new TouchDispatcher<Object>(this, false);
	private GestureDetector gestureDetector;
		
	public MapController(Activity owner) {
		gestureDetector = new GestureDetector(owner.getApplicationContext(), new GestureListener(this));
		// Defaults to 2; screen pixels are divided by it to get bitmap pixels.
		density = owner.getSharedPreferences("themap", Context.MODE_PRIVATE).getFloat("density", 2);
		this.context = owner.getApplicationContext();
	}
	
	@Override
	public Object createState(ZoomLevels levels) {
		return this;
	}

	@Override
	public void applyState(Object state, CameraState aState) {
		 // Hands the dispatcher the current scale and the rotation converted from degrees to
		 // radians.
		 aState.set(
				 0, 0, true, (float) Math.exp(getZoom() / logZoomScale),
				 false, 0, 0, true, getRotation() / 180 * (float)Math.PI);
	}

	@Override
	public void releaseState(Object state, ZoomLevels levels) {
	}

	@Override
	public boolean updateState(Object state, CameraState rawState, ZoomLevels levels) {
		// Scale becomes zoom, which setZoom clamps; in mode 2 rotation is left as is, and with
		// rotation disabled it is forced to 0.
		setZoom((float)(Math.log(rawState.getScale()) * logZoomScale));
		if(getMode() != 2) {
			if(isRotationEnabled())
				setRotation(rawState.getAngle() / (float)Math.PI * 180);
			else 
				setRotation(0);
		}
		return true;
	}

	/**
	 * Always reports the event as consumed, whether or not the dispatcher or detector used it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (interactionHandler != null && interactionHandler.onTouchEvent(event))
			return true;
		if(gestureDetector.onTouchEvent(event))
			return true;

		return true;
	}

	/**
	 * If resume runs without a prior suspend, zoom 0 is clamped to minZoom, rotation becomes 0 and
	 * the center is kept.
	 */
	public void suspend() {
		this.suspended = true;
		savedZoom = zoom;
		savedRotation = rotation;
		savedCenter = getCenter(null);
	}

	public void resume() {
		this.suspended = false;

		setZoom(savedZoom);
		setRotation(savedRotation);
		if(savedCenter != null)
			setCenter(savedCenter);
	}

	public void setProjection(MapTileSource projection, double lat, double lon, int initialZoom) {
		this.projection = projection;
		// Tile arrivals reach the view through RedrawHandler. The coarser offset-1 layer is added
		// first, so it draws underneath the exact level; each call appends two more tile overlays.
		tileProvider = new EstTileProvider(context, projection, new RedrawHandler(this));
		overlays.add(new TileOverlay(tileProvider, 1));
		overlays.add(new TileOverlay(tileProvider, 0));
		center.set(lat, lon);
		setZoom(initialZoom);
		rotation = 0;
	}

	/**
	 * The identity check keeps the same overlay from being added twice.
	 */
	public synchronized void addOverlay(Overlay toAdd) {
		for (Overlay overlay : overlays) {
			if(overlay == toAdd) {
				return;
			}
		}
		overlays.add(toAdd);
	}

	public synchronized void removeOverlay(Overlay toRemove) {
		overlays.remove(toRemove);
	}

	/**
	 * Returns the live list; drawMap iterates it under the controller lock that addOverlay and
	 * removeOverlay also take.
	 */
	public ArrayList<Overlay> getOverlays() {
		return overlays;
	}
	
	public int getMode(){
		return mode;
	}

	public synchronized void setTiltEnabled(boolean enabled) {
	    tiltEnabled = enabled;
	    if(!tiltEnabled)
	    	tilt = 0;
	    requestRedraw();
	}

	public synchronized void setRotationEnabled(boolean enabled) {
	    rotationEnabled = enabled;
	    if(!rotationEnabled)
	    	rotation = 0;
	    requestRedraw();
	}
	
	public boolean isRotationEnabled() {
		return rotationEnabled;
	}
	
	public float getDensity() {
		return density;
	}
	
	public int getZoomLevel() { 
		return (projection.getZoomLevel(zoom));
	}
	
	public float getScale() {
		// Leftover factor between fractional zoom and the integer tile level; e.g. zoom 12.5 at
		// level 12 gives 2^0.5, about 1.414.
		return (float)Math.pow(2, zoom - getZoomLevel());		
	}
    
	public float getRotation() {
	    return rotation;
	}

    public synchronized void setRotation(float value) {
      rotation = value;
      requestRedraw();
    }
    
    /**
     * Clamps to the range minZoom to maxZoom + 2, e.g. a request of 21 with maxZoom 18 becomes 20,
     * then tells the tile provider the integer level.
     */
    public synchronized void setZoom(float aZoom) {
    	if (aZoom < projection.minZoom)
    		zoom = projection.minZoom;
    	else if (aZoom > projection.maxZoom + 2)
    		zoom = projection.maxZoom + 2;
    	else
    		zoom = aZoom;
    	tileProvider.setZoom(getZoomLevel());
    	requestRedraw();
    }
    
	public MapTileSource getProjection() {
		return projection;
	}

	/**
	 * Copies the center so callers never hold the live instance.
	 */
	public GeoPoint getCenter(GeoPoint result) {
		if(result == null) 
			result = new GeoPoint(center);
		else {
			result.set(center.getLatitude(), center.getLongitude());
		}
		return result;
		
	}

    public synchronized void setCenter(GeoPoint aCenter) {
    	center.set(aCenter.getLatitude(), aCenter.getLongitude());
    	requestRedraw();
    }
    
    public synchronized void moveTo(double lat, double lon, float newZoom) {
    	center.set(lat, lon);
    	setZoom(newZoom);
    	requestRedraw();
    }
    
    public float getZoom() {
        return zoom;
    }
    
    public synchronized RenderState getRenderState() {
    	RenderState rs = new RenderState();
    	// centerX carries latitude and centerY longitude; synchronization keeps values from a
    	// concurrent setter from mixing into the snapshot.
    	rs.centerX = center.getLatitude();
    	rs.centerY = center.getLongitude();
    	rs.zoom = zoom;
    	rs.rotation = rotation;
    	rs.offsetX = offsetX;
    	rs.offsetY = offsetY;
    	rs.tilt = tilt;
    	rs.zoomLevel = getZoomLevel();
    	rs.scale = getScale();
    	rs.controller = this;
    	return rs;
    }
    
	public void requestRedraw() {
		if(view != null) view.requestRedraw();
	}
	
    public synchronized void scrollBy(float distanceX, float distanceY) {
      	// The drag is rotated into map axes, divided by density and scale, added to the center's
      	// pixel position at the integer level and converted back into center. E.g. rotation 0,
      	// distanceX 100, density 2, scale 1.25 moves 40 map pixels along x.
      	PointF screenCenter = projection.toPixels(center.getLatitude(), center.getLongitude(), getZoomLevel(), null);
      	
      	double pixelAngle = rotation * Math.PI / 180;
      	
      	double pixelDist1 = distanceX * Math.cos(pixelAngle) + distanceY * Math.sin(pixelAngle);
      	double pixelDist2 = -distanceX * Math.sin(pixelAngle) + distanceY * Math.cos(pixelAngle);
      	
      	pixelDist1 /= density;
      	pixelDist2 /= density;
      	
      	float scale = getScale();
      	screenCenter.x += pixelDist1 / scale; 
      	screenCenter.y += pixelDist2 / scale;
      	projection.fromPixels(screenCenter.x, screenCenter.y, getZoomLevel(), center);
      	requestRedraw();
    }

	/**
	 * Overlays are asked in list order and the first to return true stops the rest; taps and long
	 * presses work the same way.
	 */
	public synchronized boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean consumed = false;
		for(Overlay overlay : overlays) {
			if(overlay.isEnabled()) {
				if(overlay.onFling(e1, e2, velocityX, velocityY, this)) {
					consumed = true;
					break;
				}
			}
		}
		return consumed;
	}

	public synchronized boolean onSingleTapUp(MotionEvent e) {
		boolean consumed = false;
		for(Overlay overlay : overlays) {
			if(overlay.isEnabled()) {
				if(overlay.onSingleTapUp(e, this)) {
					consumed = true;
					break;
				}
			}
		}
		return consumed;
	}
	
	public synchronized void onLongPress(MotionEvent e) {
		for(Overlay overlay : overlays) {
			if(overlay.isEnabled()) {
				if(overlay.onLongPress(e, this)) {
					break;
				}
			}
		}
	}

	public void setDensity(int newMode, Context context) {
		if(newMode == 0) {
			density = 1;
		} else {
			density = 2;
		}
		// Any mode other than 0 means density 2; commit writes the preference synchronously.
		context.getSharedPreferences("themap", Context.MODE_PRIVATE).edit().putFloat("density", density).commit();
		requestRedraw();
	}
	
	
	public void setSimpleMode(boolean simpleMode) {
		// Simple mode also resets rotation and tilt to 0.
		setRotationEnabled(!simpleMode);
		setTiltEnabled(!simpleMode);
		if(view != null)
			view.setSimpleMode(simpleMode);
	}

}
