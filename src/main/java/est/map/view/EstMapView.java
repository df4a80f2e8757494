/*
 * Renders the map on a SurfaceView with a background RenderThread that runs while the surface
 * exists. requestRedraw and invalidate set a flag that the thread polls, and each frame drawFrame
 * locks the surface canvas and calls drawMap with a RenderState snapshot from the attached
 * MapController. drawMap lets enabled overlays paint into the controller's offscreen bitmap in map
 * pixels, blits that bitmap through a density, rotation and scale matrix, then lets overlays paint
 * on top. Drawing holds the controller's monitor, the same lock its synchronized camera setters
 * take.
 */
package est.map.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import est.map.data.GeoPoint;
import est.map.source.MapTileSource;

import java.util.ArrayList;

public class EstMapView extends SurfaceView implements MapView, SurfaceHolder.Callback {
	public MapController controller;
	Paint paint = new Paint();
	Rect clipRect = new Rect();
	/**
	 * Written by the surface callbacks on the UI thread and read by the render loop, which exits
	 * once it is false.
	 */
	volatile boolean surfaceReady = false;
	/**
	 * Set by requestRedraw and invalidate; RenderThread clears it just before drawing a frame.
	 */
	boolean redrawRequested = false;
	Thread renderThread;

	/**
	 * The simple flag turns off dithering and filtering for the final bitmap blit.
	 */
	public EstMapView(Activity owner, boolean simple) {
		super(owner.getApplicationContext());
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		controller = null;
		paint.setDither(!simple);
		paint.setFilterBitmap(!simple);
	}

	@Override
	public void attachController(MapController c) {
		// Detaching first clears the old controller's back-reference so its redraw requests no
		// longer reach this view.
		detachController();
		controller = c;
		controller.view = this;
	}

	@Override
	public void detachController() {
		if (controller != null)
			controller.view = null;
		controller = null;
	}

	@Override
	public MapController getController() {
		return controller;
	}
	
	@Override
	public void resumeRender() {
	}

	@Override
	public void pauseRender() {
	}


    public void drawMap(Canvas canvas, RenderState state) {
        // A zoom of exactly 0 or no controller skips the frame with only a log entry.
        if(state.zoom != 0 && controller != null) {
			synchronized(controller) {
				MapTileSource projection = controller.getProjection();
				ArrayList<Overlay> overlays = controller.getOverlays();

				Point bitmapSize = getBitmapSize(null); 		
				// The bitmap is reallocated only when its size changes. The old one is
				// recycled first.
				if(controller.bitmap == null || controller.bitmapCanvas == null
						|| controller.bitmap.getWidth() != bitmapSize.x || controller.bitmap.getHeight() != bitmapSize.y) {
					if(controller.bitmap != null) controller.bitmap.recycle();
					controller.bitmap = Bitmap.createBitmap(bitmapSize.x, bitmapSize.y, Bitmap.Config.RGB_565);
					controller.bitmapCanvas = new Canvas(controller.bitmap);
				}
				// RGB_565 has no alpha, so the bitmap is cleared to light gray each frame before
				// overlays paint.
				controller.bitmapCanvas.drawColor(Color.LTGRAY);

				// Dividing by the fractional scale puts the offsets in map pixels at the integer
				// zoom level, like screenCenter.
				PointF offset = new PointF(state.offsetX / state.scale, state.offsetY / state.scale);
				
				PointF screenCenter = projection.toPixels(state.centerX, state.centerY, state.zoomLevel, null);
				float mapPixelWidth = bitmapSize.x;
				float mapPixelHeight = bitmapSize.y;
				// Without rotation the bitmap canvas is scaled by state.scale, so the bitmap
				// covers fewer map pixels; e.g. 540 bitmap pixels at scale 1.5 span 360 map
				// pixels.
				if(!controller.isRotationEnabled()) {
					mapPixelWidth /= state.scale;
					mapPixelHeight /= state.scale;
				}
				// clipRect is the map-pixel area at zoomLevel that the bitmap shows; its
				// geographic corners go into the state for TileOverlay.
				clipRect.left = (int)(screenCenter.x - mapPixelWidth / 2 - offset.x);
				clipRect.right = (int)(clipRect.left + mapPixelWidth);
				clipRect.top = (int)(screenCenter.y - mapPixelHeight / 2 - offset.y);
				clipRect.bottom = (int)(clipRect.top + mapPixelHeight);
				
				state.setBounds(projection.fromPixels(clipRect.left, clipRect.top, state.zoomLevel, null), 
						projection.fromPixels(clipRect.right, clipRect.bottom, state.zoomLevel, null));
				
				Matrix matrix = new Matrix();
				if(!controller.isRotationEnabled()) {
					matrix.setScale(state.scale, state.scale);
					controller.bitmapCanvas.setMatrix(matrix);
				}
				for (Overlay overlay : overlays) {
					if (overlay.isEnabled()) {
						overlay.draw(controller.bitmapCanvas, state);
					}
				}

				// Centers the bitmap on the origin, scales by density, rotates by state.rotation
				// degrees and moves it to the view center; in rotation mode the fractional scale
				// is applied last, around the view center.
				matrix = new Matrix();
				matrix.setTranslate(-bitmapSize.x / 2, -bitmapSize.y / 2);
				matrix.postScale(controller.getDensity(), controller.getDensity());
				matrix.postRotate(state.rotation);
				matrix.postTranslate(getWidth() / 2, getHeight() / 2);
				if(controller.isRotationEnabled()) matrix.postScale(state.scale, state.scale, getWidth() / 2, getHeight() / 2);
				
				canvas.drawColor(Color.LTGRAY);
				canvas.drawBitmap(controller.bitmap, matrix, paint);

				for (Overlay overlay : overlays) {
					if (overlay.isEnabled()) {
						overlay.drawOverlay(canvas, state, clipRect);
					}
				}
			}
		} else {
			Log.e("OGL", "renderMap NULL");
		}
	}
	
	/**
	 * With rotation the bitmap is a square of the longer view side times sqrt 2 over density, so
	 * it covers the view at any angle; e.g. 1080x1920 at density 2 gives 1357.6, truncated to 1357
	 * and bumped to the even 1358.
	 */
	public Point getBitmapSize(Point result) {
		if(result == null) result = new Point();  
		if(controller.isRotationEnabled()) {
			int resolution = getHeight() > getWidth() ? getHeight() : getWidth();
			resolution = (int)(resolution * Math.sqrt(2) / controller.getDensity());
			// An even size keeps the -size/2 centering translation in drawMap exact.
			if(resolution % 2 == 1) resolution++;
			result.x = resolution;
			result.y = resolution;
		} else {
			result.x = (int)(getWidth() / controller.getDensity());
			result.y = (int)(getHeight() / controller.getDensity());
		}
		return result;
	}
	
	 @Override
	    protected void onAnimationStart() {
		 // The controller saves the camera here and restores it in onAnimationEnd.
		 controller.suspend();
		 super.onAnimationStart();
	    }
 
	 @Override
	    protected void onAnimationEnd() {
		  clearAnimation();
		  controller.resume();
	      super.onAnimationEnd();
	    }
 
	 @Override
	public void requestRedraw() {
		// Only sets the flag; the render thread draws within about one 10 ms poll.
		redrawRequested = true;
	}
	
	@Override
	public void invalidate() {
		redrawRequested = true;
		super.invalidate();
	}
	
	void drawFrame() {
		if (!surfaceReady || controller == null) return;

		SurfaceHolder holder = getHolder();
		if (holder == null) {
			Log.d("OGL", "getHolder null");
			return;
		}

		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas == null) {
				Log.d("OGL", "lockCanvas null");
				return;
			}
			drawMap(canvas, controller.getRenderState());
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("OGL", "lockCanvas exc " + e.getMessage());
		} finally {
			if (canvas != null)
				try {
					holder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("OGL", "unlockCanvas exc " + e.getMessage());
				}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	                           int height) {
		surfaceReady = true;
		Log.e("OGL", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		Log.e("OGL", "surfaceCreated");

		// Each creation starts a fresh thread; the previous one was joined in surfaceDestroyed.
		renderThread = new RenderThread(this);
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (renderThread != null) {
			Thread t = renderThread;
			renderThread = null;
			// Interrupt wakes the thread from its sleep and join waits for it, so no frame is
			// drawn after the surface is gone.
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}

		Log.e("OGL", "surfaceDestroyed");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes straight to the controller; without one the event is not consumed.
		if (controller != null)
			return controller.onTouchEvent(event);
		return false;
	}

	@Override
	public View getYourSelf() {
		return this;
	}


	@Override
	public void setSimpleMode(boolean simple) {
		paint.setDither(!simple);
		paint.setFilterBitmap(!simple);
	}

}
